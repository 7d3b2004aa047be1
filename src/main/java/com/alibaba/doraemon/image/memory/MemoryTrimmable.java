package com.alibaba.doraemon.image.memory;

/**
 * Something that can give memory back when the system runs low.
 */
public interface MemoryTrimmable {
    /** trim everything held */
    int TRIM_ALL = 1;
    /** trim to half */
    int TRIM_HALF = 2;

    void trim(int trimType);
}
