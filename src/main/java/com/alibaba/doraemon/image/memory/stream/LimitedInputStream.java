/*
 * Wraps a stream and stops after limit bytes. mBytesToRead counts down on every read and skip, and
 * reads are capped to it. At zero, read returns -1 even if the wrapped stream has more. mark and
 * reset save and restore the count together with the wrapped stream's position.
 */
package com.alibaba.doraemon.image.memory.stream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads at most limit bytes of the wrapped stream.
 */
public class LimitedInputStream extends FilterInputStream {
    private int mBytesToRead;
    /**
     * Stays -1 until a successful mark; reset refuses to run without one.
     */
    private int mMarkBytesToRead = -1;

    public LimitedInputStream(InputStream in, int limit) {
        super(in);
        if (in == null) {
            throw new NullPointerException();
        }
        if (limit < 0) {
            throw new IllegalArgumentException("limit must be >= 0");
        }
        mBytesToRead = limit;
    }

    @Override
    public int read() throws IOException {
        if (mBytesToRead == 0) {
            return -1;
        }
        int b = in.read();
        if (b != -1) {
            mBytesToRead--;
        }
        return b;
    }

    @Override
    public int read(byte[] buffer, int off, int len) throws IOException {
        if (mBytesToRead == 0) {
            return -1;
        }
        // Example: limit 10 with 4 left and len 8 asks the wrapped stream for 4 bytes.
        int n = in.read(buffer, off, Math.min(len, mBytesToRead));
        if (n > 0) {
            mBytesToRead -= n;
        }
        return n;
    }

    @Override
    public long skip(long count) throws IOException {
        long skipped = in.skip(Math.min(count, mBytesToRead));
        mBytesToRead -= (int) skipped;
        return skipped;
    }

    @Override
    public int available() throws IOException {
        return Math.min(in.available(), mBytesToRead);
    }

    @Override
    public synchronized void mark(int readLimit) {
        // If the wrapped stream cannot mark, nothing is recorded and a later reset throws.
        if (in.markSupported()) {
            in.mark(readLimit);
            mMarkBytesToRead = mBytesToRead;
        }
    }

    @Override
    public synchronized void reset() throws IOException {
        if (!in.markSupported() || mMarkBytesToRead == -1) {
            throw new IOException("mark not set");
        }
        in.reset();
        mBytesToRead = mMarkBytesToRead;
    }
}
