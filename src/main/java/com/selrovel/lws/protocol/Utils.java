/*
 * Byte-level helpers for the protocol: integer and byte-array conversions, a 16-bit
 * ones'-complement checksum, dotted IPv4 text conversion, and the padding frame StreamCipher wraps
 * around AES data. Byte order differs by method: intToBytes and byteToInt are little-endian, while
 * longToBytes, bytesToLong, putShort, toBytes(short), toShort and the readUnsigned methods are
 * big-endian. ipToInt and intToIp share the little-endian pair, so they convert each other's
 * results back. padding writes the filler count into the first byte and unpadding reads only that
 * byte to recover the payload. Each method first offers its call to $ipChange through
 * AndroidInstantRuntime.support.
 */
package com.selrovel.lws.protocol;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.nio.ByteBuffer;
import java.util.Random;

/**
 * 工具方法.
 */
public class Utils {
    private static transient IpChange $ipChange;

    /**
     * Evaluates to 2, the byte length checked by every short reader and writer here.
     */
    public static final int SIZEOF_SHORT = Short.SIZE / Byte.SIZE;
    /**
     * Filler value written after the payload; unpadding never reads the filler, only the count in
     * byte 0.
     */
    public static final byte PADDING = (byte) 123;
    /**
     * AES block size in bytes; padded output is always a multiple of it.
     */
    public static final int BLOCK_SIZE = 16;

    /**
     * Big-endian, keeping only the low count bytes; for example n = 0x1234 with count 3 gives
     * {0x00, 0x12, 0x34}.
     */
    static byte[] longToBytes(long n, int count) {
        if (AndroidInstantRuntime.support($ipChange, "9376")) {
            return (byte[]) $ipChange.ipc$dispatch("9376", new Object[]{n, count});
        }
        byte[] r = new byte[count];
        for (int i = 0; i < count; i++) {
            r[i] = (byte) (n >> ((count - 1 - i) * 8));
        }
        return r;
    }

    static long bytesToLong(byte[] bytes) {
        if (AndroidInstantRuntime.support($ipChange, "10626")) {
            return (Long) $ipChange.ipc$dispatch("10626", new Object[]{bytes});
        }
        long result = 0;
        for (int i = 0; i < bytes.length; i++) {
            // Casting a byte to long sign-extends it, so the mask keeps only that byte's own 8
            // bits; {0x01, 0xFF} gives 0x100 | 0xFF = 511 rather than -1.
            result |= ((long) bytes[i]) << ((bytes.length - 1 - i) * 8) & (0xFFL << ((bytes.length - 1 - i) * 8));
        }
        return result;
    }

    public static int byteToInt(byte[] b, int offset) {
        if (AndroidInstantRuntime.support($ipChange, "9441")) {
            return (Integer) $ipChange.ipc$dispatch("9441", new Object[]{b, offset});
        }
        // Little-endian, needing four bytes from offset; each mask removes sign extension, so
        // {0x01, 0x02, 0x03, 0x04} gives 0x04030201.
        int valueAtOffset = (b[offset] & 0xff) | (b[offset + 1] << 8 & 0xFF00) | (b[offset + 2] << 16 & 0xFF0000)
                | (b[offset + 3] << 24 & 0xFF000000);

        return valueAtOffset;
    }

    /**
     * 校验和计算
     *
     * @param data
     * @return 16位反码和的反码
     */
    public static int checksum(byte[] data) {
        if (AndroidInstantRuntime.support($ipChange, "9534")) {
            return (Integer) $ipChange.ipc$dispatch("9534", new Object[]{data});
        }
        int sum = 0;

        int length = data.length;
        // Pairs bytes low-first; an odd trailing byte is added with a zero high byte.
        for (int i = 0; i < length; i += 2) {
            int low = data[i] & 0xFF;
            int high = (i + 1) >= length ? 0x0000 : (data[i + 1] << 8 & 0xFF00);
            int total = sum + (low + high);
            // 进位回卷
            sum = (total >> 16) + (total & 0xFFFF);
        }

        // Complement and mask give the 16-bit result; the example above returns 0xFFFE, and an
        // empty array returns 0xFFFF.
        sum = ~sum;
        sum = sum & 0xFFFF;
        return sum;

    }

    public static String intToIp(int i) {
        if (AndroidInstantRuntime.support($ipChange, "9795")) {
            return (String) $ipChange.ipc$dispatch("9795", new Object[]{i});
        }
        byte[] ipArray = intToBytes(i);
        StringBuilder sb = new StringBuilder();

        for (int j = 0; j < 4; j++) {
            sb.append(ipArray[j] & 0xFF);
            if (j < 3) {
                sb.append(".");
            }
        }
        return sb.toString();
    }

    public static byte[] intToBytes(int num0) {
        if (AndroidInstantRuntime.support($ipChange, "9645")) {
            return (byte[]) $ipChange.ipc$dispatch("9645", new Object[]{num0});
        }
        int num = num0;
        byte[] byteNum = new byte[4];
        byteNum[0] = (byte) (num & 0x000000FF);
        byteNum[1] = (byte) ((num & 0x0000FF00) >> 8);
        byteNum[2] = (byte) ((num & 0x00FF0000) >> 16);
        // The arithmetic shift may fill with sign bits, but the byte cast keeps only the low 8,
        // which hold the top byte.
        byteNum[3] = (byte) ((num & 0xFF000000) >> 24);
        return byteNum;
    }

    public static int ipToInt(String ip) {
        if (AndroidInstantRuntime.support($ipChange, "9834")) {
            return (Integer) $ipChange.ipc$dispatch("9834", new Object[]{ip});
        }
        // split takes a regex, hence the escaped dot; any count of parts other than four returns
        // -1.
        String[] array = ip.split("\\.");
        if (array.length != 4) {
            return -1;
        }
        byte[] ipArray = new byte[4];
        for (int i = 0; i < 4; i++) {
            ipArray[i] = (byte) Integer.parseInt(array[i]);
        }
        return byteToInt(ipArray, 0);
    }

    public static boolean isNullOrEmpty(String object) {
        if (AndroidInstantRuntime.support($ipChange, "9883")) {
            return (Boolean) $ipChange.ipc$dispatch("9883", new Object[]{object});
        }
        return null == object || object.length() == 0;
    }

    /**
     * 为了使字符串能被  AES 算法处理, 填补被处理的字符串. <br/>
     * @param src 要填补的字符串
     * @param offset 数组偏移
     * @param length 数据长度
     * @return 首字节为填充长度的填补结果
     */
    public static byte[] padding(byte[] src, int offset, int length) {
        if (AndroidInstantRuntime.support($ipChange, "10038")) {
            return (byte[]) $ipChange.ipc$dispatch("10038", new Object[]{src, offset, length});
        }
        // For length 20, 16 - 21 % 16 = 11, giving 1 + 20 + 11 = 32 bytes; for length 15 the
        // formula yields 16, which the next line turns into 0 so no empty block is added.
        int fillLength = BLOCK_SIZE - (length + 1) % BLOCK_SIZE;
        fillLength %= BLOCK_SIZE;

        byte[] dst = new byte[1 + length + fillLength];
        dst[0] = (byte) fillLength;
        System.arraycopy(src, offset, dst, 1, length);
        for (int i = 1 + length; i < dst.length; i++) {
            dst[i] = PADDING;
        }

        return dst;
    }

    /**
     * Put a short into a byte array at a given offset, big-endian.
     *
     * @param buffer the byte array to write into
     * @param offset the index within the byte array at which to write the short
     * @param value  the short
     * @return the next index free to write into
     */
    public static int putShort(byte[] buffer, int offset, short value) {
        if (AndroidInstantRuntime.support($ipChange, "10090")) {
            return (Integer) $ipChange.ipc$dispatch("10090", new Object[]{buffer, offset, value});
        }
        if (buffer.length - offset < SIZEOF_SHORT)
            throw new IllegalArgumentException("Not enough room to put a short at" + " offset " + offset + " in a " +
                    +buffer.length + " byte array");
        // Big-endian: high byte at offset, low byte after it.
        buffer[offset + 1] = (byte) value;
        buffer[offset] = (byte) (value >> 8);
        return offset + SIZEOF_SHORT;
    }

    public static int randomInt() {
        if (AndroidInstantRuntime.support($ipChange, "10187")) {
            return (Integer) $ipChange.ipc$dispatch("10187", new Object[]{});
        }
        Random random = new Random();
        // Masking keeps the low 16 bits, so results lie in 0..65535; a new Random is created on
        // each call.
        return random.nextInt() & 0xFFFF;
    }

    /**
     * 从字节数组读取int.
     * @param b
     * @param offset
     * @param length 必须为4
     * @return
     */
    public static int readUnsignedInt(byte[] b, int offset, int length) {
        if (AndroidInstantRuntime.support($ipChange, "10257")) {
            return (Integer) $ipChange.ipc$dispatch("10257", new Object[]{b, offset, length});
        }
        if ((length != 4) || ((offset + length) > b.length)) {
            throw new IllegalArgumentException("byte array length error, " + length + ", " + offset);
        }

        int iRet = 0;
        for (int i = offset; i < offset + length; i++) {
            // Big-endian; the shifted value has a zero low byte, so ^ acts like |. A first byte of
            // 0x80 or more yields a negative int.
            iRet = iRet << 8 ^ b[i] & 0xFF;
        }
        return iRet;
    }

    /**
     * Read an unsigned big-endian short value from the buffer into an int.
     *
     * @param buffer
     * @param offset
     * @param max	   the number of bytes to read, must be 2
     * @return
     */
    public static int readUnsignedShort(byte[] buffer, int offset, int max) {
        if (AndroidInstantRuntime.support($ipChange, "10344")) {
            return (Integer) $ipChange.ipc$dispatch("10344", new Object[]{buffer, offset, max});
        }
        int value;

        if ((max != SIZEOF_SHORT) || ((offset + max) > buffer.length)) {
            throw new IllegalArgumentException("byte array length error, " + max + ", " + offset);
        }

        // Masking both bytes gives an unsigned 0..65535 result, for example {0xFF, 0xFE} gives
        // 65534.
        value = (buffer[offset] & 0xFF) << 8;
        value |= buffer[offset + 1] & 0xFF;

        return value;
    }

    public static byte[] toBytes(ByteBuffer buf) {
        if (AndroidInstantRuntime.support($ipChange, "10453")) {
            return (byte[]) $ipChange.ipc$dispatch("10453", new Object[]{buf});
        }
        // Copies limit bytes starting at arrayOffset, ignoring position; array() throws for
        // buffers with no accessible backing array.
        int p = buf.limit();
        byte[] data = new byte[p];
        System.arraycopy(buf.array(), buf.arrayOffset(), data, 0, p);

        return data;
    }

    public static short toShort(byte[] pEncdata) {
        if (AndroidInstantRuntime.support($ipChange, "10467")) {
            return (Short) $ipChange.ipc$dispatch("10467", new Object[]{pEncdata});
        }
        // Reads the first two bytes of the array.
        return toShort(pEncdata, 0, SIZEOF_SHORT);
    }

    public static short toShort(byte[] buffer, int offset, int max) {
        if (AndroidInstantRuntime.support($ipChange, "10477")) {
            return (Short) $ipChange.ipc$dispatch("10477", new Object[]{buffer, offset, max});
        }
        short value;

        if ((max != SIZEOF_SHORT) || ((offset + max) > buffer.length)) {
            throw new IllegalArgumentException("byte array length error, " + max + ", " + offset);
        }

        // Signed counterpart of readUnsignedShort: {0xFF, 0xFE} gives -2.
        value = (short) (buffer[offset] << 8);
        value |= buffer[offset + 1] & 0xFF;

        return value;
    }

    public static byte[] toBytes(short s) {
        if (AndroidInstantRuntime.support($ipChange, "10443")) {
            return (byte[]) $ipChange.ipc$dispatch("10443", new Object[]{s});
        }
        byte[] buffer = new byte[2];

        // Big-endian, the inverse of toShort.
        buffer[1] = (byte) s;
        buffer[0] = (byte) (s >> 8);

        return buffer;
    }

    public static byte[] unpadding(byte[] decrypt) {
        if (AndroidInstantRuntime.support($ipChange, "10587")) {
            return (byte[]) $ipChange.ipc$dispatch("10587", new Object[]{decrypt});
        }
        // Byte 0 holds the filler count written by padding; for a 32-byte block starting with 11,
        // 32 - 11 - 1 = 20 bytes are copied from index 1.
        int unPaddingLength = decrypt[0];
        byte[] dest = new byte[decrypt.length - unPaddingLength - 1];
        System.arraycopy(decrypt, 1, dest, 0, dest.length);

        return dest;
    }
}
