package com.alibaba.android.dingtalk.anrcanary.data;

import android.os.SystemClock;

import java.util.List;

/**
 * The task the main thread is running when the ANR is dumped; it ends "now".
 */
public class RunningTaskInfo extends TaskInfo {

    private final StackTraceInfo mainThreadStackInfo;

    public RunningTaskInfo(long startUptime, long startThreadTime, long curUptime, int dispatchCount,
                           TaskType type, String message, boolean debugging,
                           List<StackTraceInfo> threadStackList, StackTraceInfo mainThreadStackInfo) {
        this.startTime = startUptime;
        this.startThreadTime = startThreadTime;
        this.endTime = curUptime;
        this.endThreadTime = startThreadTime + Math.max(0, SystemClock.currentThreadTimeMillis() - startThreadTime);
        this.startIndex = dispatchCount;
        this.endIndex = dispatchCount;
        this.type = type;
        this.messageStr = message;
        this.debugging = debugging;
        setThreadStackList(threadStackList);
        this.mainThreadStackInfo = mainThreadStackInfo;
    }

    /**
     * The main thread's stack at the moment the task info was dumped.
     */
    public StackTraceInfo getCurThreadStack() {
        return mainThreadStackInfo;
    }
}
