package com.alipay.mobile.tinycanvas.util;

import android.util.Base64;

/**
 * Decodes the payload of a "data:...;base64," URL (or bare base64 text); null when it is no
 * base64.
 */
public class MyBase64Util {
    public static byte[] decodeToBytes(String data) {
        if (data == null) {
            return null;
        }
        int at = data.indexOf("base64,");
        String payload = at >= 0 ? data.substring(at + "base64,".length()) : data;
        try {
            return Base64.decode(payload, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
