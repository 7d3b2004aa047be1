package com.alibaba.doraemon;

/**
 * Task priority for the doraemon thread pool. Declared from most to least urgent, so the natural
 * enum order is the order in which waiting tasks run.
 */
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
