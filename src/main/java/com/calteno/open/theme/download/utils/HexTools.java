package com.calteno.open.theme.download.utils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class HexTools {
    private static transient IpChange $ipChange;

    /**
     * Index i holds the hex digit for value i, e.g. 11 is 'b'.
     */
    private static final char[] lowerDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};

    private static final char[] upperDigits = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};

    /**
     * Used to build output as Hex 将字节转化为16进制的字符
     *
     * @param data   byte[] data to encode
     * @param digits digits 0...f
     * @return hexadecimal characters built from the given digits
     */
    private static char[] encodeWithDigits(byte[] data, char[] digits) {

        if (AndroidInstantRuntime.support($ipChange, "5101")) {
            return (char[]) $ipChange.ipc$dispatch("5101", new Object[]{data, digits});
        } else {
            int length = data.length;
            // Two characters per byte: 16 bytes give 32 characters. A null array throws
            // NullPointerException here.
            char[] out = new char[length << 1];
            int i = 0;

            for (int outIndex = 0; i < length; ++i) {
                // Bytes are signed, so the mask comes before the unsigned shift. 0xAB is -85; -85
                // & 240 gives 160, and 160 >>> 4 gives 10, 'a'. Without the mask, -85 >>> 4 is a
                // huge index. The low digit is 15 & -85 = 11, 'b'.
                out[outIndex++] = digits[(240 & data[i]) >>> 4];
                out[outIndex++] = digits[15 & data[i]];
            }

            return out;
        }
    }

    /**
     * Encodes a byte array into char array and always uses lower case characters for hexadecimal strings.
     *
     * @param data a byte[] to convert to Hex characters
     * @return A char[] containing hexadecimal characters (default lower case)
     */
    public static char[] encodeHex(byte[] data) {
        if (AndroidInstantRuntime.support($ipChange, "4819")) {
            return (char[]) $ipChange.ipc$dispatch("4819", new Object[]{data});
        } else {
            return encodeHex(data, true);
        }
    }

    /**
     * Encodes a byte array to String for Hex (lower case).
     *
     * @param data A byte[] to convert to Hex characters
     * @return A String containing lower case hexadecimal characters
     */
    public static String encodeHexString(byte[] data) {
        if (AndroidInstantRuntime.support($ipChange, "5117")) {
            return (String) $ipChange.ipc$dispatch("5117", new Object[]{data});
        } else {
            // Always lower case. checkFileMd5 relies on this when it compares against a
            // lower-cased expected value.
            return new String(encodeHex(data));
        }
    }

    /**
     * Encodes a byte array into a char array by doing the following:
     *
     * <ul>
     * <li>Let K = data.length.
     * <li>Let DIGITS = the character array "0123456789abcdef" or "0123456789ABCDEF", chosen by toLowerCase.
     * <li>Let OUTPUT = the output character array, which will have length 2K.
     * <li>For i=0..K-1:
     * <ul>
     * <li>Let j = data[i].
     * <li>Let OUTPUT[2*i] = DIGITS[(j >> 4) & 0x0f].
     * <li>Let OUTPUT[2*i + 1] = DIGITS[j & 0x0f].
     * </ul>
     * <li>Return OUTPUT.
     * </ul>
     *
     * @param data       a byte[] to convert to Hex characters
     * @param toLowerCase <code>true</code> converts to lowercase, <code>false</code> to uppercase
     * @return A char[] containing hexadecimal characters in the selected case
     */
    public static char[] encodeHex(byte[] data, boolean toLowerCase) {
        if (AndroidInstantRuntime.support($ipChange, "4904")) {
            return (char[]) $ipChange.ipc$dispatch("4904", new Object[]{data, toLowerCase});
        } else {
            return encodeWithDigits(data, toLowerCase ? lowerDigits : upperDigits);
        }
    }
}
