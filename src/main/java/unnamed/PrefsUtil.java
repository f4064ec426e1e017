package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * The app's own helpers: its key-value store (shared preferences "xm_data"), stream reading and
 * the hash and signature used in request parameters.
 */
public class PrefsUtil {
    public static final String PREFS_NAME = "xm_data";

    public static SharedPreferences prefs() {
        return Utils.getApp().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String get(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a crash right
        // after may lose the value.
        prefs().edit().putString(key, value).apply();
    }

    /**
     * Reads the whole stream as UTF-8 and closes it.
     */
    public static String readStream(InputStream is) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = is.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens only after the whole stream is read, so a multi-byte character
            // split across chunks stays whole.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed even when a read throws.
            is.close();
        }
    }

    /**
     * SHA-1 hex of the text ("" for empty text).
     */
    public static String hash(String text) {
        String hex = Sha1Util.sha1Hex(text);
        // A null result from Sha1Util becomes "", so this never returns null.
        return hex == null ? "" : hex;
    }

    /**
     * HMAC-SHA256 of the text with the secret key, as lower-case hex.
     */
    public static String sign(String secret, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) {
                // "%02x" keeps leading zeros: byte 0x0a gives "0a", so the result is always 64
                // characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            // Any failure, including a null secret or text, returns "" instead of throwing.
            return "";
        }
    }

    /**
     * Shows the text as a toast in debug builds only.
     */
    public static void showDebugMessage(String text) {
        if (AppEnvironment.isDebug()) {
            android.widget.Toast.makeText(Utils.getApp(), text, android.widget.Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Places an ad container over the game: mode 0 at the bottom, any other at the top, scaled by
     * the game's x and y scale.
     */
    public static void applyLayout(android.view.View view, int mode, float scaleX, float scaleY) {
        android.view.ViewGroup.LayoutParams params = view.getLayoutParams();
        // Gravity is set only when the parent uses FrameLayout parameters. The scale is applied in
        // every case.
        if (params instanceof android.widget.FrameLayout.LayoutParams) {
            ((android.widget.FrameLayout.LayoutParams) params).gravity = mode == 0 ? android.view.Gravity.BOTTOM : android.view.Gravity.TOP;
            view.setLayoutParams(params);
        }
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
    }
}
