/*
 * Provides static RSA public-key helpers. getPublicKey turns a Base64 X.509 key string into a
 * PublicKey. encryptByPublicKey encrypts a UTF-8 string with that key and returns Base64 text, so
 * a caller parses the key first and passes the result in.
 */
package com.alibaba.lightapp.runtime.plugin.util;

import android.util.Base64;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class AuthTicketEncryptUtils {
    private static transient IpChange $ipChange;
    /**
     * PKCS#1 v1.5 padding costs 11 bytes per block, so with a 2048-bit key at most 256 - 11 = 245
     * UTF-8 bytes fit. encryptByPublicKey uses a single doFinal, which throws for longer input.
     */
    private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
    private static final String ALGORITHM = "RSA";

    public static String encryptByPublicKey(String data, PublicKey publicKey) throws Exception {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74937")) {
            return (String) $ipChange.ipc$dispatch("74937", new Object[]{data, publicKey});
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        byte[] encryptedBytes = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps the Base64 output on one line without newline characters.
        return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
    }

    public static PublicKey getPublicKey(String data) {
        if ($ipChange != null && AndroidInstantRuntime.support($ipChange, "74942")) {
            return (PublicKey) $ipChange.ipc$dispatch("74942", new Object[]{data});
        }
        PublicKey publicKey;
        try {
            // Base64 解码公钥字符串
            byte[] encodedPublicKey = Base64.decode(data, Base64.DEFAULT);
            // 将公钥字节数组转换为 PublicKey 对象
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(encodedPublicKey);
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (NoSuchAlgorithmException e) {
            // Both checked key errors are rethrown as unchecked exceptions, so callers need no
            // throws clause; input that is not valid Base64 fails earlier, inside Base64.decode.
            throw new RuntimeException("RSA algorithm not available", e);
        } catch (InvalidKeySpecException e) {
            throw new RuntimeException("Invalid public key format", e);
        }
        return publicKey;
    }
}
