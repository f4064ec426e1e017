package com.yao.guang.convert;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * The SDK's string encodings.
 */
public class Convert {
    /**
     * Encodes text for local storage (UTF-8, Base64); aDe1 reverses it.
     */
    public static String aEn1(String text) {
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public static String aDe1(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
