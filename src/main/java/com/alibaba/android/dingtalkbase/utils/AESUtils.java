/*
 * Encrypts and decrypts strings and files with AES in CBC mode and PKCS5 padding. String methods
 * turn the key string into key bytes through keyBytes and carry the IV inside the Base64 output:
 * encrypt prepends it and decrypt splits it off again. encryptFile instead takes raw key bytes and
 * writes only cipher bytes to the target file.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.util.Base64;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 helpers. Text ciphertexts are Base64 of (16-byte IV || cipher bytes); the key is
 * the UTF-8 bytes of the key string (16, 24 or 32 bytes) or, when those are not a valid AES key
 * length, the Base64-decoded key string.
 */
public class AESUtils {

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    /**
     * Matches the AES block size, which CBC needs for its IV.
     */
    private static final int IV_LENGTH = 16;

    /**
     * Raw UTF-8 bytes are tried first, so a 24-character Base64 string is used as 24 raw bytes and
     * never decoded. A 44-character Base64 text of 32 bytes is 44 raw bytes, which is not a valid
     * length, so it is decoded instead. Malformed Base64 makes Base64.decode throw
     * IllegalArgumentException.
     */
    private static byte[] keyBytes(String key) {
        byte[] raw = key.getBytes(StandardCharsets.UTF_8);
        if (raw.length == 16 || raw.length == 24 || raw.length == 32) {
            return raw;
        }
        byte[] decoded = Base64.decode(key, Base64.DEFAULT);
        if (decoded.length == 16 || decoded.length == 24 || decoded.length == 32) {
            return decoded;
        }
        throw new IllegalArgumentException("invalid AES key length");
    }

    public static String decrypt(String base64Data, String key) throws GeneralSecurityException {
        if (base64Data == null || key == null) {
            throw new IllegalArgumentException("data or key is null");
        }
        byte[] data = Base64.decode(base64Data, Base64.DEFAULT);
        // Input must hold the IV plus at least one cipher block; exactly 16 bytes or fewer is
        // rejected before the cipher is touched.
        if (data.length <= IV_LENGTH) {
            throw new IllegalArgumentException("ciphertext too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV is read from the first 16 bytes of the decoded input.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"),
                new IvParameterSpec(data, 0, IV_LENGTH));
        // Decrypts only the bytes after the IV and strips the padding. A wrong key or damaged data
        // usually surfaces as a padding failure, which is a GeneralSecurityException.
        byte[] plain = cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH);
        return new String(plain, StandardCharsets.UTF_8);
    }

    public static String encrypt(String plainText, String key, byte[] iv) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // The IV must be exactly 16 bytes, or init throws InvalidAlgorithmParameterException; a
        // null plainText fails on getBytes.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes(key), "AES"), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        // Example: 5 plaintext bytes pad to one 16-byte block, so out is 32 bytes and the Base64
        // text is 44 characters.
        byte[] out = new byte[IV_LENGTH + encrypted.length];
        System.arraycopy(iv, 0, out, 0, IV_LENGTH);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        // NO_WRAP keeps the result on one line; decrypt's DEFAULT decoding accepts it.
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Encrypts the file at srcPath into dstPath with the key and iv; true on success.
     */
    public static boolean encryptFile(String srcPath, String dstPath, byte[] key, byte[] iv) {
        InputStream in = null;
        OutputStream out = null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // Uses the key bytes as given, without keyBytes; an empty key makes SecretKeySpec
            // throw IllegalArgumentException, which is caught below.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            in = new FileInputStream(srcPath);
            // The output holds only cipher bytes, with no IV in front, so the same iv must be kept
            // to decrypt the file.
            out = new CipherOutputStream(new FileOutputStream(dstPath), cipher);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Closing here writes the final padded block, so a failure there returns false instead
            // of true; the second close in finally then has no further effect.
            out.close();
            return true;
        } catch (IOException | GeneralSecurityException | IllegalArgumentException e) {
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * Close errors are swallowed, so cleanup never changes the result already chosen.
     */
    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
                // nothing more to do
            }
        }
    }
}
