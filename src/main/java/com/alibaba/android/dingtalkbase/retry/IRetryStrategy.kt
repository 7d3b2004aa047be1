package com.alibaba.android.dingtalkbase.retry

public interface IRetryStrategy {

    /**
     * 是否应该重试
     * config : 配置
     * return : 是否需要重试
     */
    fun checkEnable(config: RetryJob): Boolean

}
