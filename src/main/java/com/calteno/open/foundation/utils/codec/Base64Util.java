/*
 * Encodes bytes to Base64 text and decodes it back, either through the Android platform codec or
 * through a hand-written codec that shares one 64-entry alphabet and '=' padding. The hand-written
 * encoder packs each 3 input bytes into 4 alphabet characters and can insert a '\n' every 76
 * output characters. The decoder skips whitespace and strips trailing padding, then rebuilds 3
 * bytes from every 4 characters.
 */
package com.calteno.open.foundation.utils.codec;

import android.util.Base64;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.UnsupportedEncodingException;

public class Base64Util {

    public static byte[] base64Decode(String base64String) {
        return Base64.decode(base64String, Base64.DEFAULT);
    }

    public static String base64Encode2String(byte[] input) {
        return Base64.encodeToString(input, Base64.DEFAULT);
    }

    /**
     * The platform output is first turned into a String with the given charset; if that charset
     * name is unsupported, the hand-written encode is tried with the same name, and if that also
     * throws, the first exception goes to AssertUtil.fail and the platform default String is
     * returned.
     */
    public static String base64Encode2String(byte[] input, String charset) {
        try {
            return new String(Base64.encode(input, Base64.DEFAULT), charset);
        } catch (UnsupportedEncodingException e) {
            try {
                return encode(input, charset);
            } catch (UnsupportedEncodingException ignored) {
                AssertUtil.fail(e);
            }
            return Base64.encodeToString(input, Base64.DEFAULT);
        }
    }

    /**
     * 编码到string， 默认自动换行
     *
     * @param charset 指定编码
     */
    public static String encode(byte[] input, String charset) throws UnsupportedEncodingException {
        // Line breaks are on, so output longer than 76 characters contains '\n'.
        return encode(input, charset, true);
    }

    /**
     * 编码到string
     *
     * @param charset   指定编码
     * @param autoBreak 是否自动换行
     */
    public static String encode(byte[] input, String charset, boolean autoBreak) throws UnsupportedEncodingException {
        int time = 4;
        // Room for 4 characters per 3 bytes, one '\n' per 76 characters, and 3 spare for the
        // padded tail; for 57 bytes: 76 + 1 + 3 = 80.
        byte[] buffer = new byte[time * input.length / 3 + (time * input.length / 3) / 76 + 3];

        int currIdx = 0;
        // Number of bytes in complete 3-byte groups, e.g. 10 bytes give 9 with 1 left over for the
        // tail switch.
        int peach = input.length - (input.length % 3);
        int col = 0;

        for (int i = 0; i < peach; i += 3) {
            // The 24 bits of three bytes are cut into four 6-bit alphabet indexes; & 0xFF stops
            // negative bytes from sign-extending into the shifted bits.
            buffer[currIdx++] = alphabet[(input[i] & 0xFF) >> 2];
            buffer[currIdx++] = alphabet[((input[i] & 0x03) << 4) | ((input[i + 1] & 0xFF) >> 4)];
            buffer[currIdx++] = alphabet[((input[i + 1] & 0x0F) << 2) | ((input[i + 2] & 0xFF) >> 6)];
            buffer[currIdx++] = alphabet[input[i + 2] & 0x3F];
            // col counts the line breaks already written, so every 76 encoded characters get a '\n'
            if (((currIdx - col) % 76 == 0) && (currIdx != 0) && autoBreak) {
                buffer[currIdx++] = '\n';
                col++;
            }
        }
        // 扫尾
        switch (input.length - peach) {
            // One leftover byte yields two characters and two '=' signs; two leftover bytes yield
            // three characters and one '='.
            case 1:
                buffer[currIdx++] = alphabet[(input[peach] & 0xFF) >> 2];
                buffer[currIdx++] = alphabet[(input[peach] & 0x03) << 4];
                buffer[currIdx++] = PEACH;
                buffer[currIdx++] = PEACH;
                break;
            case 2:
                buffer[currIdx++] = alphabet[(input[peach] & 0xFF) >> 2];
                buffer[currIdx++] = alphabet[((input[peach] & 0x03) << 4) | ((input[peach + 1] & 0xFF) >> 4)];
                buffer[currIdx++] = alphabet[(input[peach + 1] & 0x0F) << 2];
                buffer[currIdx++] = PEACH;
                break;
            default:
                break;
        }

        // A null charset falls back to US-ASCII, which can represent every alphabet character and
        // '='.
        charset = (null == charset) ? "US-ASCII" : charset;
        return new String(buffer, 0, currIdx, charset);
    }

    // 数据转换使用
    static private final byte PEACH = '=';
    /**
     * Indexed by a 6-bit value 0..63; decode() reverses this mapping with its own character
     * ranges, so the two must stay in the same order.
     */
    static private final byte[] alphabet = {65, 66, 67, 68, 69, 70, 71, 72, 73, 74, 75, 76, 77, 78, 79, 80, 81, 82, 83,
            84, 85, 86, 87, 88, 89, 90, 97, 98, 99, 100, 101, 102, 103, 104, 105, 106, 107, 108, 109, 110, 111, 112,
            113, 114, 115, 116, 117, 118, 119, 120, 121, 122, 48, 49, 50, 51, 52, 53, 54, 55, 56, 57, 43, 47,};

    public static byte[] decode(byte[] input) {
        return decode(input, input.length);
    }

    /**
     * Only the first len bytes of input are read; capacity is 3 bytes per 4 input bytes, trimmed
     * at the end.
     */
    public static byte[] decode(byte[] input, int len) {
        int time = 3;
        byte[] decodedBytes = new byte[(len / 4) * time];

        // Fewer than 4 bytes give an empty array without looking at the content.
        if (decodedBytes.length == 0) {
            return new byte[0];
        }

        int tri = 0;
        int endcount = 0;
        // Drop trailing whitespace and count the padding characters
        while (len > 0) {
            byte last = input[len - 1];
            if (last != '\n' && last != '\r' && last != ' ' && last != '\t') {
                if (last != PEACH) {
                    break;
                }
                endcount++;
            }
            len--;
        }

        int bitDelimiter = 6;
        int quad = 0;
        int outIdx = 0;
        // index1 counts only alphabet characters, so whitespace inside the text does not break the
        // 4-character grouping.
        for (int i = 0, index1 = 0; i < len; i++) {
            // Skip line feeds, spaces, and tabs
            if (input[i] == '\n' || input[i] == '\r' || input[i] == ' ' || input[i] == '\t') {
                continue;
            }

            // Determine the value of the input byte
            if (input[i] >= 'A' && input[i] <= 'Z') {
                tri = input[i] - 'A';
            } else if (input[i] >= 'a' && input[i] <= 'z') {
                // 'a' (97) minus 'G' (71) gives 26, continuing after the 26 upper-case values.
                tri = input[i] - 'G';
            } else if (input[i] >= '0' && input[i] <= '9') {
                // '0' (48) plus 4 gives 52.
                tri = input[i] + 4;
            } else if (input[i] == '+') {
                tri = 62;
            } else if (input[i] == '/') {
                tri = 63;
            } else {
                // There are characters that are neither part of the alphabet, nor
                // padding. Report failure by returning null.
                return null;
            }

            // Each character adds 6 bits; bits pushed above bit 23 are dropped by the masks below.
            quad = (quad << 6) | (byte) tri;

            if (index1 % 4 == 3) {
                decodedBytes[outIdx++] = (byte) ((quad & 0x00FF0000) >> 16);
                decodedBytes[outIdx++] = (byte) ((quad & 0x0000FF00) >> 8);
                decodedBytes[outIdx++] = (byte) (quad & 0x000000FF);
            }

            index1++;
        }

        // With one '=' three characters (18 bits) remain, so shifting by 6 fills 24 bits and two
        // bytes are taken; with two '=' the 12 bits shift by 12 and one byte is taken.
        if (endcount > 0 && len > 0) {
            quad = quad << (bitDelimiter * endcount);

            decodedBytes[outIdx++] = (byte) ((quad & 0x00FF0000) >> 16);

            if (endcount == 1) {
                decodedBytes[outIdx++] = (byte) ((quad & 0x0000FF00) >> 8);
            }
        }

        // Output is cut to the bytes actually written, since whitespace and padding make the
        // capacity an upper bound.
        byte[] shidFinal = new byte[outIdx];
        System.arraycopy(decodedBytes, 0, shidFinal, 0, shidFinal.length);

        return shidFinal;

    }

    /**
     * flags are passed straight to the platform encoder, so callers can choose, for example, no
     * line wrapping.
     */
    public static String base64Encode2String(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }
}
