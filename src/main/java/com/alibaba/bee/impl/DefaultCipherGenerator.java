/*
 * Produces a key string by hashing device build properties with MD5: model, CPU ABI, board,
 * hardware and device, joined with '/'. The 16-byte digest is written as 32 lowercase hex
 * characters. The input depends only on the device, so every call on the same device returns the
 * same string. If MD5 is unavailable, an empty string is returned.
 */
package com.alibaba.bee.impl;

import android.annotation.TargetApi;
import android.os.Build;

import com.alibaba.bee.CipherGenerator;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DefaultCipherGenerator implements CipherGenerator {

    public DefaultCipherGenerator() {
    }

    private static String encrypt() {
        // 手机相关参数
        String phoneInfo = getPhoneInfo();

        try {
            // md 唯一密钥
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes uses the platform default charset.
            md.update(phoneInfo.getBytes());
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    @TargetApi(Build.VERSION_CODES.FROYO)
    private static String getPhoneInfo() {
        StringBuilder sb = new StringBuilder();
        sb.append(Build.MODEL).append('/');
        sb.append(Build.CPU_ABI).append('/');
        sb.append(Build.BOARD).append('/');
        sb.append(Build.HARDWARE).append('/');
        sb.append(Build.DEVICE);

        return sb.toString();
    }

    private static String toHexString(final byte[] messageDigest) {
        if (messageDigest == null || messageDigest.length <= 0) {
            return "";
        }
        StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
        for (byte b : messageDigest) {
            // Masking stops sign extension: the byte 0xF0 is -16 as a byte, but 240 after the
            // mask, which prints as "f0".
            int value = b & 0xFF;
            // Pads values below 16 so each byte gives two characters; 0x0A gives "0a", not "a".
            if (value < 16) {
                hexString.append("0");
            }
            hexString.append(Integer.toHexString(value));
        }
        return hexString.toString();
    }

    @Override
    public String generate() {
        return encrypt();
    }
}
