package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.util.Base64;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CipherUtils {
    public static class MD5 {
        public static String md5(String content) {
            AssertEx.logic(StrUtil.isValidStr(content));
            return StrUtil.hex2String(md5_raw(content.getBytes()));
        }

        public static byte[] md5_raw(byte[] content) {
            AssertEx.logic(null != content && content.length > 0);
            try {
                return MessageDigest.getInstance("MD5").digest(content);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("sha-256 failed: " + e.toString());
            }
        }

        public static String md5(byte[] content) {
            return StrUtil.hex2String(md5_raw(content));
        }
    }

    public static class SHA256 {
        public static byte[] sha256(byte[] content) {
            AssertEx.logic(null != content && content.length > 0);
            try {
                return MessageDigest.getInstance("SHA-256").digest(content);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("sha-256 failed: " + e.toString());
            }
        }
    }

    public static class HmacSHA256 {
        public static byte[] hash(byte[] stringToSign, byte[] akSecret) {
            try {
                Mac mac;
                mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(akSecret, "HmacSHA256"));
                return mac.doFinal(stringToSign);
            } catch (NoSuchAlgorithmException e) {
                throw new RuntimeException("NoSuchAlgorithmException: " + e.toString());
            } catch (InvalidKeyException e) {
                throw new RuntimeException("InvalidKeyException: " + e.toString());
            }
        }
    }

    public static class RSA {
        /**
         * @param privateKey base64 content to decrypt
         * @param challenge  public key in base64 format
         * @return decrypted content as string
         */
        public static String decrypt(final String privateKey, final String challenge) throws GeneralSecurityException {
            AssertEx.logic(StrUtil.isValidStr(privateKey));
            AssertEx.logic(StrUtil.isValidStr(challenge));
            return new String(decrypt(privateKey.getBytes(), challenge));
        }

        /**
         * @param privateKey private key in base64 format
         * @return format private key for util
         */
        public static PrivateKey formatPrivateKey(String privateKey) throws GeneralSecurityException {
            AssertEx.logic(StrUtil.isValidStr(privateKey));
            byte[] buffer = Base64.decode(privateKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(buffer));
        }

        /**
         * @param publicKey public key in base64 format
         * @return format public key for util
         */
        public static PublicKey formatPublicKey(String publicKey) throws GeneralSecurityException {
            AssertEx.logic(StrUtil.isValidStr(publicKey));
            byte[] buffer = Base64.decode(publicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(buffer));
        }

        /**
         * @param privateKey base64 content to decrypt
         * @param challenge  public key in base64 format
         * @return decrypted content
         */
        public static byte[] decrypt(final byte[] privateKey, final String challenge) throws GeneralSecurityException {
            AssertEx.logic(null != privateKey && privateKey.length > 0);
            AssertEx.logic(StrUtil.isValidStr(challenge));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, formatPublicKey(challenge));
            return cipher.doFinal(Base64.decode(privateKey, Base64.DEFAULT));
        }

        /**
         * @param message    to sign
         * @param privateKey private key in base64 format
         * @return signed base64 format string
         */
        public static String sign(final byte[] message, String privateKey) throws GeneralSecurityException {
            AssertEx.logic("no content", ((null != message) && (message.length > 0)));
            AssertEx.logic(StrUtil.isValidStr(privateKey));
            Signature signatureChecker = Signature.getInstance("SHA1WithRSA");
            signatureChecker.initSign(formatPrivateKey(privateKey));
            signatureChecker.update(message);
            return Base64.encodeToString(signatureChecker.sign(), Base64.DEFAULT);
        }
    }

    public static class AES {
        /**
         * @param encrypted content encrypted by key/iv
         * @param key       AES key
         * @param iv        CBC iv
         */
        public static byte[] decrypt(byte[] encrypted, SecretKey key, IvParameterSpec iv) throws GeneralSecurityException {
            AssertEx.logic(null != encrypted && encrypted.length > 0);
            AssertEx.logic(null != key);
            AssertEx.logic(null != iv);
            Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            aesCipher.init(Cipher.DECRYPT_MODE, key, iv);
            return aesCipher.doFinal(encrypted);
        }

        /**
         * @param decrypted content to encrypt
         * @param key       AES key
         * @param iv        CBC iv
         */
        public static byte[] encrypt(byte[] decrypted, SecretKey key, IvParameterSpec iv) {
            AssertEx.logic(null != decrypted && decrypted.length > 0);
            AssertEx.logic(null != key);
            AssertEx.logic(null != iv);
            try {
                Cipher aesCipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                aesCipher.init(Cipher.ENCRYPT_MODE, key, iv);
                return aesCipher.doFinal(decrypted);
            } catch (GeneralSecurityException e) {
                LogEx.e("", "GeneralSecurityException: " + e.toString());
                throw new RuntimeException(e);
            }
        }

        /**
         * the key bytes serve as the iv as well.
         *
         * @param encrypted content encrypted by key
         * @param key       AES key
         */
        public static byte[] decrypt(byte[] encrypted, byte[] key) throws GeneralSecurityException {
            AssertEx.logic(null != encrypted && encrypted.length > 0);
            AssertEx.logic(null != key && key.length > 0);
            return decrypt(encrypted, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        }

        /**
         * the key bytes serve as the iv as well.
         *
         * @param decrypted content to encrypt
         * @param key       AES key
         */
        public static byte[] encrypt(byte[] decrypted, byte[] key) {
            AssertEx.logic(null != decrypted && decrypted.length > 0);
            AssertEx.logic(null != key && key.length > 0);
            return encrypt(decrypted, new SecretKeySpec(key, "AES"), new IvParameterSpec(key));
        }
    }

}
