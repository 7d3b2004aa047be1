/*
 * Runs use-case work on a bounded thread pool and posts success and error results back through one
 * Android Handler, so callbacks run on the thread whose Looper was current when this scheduler was
 * built. UseCaseHandler calls execute to start work, and calls the notify methods once the wrapped
 * callback reports. A null callback makes the posted runnable do nothing.
 */
package com.alibaba.android.dingtalkbase.bizframework.usecase;

import android.os.Handler;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class UseCaseExecutorScheduler implements UseCaseScheduler {
    private static transient /* synthetic */ IpChange $ipChange;
    private ThreadPoolExecutor executor;
    /**
     * Handler() binds to the constructing thread's Looper, and Android throws if that thread has
     * none; the shared instance is built by whoever first calls UseCaseHandler.getInstance.
     */
    private final Handler handler = new Handler();

    public UseCaseExecutorScheduler() {
        this.executor = null;
        // Four core threads and up to six in all, with idle extras ending after 30 seconds; once
        // the core threads are busy, tasks queue up to 10, and extra threads start only when the
        // queue is full. With the default abort policy, a new task arriving while 6 run and 10
        // wait throws RejectedExecutionException.
        this.executor = new ThreadPoolExecutor(4, 6, 30, TimeUnit.SECONDS, new ArrayBlockingQueue(10));
    }

    @Override // com.alibaba.android.dingtalkbase.bizframework.usecase.UseCaseScheduler
    public void execute(Runnable runnable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28617")) {
            ipChange.ipc$dispatch("28617", new Object[]{this, runnable});
        } else {
            this.executor.execute(runnable);
        }
    }

    @Override // com.alibaba.android.dingtalkbase.bizframework.usecase.UseCaseScheduler
    public <T extends UseCase.ResponseValue> void notifyError(final String code, final String message, final UseCaseCallback<T> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28640")) {
            ipChange.ipc$dispatch("28640", new Object[]{this, code, message, callback});
        } else {
            // Code, message and callback are captured as finals and read later on the handler
            // thread, so the caller returns before onError runs.
            this.handler.post(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "28578")) {
                        ipChange.ipc$dispatch("28578", new Object[]{this});
                    } else if (callback != null) {
                        callback.onError(code, message);
                    }
                }
            });
        }
    }

    @Override // com.alibaba.android.dingtalkbase.bizframework.usecase.UseCaseScheduler
    public <T extends UseCase.ResponseValue> void notifyResponse(final T response, final UseCaseCallback<T> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28659")) {
            ipChange.ipc$dispatch("28659", new Object[]{this, response, callback});
        } else {
            this.handler.post(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "28540")) {
                        ipChange.ipc$dispatch("28540", new Object[]{this});
                    } else if (callback != null) {
                        callback.onSuccess(response);
                    }
                }
            });
        }
    }
}
