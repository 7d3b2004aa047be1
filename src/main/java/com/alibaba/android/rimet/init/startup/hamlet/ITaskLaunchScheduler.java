/*
 * Lets a caller supply its own task description builder, or null.
 */
package com.alibaba.android.rimet.init.startup.hamlet;

import androidx.annotation.Nullable;

/**
 * 任务自定义规划接口
 */
public interface ITaskLaunchScheduler {
    @Nullable
    InitTaskDescBuilder customPlaning();
}
