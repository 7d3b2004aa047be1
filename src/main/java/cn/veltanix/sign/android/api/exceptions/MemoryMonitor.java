package cn.veltanix.sign.android.api.exceptions;

import android.os.Debug;

/**
 * Memory figures of the process, in bytes, for the SDK's memory log lines.
 */
public final class MemoryMonitor {

    private MemoryMonitor() {
    }

    /** Size of the Java heap the VM has taken so far. */
    public static long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    /** Java heap in use. */
    public static long getAllocatedMemory() {
        Runtime rt = Runtime.getRuntime();
        return rt.totalMemory() - rt.freeMemory();
    }

    /** Largest Java heap the VM may grow to. */
    public static long getHeapSizeLimit() {
        return Runtime.getRuntime().maxMemory();
    }

    public static long getNativeHeapAllocatedSize() {
        return Debug.getNativeHeapAllocatedSize();
    }

    public static long getNativeHeapFreeSize() {
        return Debug.getNativeHeapFreeSize();
    }
}
