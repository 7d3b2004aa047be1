/*
 * Base packer that routes each public write overload to a protected hook and returns this so calls
 * can be chained. The boxed, array, buffer, string and date overloads write nil for null and
 * otherwise delegate, while the primitive overloads delegate directly. Array and map end markers
 * pass true to the one-argument forms of the Packer contract. Subclasses supply the actual
 * encoding by implementing the hooks.
 */
package com.selrovel.idl.msgpacklite.packer;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.util.Date;

public abstract class AbstractPacker implements Packer{

    @Override
    public Packer write(boolean v) throws IOException {
        writeBoolean(v);
        return this;
    }

    @Override
    public Packer writeArrayEnd() throws IOException {
        // Passes true to the boolean form from the Packer contract; what that flag means is up to
        // the implementation.
        writeArrayEnd(true);
        return this;
    }

    @Override
    public Packer writeMapEnd() throws IOException {
        writeMapEnd(true);
        return this;
    }


    @Override
    public Packer write(byte v) throws IOException {
        writeByte(v);
        return this;
    }

    @Override
    public Packer write(short v) throws IOException {
        writeShort(v);
        return this;
    }

    @Override
    public Packer write(int v) throws IOException {
        writeInt(v);
        return this;
    }

    @Override
    public Packer write(long v) throws IOException {
        writeLong(v);
        return this;
    }

    @Override
    public Packer write(float v) throws IOException {
        writeFloat(v);
        return this;
    }

    @Override
    public Packer write(double v) throws IOException {
        writeDouble(v);
        return this;
    }

    @Override
    public Packer write(Boolean v) throws IOException {
        // Null becomes nil rather than false, so absent and false stay distinct; unboxing happens
        // only on the non-null branch, so no NullPointerException arises.
        if (v == null) {
            writeNil();
        } else {
            writeBoolean(v);
        }
        return this;
    }

    @Override
    public Packer write(Byte v) throws IOException {
        if (v == null) {
            writeNil();
        } else {
            writeByte(v);
        }
        return this;
    }

    @Override
    public Packer write(Short v) throws IOException {
        if (v == null) {
            writeNil();
        } else {
            writeShort(v);
        }
        return this;
    }

    @Override
    public Packer write(Integer v) throws IOException {
        // Non-null values unbox to the primitive hook, so an Integer and an int produce the same
        // output.
        if (v == null) {
            writeNil();
        } else {
            writeInt(v);
        }
        return this;
    }

    @Override
    public Packer write(Long v) throws IOException {
        if (v == null) {
            writeNil();
        } else {
            writeLong(v);
        }
        return this;
    }

    /**
     * BigInteger has no primitive overload and goes straight to writeBigInteger once non-null.
     */
    @Override
    public Packer write(BigInteger v) throws IOException {
        if (v == null) {
            writeNil();
        } else {
            writeBigInteger(v);
        }
        return this;
    }

    @Override
    public Packer write(Float v) throws IOException {
        if (v == null) {
            writeNil();
        } else {
            writeFloat(v);
        }
        return this;
    }

    @Override
    public Packer write(Double v) throws IOException {
        if (v == null) {
            writeNil();
        } else {
            writeDouble(v);
        }
        return this;
    }

    @Override
    public Packer write(byte[] array) throws IOException {
        if (array == null) {
            writeNil();
        } else {
            writeByteArray(array);
        }
        return this;
    }

    @Override
    public Packer write(byte[] array, int start, int length) throws IOException {
        // Only the array is null-checked; start and length reach the hook as given, and any range
        // checking is left to the subclass.
        if (array == null) {
            writeNil();
        } else {
            writeByteArray(array, start, length);
        }
        return this;
    }

    @Override
    public Packer write(ByteBuffer buffer) throws IOException {
        // The buffer is handed over as is; whether its position moves depends on the subclass.
        if (buffer == null) {
            writeNil();
        } else {
            writeByteBuffer(buffer);
        }
        return this;
    }

    @Override
    public Packer write(String s) throws IOException {
        if (s == null) {
            writeNil();
        } else {
            writeString(s);
        }
        return this;
    }

    @Override
    public Packer write(Date d) throws IOException {
        if (d == null) {
            writeNil();
        } else {
            writeDate(d);
        }
        return this;
    }

    /**
     * The hooks below receive only non-null values, because the public overloads handle nil.
     */
    protected abstract void writeBoolean(boolean v) throws IOException;

    protected abstract void writeByte(byte v) throws IOException;

    protected abstract void writeShort(short v) throws IOException;

    protected abstract void writeInt(int v) throws IOException;

    protected abstract void writeLong(long v) throws IOException;

    protected abstract void writeBigInteger(BigInteger v) throws IOException;

    protected abstract void writeFloat(float v) throws IOException;

    protected abstract void writeDouble(double v) throws IOException;

    /**
     * Core byte hook that writes len bytes starting at off; both public byte-array overloads end
     * up here.
     */
    protected abstract void writeByteArray(byte[] v, int off, int len) throws IOException;

    protected abstract void writeByteBuffer(ByteBuffer v) throws IOException;

    protected abstract void writeString(String v) throws IOException;

    protected abstract void writeDate(Date v) throws IOException;

    /**
     * Whole-array form: for a 4-byte array it calls writeByteArray(v, 0, 4); v must be non-null,
     * which write(byte[]) guarantees before calling.
     */
    protected void writeByteArray(byte[] v) throws IOException {
        writeByteArray(v, 0, v.length);
    }

}
