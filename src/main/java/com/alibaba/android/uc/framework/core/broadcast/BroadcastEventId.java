/*
 * Hands out process-unique event ids from one shared counter and records which ones belong to
 * ApplicationId, so isApplicationId can tell them apart. Each constant gets its number while its
 * nested class initializes, so the values depend on which class is touched first. Touching
 * ApplicationId first gives it 1 to 10 and ActivityId 11 to 17; the other order gives ActivityId 1
 * to 7 and ApplicationId 8 to 17. Compare ids only through the constants, never as literal
 * numbers.
 */
package com.alibaba.android.uc.framework.core.broadcast;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashSet;
import java.util.Set;

/**
 * 目前框架所使用到的内部Id
 */
public class BroadcastEventId {
    private static transient IpChange $ipChange;

    public static class ApplicationId {
        /**
         * 应用启动
         */
        public static final int ON_APPLICATION_START = markApplicationId(generateId());
        /**
         * 应用终止
         */
        public static final int ON_APPLICATION_STOP = markApplicationId(generateId());
        /**
         * 字体切换
         */
        public static final int ON_TYPEFACE_CHANGE = markApplicationId(generateId());

        /**
         * 网络变化
         */
        public static final int ON_NETWORK_STATE_CHANGE = markApplicationId(generateId());
        /**
         * 当主Activity被销毁
         */
        public static final int ON_HOME_ACTIVITY_DESTROYED = markApplicationId(generateId());
        /**
         * 切换全屏事件
         */
        public static final int ON_FULL_SCREEN_MODE_CHANGE = markApplicationId(generateId());
        /**
         * 屏幕方向变化
         */
        public static final int ON_ORIENTATION_CHANGE = markApplicationId(generateId());
        /**
         * 屏幕大小变化
         */
        public static final int ON_SCREEN_SIZE_CHANGED = markApplicationId(generateId());

        /**
         * 收到转数据窗口事件
         */
        public static final int ON_PUSH_SCHEMA_WINDOW = markApplicationId(generateId());

        /**
         * feeds 数据变化监听
         */
        public static final int ON_FEEDS_DATA_CHANGED = markApplicationId(generateId());
    }

    public static class ActivityId {
        public static final int ON_FRAGMENT_RESUME = generateId();
        public static final int ON_FRAGMENT_STOP = generateId();
        public static final int ON_FRAGMENT_PAUSE = generateId();

        public static final int ON_ACTIVITY_RESUME = generateId();
        public static final int ON_ACTIVITY_PAUSE = generateId();
        public static final int ON_ACTIVITY_DESTROYED = generateId();
        public static final int ON_ACTIVITY_STOP = generateId();
    }

    /**
     * Starts at 1 and only grows, so no id is handed out twice.
     */
    private static int nextId = 1;

    private static Set<Integer> applicationIds = new HashSet<Integer>();

    /**
     * Returns id unchanged so it can wrap generateId inside a constant initializer.
     */
    private static int markApplicationId(int id) {
        if (AndroidInstantRuntime.support($ipChange, "92148")) {
            return (int) $ipChange.ipc$dispatch("92148", new Object[]{id});
        }
        applicationIds.add(id);
        return id;
    }

    private static int generateId() {
        if (AndroidInstantRuntime.support($ipChange, "92149")) {
            return (int) $ipChange.ipc$dispatch("92149", new Object[0]);
        }

        return nextId++;
    }

    /**
     * True only for ids passed through markApplicationId; until ApplicationId is initialized the
     * set is empty and every id gives false.
     */
    public static boolean isApplicationId(int id) {
        if (AndroidInstantRuntime.support($ipChange, "92150")) {
            return (boolean) $ipChange.ipc$dispatch("92150", new Object[]{id});
        }
        return applicationIds.contains(id);
    }
}
