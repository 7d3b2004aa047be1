/*
 * Converts between bytes and lowercase hex characters, and between an int and its 4 big-endian
 * bytes.
 */
package com.dingtalk.cryptokit;

/**
 * Lower-case hex encoding of bytes.
 */
public class Hex {

    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static char[] encodeHex(byte[] data) {
        char[] out = new char[data.length * 2];
        for (int i = 0, j = 0; i < data.length; i++) {
            // The mask drops the sign extension of the signed byte, so (byte) 0xAB gives 'a' then
            // 'b', not an index below zero.
            out[j++] = DIGITS[(data[i] >> 4) & 0x0F];
            out[j++] = DIGITS[data[i] & 0x0F];
        }
        return out;
    }

    public static byte[] decodeHex(char[] data) throws CryptoException {
        // Each byte needs two characters, so an odd count cannot be decoded.
        if ((data.length & 1) != 0) {
            throw new CryptoException("odd number of hex characters");
        }
        byte[] out = new byte[data.length / 2];
        for (int i = 0, j = 0; j < data.length; i++) {
            // Character.digit also accepts upper-case letters and returns -1 for anything else,
            // which the check below rejects.
            int hi = Character.digit(data[j++], 16);
            int lo = Character.digit(data[j++], 16);
            if (hi < 0 || lo < 0) {
                // j has already moved past both characters, so j - 2 is the index of the pair's
                // first character.
                throw new CryptoException("illegal hex character at " + (j - 2));
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    /**
     * Big-endian 4 bytes of the int.
     */
    public static byte[] int2byte(int value) {
        // For example, 0x01020304 gives {1, 2, 3, 4}.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }

    /**
     * The big-endian int in bytes[offset..offset+3].
     */
    public static int byte2int(byte[] bytes, int offset) {
        // Each byte is masked to 0..255 before shifting so negative bytes do not set the high
        // bits; offset + 3 must be inside the array.
        return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
                | ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
    }
}
