package com.alibaba.doraemon.image.memory;

import com.alibaba.doraemon.image.memory.references.CloseableReference;
import com.alibaba.doraemon.image.memory.references.ResourceReleaser;

/**
 * Hands out temporary byte arrays (for decoding) from the common byte array pool; closing the
 * reference gives the array back.
 */
public class SharedByteArray {

    private final ByteArrayPool mPool;

    public SharedByteArray(ByteArrayPool pool) {
        mPool = pool;
    }

    public CloseableReference<byte[]> get(int size) {
        final byte[] bytes = mPool != null ? mPool.get(size) : new byte[size];
        return CloseableReference.of(bytes, new ResourceReleaser<byte[]>() {
            @Override
            public void release(byte[] value) {
                if (mPool != null) {
                    mPool.release(value);
                }
            }
        });
    }
}
