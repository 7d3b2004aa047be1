/*
 * Wraps java.util.Base64 behind flag constants that combine with bitwise or, e.g. NO_WRAP |
 * URL_SAFE. Encoding picks the standard or URL alphabet, drops padding if asked, then optionally
 * splits the text into lines. Decoding rewrites the text into the standard alphabet without
 * padding or whitespace and hands it to the JDK decoder.
 */
package com.selrovel.protocol.media;

import java.nio.charset.Charset;

/**
 * Base64 with Android-style flags: NO_PADDING drops '=', NO_WRAP keeps one line (otherwise lines
 * of 76 characters), CRLF ends lines with "\r\n", URL_SAFE uses '-' and '_'. Decoding accepts
 * either alphabet, with or without padding and line breaks.
 */
public final class Base64 {

    public static final int DEFAULT = 0;
    public static final int NO_PADDING = 1;
    public static final int NO_WRAP = 2;
    public static final int CRLF = 4;
    public static final int URL_SAFE = 8;

    private static final Charset ASCII = Charset.forName("US-ASCII");

    private Base64() {
    }

    /**
     * The one-argument form keeps padding and the standard alphabet but writes a single line.
     */
    public static String encodeToString(byte[] input) {
        return encodeToString(input, NO_WRAP);
    }

    public static String encodeToString(byte[] input, int flags) {
        return new String(encode(input, flags), ASCII);
    }

    public static byte[] encode(byte[] input, int flags) {
        java.util.Base64.Encoder encoder = (flags & URL_SAFE) != 0
                ? java.util.Base64.getUrlEncoder() : java.util.Base64.getEncoder();
        if ((flags & NO_PADDING) != 0) {
            encoder = encoder.withoutPadding();
        }
        String text = new String(encoder.encode(input), ASCII);
        if ((flags & NO_WRAP) == 0) {
            String lineEnd = (flags & CRLF) != 0 ? "\r\n" : "\n";
            // The capacity leaves two characters of line end for each full line, plus one more
            // line end.
            StringBuilder sb = new StringBuilder(text.length() + text.length() / 76 * 2 + 2);
            // Every line, the last one included, is followed by the line end. For example, 100
            // characters give a 76-character line and a 24-character line, each ending in "\n" or
            // "\r\n". Empty input stays empty.
            for (int i = 0; i < text.length(); i += 76) {
                sb.append(text, i, Math.min(text.length(), i + 76)).append(lineEnd);
            }
            text = sb.toString();
        }
        return text.getBytes(ASCII);
    }

    public static byte[] decode(String input, int flags) {
        StringBuilder sb = new StringBuilder(input.length());
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // URL-safe characters are mapped back to their standard counterparts, so both
            // alphabets decode the same way.
            if (c == '-') {
                sb.append('+');
            } else if (c == '_') {
                sb.append('/');
            } else if (c == '=' || c == '\r' || c == '\n' || c == ' ' || c == '\t') {
                // padding and whitespace are optional
            } else {
                sb.append(c);
            }
        }
        // The JDK decoder accepts the missing padding; any remaining character outside the
        // alphabet makes it throw IllegalArgumentException.
        return java.util.Base64.getDecoder().decode(sb.toString());
    }

    public static byte[] decode(byte[] input, int flags) {
        // The bytes are read as ASCII text before decoding.
        return decode(new String(input, ASCII), flags);
    }
}
