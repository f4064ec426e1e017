package com.yao.guang.pack.view;

import android.app.Activity;
import android.app.Dialog;

/**
 * The dialog a native interaction ad view is shown in.
 */
public class NativeInteractionDialog extends Dialog {
    /**
     * Bound to the activity's window, so it needs a live activity to show.
     */
    public NativeInteractionDialog(Activity activity) {
        super(activity);
    }
}
