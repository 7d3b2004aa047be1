package com.alibaba.alimei.sdk.threadpool;

/**
 * Priority of SDK background work.
 */
public enum ThreadPriority {
    LOW,
    NORMAL,
    HIGH,
    IMMEDIATE
}
