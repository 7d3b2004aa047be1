/*
 * Builds PooledByteBuffers by writing into a PooledByteBufferOutputStream and taking its
 * toByteBuffer copy. The stream is closed afterwards, so only the returned buffer holds memory.
 * Stream input is copied in 16 KB pieces through a buffer borrowed from the utils byte array pool.
 */
package com.alibaba.doraemon.image.memory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Creates PooledByteBuffers from arrays and streams, and output streams that build them.
 */
public class PooledByteBufferFactory {

    private static final int COPY_BUFFER = 16 * 1024;

    public PooledByteBuffer newByteBuffer(int size) {
        // A chunk of at least one byte backs even a zero-size buffer, whose size stays 0.
        return new MemoryPooledByteBuffer(new NativeMemoryChunk(Math.max(size, 1)), size);
    }

    public PooledByteBuffer newByteBuffer(byte[] bytes) {
        PooledByteBufferOutputStream out = new PooledByteBufferOutputStream(Math.max(bytes.length, 16));
        try {
            out.write(bytes, 0, bytes.length);
            return out.toByteBuffer();
        } catch (IOException e) {
            // The stream is open here, so the checked exception is only rethrown unchecked to fit
            // the signature.
            throw new IllegalStateException(e);
        } finally {
            out.close();
        }
    }

    public PooledByteBuffer newByteBuffer(InputStream inputStream) throws IOException {
        return newByteBuffer(inputStream, COPY_BUFFER);
    }

    /**
     * Reads the whole stream; initialCapacity is the expected length.
     */
    public PooledByteBuffer newByteBuffer(InputStream inputStream, int initialCapacity) throws IOException {
        PooledByteBufferOutputStream out = new PooledByteBufferOutputStream(Math.max(initialCapacity, 16));
        try {
            byte[] buffer = com.alibaba.doraemon.utils.ByteArrayPool.getBuf(COPY_BUFFER);
            try {
                int n;
                while ((n = inputStream.read(buffer, 0, COPY_BUFFER)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                // Returned in finally so the borrowed buffer goes back even when read throws.
                com.alibaba.doraemon.utils.ByteArrayPool.returnBuf(buffer);
            }
            return out.toByteBuffer();
        } finally {
            out.close();
        }
    }

    public PooledByteBufferOutputStream newOutputStream() {
        return new PooledByteBufferOutputStream();
    }

    public PooledByteBufferOutputStream newOutputStream(int initialCapacity) {
        return new PooledByteBufferOutputStream(initialCapacity);
    }
}
