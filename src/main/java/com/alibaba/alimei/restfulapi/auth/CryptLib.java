package com.alibaba.alimei.restfulapi.auth;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5 text encryption (Base64 output) with a key from SHA256, and md5 for log lines.
 */
public class CryptLib {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public CryptLib() {
    }

    /**
     * First length bytes of SHA-256 of text (at most 32).
     */
    public static byte[] SHA256(String text, int length) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        byte[] hash = digest.digest(text.getBytes(UTF8));
        int len = Math.min(Math.max(length, 0), hash.length);
        byte[] out = new byte[len];
        System.arraycopy(hash, 0, out, 0, len);
        return out;
    }

    public static String md5(String text) {
        if (text == null) {
            return "null";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] hash = digest.digest(text.getBytes(UTF8));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static IvParameterSpec iv(String ivText) {
        byte[] iv = new byte[16];
        byte[] src = ivText == null ? new byte[0] : ivText.getBytes(UTF8);
        System.arraycopy(src, 0, iv, 0, Math.min(src.length, iv.length));
        return new IvParameterSpec(iv);
    }

    public String encrypt(String plainText, byte[] key, String ivText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), iv(ivText));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(UTF8));
        return Base64.encodeToString(encrypted, Base64.NO_WRAP);
    }

    public String decrypt(String cipherText, byte[] key, String ivText) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"), iv(ivText));
        byte[] decrypted = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
        return new String(decrypted, UTF8);
    }
}
