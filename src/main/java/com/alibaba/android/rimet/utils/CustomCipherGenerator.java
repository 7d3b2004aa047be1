/*
 * Produces a device-derived string by hashing Build fields with MD5 and writing the 16-byte digest
 * as 32 lowercase hex characters. The same device values always give the same output.
 */
package com.alibaba.android.rimet.utils;

import android.annotation.TargetApi;
import android.os.Build;

import com.alibaba.bee.impl.DefaultCipherGenerator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CustomCipherGenerator extends DefaultCipherGenerator {

    @Override
    public String generate() {
        return encrypt();
    }

    private static String encrypt() {
        String str = getPhoneInfo();
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset, so the hash depends on how the Build
            // strings encode.
            md5.update(str.getBytes());
            byte[] md5Value = md5.digest();
            return toHexString(md5Value);
        } catch (NoSuchAlgorithmException e) {
        }
        // Reached only when MD5 is unavailable, so callers then get an empty string.
        return "";
    }

    /**
     * 根据Build中的字段，生成手机信息字符串。合成规则：<br/>
     * Build.MODEL/armeabi-v7a/Build.BOARD/Build.HARDWARE/Build.DEVICE
     *
     * @return
     */
    @TargetApi(Build.VERSION_CODES.FROYO)
    private static String getPhoneInfo() {
        // The ABI segment is the fixed text armeabi-v7a whatever the device's real CPU is.
        return Build.MODEL + "/armeabi-v7a/" + Build.BOARD + "/" + Build.HARDWARE + "/" + Build.DEVICE + "";
    }

    private static String toHexString(byte[] b) {
        if (b == null || b.length <= 0) {
            return "";
        }

        // buffer size .
        int destBufSize = b.length * 2;
        StringBuilder buf = new StringBuilder(destBufSize);
        for (int i = 0; i < b.length; i++) {
            int value = b[i] & 0xFF;
            // Pads with a leading zero so every byte gives two digits: 0x0A becomes "0a", not "a".
            if (value < 16) {
                buf.append("0");
            }
            buf.append(Integer.toHexString(value));
        }
        return buf.toString();
    }
}
