/*
 * Converts between dp and px using the system density, read once when the class loads, or 1 if
 * system resources are absent.
 */
package unnamed;

import android.content.res.Resources;

public class DensityUtil {

    public static float density = 1;

    static {
        Resources sys = Resources.getSystem();
        if (sys != null) {
            density = sys.getDisplayMetrics().density;
        }
    }

    public static int dpToPx(float dpValue) {
        // Adding 0.5 before truncating rounds positive values to nearest. For example, 10 dp at
        // density 2.75 gives 28 px.
        return (int) (dpValue * density + 0.5f);
    }

    public static int pxToDp(float pxValue) {
        return (int) (pxValue / density + 0.5f);
    }
}
