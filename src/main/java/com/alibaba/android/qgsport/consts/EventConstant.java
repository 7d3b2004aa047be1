/*
 * Integer codes that name UI events such as finishing the activity, opening pages, rank join
 * changes, sharing, likes and broadcast clicks. The regular events run from 0 to 16 with one value
 * each.
 */
package com.alibaba.android.qgsport.consts;

public class EventConstant {
    public static final int EVENT_FINISHACTIVITY = 0;
    public static final int EVENT_SETTING_PAGE = 1;
    public static final int EVENT_SPORT_PAGE = 2;
    public static final int EVENT_JOINED_RANK = 3;
    public static final int EVENT_CANCEL_JOINED_RANK = 4;
    public static final int EVENT_SETTINGS_CHANGE = 5;
    public static final int EVENT_SHOW_SHARE = 6;
    public static final int EVENT_LIKE_API = 7;
    public static final int EVENT_TIPS_CLICK = 8;
    public static final int EVENT_SHOW_HELP = 9;
    public static final int EVENT_SHOW_PERSONAL_PAGE = 10;
    public static final int EVENT_SHOW_LOADING_PAGE = 11;
    public static final int EVENT_TIPS_CLOSE_BROADCAST= 12;
    public static final int EVENT_SHOW_PERMISSION_HELP= 13;
    public static final int EVENT_CLICK_BROADCAST_URL = 14;
    public static final int EVENT_CLICK_BROADCAST_ACTION = 15;
    public static final int EVENT_CLICK_WARN_ICON = 16;

    /**
     * Negative, so it sits outside the 0 to 16 run and cannot collide with any other event.
     */
    public static final int EVENT_TEST = -1;
}
