/*
 * Process-wide holder that builds each pool lazily on first request, using double-checked locking
 * on volatile fields. Call init before getSharedByteArray. The shared array picks the system-bound
 * trim registry only if a context was stored by then, and once built it never changes.
 */
package com.alibaba.doraemon.image.memory;

import android.content.Context;

/**
 * Holds doraemon's memory pools: the factory of PooledByteBuffers and the shared byte arrays used
 * while decoding.
 */
public class PoolFactory {

    private static final PoolFactory sInstance = new PoolFactory();

    private volatile PooledByteBufferFactory mPooledByteBufferFactory;
    private volatile SharedByteArray mSharedByteArray;
    /**
     * Application context only; it is read under the lock when the shared array is first built.
     */
    private Context mContext;

    public static PoolFactory getInstance() {
        return sInstance;
    }

    private PoolFactory() {
    }

    public synchronized void init(Context context) {
        if (context != null) {
            mContext = context.getApplicationContext();
        }
    }

    public PooledByteBufferFactory getPooledByteBufferFactory() {
        if (mPooledByteBufferFactory == null) {
            synchronized (this) {
                if (mPooledByteBufferFactory == null) {
                    mPooledByteBufferFactory = new PooledByteBufferFactory();
                }
            }
        }
        return mPooledByteBufferFactory;
    }

    public SharedByteArray getSharedByteArray() {
        if (mSharedByteArray == null) {
            synchronized (this) {
                if (mSharedByteArray == null) {
                    // Without a context the pool still works but is never trimmed on memory
                    // pressure.
                    MemoryTrimmableRegistry registry = mContext != null
                            ? DoraemonMemTrimRegImpl.getInstance(mContext) : NoOpMemoryTrimmableRegistry.getInstance();
                    mSharedByteArray = new SharedByteArray(new GenericByteArrayPool(registry,
                            DefaultByteArrayPoolParams.get(), NoOpPoolStatsTracker.getInstance()));
                }
            }
        }
        return mSharedByteArray;
    }
}
