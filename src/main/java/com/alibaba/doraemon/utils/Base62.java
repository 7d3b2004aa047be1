/*
 * Converts longs to and from base-62 text, where a digit's value is its index in ALPHABET, so
 * '0'..'9' are 0..9, 'a'..'z' are 10..35 and 'A'..'Z' are 36..61.
 */
package com.alibaba.doraemon.utils;

/**
 * Base-62 text of non-negative numbers (digits, then lower case, then upper case letters).
 */
public class Base62 {

    private static final char[] ALPHABET = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

    /**
     * Collects remainders least significant first and reverses them at the end; for 125 the
     * remainders are 1 and 2, giving "12" reversed to "21".
     */
    public static String encode(long value) {
        if (value == 0) {
            return "0";
        }
        boolean negative = value < 0;
        long v = Math.abs(value);
        StringBuilder sb = new StringBuilder(12);
        while (v > 0) {
            sb.append(ALPHABET[(int) (v % 62)]);
            v /= 62;
        }
        // The sign is appended last so that the reverse puts it in front.
        if (negative) {
            sb.append('-');
        }
        return sb.reverse().toString();
    }

    /**
     * Throws IllegalArgumentException on any character outside the three ranges, including '+' and
     * spaces.
     */
    public static long decode(String text) {
        long value = 0;
        boolean negative = text.startsWith("-");
        for (int i = negative ? 1 : 0; i < text.length(); i++) {
            char c = text.charAt(i);
            int digit;
            if (c >= '0' && c <= '9') {
                digit = c - '0';
            } else if (c >= 'a' && c <= 'z') {
                digit = c - 'a' + 10;
            } else if (c >= 'A' && c <= 'Z') {
                digit = c - 'A' + 36;
            } else {
                throw new IllegalArgumentException("not base62: " + text);
            }
            // Horner's rule: "21" gives 2, then 2 * 62 + 1 = 125.
            value = value * 62 + digit;
        }
        return negative ? -value : value;
    }
}
