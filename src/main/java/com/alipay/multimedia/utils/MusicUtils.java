package com.alipay.multimedia.utils;

import android.util.Base64;

import com.alipay.multimedia.common.logging.MLog;

import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Helpers of the music/video player: loggers, and signing of values put into local proxy URLs
 * (HMAC-SHA256 with a key made once per process, so only URLs made by this process verify).
 */
public class MusicUtils {
    private static final byte[] SIGN_KEY = new byte[32];

    static {
        new SecureRandom().nextBytes(SIGN_KEY);
    }

    public static MLog getPlayLogger(String tag) {
        return new MLog("Player." + tag);
    }

    /** URL-safe base64 HMAC of value, or "" for null. */
    public static String sign(String value) {
        if (value == null) {
            return "";
        }
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(SIGN_KEY, "HmacSHA256"));
            byte[] digest = mac.doFinal(value.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean verify(String value, String sign) {
        if (value == null || sign == null) {
            return false;
        }
        return MessageDigest.isEqual(sign(value).getBytes(), sign.getBytes());
    }
}
