package com.alibaba.doraemon.image.memory;

/**
 * A fixed-size chunk of memory (native or heap) that bytes are read from and written to.
 */
public interface INativeMemoryChunk {
    int adjustByteCount(int byteOffset, int byteCount);

    void checkBounds(int srcOffset, int destSize, int destOffset, int count);

    void close();

    void copy(int srcOffset, INativeMemoryChunk destChunk, int destOffset, int count);

    boolean isAllocatedNative();

    int getSize();

    boolean isClosed();

    int read(int offset, byte[] destArray, int destOffset, int count);

    byte read(int byteOffset);

    INativeMemoryChunk reallyINativeMemoryChunk();

    int write(int offset, byte[] srcArray, int srcOffset, int count);
}
