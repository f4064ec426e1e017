/*
 * Clears one system property, ignores any Throwable that raises, and returns an empty string.
 */
package unnamed;

public final class PropertyUtils {
    public static String clearProperty(String key) {
        try {
            System.clearProperty(key);
        } catch (Throwable ignored) {
        }
        return "";
    }
}
