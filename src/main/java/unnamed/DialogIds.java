/*
 * Gathers the generated view ids of the debug dialog and its switch rows, so that the dialog code
 * refers to them through one class.
 */
package unnamed;

import com.quavonex.hongbao.R;

/**
 * View ids in the DialogLayout layouts.
 */
public final class DialogIds {
    public static final int TITLE = R.id.debug_dialog_title;
    public static final int CLOSE = R.id.debug_dialog_close;
    public static final int CONFIRM = R.id.debug_dialog_confirm;
    public static final int LIST = R.id.debug_dialog_list;
    public static final int container = R.id.debug_item_container;
    public static final int titleView = R.id.debug_item_title;
    public static final int iconView = R.id.debug_item_icon;
}
