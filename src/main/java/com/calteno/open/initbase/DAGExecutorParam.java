package com.calteno.open.initbase;

/**
 * 描述DAGExecutor的参数
 */
public class DAGExecutorParam {

    /**
     * 最大线程数
     */
    public int maxPoolSize;
    /**
     * 核心线程数
     */
    public int coreSize;
    /**
     * 优先级
     */
    public int priority;
}
