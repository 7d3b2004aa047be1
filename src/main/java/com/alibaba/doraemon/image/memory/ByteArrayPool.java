package com.alibaba.doraemon.image.memory;

/**
 * Pool of byte arrays.
 */
public interface ByteArrayPool extends Pool<byte[]> {
}
