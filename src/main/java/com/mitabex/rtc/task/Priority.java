package com.mitabex.rtc.task;

/**
 * 任务优先级；序号越小越先被调度（见 {@link TaskThreadPoolExecutor} 的比较器）
 */
public enum Priority {
    IMMEDIATE,
    HIGH,
    NORMAL,
    LOW
}
