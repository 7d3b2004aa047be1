package com.alibaba.doraemon.image.memory;

import java.io.Closeable;

/**
 * An immutable run of bytes held in pooled memory. Must be closed when no longer needed; reading
 * a closed buffer throws ClosedException.
 */
public interface PooledByteBuffer extends Closeable {

    class ClosedException extends RuntimeException {
        public ClosedException() {
            super("Invalid bytebuf. Already closed");
        }
    }

    int size();

    byte read(int offset);

    void read(int offset, byte[] buffer, int bufferOffset, int length);

    boolean isClosed();

    @Override
    void close();
}
