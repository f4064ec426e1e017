package unnamed;

import com.quavonex.hongbao.R;

/**
 * Layouts of the debug tools: ChangeItemDialog's content and DebugSwitchItemView's row.
 */
public final class DialogLayout {
    /**
     * Both values come from the app's R, so they follow its resources.
     */
    public static final int CONTENT = R.layout.debug_change_item_dialog;
    public static final int itemLayout = R.layout.debug_switch_item;
}
