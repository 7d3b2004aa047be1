/*
 * Static helpers for the protocol's byte handling: big-endian packing and unpacking of shorts,
 * ints and longs, a 16-byte block padding scheme with a one-byte length prefix, little-endian IP
 * address conversion, a 16-bit one's-complement checksum and array concatenation. The class keeps
 * no state beyond its constants, and padding and unpadding are meant to be used as a pair.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import java.nio.ByteBuffer;
import java.util.Random;

public class Utils {
    public static final int SIZEOF_SHORT = 2;

    //128bit
    public static final int BLOCK_SIZE = 16;

    /**
     * Fill value written after the data by padding; unpadding never checks it and relies only on
     * the length prefix.
     */
    public static final byte PADDING = 0x7B;

    /**
     * Writes the low `length` bytes of x most significant first, so asBytes(0x1234L, 3) gives
     * {0x00, 0x12, 0x34}; higher bytes are dropped.
     */
    public static byte[] asBytes(long x, int length) {
        byte[] buf = new byte[length];
        for (int i = 0; i < buf.length; i++) {
            int offset = (buf.length - 1 - i) * 8;
            buf[i] = (byte) (x >> offset);
        }
        return buf;
    }

    /**
     * Same big-endian layout as the long version, but Java masks int shift counts to 5 bits, so
     * only lengths up to 4 behave as a plain encoding.
     */
    public static byte[] asBytes(int x, int length) {
        byte[] buf = new byte[length];
        for (int i = 0; i < buf.length; i++) {
            int offset = (buf.length - 1 - i) * 8;
            buf[i] = (byte) (x >> offset);
        }
        return buf;
    }

    /**
     * Reads the array as a big-endian unsigned value; the mask drops the sign extension of each
     * byte, so {0xFF, 0x01} gives 65281 rather than a negative number.
     */
    public static long unsignedNumber(byte[] data) {
        long value = 0;

        for (int i = 0; i < data.length; i++) {
            int shift = (data.length - 1 - i) * 8;
            value |= (((long) data[i]) << shift) & ((long) 0xff << shift);
        }

        return value;
    }

    /**
     * Builds [pad count][data][pad bytes] with a total that is a multiple of BLOCK_SIZE: for
     * length 20, (20+1)%16 = 5, 16-5 = 11 pad bytes, 32 bytes in all.
     */
    public static byte[] padding(byte[] data, int offset, int length) {
        int paddingLength = BLOCK_SIZE - (length + 1) % BLOCK_SIZE;
        // When length+1 is already a multiple of 16 (length 15), the line above yields 16; this
        // turns it into 0 so no extra block is added.
        paddingLength = paddingLength % BLOCK_SIZE;
        byte[] enData = new byte[length + paddingLength + 1];
        enData[0] = (byte) paddingLength;
        System.arraycopy(data, offset, enData, 1, length);
        for (int i = length + 1; i < enData.length; i++) {
            enData[i] = PADDING;
        }

        return enData;
    }

    public static byte[] unpadding(byte[] deData) {
        // The prefix is always 0..15 when written by padding, so reading it as a signed byte is
        // enough.
        int paddingLength = deData[0];
        int originalDataLength = deData.length - 1 - paddingLength;
        byte[] data = new byte[originalDataLength];
        System.arraycopy(deData, 1, data, 0, originalDataLength);

        return data;
    }

    /**
     * 数组转16位整型
     */
    public static short toShort(byte[] data) {
        return Utils.toShort(data, 0, SIZEOF_SHORT);
    }

    /**
     * Big-endian signed decode; only the high byte keeps its sign, the low byte is masked so
     * 0x00,0xFF reads as 255 rather than -1.
     */
    public static short toShort(byte[] bytes, int offset, final int length) {
        if (length != SIZEOF_SHORT || offset + length > bytes.length) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }
        return (short) ((bytes[offset] << 8) | (bytes[offset + 1] & 0xFF));
    }

    /**
     * Stores val big-endian at offset and returns the offset just past it, so calls can be chained
     * along a buffer.
     */
    public static int putShort(byte[] bytes, int offset, short val) {
        if (bytes.length - offset < SIZEOF_SHORT) {
            throw new IllegalArgumentException("Not enough room to put a short at"
                    + " offset " + offset + " in a " + bytes.length + " byte array");
        }
        bytes[offset + 1] = (byte) val;
        val >>= 8;
        bytes[offset] = (byte) val;
        return offset + SIZEOF_SHORT;
    }

    /**
     * 数组转16位无符号整型
     */
    public static int readUnsignedShort(byte[] data, int offset, int length) {
        // Same checks as toShort, but both bytes are masked, so the result ranges over 0..65535.
        if (length != SIZEOF_SHORT || offset + length > data.length) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }
        return ((data[offset] & 0xff) << 8) | (data[offset + 1] & 0xff);
    }

    /**
     * Requires exactly 4 bytes; XOR into the freshly shifted, zeroed low byte acts as OR, and
     * inputs of 0x80000000 or more come back negative because the result is an int.
     */
    public static int readUnsignedInt(byte[] data, int offset, int length) {
        if (length != Integer.SIZE >> 3 || offset + length > data.length) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }
        int sum = 0;
        for (int i = offset; i < offset + length; i++) {
            sum <<= 8;
            sum ^= ((int) data[i]) & 0xff;
        }
        return sum;
    }

    /**
     * 16位整型转byte数组
     */
    public static byte[] toBytes(short s) {
        byte[] b = new byte[2];
        b[1] = (byte) s;
        s >>= 8;
        b[0] = (byte) s;
        return b;
    }

    /**
     * Copies from the backing array's start up to limit, ignoring position; ByteBuffer.array()
     * throws for buffers without an accessible array.
     */
    public static byte[] toBytes(ByteBuffer bb) {
        int length = bb.limit();
        byte[] result = new byte[length];
        System.arraycopy(bb.array(), bb.arrayOffset(), result, 0, length);
        return result;
    }

    /**
     * 只判断String是否为NULL或""
     * null   : true
     * ""     : true
     * "  "   : false
     *
     * @return <ul>
     * <li>if string is null or "", return true</li>
     * <li>if string is not empty, return false</li>
     * </ul>
     */
    public static boolean isNullOrEmpty(String s) {
        return !(s != null && s.length() != 0);
    }

    /**
     * 将ip地址转换为int型数字
     *
     * @param ipAddress ip地址
     * @return 成功转换返回int类型的ip，失败返回-1
     */
    public static int ipToInt(String ipAddress) {

        int addressInt = -1;
        byte[] addressByte = new byte[4];
        // Integer.parseInt throws NumberFormatException on non-numeric parts, and the byte cast
        // keeps only the low 8 bits of each part.
        String[] ipStrArr = ipAddress.split("\\.");
        if (ipStrArr.length != 4) {
            return addressInt;
        }
        for (int i = 0; i < 4; i++) {
            addressByte[i] = (byte) Integer.parseInt(ipStrArr[i]);
        }
        addressInt = byteToInt(addressByte, 0);

        return addressInt;
    }

    /**
     * 将4个byte 转换为int ，小端序
     *
     * @param addressByte 长度为4的byte数组
     * @param offset      从offset开始的4字节
     */
    public static int byteToInt(byte[] addressByte, int offset) {

        // Each masked term removes the sign extension the shift would otherwise carry into the
        // higher bits.
        return addressByte[offset] & 0xFF | (addressByte[offset + 1] << 8) & 0xFF00
                | (addressByte[offset + 2] << 16) & 0xFF0000 | (addressByte[offset + 3] << 24)
                & 0xFF000000;
    }

    /**
     * 将ip整型转换为String
     */
    public static String intToIp(int ipInt) {

        // Inverse of ipToInt: intToBytes puts the lowest byte first, so it prints as the first
        // octet.
        byte[] ipBytes = intToBytes(ipInt);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            sb.append(ipBytes[i] & 0xFF);
            if (i < 3) {
                sb.append(".");
            }
        }

        return sb.toString();
    }

    /**
     * 将int 转为4个byte ，小端序
     */
    public static byte[] intToBytes(int x) {
        byte[] bytes = new byte[4];
        bytes[0] = (byte) ((x) & 0xFF);
        bytes[1] = (byte) ((x & 0xFF00) >> 8);
        bytes[2] = (byte) ((x & 0xFF0000) >> 16);
        // The mask yields a negative int for high bytes at 0x80 or above and the shift is
        // arithmetic, but the byte cast keeps only the low 8 bits, so the value is still correct.
        bytes[3] = (byte) ((x & 0xFF000000) >> 24);
        return bytes;

    }

    /**
     * checksum算法
     */
    public static int checksum(byte[] temp) {

        int checksumValue = 0;
        int length = temp.length;
        for (int i = 0; i < length; i += 2) {
            // Pairs bytes as little-endian 16-bit words; an odd trailing byte counts as a word
            // with high byte 0.
            int miniArraySize = (temp[i] & 0xFF) + ((i + 1) >= length ? 0 : (temp[i + 1] << 8) & 0xFF00);
            checksumValue += miniArraySize;
            // Folds any carry above 16 bits back into the low half each step, keeping the sum in
            // one's-complement form.
            checksumValue = (checksumValue & 0xFFFF) + (checksumValue >> 16);
        }
        // For {0x01, 0x02} the sum is 0x0201 and the result is 0xFDFE.
        return (~checksumValue) & 0xFFFF;
    }

    public static int randomInt() {
        Random random = new Random();
        // Keeps the low 16 bits, so the result lies in 0..65535; a new Random is seeded on every
        // call.
        int randomInt = random.nextInt() & 0xFFFF;
        return randomInt;
    }

    /**
     * Concatenates the arrays in argument order; a null element throws NullPointerException in the
     * length loop.
     */
    public static byte[] mergeArray(byte[]... a) {
        // 合并完之后数组的总长度
        int index = 0;
        int sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum = sum + a[i].length;
        }
        byte[] result = new byte[sum];
        for (int i = 0; i < a.length; i++) {
            int lengthOne = a[i].length;
            if (lengthOne == 0) {
                continue;
            }
            // 拷贝数组
            System.arraycopy(a[i], 0, result, index, lengthOne);
            index = index + lengthOne;
        }
        return result;
    }

}
