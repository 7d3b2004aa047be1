/*
 * Decodes MessagePack from an Input, one value per getNextValue call. The type byte is read first,
 * then any fixed-width payload or length-prefixed body, and containers recurse once per element,
 * so one call consumes one complete nested value. Every fixed-width read is a get followed by
 * advance. Integers come back as Integer whenever they fit, otherwise as Long or BigInteger.
 * Length prefixes at or beyond 2^31 are rejected.
 */
package com.selrovel.idl;

import com.selrovel.idl.msgpacklite.unpacker.Input;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads MessagePack values from an {@link Input}. Values come back untyped: null, Boolean,
 * Integer or Long (BigInteger past the long range), Float, Double, String, byte[] (bin and ext
 * bodies), List and Map. {@link Converter#castByType} gives them their declared types.
 */
public class MessageReader {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    private final Input input;

    public MessageReader(Input input) {
        this.input = input;
    }

    public boolean hasMore() {
        return input.hasMore();
    }

    public Object getNextValue() throws IOException {
        // Masking to 0..255 makes the range tests below unsigned.
        int b = input.readByte() & 0xff;
        // Positive fixint: the byte itself is the value, 0 to 127.
        if (b <= 0x7f) {
            return b;
        }
        // Negative fixint: 0xe0..0xff read as a signed byte, so 0xff gives -1 and 0xe0 gives -32.
        if (b >= 0xe0) {
            return (int) (byte) b;
        }
        // The low bits hold the count: 0x83 is a three-entry map, and 0xa5 is a five-byte string.
        if (b >= 0x80 && b <= 0x8f) {
            return readMap(b & 0x0f);
        }
        if (b >= 0x90 && b <= 0x9f) {
            return readArray(b & 0x0f);
        }
        if (b >= 0xa0 && b <= 0xbf) {
            return readString(b & 0x1f);
        }
        switch (b) {
            case 0xc0:
                return null;
            case 0xc2:
                return Boolean.FALSE;
            case 0xc3:
                return Boolean.TRUE;
            // bin 8, 16 and 32: the length prefix is followed by raw bytes.
            case 0xc4:
                return readBytes(readUint8());
            case 0xc5:
                return readBytes(readUint16());
            case 0xc6:
                return readBytes(readLength32());
            case 0xc7:
                return readExt(readUint8());
            case 0xc8:
                return readExt(readUint16());
            case 0xc9:
                return readExt(readLength32());
            case 0xca: {
                float v = input.getFloat();
                input.advance();
                return v;
            }
            case 0xcb: {
                double v = input.getDouble();
                input.advance();
                return v;
            }
            case 0xcc:
                return readUint8();
            case 0xcd:
                return readUint16();
            // The uint32 value is masked so it is unsigned. 0xffffffff gives 4294967295, which is
            // too large for int and stays a Long.
            case 0xce: {
                long v = input.getInt() & 0xffffffffL;
                input.advance();
                return narrow(v);
            }
            case 0xcf: {
                long v = input.getLong();
                input.advance();
                // A uint64 with its top bit set reads as a negative long. Its eight big-endian
                // bytes are rebuilt as an unsigned magnitude, so all-ones gives
                // 18446744073709551615.
                if (v < 0) {
                    return new BigInteger(1, new byte[]{
                            (byte) (v >>> 56), (byte) (v >>> 48), (byte) (v >>> 40), (byte) (v >>> 32),
                            (byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v});
                }
                return narrow(v);
            }
            case 0xd0: {
                byte v = input.getByte();
                input.advance();
                return (int) v;
            }
            case 0xd1: {
                short v = input.getShort();
                input.advance();
                return (int) v;
            }
            case 0xd2: {
                int v = input.getInt();
                input.advance();
                return v;
            }
            // int64 is narrowed too, so 5 sent in nine bytes still comes back as Integer 5.
            case 0xd3: {
                long v = input.getLong();
                input.advance();
                return narrow(v);
            }
            // fixext 1 to 16: the body length is fixed by the type byte.
            case 0xd4:
                return readExt(1);
            case 0xd5:
                return readExt(2);
            case 0xd6:
                return readExt(4);
            case 0xd7:
                return readExt(8);
            case 0xd8:
                return readExt(16);
            case 0xd9:
                return readString(readUint8());
            case 0xda:
                return readString(readUint16());
            case 0xdb:
                return readString(readLength32());
            case 0xdc:
                return readArray(readUint16());
            case 0xdd:
                return readArray(readLength32());
            case 0xde:
                return readMap(readUint16());
            case 0xdf:
                return readMap(readLength32());
            // Reached by 0xc1, the one byte value the cases above leave out.
            default:
                throw new IOException("Invalid MessagePack type byte: 0x" + Integer.toHexString(b));
        }
    }

    /**
     * Returns Integer when the value fits, and Long otherwise.
     */
    private static Object narrow(long v) {
        if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            return (int) v;
        }
        return v;
    }

    /**
     * Masked so it is unsigned: 0xff gives 255, not -1.
     */
    private int readUint8() throws IOException {
        int v = input.getByte() & 0xff;
        input.advance();
        return v;
    }

    /**
     * Masked so it is unsigned: 0xffff gives 65535.
     */
    private int readUint16() throws IOException {
        int v = input.getShort() & 0xffff;
        input.advance();
        return v;
    }

    private int readLength32() throws IOException {
        int v = input.getInt();
        input.advance();
        // A 32-bit length of 2^31 or more reads as negative and is rejected, for example
        // 0x80000000 reported as 2147483648.
        if (v < 0) {
            throw new IOException("Length too large: " + (v & 0xffffffffL));
        }
        return v;
    }

    private byte[] readBytes(int len) throws IOException {
        // Buffers are capped at 8192 bytes, so a declared length alone cannot force a huge
        // allocation before data arrives. A length of zero returns an empty array.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
        byte[] chunk = new byte[Math.min(len, 8192)];
        int remaining = len;
        while (remaining > 0) {
            int n = Math.min(remaining, chunk.length);
            input.read(chunk, 0, n);
            out.write(chunk, 0, n);
            remaining -= n;
        }
        return out.toByteArray();
    }

    private String readString(int len) throws IOException {
        return new String(readBytes(len), UTF8);
    }

    /**
     * Extension values carry a type byte before their body; the body is returned as bytes.
     */
    private byte[] readExt(int len) throws IOException {
        // The extension type byte is read and dropped, and only the body is kept.
        input.readByte();
        return readBytes(len);
    }

    private List<Object> readArray(int size) throws IOException {
        // The initial capacity is capped for the same reason as in readBytes.
        List<Object> list = new ArrayList<Object>(Math.min(size, 1024));
        for (int i = 0; i < size; i++) {
            list.add(getNextValue());
        }
        return list;
    }

    private Map<Object, Object> readMap(int size) throws IOException {
        // Keeps keys in wire order. For a repeated key, the later value replaces the earlier one.
        Map<Object, Object> map = new LinkedHashMap<Object, Object>();
        for (int i = 0; i < size; i++) {
            Object key = getNextValue();
            Object value = getNextValue();
            map.put(key, value);
        }
        return map;
    }
}
