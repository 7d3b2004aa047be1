/*
 * A chunk facade that holds one INativeMemoryChunk and forwards every instance call to it. The
 * class's static initialiser tries to load the "ddmemchunk" library. The constructors then pick
 * NativeMemoryChunkImpl if the load succeeded and JavaMemoryChunkImpl otherwise, unless forceJava
 * asks for the Java form. Public static wrappers expose the library's functions (allocate, free,
 * memcpy, copying to or from a byte array, and reading a byte) to other classes, each first
 * offering the call to the patch hook. Each forwarding method falls back to a neutral value when
 * there is no delegate.
 */
package com.alibaba.doraemon.image.memory;

import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class NativeMemoryChunk implements INativeMemoryChunk {

    // Hot-patch hook; when a patch supports a method id, the call is dispatched to it
    private static transient IpChange $ipChange;

    private static final String TAG = "NativeMemoryChunk";

    /**
     * The delegate that does the actual work; each constructor assigns it once.
     */
    private INativeMemoryChunk mINativeMemoryChunk = null;
    /**
     * Shared by all instances and fixed once the class is initialised. It decides which
     * implementation the constructors create.
     */
    private static boolean sLoadSuccess = false;

    static {
        // Catching Throwable means an UnsatisfiedLinkError, or any other failure while loading,
        // leaves the flag false, and the class still works through the Java fallback.
        try {
            SystemClazzUtil.loadLibraryCalled("ddmemchunk");
            sLoadSuccess = true;
        } catch (Throwable e) {
            sLoadSuccess = false;
        }
    }

    /**
     * Creates an empty chunk of whichever kind is available. In the Java case that chunk starts
     * closed.
     */
    public NativeMemoryChunk()
    {
        if (sLoadSuccess) {
            mINativeMemoryChunk = new NativeMemoryChunkImpl();
        } else {
            mINativeMemoryChunk = new JavaMemoryChunkImpl();
        }
    }
    public NativeMemoryChunk(int size)
    {
        if (sLoadSuccess) {
            mINativeMemoryChunk = new NativeMemoryChunkImpl(size);
        } else {
            mINativeMemoryChunk = new JavaMemoryChunkImpl(size);
        }
    }
    /**
     * forceJava true always yields the array-backed form even if the library loaded. false behaves
     * like the single-argument constructor.
     */
    public NativeMemoryChunk(int size, boolean forceJava)
    {
        if (forceJava) {
            mINativeMemoryChunk = new JavaMemoryChunkImpl(size);
        } else {
            if (sLoadSuccess) {
                mINativeMemoryChunk = new NativeMemoryChunkImpl(size);
            } else {
                mINativeMemoryChunk = new JavaMemoryChunkImpl(size);
            }
        }
    }

    /**
     * Bound to the loaded library. Calling any native method when the load failed throws
     * UnsatisfiedLinkError.
     */
    private static native long nativeAllocate(int size);
    /**
     * Public pass-through so other classes can reach the private native allocate.
     */
    public static long nativeAllocateWrapper(int size)
    {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6223")) {
            return (Long) change.ipc$dispatch("6223", new Object[]{size});
        }
        return nativeAllocate(size);
    }
    private static native void nativeCopyToByteArray(long address, byte[] buffer, int bufOffset, int numBytes);
    /**
     * Copies numBytes from the native address into buffer starting at bufOffset.
     */
    public static void nativeCopyToByteArrayWrapper(long address, byte[] buffer, int bufOffset, int numBytes)
    {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6400")) {
            change.ipc$dispatch("6400", new Object[]{address, buffer, bufOffset, numBytes});
            return;
        }
        nativeCopyToByteArray(address, buffer, bufOffset, numBytes);
    }
    private static native void nativeFree(long address);
    /**
     * Releases memory previously obtained through nativeAllocateWrapper.
     */
    public static void nativeFreeWrapper(long address)
    {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6463")) {
            change.ipc$dispatch("6463", new Object[]{address});
            return;
        }
        nativeFree(address);
    }
    private static native void nativeMemcpy(long address, long srcAddress, int numBytes);
    /**
     * Copies numBytes between two native addresses.
     */
    public static void nativeMemcpyWrapper(long address, long srcAddress, int numBytes)
    {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6477")) {
            change.ipc$dispatch("6477", new Object[]{address, srcAddress, numBytes});
            return;
        }
        nativeMemcpy(address, srcAddress, numBytes);
    }
    private static native void nativeCopyFromByteArray(long address, byte[] buffer, int bufOffset,
                                                           int numBytes);
    /**
     * Copies numBytes from buffer starting at bufOffset into native memory at address.
     */
    public static void nativeCopyFromByteArrayWrapper(long address, byte[] buffer, int bufOffset,
                                                   int numBytes)
    {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6314")) {
            change.ipc$dispatch("6314", new Object[]{address, buffer, bufOffset, numBytes});
            return;
        }
        nativeCopyFromByteArray(address, buffer, bufOffset, numBytes);
    }
    private static native byte nativeReadByte(long address);
    /**
     * Reads the single byte at the native address.
     */
    public static byte nativeReadByteWrapper(long address)
    {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6546")) {
            return (Byte) change.ipc$dispatch("6546", new Object[]{address});
        }
        return nativeReadByte(address);
    }
    @Override
    public int adjustByteCount(int srcOffset, int byteCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5438")) {
            return (Integer) change.ipc$dispatch("5438", new Object[]{this, srcOffset, byteCount});
        }
        // Does not forward to the delegate and returns 0. The clamping that read and write rely on
        // happens inside the implementations themselves.
        return 0;
    }
    @Override
    public void checkBounds(int srcOffset, int destSize, int destOffset, int count) {
        IpChange change = $ipChange;
        // Performs no bounds check itself; only the hook path has any effect.
        if (AndroidInstantRuntime.support(change, "5583")) {
            change.ipc$dispatch("5583", new Object[]{this, srcOffset, destSize, destOffset, count});
        }
    }
    @Override
    public void close(){
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5679")) {
            change.ipc$dispatch("5679", new Object[]{this});
            return;
        }
        // The wrapper keeps no storage of its own, so closing means closing the delegate.
        if (mINativeMemoryChunk != null) {
            mINativeMemoryChunk.close();
        }
    }
    @Override
    public void copy(int srcOffset, INativeMemoryChunk destChunk, int destOffset, int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "5818")) {
            change.ipc$dispatch("5818", new Object[]{this, srcOffset, destChunk, destOffset, count});
            return;
        }
        if (mINativeMemoryChunk != null) {
            // The delegate unwraps destChunk and validates the ranges itself.
            mINativeMemoryChunk.copy(srcOffset, destChunk, destOffset, count);
        }
    }
    @Override
    public boolean isAllocatedNative() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6112")) {
            return (Boolean) change.ipc$dispatch("6112", new Object[]{this});
        }
        if (mINativeMemoryChunk != null) {
            return mINativeMemoryChunk.isAllocatedNative();
        }
        // With no delegate, the fallbacks are false here, 0 for sizes and counts, and true for
        // isClosed.
        return false;
    }
    @Override
    public int getSize() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6021")) {
            return (Integer) change.ipc$dispatch("6021", new Object[]{this});
        }
        if (mINativeMemoryChunk != null) {
            return mINativeMemoryChunk.getSize();
        }
        return 0;
    }
    @Override
    public boolean isClosed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6146")) {
            return (Boolean) change.ipc$dispatch("6146", new Object[]{this});
        }
        if (mINativeMemoryChunk != null) {
            return mINativeMemoryChunk.isClosed();
        }
        // A missing delegate counts as closed.
        return true;
    }
    @Override
    public int read(int offset, byte[] destArray, int destOffset, int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6595")) {
            return (Integer) change.ipc$dispatch("6595", new Object[]{this, offset, destArray, destOffset, count});
        }
        if (mINativeMemoryChunk != null) {
            return mINativeMemoryChunk.read(offset, destArray, destOffset, count);
        }
        return 0;
    }
    @Override
    public INativeMemoryChunk reallyINativeMemoryChunk() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6881")) {
            return (INativeMemoryChunk) change.ipc$dispatch("6881", new Object[]{this});
        }
        // Exposes the delegate so an implementation's copy can test the destination's concrete
        // type, even when it is handed this wrapper.
        return mINativeMemoryChunk;
    }
    @Override
    public int write(int offset, byte[] srcArray, int srcOffset, int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6948")) {
            return (Integer) change.ipc$dispatch("6948", new Object[]{this, offset, srcArray, srcOffset, count});
        }
        if (mINativeMemoryChunk != null) {
            // Returns the number of bytes the delegate actually wrote, which can be fewer than
            // count near the end of the chunk.
            return mINativeMemoryChunk.write(offset, srcArray, srcOffset, count);
        }
        return 0;
    }
    @Override
    public byte read(int byteOffset) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "6745")) {
            return (Byte) change.ipc$dispatch("6745", new Object[]{this, byteOffset});
        }
        if (mINativeMemoryChunk != null) {
            // Offset validation happens in the delegate. Without a delegate the result is 0.
            return mINativeMemoryChunk.read(byteOffset);
        }
        return 0;
    }
}
