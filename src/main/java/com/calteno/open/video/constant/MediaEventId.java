/*
 * Fixed int ids for events that player views send to business code, all between 10000 and 10117.
 * Constants are grouped by feature rather than by value, and no two of the listed values are
 * equal. Any new id must be checked against the whole class, and 10118 and above is unused.
 */
package com.calteno.open.video.constant;

/**
 * 播放器发送的事件，业务端需要接收处理
 */
public class MediaEventId {
    // 播放/暂停
    public final static int MANIPULATOR_CLICKED = 10000;
    /**
     * Playback and seek events fill 10000-10005; 10006 and 10007 are unused.
     */
    public final static int BOTTOM_BAR_PLAY_CLICKED = 10001;
    public final static int BOTTOM_BAR_FULL_SCREEN_BTN_CLICKED = 10002;

    // 进度条拖动通知
    public static final int ON_PROCESS_SEEKING = 10003;
    public static final int ON_PROGRESS_SEEK_START = 10004;
    public static final int ON_PROGRESS_SEEK_END = 10005;

    //全屏/半屏交互
    public static final int TOOL_BAR_HOVER_TIME_OVER = 10008;
    /**
     * 10055 is numbered well apart from the hover timeout at 10008 that it is grouped with.
     */
    public static final int SWITCH_FULL_SCREEN_MANIPULATOR = 10055;

    /**
     * 自定义View发送的事件-全屏时的View
     */
    public static final int ON_ENTER_FULL_SCREEN = 10017;
    public static final int ON_EXIT_FULL_SCREEN = 10018;
    public static final int ON_LOCK_VIEW_CLICKED = 10019;

    public static final int FULL_TOP_VIDEO_LIST_VIEW_CLICKED = 10020;
    public static final int FULL_TOP_BACK_CLICKED = 10023;

    public static final int ON_REQUEST_MINI_SCREEN = 10024;

    /**
     * Grouped with the full-screen events but numbered with the multi-screen ones near 10113.
     */
    public static final int ON_MULTI_SCREEN_EXIT_DEVICES_LIST_VIEW = 10113;

    /**
     * 自定义View发送的事件-扩展层
     */
    public static final int EXTEND_LAYER_CLICKED = 10033;

    /**
     * Extend-layer and play-list ids follow 10033 with gaps: 10034, 10037, 10038, 10040, and the
     * tool-bar hide event at 10052.
     */
    public static final int PLAY_LIST_ITEM_CLICKED = 10034;

    public static final int REQUEST_SHOW_TOOL_BAR = 10037;
    public static final int REQUEST_SHOW_PLAY_LIST = 10038;

    public static final int REQUEST_HIDE_PLAY_LIST = 10040;

    public static final int REQUEST_HIDE_TOOL_BAR = 10052;

    /**
     * Gestures use 10049 for a double click and 10076 for a single click.
     */
    public static final int GESTURE_DOUBLE_CLICKED = 10049;


    // 点击时，隐藏手势
    public static final int GESTURE_CLICK = 10076;


    // 清晰度点击
    public static final int ON_DEFINITION_BTN_CLICKED = 10065;
    // 清晰度点击
    public static final int ON_DEFINITION_ITEM_CLICKED = 10066;

    // 线路点击
    public static final int ON_LINE_BTN_CLICKED = 10068;
    // 线路选择
    public static final int ON_LINE_ITEM_CLICKED = 10069;

    // 刷新
    public static final int ON_REFRESH_BTN_CLICKED = 10071;

    // 比例
    public static final int ON_PROPORTION_BTN_CLICKED = 10073;
    // 比例选择
    public static final int ON_PROPORTION_ITEM_CLICKED = 10074;


    // 剧场配置项点击
    public static final int ON_TV_SELECTION_BTN_CLICKED = 10075;

    // 多屏投放
    public static final int MULTI_SCREEN_DEVICES_CHANGED = 10079;

    /**
     * Panel events are numbered 10077-10083 out of declaration order. The devices-changed event at
     * 10079 falls in the middle of this range.
     */
    public static final int MULTI_SCREEN_ENTER_DEVICES_LIST_VIEW = 10077;
    public static final int MULTI_SCREEN_PANEL_CLOSE_BTN_CLICK = 10078;
    public static final int MULTI_SCREEN_PANEL_DEVICE_ITEM_SELECTED = 10081;
    public static final int MULTI_SCREEN_PANEL_SEARCH_BTN_CLICK = 10082;
    public static final int MULTI_SCREEN_PANEL_SEARCH_STATUS = 10083;
    /**
     * Panel buttons continue at 10090-10092, after the callback block.
     */
    public static final int MULTI_SCREEN_LAYER_STOP_BTN_CLICK = 10090;
    public static final int MULTI_SCREEN_PANEL_GUIDE_BTN_CLICK = 10091;
    public static final int MULTI_SCREEN_PANEL_GUIDE_CLOSE_BTN_CLICK = 10092;

    /**
     * Device callbacks take 10084-10087, between the search status at 10083 and the speed ids at
     * 10088.
     */
    public static final int MULTI_SCREEN_DEVICE_CALLBACK_PLAYING_PROGRESS = 10084;
    public static final int MULTI_SCREEN_DEVICE_CALLBACK_PLAY = 10085;
    public static final int MULTI_SCREEN_DEVICE_CALLBACK_PAUSE = 10086;
    public static final int MULTI_SCREEN_DEVICE_CALLBACK_STOP = 10087;

    // 多屏投放
    public static final int MULTI_SCREEN_DEVICE_START = 10093;
    /**
     * Connection states skip 10098 and 10099, which belong to the share events, and continue at
     * 10100 and 10101.
     */
    public static final int MULTI_SCREEN_DEVICE_CONNECTED = 10094;
    public static final int MULTI_SCREEN_DEVICE_DISCONNECTED = 10095;
    public static final int MULTI_SCREEN_DEVICE_CONNECTING = 10096;
    public static final int MULTI_SCREEN_DEVICE_DESTROY = 10097;
    public static final int MULTI_SCREEN_DEVICE_DISCONNECTED_STOP = 10100;
    public static final int MULTI_SCREEN_DEVICE_DISCONNECTED_OTHER = 10101;
    // 多屏投放公共播放器状态
    public static final int MULTI_SCREEN_RESET = 10102;
    /**
     * 10102-10111 are used consecutively by the reset, common-player, mute, switch-device, episode
     * and favorite events.
     */
    public static final int MULTI_SCREEN_COMMON_PLAYER_PLAY = 10103;

    public static final int ON_MUTE_VIEW_STATUS = 10104;

    public static final int MULTI_SCREEN_LAYER_SWITCH_DEVICE_BTN = 10105;

    // 剧集
    public static final int ON_TV_SELECTION_ITEM_SELECTED = 10106;
    public static final int ON_VIDEO_EPISODE_BTN_CLICKED = 10107;
    public static final int ON_VIDEO_EPISODE_ITEM_CLICKED = 10108;
    public static final int ON_VIDEO_PLAY_NEXT_BTN_CLICKED = 10109;
    public static final int ON_VIDEO_PLAY_NEXT_EVENT = 10110;

    public static final int ON_FAVORITE_ITEM_CLICKED = 10111;

    /**
     * Passive pause and back key use 10030 and 10032, lower than most of the ids around them.
     */
    public static final int ON_PASSIVE_PAUSE = 10030;

    public static final int ON_KEY_BACK = 10032;

    /**
     * 10114-10117 are the highest ids in the class.
     */
    public static final int STOP_MULTI_SCREEN = 10114;
    public static final int VR_UN_SUPPORT_BACK_CLICK = 10115;
    public static final int MULTI_SCREEN_LAYER_DESTROY_BY_KICK = 10116;
    public static final int ON_VIDEO_WEB_VIEW_CLICK = 10117;

    /**
     * Share ids 10098 and 10099 fill the gap inside the multi-screen connection numbers.
     */
    public static final int ON_SHARE_ITEM_CLICKED = 10098;
    public static final int ON_SHARE_BTN_CLICKED = 10099;

    /**
     * 10112 sits just below ON_MULTI_SCREEN_EXIT_DEVICES_LIST_VIEW at 10113.
     */
    public static final int ON_PLAYER_MULTI_SCREEN_CLICKED = 10112;

    /**
     * Speed ids 10088 and 10089 sit between the device callbacks and the panel buttons at 10090.
     */
    public static final int ON_SPEED_ITEM_CLICKED = 10088;
    public static final int ON_SPEED_BTN_CLICKED = 10089;
}
