/*
 * Holds the string codes that identify each signal type. Each unit returns its codes from
 * register() and compares them with Signal.getCode() in run(), so a code must match the pushed
 * value exactly as a string.
 */
package com.alibaba.android.rimet.sceneknife;

public  interface SignalCode {
    //网络诊断信号code
    String NETWORK_DIAGNOSIS_SIGNAL_CODE = "10007";
    //clear agua信号code
    String RESET_AGUA = "10018";
    //强制更新agua
    String AGUA_FORCE_UPDATE = "10008";

    String TRACEE_UP_ALL = "10004";
    String TRACE_UP_WITH_LEVEL = "10021";
    String TRACEE_UP_WITH_MODULE = "10019";
    //删除小程序
    String MINI_APP_DELETER_FOR_ID = "10010";
    String FEED_DELETER_ALL_DB = "10011";
    //feed视频缓存清理
    String FEED_DELETER_ALL_VIDEO_CACHE = "10015";
    //feed网页缓存清理
    String FEED_CLEAR_WEB_CACHE = "13002";
    //audio缓存清理
    String AUDIO_CACHE_CLEAR = "10014";
    /**
     * Handled by NetWorkSignalUnitExecute, which forwards the data to the light-app runtime.
     */
    String HTTP_2_LWP = "10024";
    //清理IMAGE缓存
    String IMAGE_CACHE_CLEAR = "10013";
    //拉起flutter项目
    String FLUTTER_INIT = "10012";
    //feed 重置刷新时间
    String FEED_RESET_CHANNEL_REFRESH_TIME = "13001";
    //feed 重置版本号
    String FEED_RESET_CHANNEL_VERSION = "10020";
    //清理flutter项目
    String CLEAN_FLUTTER_CACHE = "10022";

    /**
     * Codes 11001 to 11008 are all registered by IMSignalUnitExecute.
     */
    String RESET_DID = "11001";

    String CLEAR_PTS_TRIGGER_TOOLONG2= "11002";

    String CLEAR_OPTIONAL_GROUP_ICON = "11003";

    String RELOAD_SINGLE_MESSAGE = "11004";

    String CLEAR_AND_RELOAD_FRIENDS = "11005";

    String CLEAR_AND_RELOAD_CLOUDSETTINGS = "11006";

    String RELOAD_SINGLE_CONVERSATION = "11007";

    String CLEAR_SPACE_TOKEN = "11008";

    String CLEAR_AUDIO_PROGRESS_TABLE_DATA = "12003";
    String CLEAR_ALL_LIVE_EMOTION_CACHE = "12004";
    String CLEAR_ALL_LIVE_GIF_EMOTION_CACHE = "12005";

    String CLEAR_LIKE_RESOURCE_CACHE = "13003";

}
