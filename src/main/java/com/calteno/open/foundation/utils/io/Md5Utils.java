/*
 * Computes MD5 digests of byte arrays, UTF-8 strings, streams and files, and renders them as
 * lowercase hex. The File overloads open a FileInputStream and hand it to the stream overload,
 * which reads it in 8 KiB chunks and closes it in a finally block. Failures, including a missing
 * MD5 algorithm, are logged and returned as null, and byteToHexString passes a null digest through
 * as null. The String and File getMD5 overloads return hex text, while the byte-array and
 * InputStream overloads return the raw 16-byte digest.
 */
package com.calteno.open.foundation.utils.io;

import android.util.Log;

import androidx.annotation.Nullable;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * @description MD5 计算，十六进制结果为小写
 */
public class Md5Utils {

    private static final String TAG = "Md5Utils";
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private Md5Utils() {
    }

    @Nullable
    public static String byteToHexString(@Nullable byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        // Two chars per byte, high nibble first. For example, byte 0xAB masks to 171: 171 >>> 4 =
        // 10 gives 'a' and 171 & 0x0f = 11 gives 'b'. The 0xff mask turns negative bytes such as
        // -1 into 255, giving "ff". An empty array gives an empty string.
        char[] chars = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xff;
            chars[i * 2] = HEX[v >>> 4];
            chars[i * 2 + 1] = HEX[v & 0x0f];
        }
        return new String(chars);
    }

    @Nullable
    public static byte[] getMD5(@Nullable byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "md5 unavailable", e);
            return null;
        }
    }

    public static String getMD5(@Nullable String text) {
        if (text == null) {
            return null;
        }
        return byteToHexString(getMD5(text.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * 读取流计算摘要并关闭流
     */
    @Nullable
    public static byte[] getMD5Byte(@Nullable InputStream inputStream) {
        if (inputStream == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8 * 1024];
            int len;
            while ((len = inputStream.read(buffer)) != -1) {
                digest.update(buffer, 0, len);
            }
            return digest.digest();
        } catch (IOException | NoSuchAlgorithmException e) {
            Log.e(TAG, "md5 failed: " + e);
            return null;
        } finally {
            IOUtil.safeClose(inputStream);
        }
    }

    @Nullable
    public static byte[] getMD5Byte(@Nullable File file) {
        // Directories and nonexistent paths return null without opening anything.
        if (file == null || !file.isFile()) {
            return null;
        }
        try {
            // A FileNotFoundException from opening lands in the catch below. Once the stream is
            // opened, the stream overload owns it and closes it.
            return getMD5Byte(new FileInputStream(file));
        } catch (IOException e) {
            Log.e(TAG, "md5 failed: " + e);
            return null;
        }
    }

    @Nullable
    public static String getMD5(@Nullable File file) {
        return byteToHexString(getMD5Byte(file));
    }

    /**
     * 流的摘要原始字节（读完后关闭流）
     */
    @Nullable
    public static byte[] getMD5(@Nullable InputStream inputStream) {
        return getMD5Byte(inputStream);
    }
}
