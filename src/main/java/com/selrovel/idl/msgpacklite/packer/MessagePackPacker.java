/*
 * Encodes Java values as MessagePack through a big-endian DataOutputStream. write dispatches on
 * runtime type and recurses into collections, maps, arrays, models and beans. Every integral value
 * goes through writeLong, which picks the smallest encoding for it. Container headers carry a
 * count and come before their elements, so models and beans gather their non-null fields before
 * writing, and the end methods write nothing. The tags produced here are the ones MessageReader
 * decodes.
 */
package com.selrovel.idl.msgpacklite.packer;

import com.selrovel.idl.Marshal;
import com.selrovel.idl.msgpacklite.FieldInfo;
import com.selrovel.idl.msgpacklite.MarshalMeta;
import com.selrovel.idl.msgpacklite.PackEnum;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * MessagePack writer. Models ({@link Marshal}) are written as a map from field id to value with
 * null fields left out; {@link PackEnum} values as their number, other enums as their ordinal,
 * dates as epoch milliseconds, collections and arrays as arrays, strings as str and byte arrays
 * as bin.
 */
public class MessagePackPacker extends AbstractPacker {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * DataOutputStream writes multi-byte values big-endian, which is the order MessagePack uses.
     */
    private final DataOutputStream out;

    public MessagePackPacker(OutputStream out) {
        this.out = new DataOutputStream(out);
    }

    @Override
    protected void writeBoolean(boolean v) throws IOException {
        out.writeByte(v ? 0xc3 : 0xc2);
    }

    @Override
    protected void writeByte(byte v) throws IOException {
        // Widened to long, so the wire width depends on the value rather than the Java type.
        writeLong(v);
    }

    @Override
    protected void writeShort(short v) throws IOException {
        writeLong(v);
    }

    @Override
    protected void writeInt(int v) throws IOException {
        writeLong(v);
    }

    /**
     * Picks the smallest form: 200 gives 0xcc 0xc8, 70000 gives 0xce plus four bytes, -5 gives the
     * single byte 0xfb, and -200 gives 0xd1 plus two bytes.
     */
    @Override
    protected void writeLong(long v) throws IOException {
        if (v >= 0) {
            if (v < 128) {
                out.writeByte((int) v);
            } else if (v < 256) {
                out.writeByte(0xcc);
                out.writeByte((int) v);
            } else if (v < 65536) {
                out.writeByte(0xcd);
                out.writeShort((int) v);
            } else if (v <= 0xffffffffL) {
                out.writeByte(0xce);
                // For 2^31 up to 2^32-1, the int cast goes negative, but the four bytes written
                // still hold the unsigned value.
                out.writeInt((int) v);
            } else {
                out.writeByte(0xcf);
                out.writeLong(v);
            }
        } else {
            if (v >= -32) {
                // -32 to -1 is a negative fixint. writeByte keeps the low eight bits, so -1 is
                // written as 0xff.
                out.writeByte((int) v);
            } else if (v >= Byte.MIN_VALUE) {
                out.writeByte(0xd0);
                out.writeByte((int) v);
            } else if (v >= Short.MIN_VALUE) {
                out.writeByte(0xd1);
                out.writeShort((int) v);
            } else if (v >= Integer.MIN_VALUE) {
                out.writeByte(0xd2);
                out.writeInt((int) v);
            } else {
                out.writeByte(0xd3);
                out.writeLong(v);
            }
        }
    }

    @Override
    protected void writeBigInteger(BigInteger v) throws IOException {
        // Values up to 63 bits fit in a signed long. A positive 64-bit value is written as uint64,
        // because longValue keeps its bit pattern, so 2^64-1 gives 0xcf and eight 0xff bytes.
        // Anything wider, or more negative than the long range, throws.
        if (v.bitLength() <= 63) {
            writeLong(v.longValue());
        } else if (v.signum() > 0 && v.bitLength() <= 64) {
            out.writeByte(0xcf);
            out.writeLong(v.longValue());
        } else {
            throw new IOException("BigInteger out of range: " + v);
        }
    }

    @Override
    protected void writeFloat(float v) throws IOException {
        // Floats are always 5 bytes and doubles 9, whatever their value.
        out.writeByte(0xca);
        out.writeFloat(v);
    }

    @Override
    protected void writeDouble(double v) throws IOException {
        out.writeByte(0xcb);
        out.writeDouble(v);
    }

    @Override
    protected void writeByteArray(byte[] v, int off, int len) throws IOException {
        // The length header is 8, 16 or 32 bits, chosen by length.
        if (len < 256) {
            out.writeByte(0xc4);
            out.writeByte(len);
        } else if (len < 65536) {
            out.writeByte(0xc5);
            out.writeShort(len);
        } else {
            out.writeByte(0xc6);
            out.writeInt(len);
        }
        out.write(v, off, len);
    }

    @Override
    protected void writeByteBuffer(ByteBuffer v) throws IOException {
        // Duplicating the buffer leaves the caller's position unchanged while its remaining bytes
        // are copied.
        ByteBuffer dup = v.duplicate();
        byte[] bytes = new byte[dup.remaining()];
        dup.get(bytes);
        writeByteArray(bytes, 0, bytes.length);
    }

    @Override
    protected void writeString(String v) throws IOException {
        byte[] bytes = v.getBytes(UTF8);
        int len = bytes.length;
        // Lengths count UTF-8 bytes, not characters, so "é" counts as 2. Below 32, the length fits
        // in the 0xa0 header byte.
        if (len < 32) {
            out.writeByte(0xa0 | len);
        } else if (len < 256) {
            out.writeByte(0xd9);
            out.writeByte(len);
        } else if (len < 65536) {
            out.writeByte(0xda);
            out.writeShort(len);
        } else {
            out.writeByte(0xdb);
            out.writeInt(len);
        }
        out.write(bytes);
    }

    @Override
    protected void writeDate(Date v) throws IOException {
        // Written as epoch milliseconds, which Converter turns back into a Date.
        writeLong(v.getTime());
    }

    @Override
    public Packer writeNil() throws IOException {
        out.writeByte(0xc0);
        return this;
    }

    @Override
    public Packer writeArrayBegin(int size) throws IOException {
        // Counts below 16 fit in the header byte, for example 0x93 for three elements.
        if (size < 16) {
            out.writeByte(0x90 | size);
        } else if (size < 65536) {
            out.writeByte(0xdc);
            out.writeShort(size);
        } else {
            out.writeByte(0xdd);
            out.writeInt(size);
        }
        return this;
    }

    @Override
    public Packer writeArrayEnd(boolean check) throws IOException {
        return this;
    }

    @Override
    public Packer writeMapBegin(int size) throws IOException {
        if (size < 16) {
            out.writeByte(0x80 | size);
        } else if (size < 65536) {
            out.writeByte(0xde);
            out.writeShort(size);
        } else {
            out.writeByte(0xdf);
            out.writeInt(size);
        }
        return this;
    }

    @Override
    public Packer writeMapEnd(boolean check) throws IOException {
        return this;
    }

    @Override
    public Packer write(Object o) throws IOException {
        if (o == null) {
            return writeNil();
        }
        // The order of these checks matters. Boxed integers are tested before Number. PackEnum
        // comes before Enum, so its number wins over its ordinal. Marshal comes before Collection
        // and Map, so a model is always written by field id.
        if (o instanceof String) {
            writeString((String) o);
        } else if (o instanceof Integer || o instanceof Long || o instanceof Short
                || o instanceof Byte) {
            writeLong(((Number) o).longValue());
        } else if (o instanceof Boolean) {
            writeBoolean((Boolean) o);
        } else if (o instanceof Double) {
            writeDouble((Double) o);
        } else if (o instanceof Float) {
            writeFloat((Float) o);
        } else if (o instanceof BigInteger) {
            writeBigInteger((BigInteger) o);
        } else if (o instanceof Number) {
            // Other Number types, such as BigDecimal, are written as double.
            writeDouble(((Number) o).doubleValue());
        } else if (o instanceof Character) {
            // A Character is written as a one-character string, and Converter reads back its first
            // character.
            writeString(String.valueOf(o));
        } else if (o instanceof byte[]) {
            writeByteArray((byte[]) o);
        } else if (o instanceof ByteBuffer) {
            writeByteBuffer((ByteBuffer) o);
        } else if (o instanceof Date) {
            writeDate((Date) o);
        } else if (o instanceof PackEnum) {
            writeLong(((PackEnum) o).valueOf());
        } else if (o instanceof Enum) {
            writeLong(((Enum<?>) o).ordinal());
        } else if (o instanceof Marshal) {
            writeModel(o);
        } else if (o instanceof Collection) {
            Collection<?> c = (Collection<?>) o;
            // The header uses size(), so the number of elements iterated must match it.
            writeArrayBegin(c.size());
            for (Object e : c) {
                write(e);
            }
            writeArrayEnd();
        } else if (o instanceof Map) {
            Map<?, ?> m = (Map<?, ?>) o;
            writeMapBegin(m.size());
            for (Map.Entry<?, ?> e : m.entrySet()) {
                write(e.getKey());
                write(e.getValue());
            }
            writeMapEnd();
        } else if (o.getClass().isArray()) {
            int len = Array.getLength(o);
            writeArrayBegin(len);
            for (int i = 0; i < len; i++) {
                write(Array.get(o, i));
            }
            writeArrayEnd();
        } else {
            // Whatever matches no case above is written as a bean.
            writeBean(o);
        }
        return this;
    }

    /**
     * A model: map of field id to value, null fields left out.
     */
    private void writeModel(Object o) throws IOException {
        // Non-null values are gathered before the header, because the count is known only
        // afterwards. Three fields with one null give the header 0x82.
        List<FieldInfo> fields = MarshalMeta.get(o.getClass()).fields;
        List<Object[]> present = new ArrayList<Object[]>(fields.size());
        try {
            for (FieldInfo fi : fields) {
                Object value = fi.field.get(o);
                if (value != null) {
                    present.add(new Object[]{fi.fieldId, value});
                }
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        writeMapBegin(present.size());
        for (Object[] pair : present) {
            // Ids go out as integers, and values recurse through write.
            writeLong((Integer) pair[0]);
            write(pair[1]);
        }
        writeMapEnd();
    }

    /**
     * Any other object: map of its public instance field names to their non-null values.
     */
    private void writeBean(Object o) throws IOException {
        // getFields includes inherited public fields. Static and transient fields are skipped, and
        // each remaining field is keyed by its name, which Converter's name-based path reads back.
        List<Object[]> present = new ArrayList<Object[]>();
        try {
            for (Field f : o.getClass().getFields()) {
                int mod = f.getModifiers();
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod)) {
                    continue;
                }
                Object value = f.get(o);
                if (value != null) {
                    present.add(new Object[]{f.getName(), value});
                }
            }
        } catch (IllegalAccessException e) {
            throw new IOException(e);
        }
        writeMapBegin(present.size());
        for (Object[] pair : present) {
            writeString((String) pair[0]);
            write(pair[1]);
        }
        writeMapEnd();
    }

    @Override
    public void flush() throws IOException {
        // Pushes out any bytes still buffered in the stream.
        out.flush();
    }

    @Override
    public void close() throws IOException {
        // Closes the wrapped output stream as well.
        out.close();
    }
}
