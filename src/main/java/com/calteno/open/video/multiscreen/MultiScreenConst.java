/*
 * Shared string keys, status codes and tuning values for multi-screen projection, logging and
 * layout.
 */
package com.calteno.open.video.multiscreen;

public class MultiScreenConst {

    public static final String TAG_PLAY_STATE = "multi_screen_play_state";
    public static final String TAG_EXIT = "multi_screen_disconnected";
    public static final String TAG_SUCCESS = "multi_screen_connected";
    public static final String TAG_MULTI_SCREEN = "multi_screen";
    public static final String TAG_LIVE_URL = "multi_screen_live_url";

    /**
     * Some keys share text: MULTI_SCREEN_EXIT_REASON and EXIT_REASON are both "exit_reason", and
     * TAG_MULTI_SCREEN and MULTI_SCREEN_AGUA_NAMESPACE are both "multi_screen". Values read under
     * either name collide.
     */
    public static final String MULTI_SCREEN_STAT = "multi_screen_stat";
    public static final String MULTI_SCREEN_META_DATA = "multi_screen_meta_data";
    public static final String MULTI_SCREEN_URL = "multi_screen_url";
    public static final String MULTI_SCREEN_PROGRESS = "multi_screen_progress";
    public static final String MULTI_SCREEN_DURATION = "multi_screen_duration";
    public static final String MULTI_SCREEN_EXIT_REASON = "exit_reason";
    public static final String MULITI_SCREEN_TRANSITIONING = "TRANSITIONING";
    public static final String MULTI_SCREEN_AGUA_NAMESPACE = "multi_screen";
    public static final String MULTI_SCREEN_MODULE = "multi_screen_log";
    public static final String DEVICE_UUID = "device_uuid";
    public static final String PLATFORM = "platform";
    public static final String NAME = "name";
    public static final String MANUFACTURER = "manufacturer";
    public static final String MODEL = "model";
    public static final String MODEL_VERSION = "model_version";
    public static final String RESULT_TYPE = "result_type";
    public static final String ERROR_CODE = "error_code";
    public static final String EXIT_REASON = "exit_reason";
    public static final String CONNECT_STATE = "connect_state";
    public static final String PLAY_STATE = "play_state";
    public static final String PROGRESS = "progress";
    public static final String DURATION = "duration";
    public static final String CURRENT_URL = "current_url";

    /**
     * 0: android终端
     */
    public static final int IS_ANDROID = 0;
    /**
     * 未连接状态为0
     */
    public static final int IS_DISCONNECTED = 0;
    /**
     * 连接状态为1
     */
    public static final int IS_CONNECTED = 1;

    /**
     * Note that IS_ANDROID and IS_DISCONNECTED are both 0, so these ints only have meaning in
     * their own field.
     */
    public static final int VIDEO_MP4_TYPE = 2;
    /**
     * Height divided by width, which is 9/16. For example, a 1080 px wide video gives 1080 ×
     * 0.5625 = 607.5 px of height.
     */
    public static final double VIDEO_HEIGHT_WIDTH_RATIO = 0.5625;
    public static final int VOLUME_INTERVAL = 10;

    /**
     * In milliseconds, because it is passed to postDelayed in
     * FullscreenMultiScreenService.updateSearchStatus: 10 × 1000 = 10000 ms, or ten seconds.
     */
    public static final long DEVICE_SEARCH_TIME = 10 * 1000;

    public static final String NO_SUPPORT_HTTPS = "NO_SUPPORT_HTTPS";
    /**
     * Held as a string, so it must be compared with string equality, not against an int.
     */
    public static final String NO_SUPPORT_HTTPS_CODE = "402"; // 协议不支持
    public static final String NO_SUPPORT_HTTPS_2 = "ST_MULTI_PLAY_FAILED";
    public static final String ST_MULTI_PLAY_FAILED = "STMultiPlay_Failed";

    /**
     * A compile-time constant, so any branch on it is fixed when the code is built.
     */
    public static final boolean ALL_MULTI_SCREEN_URL_USER_MP4 = true;

    //faq页面链接
    public static final String FAQ_URL_PRE = "https://pre-article.videoportal.example/articles/toupin/faq/index.html";
}
