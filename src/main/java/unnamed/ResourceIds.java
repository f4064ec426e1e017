/*
 * Three fixed int ids, assigned once in a static initializer.
 */
package unnamed;

public final class ResourceIds {

    public static final int titleBarColor;

    public static final int textColor;

    public static final int dividerColor;

    static {
        titleBarColor = 2131099886;
        textColor = 2131099900;
        dividerColor = 2131099941;
    }
}
