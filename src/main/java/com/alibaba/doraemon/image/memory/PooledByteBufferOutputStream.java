/*
 * Collects written bytes into a chunk that grows by at least doubling, with mCount marking how
 * many are valid. toByteBuffer copies those bytes into a new chunk, so the stream keeps its own
 * and can go on writing or be reset. The caller owns the returned buffer and must close it. close
 * frees the chunk, after which writes and toByteBuffer throw ClosedException.
 */
package com.alibaba.doraemon.image.memory;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Output stream that collects bytes into a growing memory chunk; toByteBuffer() hands the bytes
 * written so far out as a PooledByteBuffer.
 */
public class PooledByteBufferOutputStream extends OutputStream {

    private INativeMemoryChunk mChunk;
    /**
     * Bytes written so far; realloc keeps it at most the chunk size.
     */
    private int mCount;

    public PooledByteBufferOutputStream() {
        this(16 * 1024);
    }

    public PooledByteBufferOutputStream(int initialCapacity) {
        mChunk = new NativeMemoryChunk(Math.max(initialCapacity, 16));
    }

    private void ensureValid() {
        if (mChunk == null || mChunk.isClosed()) {
            throw new PooledByteBuffer.ClosedException();
        }
    }

    private void realloc(int newLength) {
        if (newLength <= mChunk.getSize()) {
            return;
        }
        // Example: a 16 KB chunk holding 10 KB plus a 20 KB write needs 30 KB, and doubling gives
        // 32 KB, so growth is amortized.
        int capacity = Math.max(newLength, mChunk.getSize() * 2);
        INativeMemoryChunk bigger = new NativeMemoryChunk(capacity);
        mChunk.copy(0, bigger, 0, mCount);
        if (bigger.getSize() < mCount) {
            throw new IllegalStateException("copy failed");
        }
        // The old chunk is closed only after its bytes are copied across.
        mChunk.close();
        mChunk = bigger;
    }

    @Override
    public void write(int oneByte) throws IOException {
        write(new byte[]{(byte) oneByte}, 0, 1);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int count) throws IOException {
        if (offset < 0 || count < 0 || offset + count > buffer.length) {
            throw new ArrayIndexOutOfBoundsException("length=" + buffer.length + "; offset=" + offset + "; count=" + count);
        }
        ensureValid();
        realloc(mCount + count);
        mChunk.write(mCount, buffer, offset, count);
        mCount += count;
    }

    public synchronized int size() {
        return mCount;
    }

    public synchronized PooledByteBuffer toByteBuffer() {
        ensureValid();
        INativeMemoryChunk copy = new NativeMemoryChunk(Math.max(mCount, 1));
        if (mCount > 0) {
            // Copied through a temporary heap array of mCount bytes, so this briefly needs twice
            // the data in memory.
            byte[] bytes = new byte[mCount];
            mChunk.read(0, bytes, 0, mCount);
            copy.write(0, bytes, 0, mCount);
        }
        return new MemoryPooledByteBuffer(copy, mCount);
    }

    /**
     * Drops the bytes written so far and starts again with a fresh chunk of the given capacity.
     */
    public synchronized void reset(int initialCapacity) {
        if (mChunk != null) {
            mChunk.close();
        }
        mChunk = new NativeMemoryChunk(Math.max(initialCapacity, 16));
        mCount = 0;
    }

    @Override
    public synchronized void close() {
        if (mChunk != null) {
            mChunk.close();
            mChunk = null;
        }
        mCount = 0;
    }
}
