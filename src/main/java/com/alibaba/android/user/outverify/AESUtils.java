/*
 * Encrypts and decrypts files and byte arrays with AES in CBC mode with PKCS5 padding, and
 * generates random key material. genRandomAESInfo yields a key and IV pair, and the same pair must
 * be passed to the matching decrypt call. Every method checks its inputs first and reports failure
 * by returning null or false, after logging under the "outverify" trace tag, rather than throwing.
 * The file methods delete an existing destination file before writing the new one.
 */
package com.alibaba.android.user.outverify;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.selrovel.protocol.util.IOUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * @desc AES加解密
 */
public class AESUtils {
    /**
     * Key algorithm name, used for KeyGenerator and SecretKeySpec.
     */
    public static final String ALGORITHM = "AES";
    /**
     * Full cipher transformation, passed to every Cipher.getInstance call.
     */
    public static final String ALGORITHM_SPECIFIC = "AES/CBC/PKCS5PADDING";

    /**
     * Pairs a key with its IV. isValid only checks that both arrays are non-empty.
     */
    public static class RandomAESInfo {
        public byte[] aesKey;
        public byte[] ivParameter;

        public boolean isValid() {
            return (aesKey != null && aesKey.length > 0) &&
                    (ivParameter != null && ivParameter.length > 0);
        }
    }

    /**
     * The IV is drawn from the same generator as the key, so its length is keySize/8 bytes. Only
     * keySize 128 gives the 16-byte IV that AES-CBC accepts; with other sizes the cipher methods
     * fail at init and return null or false.
     */
    public static RandomAESInfo genRandomAESInfo(int keySize) {
        byte[] aesKey = genRandomAESKey(keySize);
        byte[] ivParameter = genRandomAESKey(keySize);
        // If either generation fails, no partial pair is returned.
        if ((aesKey != null && aesKey.length > 0) && (ivParameter != null && ivParameter.length > 0)) {
            RandomAESInfo info = new RandomAESInfo();
            info.aesKey = aesKey;
            info.ivParameter = ivParameter;
            return info;
        }
        return null;
    }

    /**
     * keySize is in bits. For example, 128 gives a 16-byte raw key from getEncoded. An unsupported
     * size throws in init, which is caught, and null is returned.
     */
    public static byte[] genRandomAESKey(int keySize) {
        KeyGenerator kg;
        try {
            kg = KeyGenerator.getInstance(ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            TraceUtils.trace("outverify", null, StringUtils.getAppendString("[genRandomAESKey] getInstance exception:", e.toString()));
            return null;
        }

        try {
            kg.init(keySize);
            SecretKey sk = kg.generateKey();
            byte[] byteKey = sk.getEncoded();
            return byteKey;
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("outverify", null, StringUtils.getAppendString("[genRandomAESKey] init exception:", e.toString()));
            return null;
        }
    }

    /**
     * 文件加密
     */
    public static boolean encryptFile(String srcFile, String dstFile, byte[] aesKey, byte[] ivParameter) {
        // A missing source, empty destination path, or empty key or IV returns false before any
        // file is touched.
        if (!VerifyFileUtils.isFileExists(srcFile) || TextUtils.isEmpty(dstFile) || (aesKey == null || aesKey.length <= 0) || (ivParameter == null || ivParameter.length <= 0)) {
            return false;
        }

        CipherOutputStream cipherOut = null;
        BufferedInputStream in = null;
        try {
            // The old destination is removed first, so on success the file holds only the new
            // ciphertext.
            if (VerifyFileUtils.isFileExists(dstFile)) {
                VerifyFileUtils.deleteFile(dstFile);
            }

            Cipher cipher = Cipher.getInstance(ALGORITHM_SPECIFIC);
            SecretKeySpec key = new SecretKeySpec(aesKey, ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivParameter);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            in = new BufferedInputStream(new FileInputStream(srcFile));
            cipherOut = new CipherOutputStream(new FileOutputStream(dstFile), cipher);

            // The last padded block reaches the file only when cipherOut is closed.
            IOUtils.copy(in, cipherOut);
            cipherOut.close();
            // Setting the stream to null stops the finally block from closing it a second time.
            cipherOut = null;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("outverify", null, StringUtils.getAppendString("[encryptFile] exception:", e.toString()));
        } finally {
            // The finally block runs on every path. If an exception occurs after the destination
            // was opened, the partly written file is left in place.
            IOUtils.closeQuietly(in);
            IOUtils.closeQuietly(cipherOut);
        }

        return false;
    }

    /**
     * The output is padded up to the next multiple of 16 bytes. For example, 20 input bytes give
     * 32, and exactly 16 bytes also give 32 because a full padding block is added.
     */
    public static byte[] encryptContent(byte[] content, byte[] aesKey, byte[] ivParameter) {
        if ((aesKey == null || aesKey.length <= 0) || (ivParameter == null || ivParameter.length <= 0) ||
                (content == null || content.length <= 0)) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM_SPECIFIC);
            SecretKeySpec key = new SecretKeySpec(aesKey, ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivParameter);
            cipher.init(Cipher.ENCRYPT_MODE, key, iv);

            return cipher.doFinal(content);
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("outverify", null, StringUtils.getAppendString("[encryptContent] exception:", e.toString()));
        }

        return null;
    }

    public static boolean decryptFile(String srcFile, String dstFile, byte[] aesKey, byte[] ivParameter) {
        if (!VerifyFileUtils.isFileExists(srcFile) || TextUtils.isEmpty(dstFile) || (aesKey == null || aesKey.length <= 0) || (ivParameter == null || ivParameter.length <= 0)) {
            return false;
        }

        CipherInputStream cipherIn = null;
        BufferedOutputStream outStream = null;
        try {
            // Same delete-first rule as encryptFile.
            if (VerifyFileUtils.isFileExists(dstFile)) {
                VerifyFileUtils.deleteFile(dstFile);
            }

            Cipher cipher = Cipher.getInstance(ALGORITHM_SPECIFIC);
            SecretKeySpec key = new SecretKeySpec(aesKey, ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivParameter);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);

            cipherIn = new CipherInputStream(new FileInputStream(srcFile), cipher);
            outStream = new BufferedOutputStream(new FileOutputStream(dstFile));

            // Unlike encryptFile, the streams are closed only in the finally block, after true has
            // already been chosen as the result.
            IOUtils.copy(cipherIn, outStream);

            return true;
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("outverify", null, StringUtils.getAppendString("[decryptFile] exception:", e.toString()));
        } finally {
            IOUtils.closeQuietly(cipherIn);
            IOUtils.closeQuietly(outStream);
        }

        return false;
    }

    /**
     * The parameter order here is key, IV, then content, unlike encryptContent, which takes
     * content first.
     */
    public static byte[] decryptContent(byte[] aesKey, byte[] ivParameter, byte[] content) {
        if ((aesKey == null || aesKey.length <= 0) || (ivParameter == null || ivParameter.length <= 0) ||
                (content == null || content.length <= 0)) {
            return null;
        }

        try {
            Cipher cipher = Cipher.getInstance(ALGORITHM_SPECIFIC);
            SecretKeySpec key = new SecretKeySpec(aesKey, ALGORITHM);
            IvParameterSpec iv = new IvParameterSpec(ivParameter);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // doFinal removes the padding. A mismatched key or IV usually fails the padding check,
            // and the method then returns null.
            byte[] decryptData = cipher.doFinal(content);

            return decryptData;
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("outverify", null, StringUtils.getAppendString("[decryptContent] exception:", e.toString()));
        }

        return null;
    }
}
