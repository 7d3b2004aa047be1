/*
 * Holds one process-wide thread runner that callers may inject; reads fall back to the
 * AlimeiThreadRunner singleton whenever none is set, including after setting null.
 */
package com.alibaba.alimei.sdk.threadpool.runner;

/**
 * 提供给外部设置线程池接口<br>
 * 请勿自己给自己挖坑<br>
 */
public class RunnerController {

    private static IThreadRunner threadRunner;

    /**
     * 外部可以自行实现IThreadRunner接口并注入<br>
     */
    public static IThreadRunner getThreadRunner() {
        return null != threadRunner ? threadRunner : AlimeiThreadRunner.getInstance();
    }

    /**
     * 外部可以自行实现IThreadRunner接口并注入<br>
     */
    public static void setThreadRunner(IThreadRunner runner) {
        threadRunner = runner;
    }
}
