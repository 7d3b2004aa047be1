/*
 * Symmetric string encryption: encryptECB turns UTF-8 text into Base64 ciphertext, and decryptECB
 * reverses it given the same key text.
 */
package com.calteno.open.foundation.utils.encryption;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding；密文以 Base64 表示，密钥为 UTF-8 文本（16 / 24 / 32 字节）
 */
public class AESCrypt {

    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AESCrypt() {
    }

    public static String encryptECB(String plain, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // Key length is the UTF-8 byte count, so 16 ASCII characters give AES-128 while non-ASCII
        // characters add bytes; anything but 16, 24 or 32 bytes makes init throw
        // InvalidKeyException.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // PKCS5 padding adds 1 to 16 bytes, so 5 plaintext bytes become one 16-byte block and 16
        // become 32.
        byte[] data = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decryptECB(String base64Cipher, String key) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES"));
        // A wrong key usually ends in BadPaddingException, a GeneralSecurityException; malformed
        // Base64 throws IllegalArgumentException instead.
        byte[] data = cipher.doFinal(Base64.decode(base64Cipher, Base64.DEFAULT));
        return new String(data, StandardCharsets.UTF_8);
    }
}
