package com.alibaba.android.dingtalkim.session.header;

/**
 * The kinds of header rows the chat list can show above its conversations. The order here is
 * the order in which shown headers stand, top first.
 */
public enum Header {
    SEARCH,
    NOTIFICATION_SETTING,
    SESSION_RETRY,
    VIDEO_CONF,
    GROUP_LIVE,
    BACKGROUND_AUDIO,
    CONTACT_MATCH_GUIDE,
    GUIDE,
    LINE,
    EMPTY
}
