package com.selrovel.idl.msgpacklite.unpacker;

import java.io.Closeable;
import java.io.IOException;

/**
 * Source of bytes for the unpacker. The get* methods peek at a fixed-width big-endian value that
 * {@link #advance()} then consumes; readByte and read consume directly.
 */
public interface Input extends Closeable {

    int read(byte[] b, int off, int len) throws IOException;

    byte readByte() throws IOException;

    void advance();

    byte getByte() throws IOException;

    short getShort() throws IOException;

    int getInt() throws IOException;

    long getLong() throws IOException;

    float getFloat() throws IOException;

    double getDouble() throws IOException;

    int getReadByteCount();

    void resetReadByteCount();

    boolean hasMore();
}
