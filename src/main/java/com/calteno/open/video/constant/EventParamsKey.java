/*
 * Gives each event-parameter key a distinct int by calling nextValue during static initialization.
 * The calls run in declaration order, so the plain body numbers the 21 keys from 0
 * (VIDEO_DEFINITION) to 20 (VIDEO_EXPEND_TYPE_DEFINITION_INDEX). These are not compile-time
 * constants, so inserting or reordering a key shifts every later value.
 */
package com.calteno.open.video.constant;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 事件参数key
 */
public class EventParamsKey {
    private static transient IpChange $ipChange;
    /**
     * Next key to hand out. It starts at 0 and ends at 21 once every key has been assigned.
     */
    private static int counter = 0;

    /**
     * Returns the current counter and then advances it, so the first caller gets 0. It runs only
     * inside the class's one-time static initialization, which the JVM performs on a single
     * thread.
     */
    private static int nextValue() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "26491")) {
            return ((Integer) ipChange.ipc$dispatch("26491", new Object[0])).intValue();
        }
        int value = counter;
        counter = value + 1;
        return value;
    }

    // 清晰度
    public static final int VIDEO_DEFINITION = nextValue();
    // 线路
    public static final int VIDEO_LINE = nextValue();
    // 比例
    public static final int VIDEO_PROPORTION = nextValue();
    // 倍速
    public static final int VIDEO_SPEED = nextValue();
    // 播放位置
    public static final int POSITION = nextValue();
    // 是否需要快进、快退
    public static final int IS_FORWARD = nextValue();
    // 视频总时长与当前时刻百分比
    public static final int PROGRESS_RATIO = nextValue();
    // 手势显示类型
    public static final int GESTURE_OPERATION = nextValue();

    /**
     * Multi-screen keys take 8 through 15, following GESTURE_OPERATION at 7.
     */
    public static final int MULTI_SCREEN_DEVICES_LIST_KEY = nextValue();
    public static final int MULTI_SCREEN_PLAYING_DEVICE_KEY = nextValue();
    public static final int MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_KEY = nextValue();
    public static final int MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED_OBJECT_KEY = nextValue();
    public static final int MULTI_SCREEN_PANEL_DEVICE_SEARCH_STATUS_KEY = nextValue();
    public static final int MULTI_SCREEN_PLAYING_PROGRESS_KEY = nextValue();
    public static final int MULTI_SCREEN_WINDOW_PLAYER_ENV = nextValue();
    public static final int MULTI_SCREEN_WINDOW_PLAYER = nextValue();

    /**
     * Gets 16 in declaration order; VIDEO_EPISODE_PANEL_ITEM_KEY then gets 17 and
     * VIDEO_EXPEND_TYPE_DEFINITIONS gets 18.
     */
    public static final int VIDEO_PLAY_RATE = nextValue();

    public static final int VIDEO_EPISODE_PANEL_ITEM_KEY = nextValue();

    public static final int VIDEO_EXPEND_TYPE_DEFINITIONS = nextValue();

    /**
     * These two take 19 and 20, the last keys handed out.
     */
    public static final int VIDEO_EXPEND_TYPE = nextValue();
    public static final int VIDEO_EXPEND_TYPE_DEFINITION_INDEX = nextValue();
}
