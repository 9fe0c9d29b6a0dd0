/*
 * Encrypts strings with ZXSSOCipher and Base64-encodes the result, and decodeStr reverses both
 * steps. Empty input or any failure gives an empty string. Keys are built from text padded on the
 * right with '0' to 16 characters.
 */
package com.chinamobile.hejushushang.util;

import android.text.TextUtils;
import android.util.Base64;

import java.security.Key;

public class Base64Util {
    private static final String TAG = "Base64Util";
    public static String key = null;

    public static String encodeStr(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            byte[] bytes = ZXSSOCipher.encrypt(string.getBytes("UTF-8"), getKey());
            // Flag 2 is NO_WRAP, so the output contains no line breaks.
            String result = Base64.encodeToString(bytes, 2);
            return result;
        } catch (Exception ex) {
            return "";
        }
    }

    /**
     * Same as the one-argument form, but uses the key the caller supplies instead of getKey().
     */
    public static String encodeStr(String string, Key inkey) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            byte[] bytes = ZXSSOCipher.encrypt(string.getBytes("UTF-8"), inkey);
            String result = Base64.encodeToString(bytes, 2);
            return result;
        } catch (Exception ex) {
            return "";
        }
    }

    public static String decodeStr(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        try {
            byte[] decoded = Base64.decode(string.getBytes(), 0);
            // The decrypted bytes become text through the platform default charset.
            String result = new String(ZXSSOCipher.decrypt(decoded, getKey()));
            return result;
        } catch (Exception ex) {
            return "";
        }
    }

    // Pads the key string with '0' up to 16 characters
    public static Key getKey() {
        String str = "KEY_PLACEHOLDER_";
        for (int i = 16 - "KEY_PLACEHOLDER_".length(); i > 0; i--) {
            str = str + "0";
        }
        Key k = ZXSSOCipher.toKey(str.getBytes());
        return k;
    }

    public static Key getKey(String str) {
        // Shorter strings are padded, so "abc" becomes "abc" followed by thirteen '0' characters.
        // Strings of 16 or more characters are used unchanged.
        for (int i = 16 - str.length(); i > 0; i--) {
            str = str + "0";
        }
        Key k = ZXSSOCipher.toKey(str.getBytes());
        return k;
    }
}
