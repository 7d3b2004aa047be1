/*
 * Starts a use case on its scheduler and routes the use case's results back through that same
 * scheduler. execute installs a UseCaseCallbackWrapper that points back at this handler, then
 * schedules useCase.run. When the use case reports, the wrapper calls notifyResponse or
 * notifyError here, and these forward to the scheduler for delivery. With a null scheduler nothing
 * is run or delivered.
 */
package com.alibaba.android.dingtalkbase.bizframework.usecase;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class UseCaseHandler {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Built lazily with double-checked locking; volatile makes the fully built instance visible to
     * threads that skip the lock.
     */
    private static volatile UseCaseHandler sharedInstance = null;
    private final UseCaseScheduler scheduler;

    public UseCaseHandler(UseCaseScheduler scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Every call returns the same handler backed by a UseCaseExecutorScheduler, so its result
     * Handler is tied to the thread that made the first call.
     */
    public static UseCaseHandler getInstance() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28729")) {
            return (UseCaseHandler) ipChange.ipc$dispatch("28729", new Object[0]);
        }
        if (sharedInstance == null) {
            synchronized (UseCaseHandler.class) {
                if (sharedInstance == null) {
                    sharedInstance = new UseCaseHandler(new UseCaseExecutorScheduler());
                }
            }
        }
        return sharedInstance;
    }

    public <T extends UseCase.RequestValues, R extends UseCase.ResponseValue> void execute(final UseCase<T, R> useCase, UseCaseCallback<R> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28700")) {
            ipChange.ipc$dispatch("28700", new Object[]{this, useCase, callback});
            return;
        }
        // The callback must be set before scheduling, since run may start at once on a pool thread
        // and report through it.
        if (useCase != null) {
            useCase.setUseCaseCallback(new UseCaseCallbackWrapper<>(callback, this));
        }
        if (this.scheduler != null) {
            this.scheduler.execute(new Runnable() {
                private static transient /* synthetic */ IpChange $ipChange;

                @Override // java.lang.Runnable
                public void run() {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "28677")) {
                        ipChange.ipc$dispatch("28677", new Object[]{this});
                    } else if (useCase != null) {
                        useCase.run();
                    }
                }
            });
        }
    }

    public <T extends UseCase.ResponseValue> void notifyError(String errorCode, String errorMsg, UseCaseCallback<T> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28777")) {
            ipChange.ipc$dispatch("28777", new Object[]{this, errorCode, errorMsg, callback});
        } else if (this.scheduler != null) {
            this.scheduler.notifyError(errorCode, errorMsg, callback);
        }
    }

    public <T extends UseCase.ResponseValue> void notifyResponse(T response, UseCaseCallback<T> callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "28798")) {
            ipChange.ipc$dispatch("28798", new Object[]{this, response, callback});
        } else if (this.scheduler != null) {
            this.scheduler.notifyResponse(response, callback);
        }
    }
}
