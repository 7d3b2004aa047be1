/*
 * Converts strings to and from Base64 using a caller-chosen charset, defaulting to UTF-8, and
 * computes an MD5 digest as lowercase hex. The Base64 methods use Android's DEFAULT flags, so
 * encoded output is wrapped with line terminators. An unsupported charset in the Base64 methods
 * prints a stack trace and returns an empty string, while md5Decode turns such failures into a
 * RuntimeException.
 */
package com.alibaba.android.qgsport.utils;

import android.text.TextUtils;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {
    /**
     * base64解码
     */
    public static String base64Decode(String codeStr, String charset) {
        String decodeStr = "";
        // A null or empty charset falls back to UTF-8.
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        // Malformed Base64 makes this throw IllegalArgumentException, which is not caught.
        byte[] decode = Base64.decode(codeStr, Base64.DEFAULT);
        try {
            decodeStr = new String(decode, charset);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return decodeStr;
    }

    /**
     * Always encodes the UTF-8 bytes; a null str throws before the try can help.
     */
    public static String base64Encode(String str) {
        String encodeStr = "";
        try {
            //编码
            encodeStr = Base64.encodeToString(str.getBytes("UTF-8"), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    public static String  base64Encode(String str,String charset) {
        String encodeStr = "";
        if (TextUtils.isEmpty(charset)) {
            charset = "UTF-8";
        }
        try {
            //编码
            encodeStr = Base64.encodeToString(str.getBytes(charset), Base64.DEFAULT);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return encodeStr;
    }

    /**
     * 计算MD5摘要，返回小写十六进制字符串
     *
     * @param inStr 待处理的内容
     */
    public static String md5Decode(String inStr) {
        MessageDigest md5 = null;
        try {
            // Missing algorithm or charset is treated as fatal rather than returning an empty
            // string.
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("NoSuchAlgorithmException", e);
        }
        byte[] byteArray = null;
        try {
            byteArray = inStr.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("UnsupportedEncodingException", e);
        }
        byte[] md5Bytes = md5.digest(byteArray);
        StringBuilder hexValue = new StringBuilder(md5Bytes.length * 2);
        for (byte md5Byte : md5Bytes) {
            // Masking turns the signed byte into 0..255, e.g. byte -1 becomes 255 and appends
            // "ff".
            int val = ((int) md5Byte) & 0xff;
            // Pads single hex digits, e.g. 10 gives "0a", so the result is always 32 characters.
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }
}
