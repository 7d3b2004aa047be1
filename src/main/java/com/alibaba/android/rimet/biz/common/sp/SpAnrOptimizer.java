package com.alibaba.android.rimet.biz.common.sp;

import android.os.Build;

/**
 * <p>优化 SharedPreference 等待 QueuedWork 回写引起的 ANR
 *
 * <p>Android O 以下与 Android O ~ Q 分别 hook QueuedWork 的队列，其他版本不处理
 */
public final class SpAnrOptimizer {

    private SpAnrOptimizer() {}

    /**
     * Below O, the finisher queue is hooked. From O through Q inclusive, SpAnrOptimizer26 is used.
     * Later versions stay unchanged.
     */
    public static void fix() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            SpAnrOptimizer16.fix();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            SpAnrOptimizer26.fix();
        }
    }

}
