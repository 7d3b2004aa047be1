/*
 * Sequential, re-readable InputStream over a PooledByteBuffer. mOffset tracks the next byte, mark
 * stores it and reset returns to it with no read limit. Closing the stream leaves the buffer open;
 * the owner calls closeByteBuffer to free it.
 */
package com.alibaba.doraemon.image.memory;

import java.io.InputStream;

/**
 * Input stream over a PooledByteBuffer; supports mark/reset. closeByteBuffer() closes the buffer
 * itself, close() only the stream.
 */
public class PooledByteBufferInputStream extends InputStream {

    final PooledByteBuffer mPooledByteBuffer;
    int mOffset;
    /**
     * Starts at 0, so reset before any mark rewinds to the start.
     */
    int mMark;

    public PooledByteBufferInputStream(PooledByteBuffer pooledByteBuffer) {
        if (pooledByteBuffer == null || pooledByteBuffer.isClosed()) {
            throw new IllegalArgumentException("buffer is null or closed");
        }
        mPooledByteBuffer = pooledByteBuffer;
    }

    public int length() {
        return mPooledByteBuffer.size();
    }

    @Override
    public int available() {
        return mPooledByteBuffer.size() - mOffset;
    }

    @Override
    public void mark(int readlimit) {
        mMark = mOffset;
    }

    @Override
    public boolean markSupported() {
        return true;
    }

    @Override
    public int read() {
        if (available() <= 0) {
            return -1;
        }
        // Masked to 0..255 so a byte 0xFF returns 255 rather than -1, which would read as end of
        // stream.
        return mPooledByteBuffer.read(mOffset++) & 0xFF;
    }

    @Override
    public int read(byte[] buffer) {
        return read(buffer, 0, buffer.length);
    }

    @Override
    public int read(byte[] buffer, int offset, int length) {
        if (offset < 0 || length < 0 || offset + length > buffer.length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        int available = available();
        if (available <= 0) {
            return -1;
        }
        // Checked after the end-of-stream test, so a zero-length read at the end returns -1, not
        // 0.
        if (length <= 0) {
            return 0;
        }
        int n = Math.min(available, length);
        mPooledByteBuffer.read(mOffset, buffer, offset, n);
        mOffset += n;
        return n;
    }

    @Override
    public void reset() {
        mOffset = mMark;
    }

    @Override
    public long skip(long byteCount) {
        // Clamped to 0..available; e.g. with 5 bytes left, skip(100) moves 5, and negative counts
        // move 0.
        int n = (int) Math.max(0, Math.min(byteCount, available()));
        mOffset += n;
        return n;
    }

    public void closeByteBuffer() {
        mPooledByteBuffer.close();
    }

    public PooledByteBuffer getPooledByteBuffer() {
        return mPooledByteBuffer;
    }
}
