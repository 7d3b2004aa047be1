package com.alibaba.doraemon.image.memory;

/**
 * Stand-in for the chunk kept in native memory by doraemon's native library (not shipped here):
 * it keeps its bytes on the Java heap. NativeMemoryChunk only picks it when the library loaded.
 */
public class NativeMemoryChunkImpl extends JavaMemoryChunkImpl {

    public NativeMemoryChunkImpl() {
        super();
    }

    public NativeMemoryChunkImpl(int size) {
        super(size);
    }
}
