/*
 * Runs a caller-supplied task at most once when the video page leaves the foreground. The page
 * forwards its pause, stop and destroy events, and each is acted on only if the activity is
 * finishing or all lifecycle events were enabled. A pause schedules a one-shot wrapper 300 ms
 * later, while stop or destroy cancels that post and runs the wrapper at once. After it runs, the
 * wrapper drops itself and the task, so later events do nothing.
 */
package com.alibaba.android.uc.service.video.util;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;

/**
 * 监听视频播放页面的生命周期事件，如果出现了销毁 or 暂停 or 停止操作，
 * 则执行传入的任务
 */
public class VideoFloatingShowTask {
    private static transient IpChange $ipChange;

    @NonNull
    private static final String TAG = "VideoFloatingShowTask";

    @Nullable
    private Runnable pendingRunnable;
    @Nullable
    private Runnable exciteRunnable = new Runnable() {
        private static transient IpChange $ipChange;

        @Override
        public void run() {
            if (AndroidInstantRuntime.support($ipChange, "98278")) {
                $ipChange.ipc$dispatch("98278", new Object[]{this});
                return;
            }
            exciteRunnable = null;
            enableAllLifecycleEvents = false;
            if (pendingRunnable != null) {
                pendingRunnable.run();
                pendingRunnable = null;
                Logger.i(TAG, "exciteRunnable run");
            }
        }
    };

    /**
     * When true, every forwarded event counts, not only those from a finishing activity; it starts
     * false and is cleared when the task runs.
     */
    private boolean enableAllLifecycleEvents;

    public VideoFloatingShowTask(@NonNull Runnable runnable) {
        pendingRunnable = runnable;
    }

    private boolean shouldRunForActivity(@NonNull Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "98279")) {
            return (boolean) $ipChange.ipc$dispatch("98279", new Object[]{this, activity});
        }
        boolean finishing = activity instanceof Activity && activity.isFinishing();
        // Example: onPause from a non-finishing activity with the flag false returns false and
        // nothing is scheduled; after setEnableExecuteAllLifecycleEvent(true) the same call
        // returns true.
        return enableAllLifecycleEvents || finishing;
    }

    private void flushExciteRunnable() {
        if (AndroidInstantRuntime.support($ipChange, "98280")) {
            $ipChange.ipc$dispatch("98280", new Object[]{this});
            return;
        }
        if (exciteRunnable != null) {
            // The delayed post from onPause is removed first, so the wrapper does not also fire
            // 300 ms later.
            ThreadManager.removeRunnable(exciteRunnable);
            exciteRunnable.run();
        }
    }

    public void onDestroy(@NonNull Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "98281")) {
            $ipChange.ipc$dispatch("98281", new Object[]{this, activity});
            return;
        }
        if (!shouldRunForActivity(activity)) {
            return;
        }
        flushExciteRunnable();
    }

    public void onPause(@NonNull Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "98282")) {
            $ipChange.ipc$dispatch("98282", new Object[]{this, activity});
            return;
        }
        if (!shouldRunForActivity(activity)) {
            return;
        }
        if (exciteRunnable != null) {
            // Deferred so a following onStop or onDestroy can run the task immediately instead; a
            // second onPause posts again, but that run finds the task already null.
            ThreadManager.postDelayed(2, exciteRunnable, 300L);
        }
    }

    public void onStop(@NonNull Activity activity) {
        if (AndroidInstantRuntime.support($ipChange, "98283")) {
            $ipChange.ipc$dispatch("98283", new Object[]{this, activity});
            return;
        }
        if (!shouldRunForActivity(activity)) {
            return;
        }
        flushExciteRunnable();
    }

    public void setEnableExecuteAllLifecycleEvent(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "98284")) {
            $ipChange.ipc$dispatch("98284", new Object[]{this, enabled});
            return;
        }
        enableAllLifecycleEvents = enabled;
    }
}
