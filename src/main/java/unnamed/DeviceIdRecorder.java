/*
 * In debug builds only, records the Android ID in an app file that holds one line per product id.
 * Each line is prefixed by productId + "#_#", and an existing line is rewritten rather than
 * duplicated.
 */
package unnamed;

import android.text.TextUtils;

public class DeviceIdRecorder {
    public static void recordAndroidId(String androidId){
        if (!AppEnvironment.isDebug()) {
            return;
        }
        appendRecord(androidId, "android_id.txt");
    }
    public static void appendRecord(String string, String fileName) {
        // Empty or null values are dropped, so no blank line is written.
        if (!TextUtils.isEmpty(string)) {
            String productId = AppEnvironment.getProductId();
            String tag = productId + "#_#";
            String content = FileUtils.readFile(AppEnvironment.getApp(),fileName);
            if (!TextUtils.isEmpty(content) && content.contains(tag)) {
                // Replaces the value after the tag up to the next newline. Example: "p1#_#old\n"
                // becomes "p1#_#new\n" while other products' lines stay untouched.
                content = content.replaceAll("(" + tag + ")(.*?)(\\n)", tag + string + "\n");
                FileUtils.writeFile(AppEnvironment.getApp(), fileName, content);
            } else {
                FileUtils.appendFile(AppEnvironment.getApp(), fileName, tag + string, "\n");
            }
        }
    }
}
