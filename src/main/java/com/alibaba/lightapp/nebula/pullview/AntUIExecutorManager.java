/*
 * Lazily creates one process-wide manager with double-checked locking. The volatile field lets
 * other threads see the fully built instance. The manager holds the single executor that every
 * AULottieLayoutExt uses.
 */
package com.alibaba.lightapp.nebula.pullview;

public class AntUIExecutorManager {
    private static volatile AntUIExecutorManager instance;

    private LottieViewExecutor                   lottieViewExecutor = new BaseLottieExecutorImpl();

    private AntUIExecutorManager() {
    }

    public static AntUIExecutorManager getInstance() {
        if (instance == null) {
            synchronized (AntUIExecutorManager.class) {
                if (instance == null) {
                    instance = new AntUIExecutorManager();
                }
            }
        }
        return instance;
    }

    public LottieViewExecutor getLottieViewExecutor() {
        return lottieViewExecutor;
    }
}
