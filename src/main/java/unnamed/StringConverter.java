/*
 * Guards the two Convert calls: null or empty input returns "" at once, and only non-empty strings
 * reach Convert.aDe1 or Convert.aEn1.
 */
package unnamed;

import android.text.TextUtils;

import com.yao.guang.convert.Convert;

public class StringConverter {
    public static String decodeString(String rc) {
        if (TextUtils.isEmpty(rc)) {
            return "";
        }
        return Convert.aDe1(rc);
    }

    public static String encodeString(String rc) {
        if (TextUtils.isEmpty(rc)) {
            return "";
        }
        return Convert.aEn1(rc);
    }

}
