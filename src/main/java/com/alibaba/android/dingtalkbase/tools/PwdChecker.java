package com.alibaba.android.dingtalkbase.tools;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Local pass codes (screen lock, hidden mode) are kept as a security code: a SHA-256 digest of
 * the user id and the pass code, never the pass code itself. check() tells whether a stored code
 * belongs to a given pass code; the code of "" means no pass code was set.
 */
public class PwdChecker {

    public static String getSecurityCode(String passcode, long uid) {
        String input = uid + ":" + (passcode == null ? "" : passcode);
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest(input.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(hash.length * 2);
            for (byte b : hash) {
                sb.append(Character.forDigit((b >> 4) & 0xF, 16)).append(Character.forDigit(b & 0xF, 16));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * True when securityCode is the security code of passcode for this user.
     */
    public static boolean check(String securityCode, String passcode, long uid) {
        if (securityCode == null) {
            return false;
        }
        byte[] expected = getSecurityCode(passcode, uid).getBytes(StandardCharsets.UTF_8);
        byte[] actual = securityCode.getBytes(StandardCharsets.UTF_8);
        return MessageDigest.isEqual(expected, actual);
    }
}
