package com.android.alibaba.ip.runtime;

/**
 * An instant patch for one class: the patched bodies, keyed by method hash.
 */
public interface IpChange {
    Object ipc$dispatch(String methodHash, Object... args);
}
