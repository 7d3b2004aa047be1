/*
 * Computes MD5 digests of files, input streams and byte arrays, returning either the raw digest
 * bytes or a lowercase hex string. The file and stream variants read in fixed-size chunks and feed
 * each chunk to a MessageDigest. getMD5Byte opens the file and delegates to the stream variant.
 * Exceptions are printed or swallowed and turned into a null result rather than thrown.
 */
package com.alibaba.android.dingtalkbase.utils;

import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

public class MD5Util {
    public static final int BUFFER_SIZE = 1024;

    /**
     * Each byte is masked to 0..255 and a zero is prepended when the hex form has one digit, so
     * 0x0A becomes "0a" and every byte yields exactly two characters; null or empty input gives
     * null.
     */
    private static String bytesToHex(byte[] bytes) {
        if (bytes == null || bytes.length <= 0) {
            return null;
        }
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < bytes.length; i++) {
            int v = bytes[i] & 0xFF;
            String hv = Integer.toHexString(v);
            if (hv.length() < 2) {
                sb.append(0);
            }
            sb.append(hv);
        }
        return sb.toString();
    }

    public static String getFileMD5(File file) {
        if (file == null) {
            return null;
        }
        if (!file.exists()) {
            return null;
        }

        FileInputStream in = null;
        byte[] buf = new byte[1024];
        try {
            buf = ByteArrayPool.getBuf(1024);
            MessageDigest digest = MessageDigest.getInstance("MD5");
            int len = 0;
            in = new FileInputStream(file);
            // Each read asks for at most 1024 bytes, and only the len bytes actually read are
            // passed to the digest.
            while ((len = in.read(buf, 0, 1024)) != -1) {
                digest.update(buf, 0, len);
            }
            String result = bytesToHex(digest.digest());
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            // The pooled buffer is handed back on every exit path, including after an exception,
            // and the stream is then closed.
            if (buf != null) {
                ByteArrayPool.returnBuf(buf);
            }
            IOUtils.close(in);
        }
    }

    /**
     * Reads the stream to its end in 8192-byte chunks but never closes it, so the caller keeps
     * ownership; a null stream or any read failure gives null.
     */
    public static byte[] getMD5(InputStream in) {
        byte[] ret = null;
        try {
            if (in != null) {
                MessageDigest md5 = MessageDigest.getInstance("MD5");
                if (md5 != null) {
                    byte[] bytes = new byte[8192];
                    int length = 0;
                    while ((length = in.read(bytes)) != -1) {
                        md5.update(bytes, 0, length);
                    }
                    ret = md5.digest();
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            ret = null;
        }
        return ret;
    }

    public static byte[] getMD5Byte(File file) {
        byte[] md5 = null;
        if (file == null || !file.exists()) {
            return md5;
        }

        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
            md5 = getMD5(in);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream opened here is closed after getMD5 finishes, because getMD5 leaves
            // closing to its caller.
            IOUtils.close(in);
        }
        return md5;
    }

    /**
     * There is no null check, but any exception from the digest, including one caused by a null
     * array, is caught and yields null.
     */
    public static byte[] getMD5(byte[] bys) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            md5.update(bys);
            byte[] ret = md5.digest();
            return ret;
        } catch (Exception e) {
            return null;
        }
    }
}
