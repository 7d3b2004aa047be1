package com.alibaba.wukong.sync.upstream;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared state of the upstream sync: the connect key it runs under (one per logged-in user;
 * null when stopped) and the executor listeners are called on.
 */
public class SyncRuntime {

    private static final SyncRuntime sInstance = new SyncRuntime();

    private volatile String mKey;
    private volatile Executor mExecutor;
    private ExecutorService mDefaultExecutor;

    public static SyncRuntime getInstance() {
        return sInstance;
    }

    public synchronized void init() {
        if (mExecutor == null && mDefaultExecutor == null) {
            mDefaultExecutor = Executors.newSingleThreadExecutor();
        }
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getKey() {
        return mKey;
    }

    public void setExecutor(Executor executor) {
        mExecutor = executor;
    }

    public synchronized Executor getExecutor() {
        if (mExecutor != null) {
            return mExecutor;
        }
        if (mDefaultExecutor == null) {
            mDefaultExecutor = Executors.newSingleThreadExecutor();
        }
        return mDefaultExecutor;
    }
}
