/*
 * Reference-counted handle whose clones all share one holder carrying the value, the releaser and
 * the count. Each handle closes at most once and decrements the count, and the close that brings
 * it to zero calls the releaser. A handle's closed flag is guarded by the handle's lock, the count
 * by the holder's lock.
 */
package com.alibaba.doraemon.image.memory.references;

import java.io.Closeable;

/**
 * Reference-counted handle to a pooled resource: clones share the value, and the releaser gets
 * the value back when the last handle is closed.
 */
public final class CloseableReference<T> implements Cloneable, Closeable {

    private static final class Shared<T> {
        final T value;
        final ResourceReleaser<T> releaser;
        int refCount = 1;

        Shared(T value, ResourceReleaser<T> releaser) {
            this.value = value;
            this.releaser = releaser;
        }
    }

    private final Shared<T> mShared;
    private boolean mClosed;

    private CloseableReference(Shared<T> shared) {
        mShared = shared;
    }

    public static <T> CloseableReference<T> of(T value, ResourceReleaser<T> releaser) {
        // A null value gives a null reference, so callers such as closeSafely must accept null.
        return value == null ? null : new CloseableReference<T>(new Shared<T>(value, releaser));
    }

    public synchronized T get() {
        if (mClosed) {
            throw new IllegalStateException("reference closed");
        }
        return mShared.value;
    }

    public synchronized boolean isValid() {
        return !mClosed;
    }

    @Override
    public synchronized CloseableReference<T> clone() {
        if (mClosed) {
            throw new IllegalStateException("reference closed");
        }
        synchronized (mShared) {
            mShared.refCount++;
        }
        return new CloseableReference<T>(mShared);
    }

    public static <T> CloseableReference<T> cloneOrNull(CloseableReference<T> ref) {
        // A null or closed reference gives null instead of throwing.
        return ref != null && ref.isValid() ? ref.clone() : null;
    }

    @Override
    public void close() {
        synchronized (this) {
            if (mClosed) {
                return;
            }
            mClosed = true;
        }
        boolean release;
        synchronized (mShared) {
            release = --mShared.refCount == 0;
        }
        // The count reached zero under the holder lock, so only one closer runs the releaser, and
        // it runs with no lock held.
        if (release && mShared.releaser != null) {
            mShared.releaser.release(mShared.value);
        }
    }

    public static void closeSafely(CloseableReference<?> ref) {
        if (ref != null) {
            ref.close();
        }
    }
}
