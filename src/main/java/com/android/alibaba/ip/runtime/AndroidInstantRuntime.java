package com.android.alibaba.ip.runtime;

/**
 * Instant-patch runtime: a class runs its own body unless a patch is loaded into its
 * static {@code $ipChange} field and that patch takes the method.
 */
public final class AndroidInstantRuntime {

    /** A patch may say which methods it takes; one that says nothing takes them all. */
    public interface Selective {
        boolean isSupport(String methodHash);
    }

    private AndroidInstantRuntime() {
    }

    public static boolean support(IpChange change, String methodHash) {
        if (change == null) {
            return false;
        }
        return !(change instanceof Selective) || ((Selective) change).isSupport(methodHash);
    }
}
