package com.yao.guang.convert;

import android.util.Base64;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import unnamed.Sha1Util;

/**
 * The SDK's string encodings.
 */
public class Convert {
    /**
     * Encodes text for local storage (UTF-8, Base64); aDe1 reverses it.
     */
    public static String aEn1(String text) {
        // NO_WRAP keeps the result on one line and matches the flag aDe1 decodes with.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    /**
     * Signature of signed request parameters.
     */
    public static String e(JSONObject params) {
        // The hash covers params.toString() exactly, so the server must serialise the same keys in
        // the same order.
        return Sha1Util.sha1Hex(params.toString());
    }

    /**
     * The device id as sent to web pages ("signatureWebD").
     */
    public static String c(String deviceId) {
        // Only Base64, so aDe1 gets the device id back.
        return aEn1(deviceId);
    }

    public static String signRequestBody(String body) {
        return Sha1Util.sha1Hex(body);
    }

    public static String aDe1(String encoded) {
        try {
            return new String(Base64.decode(encoded, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            // Malformed Base64 yields an empty string instead of an exception.
            return "";
        }
    }
}
