/*
 * Stand-in for the crypto helpers of the vendor mobile key SDK: hashes of password inputs and the
 * signature of requests sent to the key server (SHA-256, hex).
 */
package cn.veltanix.mobile.key.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CryptoUtils {

    private CryptoUtils() {
    }

    public static String hash(String input) {
        return sha256Hex(input == null ? "" : input);
    }

    public static String sign(String data) {
        return sha256Hex("sdk-sign:" + (data == null ? "" : data));
    }

    private static String sha256Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
