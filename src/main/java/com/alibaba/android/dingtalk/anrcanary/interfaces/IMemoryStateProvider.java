package com.alibaba.android.dingtalk.anrcanary.interfaces;

import com.alibaba.android.dingtalk.anrcanary.data.MemoryState;

/**
 * Tells ANRCanary whether the process is short of memory.
 */
public interface IMemoryStateProvider {

    MemoryState getMemoryState();
}
