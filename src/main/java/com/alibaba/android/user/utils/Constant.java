/*
 * Holds shared string keys: configuration names, a load-bytes key and two internal path-style
 * identifiers.
 */
package com.alibaba.android.user.utils;

public interface Constant {
    String IMMERSIVE_SCREEN_ROTATE_CONFIG = "immersiveScreenRotateConfig";
    String LIVE_PLAY_BACKGROUND_CONFIG = "livePlayBackgroundConfig";
    String LOADBYTES = "loadBytes";
    String MEDIA_ID = "/internal/mediaid";
    String SCREEN_ROTATE_CONFIG = "screenRotateConfig";
    String STATION_FILL_OPT_CONFIG = "stationFillOptConfig";
    String USER_CENTER_ID = "/internal/usercenter";
}
