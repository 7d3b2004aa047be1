/*
 * Holds constants for casting playback to another screen: connection flags, keys for log and stat
 * maps, error texts and codes, keys for feature switches, FAQ page addresses, and limits for
 * device search, volume steps and video shape.
 */
package com.alibaba.android.uc.business.multiscreen;

/**
 * 多屏协同 - 常量 类
 */
public class MultiScreenConst {

    public static final int IS_ANDROID = 0;

    /**--- 连接状态 ---*/
    public static final int IS_CONNECTED    = 1;
    /**
     * IS_DISCONNECTED shares the value 0 with IS_ANDROID, so the two cannot be told apart by value
     * alone.
     */
    public static final int IS_DISCONNECTED = 0;

    /**
     * Key names for values put into logging and stat maps.
     */
    public static  final String ERROR_CODE        = "error_code";
    public static  final String CURRENT_URL       = "current_url";
    public static  final String MULTI_SCREEN_MODULE  = "multi_screen_log";
    public static  final String TAG_SUCCESS       = "multi_screen_connected";
    public static  final String TAG_LIVE_URL      = "multi_screen_live_url";
    public static  final String TAG_PLAY_STATE    = "multi_screen_play_state";
    public static  final String TAG_EXIT          = "multi_screen_disconnected";
    public static  final String MULTI_SCREEN_STAT = "multi_screen_stat";
    public static  final String DURATION          = "duration";
    public static  final String PLATFORM          = "platform";
    /**
     * Keys naming enable switches for casting from full screen, landscape, feeds, TV and
     * mini-window live rooms.
     */
    public static  final String FULL_SCREEN_ENABLE          = "full_screen_enable";
    public static final String LIVE_SCREEN_LAND_ENABLE = "live_screen_land_enable";
    public static final String LIVE_SCREEN_FEEDS_ENABLE = "live_screen_feeds_enable";
    public static final String IMMERSIVE_LIVE_SCREEN_FEEDS_ENABLE = "immersive_live_screen_feeds_enable";
    public static final String LIVE_SCREEN_TV_ENABLE = "live_screen_tv_enable";
    public static final String IMMERSIVE_LIVE_SCREEN_LIVE_RECORD_ENABLE = "immersive_live_screen_live_record_enable";
    public static final String MINI_LIVE_ROOM_BACK_ENABLE = "mini_live_screen_live_record_enable";
    public static final String MINI_LIVE_ROOM_LIVE_ENABLE = "mini_live_screen_feeds_enable";
    public static final String MINI_SCREEN_ENABLE = "mini_screen_enable";
    public static final String MINI_SCREEN_TV_ENABLE = "mini_live_screen_tv_enable";
    public static final String EXIT_REASON          = "exit_reason";
    public static final String PROGRESS          = "progress";
    public static final String MANUFACTURER          = "manufacturer";
    public static final String MODEL          = "model";
    public static final String MODEL_VERSION          = "model_version";
    public static final String NAME          = "name";
    /**
     * NO_SUPPORT_HTTPS_2 holds the text ST_MULTI_PLAY_FAILED, which differs from the value of the
     * constant with that name below; match on the value, not the name.
     */
    public static final String NO_SUPPORT_HTTPS          = "NO_SUPPORT_HTTPS";
    public static final String NO_SUPPORT_HTTPS_2          = "ST_MULTI_PLAY_FAILED";
    public static final String NO_SUPPORT_HTTPS_CODE     = "402";
    public static final String ST_MULTI_PLAY_FAILED      = "STMultiPlay_Failed";
    public static final String RESULT_TYPE      = "result_type";
    public static final String CONNECT_STATE = "connect_state";
    public static final String PLAY_STATE = "play_state";
    public static final String MULITI_SCREEN_TRANSITIONING = "TRANSITIONING";
    public static final String DEVICE_UUID = "device_uuid";
    /**
     * Two FAQ page addresses, one marked pre and one online.
     */
    public static final String FAQ_URL_PRE = "https://pre-article.portal.example/articles/toupin/faq/index.html";
    public static final String FAQ_URL_ONLINE = "https://article.portal.example/articles/toupin/faq/index.html";

    public static final String MULTI_SCREEN_META_DATA = "multi_screen_meta_data";

    /**
     * 10 * 1000 = 10000, a long written as seconds times 1000.
     */
    public static final long DEVICE_SEARCH_TIME = 10 * 1000;

    public static final String MULTI_SCREEN_PROGRESS = "multi_screen_progress";
    public static final int VOLUME_INTERVAL = 10;//增加/减少音量步长
    public static final String MULTI_SCREEN_DURATION = "multi_screen_duration";

    /**
     * This is a compile-time constant, so branches on it are fixed when the code is built.
     */
    public static final boolean ALL_MULTI_SCREEN_URL_USER_MP4 = true; //true:所有投屏url都使用mp4，false：m3u8用m3u8，mp4用mp4
    public static final int VIDEO_MP4_TYPE = 2;
    /**
     * 0.5625 is 9 / 16, the height of a 16:9 frame divided by its width.
     */
    public static final double VIDEO_HEIGHT_WIDTH_RATIO = 0.5625d; //高宽比

    public static final String MULTI_SCREEN_URL = "multi_screen_url";
}
