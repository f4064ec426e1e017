package unnamed;

/**
 * The debug dialogs' theme.
 */
public final class DialogStyle {
    /**
     * A platform theme, so the app needs no style resource of its own for it.
     */
    public static final int THEME = android.R.style.Theme_DeviceDefault_Light_Dialog;
}
