/*
 * Counts activities that have been created and not yet destroyed, and tells the startup process
 * when the first one appears. The count rises in onActivityCreated and falls in
 * onActivityDestroyed. So the callback fires again whenever every activity has been destroyed and
 * a new one is created.
 */
package com.alibaba.android.rimet.init.startup.state;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.rimet.init.startup.IStartupProcess;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * 监听 Activity 的生命周期事件
 *
 * Activity lifecycle observer.
 */
public class StartupActivityLifecycleObserver implements Application.ActivityLifecycleCallbacks {

    /**
     * 已创建且未销毁的 Activity 计数器
     */
    protected final AtomicInteger mCreationCount = new AtomicInteger();

    private IStartupProcess startupProcess;

    public StartupActivityLifecycleObserver(IStartupProcess startupProcess) {
        this.startupProcess = startupProcess;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // getAndIncrement returns the value before adding, so only the creation that moves the
        // count from 0 to 1 triggers the callback, and the atomic read-and-add stops two
        // concurrent creations from both seeing zero.
        if (mCreationCount.getAndIncrement() == 0) {
            // A null startup process is allowed; the count is still kept, but no one is told about
            // the first activity.
            if (null != startupProcess) {
                startupProcess.onFirstActivityCreated(activity);
            }
        }
    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        mCreationCount.getAndDecrement();
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
    }
}
