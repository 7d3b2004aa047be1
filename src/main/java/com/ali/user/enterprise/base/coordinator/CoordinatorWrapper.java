/*
 * Runs SDK background work on an executor chosen again at every call. A host ThreadService comes
 * first; failing that, the SDK's own two-thread pool when the provider asks for a separate pool;
 * otherwise AsyncTask's shared pool, which is also used when no provider is registered.
 */
package com.ali.user.enterprise.base.coordinator;

import android.os.AsyncTask;

import com.ali.user.enterprise.base.provider.DataProviderFactory;
import com.ali.user.enterprise.base.provider.IDataProvider;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台执行 SDK 任务：接入方给了 ThreadService 时用它，要求独立线程池时用 SDK 自己的，否则用 AsyncTask 的线程池。
 */
public class CoordinatorWrapper<Result> {

    /**
     * Created when the class loads and shared by all instances, so at most two tasks run at once
     * on it.
     */
    private static final ExecutorService SEPARATE_POOL = Executors.newFixedThreadPool(2);

    /**
     * Looked up on each call, so a provider or ThreadService registered later applies to the next
     * task.
     */
    private static Executor executor() {
        IDataProvider provider = DataProviderFactory.getDataProvider();
        if (provider != null) {
            final ThreadService threadService = provider.getThreadService();
            if (threadService != null) {
                return new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        threadService.execute(command);
                    }
                };
            }
            if (provider.useSeparateThreadPool()) {
                return SEPARATE_POOL;
            }
        }
        return AsyncTask.THREAD_POOL_EXECUTOR;
    }

    public void execute(Runnable task) {
        executor().execute(task);
    }

    /**
     * Runs the AsyncTask on the chosen executor rather than its default serial one, passing params
     * through unchanged.
     */
    @SuppressWarnings("unchecked")
    public <Params> void execute(AsyncTask<Params, ?, ?> task, Params... params) {
        task.executeOnExecutor(executor(), params);
    }
}
