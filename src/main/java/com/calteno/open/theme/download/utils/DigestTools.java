/*
 * Computes MD5 and SHA-1 digests of byte arrays, UTF-8 strings, streams and files, and returns raw
 * bytes or lowercase hex text from HexTools. Strings pass through getUtf8Bytes and streams through
 * updateDigest, and the hex variants wrap the byte variants. The named md5 and sha1 variants each
 * get a new MessageDigest from getDigest, so they share no digest state. checkFileMd5 builds on
 * getFileMd5String, which reads a file in chunks and can give up after a time limit. Each method
 * first checks AndroidInstantRuntime and returns the $ipChange dispatch result when it handles
 * that key.
 */
package com.calteno.open.theme.download.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

public class DigestTools {
    private static transient IpChange $ipChange;

    /**
     * Returns null for null input. Otherwise it returns the UTF-8 bytes, and falls back to the
     * platform default charset only if UTF-8 is reported unsupported.
     */
    private static byte[] getUtf8Bytes(String text) {
        if (AndroidInstantRuntime.support($ipChange, "1371")) {
            return (byte[]) $ipChange.ipc$dispatch("1371", new Object[]{text});
        } else if (text == null) {
            return null;
        } else {
            byte[] utf8Bytes;
            try {
                utf8Bytes = text.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                utf8Bytes = text.getBytes();
            }

            return utf8Bytes;
        }
    }

    /**
     * 检测文件的Md5值是否符合预期
     *
     * @param file     本地文件
     * @param md5      预期摘要值
     * @param killTime 超时时间(ms). 不启用设置小于等于0
     * @return 是否符合预期值
     */
    public static boolean checkFileMd5(File file, String md5, long killTime) {
        if (AndroidInstantRuntime.support($ipChange, "1188")) {
            return (Boolean) $ipChange.ipc$dispatch("1188", new Object[]{file, md5, killTime});
        } else if (file != null && file.exists() && file.isFile() && !TextUtils.isEmpty(md5)) {
            String fileMd5 = "";

            try {
                fileMd5 = getFileMd5String(file, killTime);
                if (TextUtils.isEmpty(fileMd5)) {
                    return false;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

            // The expected value is trimmed and lowercased, so " ABC123 " is compared as "abc123"
            // against the lowercase hex computed here. An IOException leaves fileMd5 as the empty
            // string for this comparison.
            return md5.trim().toLowerCase(Locale.ENGLISH).equals(fileMd5);
        } else {
            return false;
        }
    }

    /**
     * Consumes the stream to its end through updateDigest and returns the finished hash; the
     * stream is not closed here.
     */
    public static byte[] digest(MessageDigest digest, InputStream data) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "1241")) {
            return (byte[]) $ipChange.ipc$dispatch("1241", new Object[]{digest, data});
        } else {
            return updateDigest(digest, data).digest();
        }
    }

    public static MessageDigest getDigest(String algorithm) {
        if (AndroidInstantRuntime.support($ipChange, "1453")) {
            return (MessageDigest) $ipChange.ipc$dispatch("1453", new Object[]{algorithm});
        } else {
            try {
                return MessageDigest.getInstance(algorithm);
            } catch (NoSuchAlgorithmException e) {
                // An unknown algorithm name becomes an unchecked IllegalArgumentException, so
                // callers such as getMd5Digest need no checked exception handling.
                throw new IllegalArgumentException(e);
            }
        }
    }

    /**
     * 获取文件md5值
     *
     * @param file     本地文件
     * @param killTime 超时时间(ms). 不启用设置小于等于0; 超时返回空字符串
     * @return 十六进制字符串
     */
    public static String getFileMd5String(File file, long killTime) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "1537")) {
            return (String) $ipChange.ipc$dispatch("1537", new Object[]{file, killTime});
        } else {
            // The clock starts before the file is opened, so opening time also counts toward
            // killTime.
            long startTime = System.currentTimeMillis();
            MessageDigest digester = getMd5Digest();
            BufferedInputStream bumpStream = null;
            FileInputStream reader = null;

            try {
                reader = new FileInputStream(file);
                bumpStream = new BufferedInputStream(reader);
                // Reads up to 16384 bytes per call. The time limit is checked only between reads,
                // not during one.
                byte[] buffer = new byte[16384];

                int readCount;
                while ((readCount = bumpStream.read(buffer)) > 0) {
                    long passTime = System.currentTimeMillis();
                    // With killTime 500, a read that returns 600 ms after the start makes the
                    // method reset the digest and return the empty string instead of a hash. A
                    // killTime of 0 or less disables the check.
                    if (killTime > 0L && passTime - startTime > killTime) {
                        digester.reset();
                        return "";
                    }

                    digester.update(buffer, 0, readCount);
                }

                // The loop ends when read returns -1 at end of file, so an empty file yields the
                // MD5 of zero bytes.
                byte[] digest = digester.digest();
                String hex = HexTools.encodeHexString(digest);
                return hex;
            } finally {
                // Both streams are closed in finally on every exit, including the timeout return
                // and exceptions. Exceptions from opening or reading still propagate to the
                // caller.
                IOTools.safeClose(bumpStream);
                IOTools.safeClose(reader);
            }
        }
    }

    public static MessageDigest getMd5Digest() {
        if (AndroidInstantRuntime.support($ipChange, "1650")) {
            return (MessageDigest) $ipChange.ipc$dispatch("1650", new Object[0]);
        } else {
            return getDigest("MD5");
        }
    }

    public static MessageDigest getSha1Digest() {
        if (AndroidInstantRuntime.support($ipChange, "1790")) {
            return (MessageDigest) $ipChange.ipc$dispatch("1790", new Object[0]);
        } else {
            return getDigest("SHA1");
        }
    }

    /**
     * 计算MD5的摘要信息
     *
     * @param data 字节数组数据
     * @return 16个字节的摘要
     */
    public static byte[] md5(byte[] data) {
        if (AndroidInstantRuntime.support($ipChange, "1899")) {
            return (byte[]) $ipChange.ipc$dispatch("1899", new Object[]{data});
        } else {
            return getMd5Digest().digest(data);
        }
    }

    public static byte[] md5(InputStream data) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "2049")) {
            return (byte[]) $ipChange.ipc$dispatch("2049", new Object[]{data});
        } else {
            return digest(getMd5Digest(), data);
        }
    }

    public static byte[] md5(String data) {
        if (AndroidInstantRuntime.support($ipChange, "2107")) {
            return (byte[]) $ipChange.ipc$dispatch("2107", new Object[]{data});
        } else {
            return md5(getUtf8Bytes(data));
        }
    }

    /**
     * MD5 gives 16 bytes and HexTools writes two characters per byte, so the result has 32
     * lowercase characters.
     */
    public static String md5Hex(byte[] data) {
        if (AndroidInstantRuntime.support($ipChange, "2176")) {
            return (String) $ipChange.ipc$dispatch("2176", new Object[]{data});
        } else {
            return HexTools.encodeHexString(md5(data));
        }
    }

    public static String md5Hex(InputStream data) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "2227")) {
            return (String) $ipChange.ipc$dispatch("2227", new Object[]{data});
        } else {
            return HexTools.encodeHexString(md5(data));
        }
    }

    public static String md5Hex(String data) {
        if (AndroidInstantRuntime.support($ipChange, "2373")) {
            return (String) $ipChange.ipc$dispatch("2373", new Object[]{data});
        } else {
            return HexTools.encodeHexString(md5(data));
        }
    }

    /**
     * Unlike getFileMd5String, this has no time limit and reads through updateDigest's 1024-byte
     * buffer. The reader is closed even if hashing throws.
     */
    public static String md5Hex(File file) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "2419")) {
            return (String) $ipChange.ipc$dispatch("2419", new Object[]{file});
        } else {
            FileInputStream reader = null;

            String hex;
            try {
                reader = new FileInputStream(file);
                hex = md5Hex(reader);
            } finally {
                IOTools.safeClose(reader);
            }

            return hex;
        }
    }

    /**
     * Returns the Sha1 digest for the data supplied.
     *
     * @param data Data to digest
     * @return The digest generated from the data
     */
    public static byte[] sha1(byte[] data) {
        if (AndroidInstantRuntime.support($ipChange, "2546")) {
            return (byte[]) $ipChange.ipc$dispatch("2546", new Object[]{data});
        } else {
            return getSha1Digest().digest(data);
        }
    }

    public static byte[] sha1(InputStream data) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "2669")) {
            return (byte[]) $ipChange.ipc$dispatch("2669", new Object[]{data});
        } else {
            return digest(getSha1Digest(), data);
        }
    }

    public static byte[] sha1(String data) {
        if (AndroidInstantRuntime.support($ipChange, "2790")) {
            return (byte[]) $ipChange.ipc$dispatch("2790", new Object[]{data});
        } else {
            return sha1(getUtf8Bytes(data));
        }
    }

    /**
     * SHA-1 gives 20 bytes, so the hex string has 40 lowercase characters.
     */
    public static String sha1Hex(byte[] data) {
        if (AndroidInstantRuntime.support($ipChange, "2851")) {
            return (String) $ipChange.ipc$dispatch("2851", new Object[]{data});
        } else {
            return HexTools.encodeHexString(sha1(data));
        }
    }

    public static String sha1Hex(InputStream data) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "2914")) {
            return (String) $ipChange.ipc$dispatch("2914", new Object[]{data});
        } else {
            return HexTools.encodeHexString(sha1(data));
        }
    }

    public static String sha1Hex(String data) {
        if (AndroidInstantRuntime.support($ipChange, "2997")) {
            return (String) $ipChange.ipc$dispatch("2997", new Object[]{data});
        } else {
            return HexTools.encodeHexString(sha1(data));
        }
    }

    /**
     * Reads through an InputStream and updates the digest with its data.
     *
     * @param digest The MessageDigest to use (e.g. MD5)
     * @param data   Data to digest
     * @return the updated MessageDigest
     */
    public static MessageDigest updateDigest(MessageDigest digest, InputStream data) throws IOException {
        if (AndroidInstantRuntime.support($ipChange, "3120")) {
            return (MessageDigest) $ipChange.ipc$dispatch("3120", new Object[]{digest, data});
        } else {
            byte[] buffer = new byte[1024];

            // Each read asks for up to 1024 bytes, and only the count actually read is fed to the
            // digest. The loop stops when read returns -1.
            for (int read = data.read(buffer, 0, 1024); read > -1; read = data.read(buffer, 0, 1024)) {
                digest.update(buffer, 0, read);
            }

            // Returns the same digest object it was given, which can take further updates until
            // digest() is called.
            return digest;
        }
    }
}
