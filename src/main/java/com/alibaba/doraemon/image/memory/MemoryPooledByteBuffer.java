/*
 * Read-only view of the first size bytes of a memory chunk, which it owns. Every read checks that
 * the buffer is open and that the range lies within size. close closes the chunk once and drops
 * it, after which reads throw ClosedException.
 */
package com.alibaba.doraemon.image.memory;

/**
 * PooledByteBuffer over the first size bytes of a memory chunk; closing it closes the chunk.
 */
public class MemoryPooledByteBuffer implements PooledByteBuffer {

    private final int mSize;
    /**
     * Set to null on close; isClosed also reports closed if the chunk was closed elsewhere.
     */
    private INativeMemoryChunk mChunk;

    public MemoryPooledByteBuffer(INativeMemoryChunk chunk, int size) {
        if (chunk == null || size < 0 || size > chunk.getSize()) {
            throw new IllegalArgumentException("bad size " + size);
        }
        mChunk = chunk;
        mSize = size;
    }

    private void ensureValid() {
        if (isClosed()) {
            throw new ClosedException();
        }
    }

    @Override
    public synchronized int size() {
        ensureValid();
        return mSize;
    }

    @Override
    public synchronized byte read(int offset) {
        ensureValid();
        if (offset < 0 || offset >= mSize) {
            throw new IndexOutOfBoundsException("offset " + offset + " size " + mSize);
        }
        return mChunk.read(offset);
    }

    @Override
    public synchronized void read(int offset, byte[] buffer, int bufferOffset, int length) {
        ensureValid();
        // Example: with size 10, offset 8 and length 3 reach 11, past size, so it throws even when
        // the chunk itself is larger.
        if (offset < 0 || length < 0 || offset + length > mSize) {
            throw new IndexOutOfBoundsException("offset " + offset + " length " + length + " size " + mSize);
        }
        mChunk.read(offset, buffer, bufferOffset, length);
    }

    @Override
    public synchronized boolean isClosed() {
        return mChunk == null || mChunk.isClosed();
    }

    @Override
    public synchronized void close() {
        if (mChunk != null) {
            mChunk.close();
            mChunk = null;
        }
    }
}
