/*
 * Builds a device identifier by MD5-hashing a slash-joined string of build properties and
 * rendering the digest as lowercase hex. getDeviceFingerprint supplies the input to encrypt, which
 * passes the raw digest to toHexString.
 */
package com.alibaba.dingtalk.cspace.mail.utils;

import android.annotation.TargetApi;
import android.os.Build;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CipherUtil {
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static String getDeviceFingerprint() {
        // The ABI segment is a fixed literal, so only the model, board, hardware and device values
        // differ between devices.
        return new StringBuilder().append(Build.MODEL)
                .append("/")
                .append("armeabi-v7a")
                .append("/").append(Build.BOARD)
                .append("/").append(Build.HARDWARE)
                .append("/").append(Build.DEVICE)
                .toString();
    }

    private static String toHexString(byte[] buf) {
        if (buf == null || buf.length <= 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // Masking removes sign extension, so byte -1 becomes 255 and prints "ff" rather than
            // "ffffffff".
            int v = b & 0xFF;
            // Single-digit values get a leading zero so every byte takes two characters: 0x0A
            // becomes "0a", and an MD5 digest always yields 32 characters.
            if (v < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(v));
        }
        return sb.toString();
    }

    /** Returns the hex MD5 digest of the device fingerprint, or "" if MD5 is unavailable. */
    public static String encrypt() {
        String source = getDeviceFingerprint();
        final String hashAlgorithm = "MD5";
        try {
            final MessageDigest msdDigest = MessageDigest.getInstance(hashAlgorithm);
            msdDigest.update(source.getBytes());
            byte[] hash = msdDigest.digest();
            return toHexString(hash);
        } catch (NoSuchAlgorithmException e) {
            // ignore
        }
        return "";
    }
}
