package com.alipay.mediaflow.codecs;

/**
 * One buffer handed between a MediaCodec wrapper and the native engine: the codec buffer index,
 * its timing and flags, and (for encoders) a copy of the bytes.
 */
public class BufferWrapper {
    public int index = -1;
    public long pts;
    public int flags;
    public int size;
    public int offset;
    public boolean consumed;
    public byte[] data;

    @Override
    public String toString() {
        return "BufferWrapper{index=" + index + ", pts=" + pts + ", flags=" + flags + ", size=" + size
                + ", offset=" + offset + ", consumed=" + consumed + "}";
    }
}
