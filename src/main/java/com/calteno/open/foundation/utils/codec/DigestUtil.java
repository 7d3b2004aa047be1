package com.calteno.open.foundation.utils.codec;

import androidx.annotation.NonNull;

import org.apache.commons.codec.binary.Hex;

import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * Hashing helpers. Every call gets a new MessageDigest from getDigest, so no digest state is
 * shared between calls.
 */
public class DigestUtil {

    /**
     * 验证MD5
     */
    public static boolean checkFileMd5(File file, String md5, long timeOut) {
        // Returns false for a missing path, a directory, an empty expected value or a timed-out
        // hash. An IOException leaves fileMd5 as "", so the match fails unless the trimmed
        // expected value is also empty.
        if (null == file || !file.exists() || !file.isFile()) {
            return false;
        }
        if (StringUtil.isEmpty(md5)) {
            return false;
        }
        String fileMd5 = "";
        try {
            fileMd5 = getFileMd5String(file, timeOut);
            if (StringUtil.isEmpty(fileMd5)) {
                return false;
            }
        } catch (IOException ignored) {
        }
        // Only the expected value is trimmed and lowercased. Locale.ENGLISH keeps the case mapping
        // independent of the device locale, and the computed hex is compared as
        // Hex.encodeHexString returned it.
        return md5.trim().toLowerCase(Locale.ENGLISH).equals(fileMd5);
    }

    /**
     * Reads the stream to its end but does not close it, so the caller keeps ownership of the
     * stream.
     */
    public static byte[] digest(MessageDigest digest, InputStream data) throws IOException {
        return updateDigest(digest, data).digest();
    }

    public static MessageDigest getDigest(String algorithm) {
        try {
            return MessageDigest.getInstance(algorithm);
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one, so callers of the fixed-name
            // getters need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    /**
     * Returns "" when timeOut is positive and has elapsed, while a timeOut of 0 or less hashes the
     * whole file. The clock is checked only after each read returns, so one slow read can run past
     * the limit.
     */
    public static String getFileMd5String(File file, long timeOut) throws IOException {
        long start = System.currentTimeMillis();

        String hash = null;
        FileInputStream fileInputStream = null;
        BufferedInputStream bis = null;
        MessageDigest md5 = getMd5Digest();
        try {
            fileInputStream = new FileInputStream(file);
            bis = new BufferedInputStream(fileInputStream);

            byte buffer[] = new byte[16 * 1024];
            int readCount = 0;
            // With a 16 KB buffer a read returns at least one byte or -1, so the loop ends only at
            // end of file.
            while ((readCount = bis.read(buffer)) > 0) {
                long flag = System.currentTimeMillis();
                if ((timeOut > 0) && (flag - start > timeOut)) {
                    md5.reset();
                    return "";
                }
                md5.update(buffer, 0, readCount);
            }
            hash = Hex.encodeHexString(md5.digest());
        } finally {
            // Both streams are closed even when a read throws, and the IOException still reaches
            // the caller.
            IOUtil.safeClose(bis);
            IOUtil.safeClose(fileInputStream);
        }
        return hash;
    }

    public static MessageDigest getMd5Digest() {
        return getDigest("MD5");
    }

    public static MessageDigest getSha1Digest() {
        return getDigest("SHA1");
    }

    public static MessageDigest getSha256Digest() {
        return getDigest("SHA-256");
    }

    /**
     * Calculates the MD5 digest and returns the value as a 16 element <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return MD5 digest
     */
    public static byte[] md5(@NonNull final byte[] data) {
        return getMd5Digest().digest(data);
    }

    /**
     * Calculates the MD5 digest and returns the value as a 16 element <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return MD5 digest
     */
    public static byte[] md5(@NonNull final InputStream data) throws IOException {
        return digest(getMd5Digest(), data);
    }

    /**
     * Calculates the MD5 digest and returns the value as a 16 element <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return MD5 digest
     */
    public static byte[] md5(@NonNull final String data) {
        return md5(StringUtil.getBytesUTF8(data));
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param data Data to digest
     * @return MD5 digest as a hex string
     */
    public static String md5Hex(@NonNull final byte[] data) {
        return Hex.encodeHexString(md5(data));
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param data Data to digest
     * @return MD5 digest as a hex string
     */
    public static String md5Hex(@NonNull final InputStream data) throws IOException {
        return Hex.encodeHexString(md5(data));
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param data Data to digest
     * @return MD5 digest as a hex string
     */
    public static String md5Hex(@NonNull final String data) {
        return Hex.encodeHexString(md5(data));
    }

    /**
     * Calculates the MD5 digest and returns the value as a 32 character hex string.
     *
     * @param file File to digest
     * @return MD5 digest as a hex string
     */
    public static String md5Hex(File file) throws IOException {
        // Unlike the InputStream overloads, this one opens and closes its own stream.
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            return md5Hex(inputStream);
        } finally {
            IOUtil.safeClose(inputStream);
        }
    }

    /**
     * Calculates the SHA-1 digest and returns the value as a <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return SHA-1 digest
     */
    public static byte[] sha1(@NonNull final byte[] data) {
        return getSha1Digest().digest(data);
    }

    /**
     * Calculates the SHA-1 digest and returns the value as a <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return SHA-1 digest
     */
    public static byte[] sha1(@NonNull final InputStream data) throws IOException {
        return digest(getSha1Digest(), data);
    }

    /**
     * Calculates the SHA-1 digest and returns the value as a <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return SHA-1 digest
     */
    public static byte[] sha1(@NonNull final String data) {
        return sha1(StringUtil.getBytesUTF8(data));
    }

    /**
     * Calculates the SHA-1 digest and returns the value as a hex string.
     *
     * @param data Data to digest
     * @return SHA-1 digest as a hex string
     */
    public static String sha1Hex(@NonNull final byte[] data) {
        return Hex.encodeHexString(sha1(data));
    }

    /**
     * Calculates the SHA-1 digest and returns the value as a hex string.
     *
     * @param data Data to digest
     * @return SHA-1 digest as a hex string
     */
    public static String sha1Hex(@NonNull final InputStream data) throws IOException {
        return Hex.encodeHexString(sha1(data));
    }

    /**
     * Calculates the SHA-1 digest and returns the value as a hex string.
     *
     * @param data Data to digest
     * @return SHA-1 digest as a hex string
     */
    public static String sha1Hex(@NonNull final String data) {
        return Hex.encodeHexString(sha1(data));
    }

    /**
     * Calculates the SHA-256 digest and returns the value as a <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return SHA-256 digest
     */
    public static byte[] sha256(@NonNull final byte[] data) {
        return getSha256Digest().digest(data);
    }

    /**
     * Calculates the SHA-256 digest and returns the value as a <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return SHA-256 digest
     */
    public static byte[] sha256(@NonNull final InputStream data) throws IOException {
        return digest(getSha256Digest(), data);
    }

    /**
     * Calculates the SHA-256 digest and returns the value as a <code>byte[]</code>.
     *
     * @param data Data to digest
     * @return SHA-256 digest
     */
    public static byte[] sha256(@NonNull final String data) {
        return sha256(StringUtil.getBytesUTF8(data));
    }

    /**
     * Calculates the SHA-256 digest and returns the value as a hex string.
     *
     * @param data Data to digest
     * @return SHA-256 digest as a hex string
     */
    public static String sha256Hex(@NonNull final byte[] data) {
        return Hex.encodeHexString(sha256(data));
    }

    /**
     * Calculates the SHA-256 digest and returns the value as a hex string.
     *
     * @param data Data to digest
     * @return SHA-256 digest as a hex string
     */
    public static String sha256Hex(@NonNull final InputStream data) throws IOException {
        return Hex.encodeHexString(sha256(data));
    }

    /**
     * Calculates the SHA-256 digest and returns the value as a hex string.
     *
     * @param data Data to digest
     * @return SHA-256 digest as a hex string
     */
    public static String sha256Hex(@NonNull final String data) {
        return Hex.encodeHexString(sha256(data));
    }

    public static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        byte[] buffer = new byte[1024];
        int read = data.read(buffer, 0, buffer.length);

        // Only -1 ends the loop. A read of 0 bytes updates nothing and reads again.
        while (read > -1) {
            digest.update(buffer, 0, read);
            read = data.read(buffer, 0, buffer.length);
        }

        // Returns the same digest so the caller can finish it with digest().
        return digest;
    }

}
