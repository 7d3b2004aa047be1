package com.alibaba.android.dingtalkbase.memory;

/**
 * 不同手机的内存修复
 */
public interface MemoryLeak {

    /**
     * 泄漏修复
     */
    void fixLeak();

    /**
     * 是否存在泄漏
     *
     * @return boolean
     */
    boolean hasLeak();
}
