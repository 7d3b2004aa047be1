/*
 * Computes MD5 digests of a file's contents or of a string's UTF-8 bytes and turns them into
 * lower-case hex. Both public methods share the private hex encoder, and each returns null instead
 * of throwing when the input is null or hashing fails.
 */
package com.selrovel.update.base;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Utils {

    private MD5Utils() {
    }

    /**
     * Lower-case hex md5 of the file, or null when it cannot be read.
     */
    public static String getMD5(String filePath) {
        if (filePath == null) {
            return null;
        }
        File file = new File(filePath);
        // A missing path and a directory both give null, so callers cannot tell them apart from a
        // read error.
        if (!file.isFile()) {
            return null;
        }
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reading in 8 KB chunks keeps memory flat however large the package file is.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
            return hex(digest.digest());
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignore) {
                    // read finished
                }
            }
        }
    }

    /**
     * Lower-case hex md5 of the text's UTF-8 bytes.
     */
    public static String getStringMD5(String text) {
        if (text == null) {
            return null;
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return hex(digest.digest(text.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Each byte becomes two digits, high nibble first, and masking with 0xf undoes sign
            // extension. Byte 0xA5 (-91) gives (b >> 4) & 0xf = 10 and b & 0xf = 5, so "a5", and a
            // 16-byte digest becomes 32 characters.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
