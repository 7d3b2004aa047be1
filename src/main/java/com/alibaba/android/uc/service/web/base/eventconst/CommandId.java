/*
 * Integer command codes numbered from BASE_ID (1000) up to 1034 with no gaps, and
 * GET_WEB_VIEW_CURRENT_URL reuses BASE_ID, so both equal 1000. As interface fields they are
 * compile-time constants, usable as switch case labels and inlined by javac into callers.
 */
package com.alibaba.android.uc.service.web.base.eventconst;

public interface CommandId {
    int BASE_ID = 1000;
    int GET_WEB_VIEW_CURRENT_URL = BASE_ID;
    int CALL_JS_API = 1001;
    int CREATE_WEB_VIEW = 1002;
    int START_WEB_VIEW = 1003;
    int STOP_WEB_VIEW = 1004;
    int DESTROY_WEB_VIEW = 1005;
    int NOTIFY_WEB_SOURCE_UPDATE = 1006;
    int SET_WEB_CONTAINER_TITLE = 1007;
    int CALL_JS_API_ASYNC = 1008;
    int NOTIFY_ARTICLE_ITEM_UPDATE = 1009;
    int SHOW_NEWS_ICON = 1010;
    int SHOW_COMMENT_ICON = 1011;
    int NOTIFY_FAVOURITE_CHANGE = 1012;
    int HIDE_TOOL_BAR = 1013;
    int SHOW_FAVOURITE_STATUS = 1014;
    int RESET_VIDEO_LANDING_STATUS = 1015;
    int FLOAT_CANCEL_UNIT_CLICK = 1016;
    int SET_WEB_CONTAINER_TITLE_WE_MEDIA = 1017;
    int NOTIFY_TITLE_BAR_HEIGHT = 1018;
    int START_VOICE_PLAY = 1019;
    int STATE_VOICE_PLAY = 1020;
    int START_VOICE_PLAY_STATE = 1021;
    int STATE_WEB_BEFORE_POP = 1022;
    int STATE_SEGMENT_VOICE_PLAY = 1023;
    int COMMENT_INPUT_CANCEL = 1024;
    int COMMENT_INPUT_SEND = 1025;
    int NOTIFY_LIKE_CHANGE = 1026;
    int PLAY_APPOINT_VIDEO_EPISODE_CODE = 1027;
    int NOTIFY_IMMERSIVE_ARTICLE_ITEM_UPDATE = 1028;
    int NOTIFY_IMMERSIVE_ARTICLE_DETAIL_UPDATE = 1029;
    int JS_CALL_BACK = 1030;
    int JS_CALL_CLOSE = 1031;
    int NOTIFY_COMMENT_FONT_SIZE_CHANGE = 1032;
    int TEXT_SEARCH_H5_TO_NATIVE = 1033;
    /**
     * A new command takes the next free number, 1035; reusing a value would make two commands
     * indistinguishable wherever codes are compared.
     */
    int SCROLL_TO_POSITION = 1034;
}
