/*
 * Reads big-endian primitives and raw byte runs from an InputStream, keeping a running count of
 * consumed bytes against a caller-given limit. The getX methods read into an 8-byte scratch buffer
 * that stays filled until advance() is called, so they can be called repeatedly to peek at the
 * same value. advance() then adds the peeked bytes to the count. read() and readByte() bypass the
 * scratch buffer and count their bytes at once.
 */
package com.selrovel.idl.msgpacklite.unpacker;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public class StreamInput implements Input {
    private final InputStream input;
    /**
     * Scratch storage for the getX methods; 8 bytes is enough for the widest value, a long or
     * double.
     */
    private byte[] buffer;

    /**
     * Number of valid bytes in buffer not yet counted; advance() is what clears it.
     */
    private int filled;
    private ByteBuffer byteBuffer;

    /**
     * Bytes consumed so far; hasMore() compares it against limit.
     */
    private int readByteCount = 0;
    private int limit = 0;

    public StreamInput(InputStream input, int limit) {
        this.input = input;
        this.buffer = new byte[8];
        this.byteBuffer = ByteBuffer.wrap(buffer);
        this.filled = 0;
        this.limit = limit;
    }

    /**
     * Reads only the bytes still missing up to size, so a second call with the same or smaller
     * size reads nothing and returns the same bytes. A stream ending early raises EOFException,
     * leaving the partial bytes in place.
     */
    private void fillBuffer(int size) throws IOException {
        while (filled < size) {
            int len = input.read(buffer, filled, size - filled);
            if (len < 0) {
                throw new EOFException();
            }
            this.filled += len;
        }
    }

    /**
     * Loops until exactly len bytes are copied, since one InputStream.read may return fewer; a
     * zero or negative count raises EOFException, so the return value is always len.
     */
    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int remain = len;
        while (remain > 0) {
            int count = input.read(b, off, remain);
            if (count > 0) {
                incrReadByteCount(count);

                remain -= count;
                off += count;
            } else {
                throw new EOFException();
            }
        }

        return len;
    }

    /**
     * Commits the peeked bytes: for example, after getInt() then advance(), readByteCount grows by
     * 4 and the next getX reads fresh bytes.
     */
    @Override
    public void advance() {
        incrReadByteCount(filled);
        filled = 0;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }

    /**
     * Peeks without consuming; without advance() a following getInt() would keep this byte as its
     * first of four.
     */
    @Override
    public byte getByte() throws IOException {
        fillBuffer(1);
        return buffer[0];
    }

    /**
     * ByteBuffer.wrap defaults to big-endian order, so all multi-byte getters decode network byte
     * order from offset 0.
     */
    @Override
    public double getDouble() throws IOException {
        fillBuffer(8);
        return byteBuffer.getDouble(0);
    }

    @Override
    public float getFloat() throws IOException {
        fillBuffer(4);
        return byteBuffer.getFloat(0);
    }

    @Override
    public int getInt() throws IOException {
        fillBuffer(4);
        return byteBuffer.getInt(0);
    }

    @Override
    public long getLong() throws IOException {
        fillBuffer(8);
        return byteBuffer.getLong(0);
    }

    @Override
    public int getReadByteCount() {
        return readByteCount;
    }

    @Override
    public short getShort() throws IOException {
        fillBuffer(2);
        return byteBuffer.getShort(0);
    }

    /**
     * Judged only on counted bytes against limit; peeked bytes not yet passed to advance() are not
     * included.
     */
    @Override
    public boolean hasMore() {
        if (readByteCount < limit) {
            return true;
        } else {
            return false;
        }
    }

    protected final void incrReadByteCount(int inc) {
        readByteCount += inc;
    }

    protected final void incrReadOneByteCount() {
        readByteCount += 1;
    }

    /**
     * Consumes and counts one byte directly, unlike getByte(), which only peeks.
     */
    @Override
    public byte readByte() throws IOException {
        int b = input.read();
        if (b < 0) {
            throw new EOFException();
        }
        incrReadOneByteCount();
        return (byte) b;
    }

    @Override
    public void resetReadByteCount() {
        readByteCount = 0;
    }
}
