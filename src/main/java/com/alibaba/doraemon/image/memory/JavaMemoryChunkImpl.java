/*
 * A fixed-size byte chunk backed by a Java byte array, used when chunks live on the heap rather
 * than in native memory. Bulk read and write first clamp the count to the bytes left after the
 * offset, then validate both ranges, then use System.arraycopy. copy picks its route from the
 * destination's unwrapped type: to a native chunk it streams through pooled 2048-byte buffers, and
 * to another Java chunk it does one direct array copy while holding this chunk's lock. close drops
 * the array, and finalize closes any chunk that is still open.
 */
package com.alibaba.doraemon.image.memory;

import android.util.Log;

import com.alibaba.doraemon.utils.ByteArrayPool;
import com.alibaba.doraemon.utils.Preconditions;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class JavaMemoryChunkImpl implements INativeMemoryChunk {

    // Hot-patch hook; when a patch supports a method id, the call is dispatched to it
    private static transient IpChange $ipChange;

    /**
     * Size of each staging buffer taken from ByteArrayPool when copying to a native chunk. A
     * 5000-byte copy takes three rounds of 2048, 2048 and 904 bytes.
     */
    private static final int BUFFER_SIZE = 0x800;

    private static final String TAG = "JavaMemoryChunkImpl";
    /**
     * An empty chunk that starts closed, so any read or write fails its checkState.
     */
    public JavaMemoryChunkImpl()
    {
        mSize = 0;
        mBytesPtr = new byte[0];
        mClosed = true;
    }
    public JavaMemoryChunkImpl(int size)
    {
        // A size of zero or below yields an empty, already-closed chunk instead of letting new
        // byte[size] throw on a negative value.
        if (size > 0) {
            mSize = size;
            mBytesPtr = new byte[size];
            mClosed = false;
        } else {
            mSize = 0;
            mBytesPtr = new byte[0];
            mClosed = true;
        }
    }

    /**
     * Called only from copy, inside synchronized(this). The destination's own mSize bounds
     * destOffset + count.
     */
    private void doCopy(
        int srcOffset,
        JavaMemoryChunkImpl destChunk,
        int destOffset,
        int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4515")) {
            change.ipc$dispatch("4515", new Object[]{this, srcOffset, destChunk, destOffset, count});
            return;
        }
        Preconditions.checkState(!isClosed());
        Preconditions.checkState(!destChunk.isClosed());
        checkBounds(srcOffset, destChunk.mSize, destOffset, count);
        System.arraycopy(mBytesPtr, srcOffset, destChunk.mBytesPtr, destOffset, count);
    }
    @Override
    public int adjustByteCount(int byteOffset, int byteCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3786")) {
            return (Integer) change.ipc$dispatch("3786", new Object[]{this, byteOffset, byteCount});
        }
        // Clamps the count to the bytes remaining after the offset. With mSize 100, offset 90 and
        // count 20, the result is min(10, 20) = 10. An offset past the end gives 0. A negative
        // count passes through unchanged and is rejected later by checkBounds.
        return Math.min(Math.max(0, this.mSize - byteOffset), byteCount);
    }
    @Override
    public void checkBounds(int srcOffset, int destSize, int destOffset, int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "3872")) {
            change.ipc$dispatch("3872", new Object[]{this, srcOffset, destSize, destOffset, count});
            return;
        }
        // The source range is checked against this chunk's size and the destination range against
        // destSize. Any negative value or overrun throws from checkArgument.
        Preconditions.checkArgument(count >= 0 && srcOffset >= 0 && destOffset >= 0 && srcOffset + count <= this.mSize && destOffset + count <= destSize);
    }
    @Override
    public synchronized void close() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4161")) {
            change.ipc$dispatch("4161", new Object[]{this});
            return;
        }
        // Closing a second time does nothing. mSize is left unchanged, so getSize still reports
        // the original size after close.
        if (!mClosed) {
            mClosed = true;
            mBytesPtr = null;
        }
    }
    @Override
    public void copy(int srcOffset, INativeMemoryChunk destChunk, int destOffset, int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4218")) {
            change.ipc$dispatch("4218", new Object[]{this, srcOffset, destChunk, destOffset, count});
            return;
        }
        // A null destination or a closed source returns quietly without throwing.
        if (destChunk == null || isClosed()) {
            return;
        }
        // Unwraps a NativeMemoryChunk wrapper so the instanceof tests see the real implementation.
        // A destination of any other type gets nothing copied.
        INativeMemoryChunk chunk = destChunk.reallyINativeMemoryChunk();
        if (chunk instanceof NativeMemoryChunkImpl) {
            // Copy to NativeMemoryChunkImpl
            Preconditions.checkState(!chunk.isClosed());
            checkBounds(srcOffset, chunk.getSize(), destOffset, count);
            byte[] buf = null;
            int left = count;
            try {
                // Each round reads up to BUFFER_SIZE bytes from this chunk into the pooled buffer,
                // writes them at the matching destination offset, and then advances both offsets.
                // The loop ends when left reaches 0; count 0 skips the loop entirely.
                while (left > 0) {
                    buf = ByteArrayPool.getBuf(BUFFER_SIZE);
                    int byteCount = left <= BUFFER_SIZE ? left : BUFFER_SIZE;
                    read(srcOffset, buf, 0, byteCount);
                    chunk.write(destOffset, buf, 0, byteCount);
                    srcOffset += byteCount;
                    destOffset += byteCount;
                    left -= byteCount;
                }
            } finally {
                // Runs even if read or write throws, so the buffer held at that point goes back to
                // the pool.
                if (buf != null) {
                    ByteArrayPool.returnBuf(buf);
                }
            }
        } else if (chunk instanceof JavaMemoryChunkImpl) {
            // Copy to JavaMemoryChunkImpl
            JavaMemoryChunkImpl javaMemoryChunk = (JavaMemoryChunkImpl) chunk;
            // When both chunks share the same array, a warning is logged and checkArgument(false)
            // throws, so nothing is copied.
            if (javaMemoryChunk.mBytesPtr == mBytesPtr) {
                Log.w(TAG, "Copying from JavaMemoryChunkImpl " + javaMemoryChunk.hashCode()
                    + " to JavaMemoryChunkImpl " + hashCode() + " which share the same address "
                    + mBytesPtr);
                Preconditions.checkArgument(false);
            }
            // Locks only the source chunk, which serialises the copy with this chunk's
            // synchronized read, write and close. The destination is not locked.
            synchronized (this) {
                doCopy(srcOffset, javaMemoryChunk, destOffset, count);
            }
        }
    }
    @Override
    protected void finalize() throws Throwable {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4645")) {
            change.ipc$dispatch("4645", new Object[]{this});
            return;
        }
        // A closed chunk needs no cleanup. An open one is logged, then closed, and super.finalize
        // still runs through the finally block.
        if (isClosed()) {
            return;
        }

        Log.w(TAG, "finalize: JavaMemoryChunkImpl " + Integer.toHexString(System.identityHashCode(this))
            + " still active. Underlying address = " + mBytesPtr.hashCode());
        try {
            close();
        } finally {
            super.finalize();
        }
    }
    @Override
    public boolean isAllocatedNative() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4879")) {
            return (Boolean) change.ipc$dispatch("4879", new Object[]{this});
        }
        // The storage is always a Java array, never native memory.
        return false;
    }
    @Override
    public int getSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4784")) {
            return (Integer) change.ipc$dispatch("4784", new Object[]{this});
        }
        return this.mSize;
    }
    @Override
    public synchronized boolean isClosed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4959")) {
            return (Boolean) change.ipc$dispatch("4959", new Object[]{this});
        }
        // Synchronized so that a close on another thread is seen here.
        return this.mClosed;
    }
    @Override
    public synchronized int read(int offset, byte[] destArray, int destOffset, int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "4973")) {
            return (Integer) change.ipc$dispatch("4973", new Object[]{this, offset, destArray, destOffset, count});
        }
        Preconditions.checkNotNull(destArray);
        Preconditions.checkState(!isClosed());
        // Because the count is clamped before the bounds check, a read that runs past the end
        // returns fewer bytes instead of failing. On a 100-byte chunk, read(95, buf, 0, 10) copies
        // 5 and returns 5.
        count = adjustByteCount(offset, count);
        checkBounds(offset, destArray.length, destOffset, count);
        System.arraycopy(mBytesPtr, offset, destArray, destOffset, count);
        return count;
    }
    @Override
    public INativeMemoryChunk reallyINativeMemoryChunk() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5199")) {
            return (INativeMemoryChunk) change.ipc$dispatch("5199", new Object[]{this});
        }
        // Not a wrapper, so it returns itself.
        return this;
    }
    @Override
    public synchronized int write(int offset, byte[] srcArray, int srcOffset, int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5233")) {
            return (Integer) change.ipc$dispatch("5233", new Object[]{this, offset, srcArray, srcOffset, count});
        }
        Preconditions.checkNotNull(srcArray);
        Preconditions.checkState(!isClosed());
        // Clamped to the space left in this chunk, as in read. The source range is then checked
        // against srcArray.length.
        count = adjustByteCount(offset, count);
        checkBounds(offset, srcArray.length, srcOffset, count);
        System.arraycopy(srcArray, srcOffset, mBytesPtr, offset, count);
        return count;
    }
    @Override
    public synchronized byte read(int byteOffset) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5114")) {
            return (Byte) change.ipc$dispatch("5114", new Object[]{this, byteOffset});
        }
        Preconditions.checkState(!isClosed());
        // The single-byte read rejects any offset outside 0..mSize-1 instead of clamping it.
        Preconditions.checkArgument(byteOffset >= 0);
        Preconditions.checkArgument(byteOffset < this.mSize);
        return this.mBytesPtr[byteOffset];
    }
    /**
     * Set true by close and by constructors given no positive size.
     */
    private boolean mClosed;
    /**
     * Backing storage; becomes null after close.
     */
    private byte[] mBytesPtr;
    /**
     * Fixed when the chunk is built.
     */
    private int mSize;
}
