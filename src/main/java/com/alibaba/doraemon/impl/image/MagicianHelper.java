/*
 * Checks a downloaded image against its response headers. verifyResponseLength compares the
 * stream's length with Content-Length. verifyResponseMd5 copies a pooled buffer into a byte array,
 * hashes it with MD5 and compares the Base64 text with Content-MD5. Both checks lean toward
 * passing: a missing input, a missing or empty header, or a failed step returns true, so only a
 * proven mismatch yields false.
 */
package com.alibaba.doraemon.impl.image;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.image.memory.PooledByteBuffer;
import com.alibaba.doraemon.request.RequestInputStream;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

public class MagicianHelper {
    private static final String CONTENT_LENGTH = "Content-Length";
    private static final String CONTENT_MD5 = "Content-MD5";
    private static final String LOG_TAG = "IMAGE-VERIFICATION";
    /**
     * When AndroidInstantRuntime.support reports a method's id, that method hands its arguments to
     * this field's ipc$dispatch and returns that result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    MagicianHelper() {
    }

    /**
     * Writes each entry as "key : value" plus a newline, in the map's iteration order; an empty
     * map yields "".
     */
    static String compactMap(Map<String, String> map) {
        if (AndroidInstantRuntime.support($ipChange, "26594")) {
            return (String) $ipChange.ipc$dispatch("26594", new Object[]{map});
        }
        if (map.entrySet().size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                sb.append(entry.getKey());
                sb.append(" : ");
                sb.append(entry.getValue());
                sb.append("\n");
            }
            return sb.toString();
        }
        return "";
    }

    /**
     * Returns null for null input or when the MD5 algorithm is unavailable; verifyResponseMd5
     * reads a null digest as nothing to compare.
     */
    private static byte[] getMd5(byte[] bytes) {
        if (AndroidInstantRuntime.support($ipChange, "26596")) {
            return (byte[]) $ipChange.ipc$dispatch("26596", new Object[]{bytes});
        }
        if (bytes == null) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null for a null or closed buffer and for sizes outside 1..511999 bytes, which getMd5
     * passes through, so the MD5 check is skipped; otherwise copies the whole buffer from offset
     * 0.
     */
    private static byte[] toBytes(PooledByteBuffer buffer) {
        if (AndroidInstantRuntime.support($ipChange, "26604")) {
            return (byte[]) $ipChange.ipc$dispatch("26604", new Object[]{buffer});
        }
        if (buffer == null || buffer.isClosed()) {
            return null;
        }
        int imgSize = buffer.size();
        // only buffers below 500 KB are copied for verification
        if (imgSize >= 512000 || imgSize <= 0) {
            return null;
        }
        byte[] data = new byte[imgSize];
        buffer.read(0, data, 0, imgSize);
        return data;
    }

    static boolean verifyResponseLength(RequestInputStream rsis, Map<String, String> resHeaders) {
        if (AndroidInstantRuntime.support($ipChange, "26611")) {
            return ((Boolean) $ipChange.ipc$dispatch("26611", new Object[]{rsis, resHeaders})).booleanValue();
        }
        if (rsis == null || resHeaders == null || resHeaders.size() <= 0) {
            return true;
        }
        String lengthStr = resHeaders.get(CONTENT_LENGTH);
        if (TextUtils.isEmpty(lengthStr)) {
            return true;
        }
        // If Content-Length fails to parse outside debug mode, expectedLen stays 0 and the check
        // only fails when rsis.length() is negative. Example: header "1024" with an 800-byte
        // stream returns false, while a 2048-byte stream passes.
        long expectedLen = 0;
        try {
            expectedLen = Long.parseLong(lengthStr);
        } catch (NumberFormatException ex) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw ex;
            }
            ex.printStackTrace();
        }
        if (rsis.length() < expectedLen) {
            return false;
        }
        return true;
    }

    static boolean verifyResponseMd5(PooledByteBuffer response, Map<String, String> resHeaders) {
        if (AndroidInstantRuntime.support($ipChange, "26617")) {
            return ((Boolean) $ipChange.ipc$dispatch("26617", new Object[]{response, resHeaders})).booleanValue();
        }
        // Hashing is skipped on the main thread, so calls made there always pass.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        if (response == null || resHeaders == null || resHeaders.size() <= 0) {
            return true;
        }
        String md5Str = resHeaders.get(CONTENT_MD5);
        if (TextUtils.isEmpty(md5Str)) {
            return true;
        }
        try {
            byte[] digest = getMd5(toBytes(response));
            // Flag 2 is Base64.NO_WRAP, so the encoding has no trailing newline and can equal the
            // header text exactly; a null digest from an oversized, empty or closed buffer counts
            // as a pass.
            if (digest == null || TextUtils.equals(Base64.encodeToString(digest, 2), md5Str)) {
                return true;
            }
            new StringBuilder().append("Verify response md5 failed!  ").append(compactMap(resHeaders));
            return false;
        } catch (AssertionError ex) {
            // In debug mode each caught error propagates; in other modes it is printed and the
            // response is treated as valid.
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw ex;
            }
            ex.printStackTrace();
            return true;
        } catch (OutOfMemoryError ex2) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw ex2;
            }
            ex2.printStackTrace();
            return true;
        } catch (Throwable ex3) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw ex3;
            }
            ex3.printStackTrace();
            return true;
        }
    }
}
