/*
 * Pools ByteBuffers in four size classes (256, 1024, 2048 and 4100 bytes), plus a separate pool of
 * 20-byte arrays, so they can be reused. obtainByteBuffer rounds a request up to the next class,
 * then either takes a pooled buffer or allocates a new one. recycleByteBuffer clears a buffer and
 * keeps it only while its class list is under that class's cap. The byte-array pair works the same
 * way for arrays of length 20, with a cap of 10. Buffer methods lock the class and byte-array
 * methods lock the list itself, so the two pools are guarded separately; every method defers to
 * the static $ipChange hook when it is set.
 */
package com.alibaba.doraemon.impl.nfcprotocol;

import android.util.SparseArray;

import com.android.alibaba.ip.runtime.IpChange;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.LinkedList;
import java.util.List;

/**
 * 缓冲区内存池
 */
public class MemoryPool {
    public static transient volatile IpChange $ipChange;

    /**
     * Maps a size-class length to its free list; a class's list is created only on the first
     * recycle into that class.
     */
    private static SparseArray<List<ByteBuffer>> mBuffers = new SparseArray<List<ByteBuffer>>();

    private static List<byte[]> mByteArrayBuffer = new LinkedList<byte[]>();

    /**
     * Largest class; obtainByteBuffer returns null for any request above this length.
     */
    private static final int BUFFER_SUPER_LEN = 4100;
    private static final int BUFFER_LARGET_LEN = 2048;
    private static final int BUFFER_MID_LEN = 1024;
    private static final int BUFFER_SMALL_LEN = 256;

    private static final int BYTE_ARRAY_MAX_COUNT = 10;

    /**
     * Per-class caps on pooled buffers; recycled buffers beyond a cap are dropped rather than
     * kept.
     */
    private static final int SMALL_BUFFER_MAX_COUNT = 20;
    private static final int MID_BUFFER_MAX_COUNT = 10;
    private static final int LARGE_BUFFER_MAX_COUNT = 10;
    private static final int SUPER_BUFFER_MAX_COUNT = 10;

    public static synchronized ByteBuffer obtainByteBuffer(int length) {
        IpChange $ipChange = MemoryPool.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (ByteBuffer) $ipChange.ipc$dispatch("obtainByteBuffer.(I)Ljava/nio/ByteBuffer;", new Object[]{new Integer(length)});
        }
        ByteBuffer result = null;
        int bufferLength = length;
        // Rounds up to a class: 1500 is above 1024 but not above 2048, so it gets 2048; 4101
        // returns null; zero or negative lengths get 256.
        if (bufferLength > BUFFER_SUPER_LEN) {
            return null;
        } else if (bufferLength > BUFFER_LARGET_LEN) {
            bufferLength = BUFFER_SUPER_LEN;
        } else if (bufferLength > BUFFER_MID_LEN) {
            bufferLength = BUFFER_LARGET_LEN;
        } else if (bufferLength > BUFFER_SMALL_LEN) {
            bufferLength = BUFFER_MID_LEN;
        } else {
            bufferLength = BUFFER_SMALL_LEN;
        }
        List<ByteBuffer> bufferList = mBuffers.get(bufferLength);
        if (bufferList == null || bufferList.size() == 0) {
            result = ByteBuffer.allocate(bufferLength);
        } else {
            // Reuses the oldest pooled buffer, taken from the front of the list.
            result = bufferList.remove(0);
        }
        return result;
    }

    public static synchronized void recycleByteBuffer(ByteBuffer byteBuffer) {
        IpChange $ipChange = MemoryPool.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("recycleByteBuffer.(Ljava/nio/ByteBuffer;)V", new Object[]{byteBuffer});
            return;
        }
        int maxCount = SMALL_BUFFER_MAX_COUNT;
        // Classifies by capacity, rounding down: capacity 3000 files under 2048 with a cap of 10,
        // and anything below 1024 files under 256 with a cap of 20.
        int bufferLength = byteBuffer.capacity();
        if (bufferLength >= BUFFER_SUPER_LEN) {
            bufferLength = BUFFER_SUPER_LEN;
            maxCount = SUPER_BUFFER_MAX_COUNT;
        } else if (bufferLength >= BUFFER_LARGET_LEN) {
            bufferLength = BUFFER_LARGET_LEN;
            maxCount = LARGE_BUFFER_MAX_COUNT;
        } else if (bufferLength >= BUFFER_MID_LEN) {
            bufferLength = BUFFER_MID_LEN;
            maxCount = MID_BUFFER_MAX_COUNT;
        } else {
            bufferLength = BUFFER_SMALL_LEN;
        }
        List<ByteBuffer> bufferList = mBuffers.get(bufferLength);
        if (bufferList == null) {
            bufferList = new LinkedList<ByteBuffer>();
            mBuffers.put(bufferLength, bufferList);
        }
        // clear resets position and limit so the next holder sees the full capacity; the old bytes
        // are not zeroed.
        if (bufferList.size() < maxCount) {
            ((Buffer) byteBuffer).clear();

            bufferList.add(byteBuffer);
        }
    }

    public static byte[] obtainFixedLenByteArray() {
        IpChange $ipChange = MemoryPool.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            return (byte[]) $ipChange.ipc$dispatch("obtainFixedLenByteArray.()[B", new Object[0]);
        }
        byte[] result = null;
        synchronized (mByteArrayBuffer) {
            if (mByteArrayBuffer.size() > 0) {
                result = mByteArrayBuffer.remove(0);
            } else {
                // New arrays are always 20 bytes long, matching the length check in
                // recycleFixedLenByteArray.
                result = new byte[20];
            }
        }
        return result;
    }

    public static void recycleFixedLenByteArray(byte[] byteArray) {
        IpChange $ipChange = MemoryPool.$ipChange;
        if ($ipChange != null && $ipChange instanceof IpChange) {
            $ipChange.ipc$dispatch("recycleFixedLenByteArray.([B)V", new Object[]{byteArray});
            return;
        }
        synchronized (mByteArrayBuffer) {
            // Arrays of any other length are ignored, so the pool holds only 20-byte arrays.
            if (byteArray.length != 20) {
                return;
            }
            if (mByteArrayBuffer.size() < BYTE_ARRAY_MAX_COUNT) {
                mByteArrayBuffer.add(byteArray);
            }
        }
    }
}
