/*
 * Holds string constants shared by the feeds network code: relative path pieces, base URLs for the
 * article API and the video API in daily-test, pre-release-test and official variants, and the key
 * names used in statistics parameters. There is no logic here. Every value is a compile-time
 * constant, so code that uses it gets a copy at build time and must be rebuilt when a value
 * changes.
 */
package com.alibaba.android.uc.business.feeds.model.network.framework;

public class STNetConstDef {
    /**
     * CHANNEL ends with a slash so a following segment can be appended directly; the base URLs
     * below also end with a slash, so these pieces can follow them.
     */
    public static final String CHANNELS_PATH = "channels";
    public static final String CHANNEL = "channel/";

    public static final String FEEDS_API_TEST_DAILY = "http://203.0.113.10:8080/iflow/api/v1/";
    public static final String FEEDS_API_TEST_PRE = "http://staging.feeds.example:8080/iflow/api/v1/";
    public static final String FEEDS_API_OFFICIAL = "https://api.feeds.example/iflow/api/v1/";

    public static final String FEEDS_VIDEO_API_TEST_DAILY = "http://video-test.feeds.example/api/v1/";
    public static final String FEEDS_VIDEO_API_TEST_PRE = "http://video-test.feeds.example/api/v1/";
    public static final String FEEDS_VIDEO_API_OFFICIAL = "https://video.feeds.example/api/v1/";

    public static final String SHARE_URL = "share_url";

    public static final String STAT_APP_VERSION = "app_version";
    public static final String STAT_SOURCE = "source";
    public static final String STAT_AUTO_PLAY = "auto";
    public static final String STAT_VIDEO_PLAY_STATUS = "status";
    public static final String STAT_VIDEO_PLAY_TIME = "played";
    public static final String STAT_DURATION = "duration";
    public static final String STAT_TITLE = "title";
    public static final String STAT_URL = "url";
    public static final String STAT_POS = "pos";
    public static final String STAT_PAGE_ST = "page_st";
    public static final String STAT_SERVER_SYNC_TIME = "sync_tm";
    public static final String STAT_TARGET = "target";
    /**
     * Same key string as STAT_VIDEO_PLAY_STATUS, so both names produce the same statistics field.
     */
    public static final String STAT_STATUS = "status";
    public static final String STAT_BIZ_TYPE = "biz_type";
    public static final String STAT_BIZ_SCENE = "biz_scene";
    public static final String STAT_CLARITY = "clarity";
    public static final String STAT_ERROR = "error";
    public static final String STAT_ERROR_TYPE = "error_type";
    public static final String STAT_LAGGED = "lagged";
    public static final String STAT_SCENE = "scene";
    public static final String STAT_RES = "res";
    public static final String STAT_TYPE = "type";
    public static final String STAT_GROUP_ID = "groupid";
}
