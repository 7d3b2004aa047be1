/*
 * Names the integer codes for what started a feed refresh, for int values marked with this
 * annotation.
 */
package com.alibaba.android.uc.business.tracker;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention keeps the annotation out of class files, so it only serves compile-time checks;
 * the thirteen codes use 0 through 12 once each, leaving 13 as the next free value.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface FeedsRefreshEvent {
    public static final int AUTO_REFRESH = 0;
    public static final int CLICK_CHANNEL_TO_REFRESH = 4;
    public static final int CLICK_TAB_BOTTOM_TO_REFRESH = 7;
    public static final int NETWORK_ERROR_CLICK_RETRY = 2;
    public static final int PULL_DOWN_TO_REFRESH = 3;
    public static final int PULL_UP_TO_REFRESH = 1;
    public static final int SUBSCRIBE_VIDEO_FORCE_REFRESH = 10;
    public static final int SWITCH_AREA_FORCE_REFRESH = 8;
    public static final int SWITCH_CALENDAR_CARD_FORCE_REFRESH = 11;
    public static final int SWITCH_CALENDAR_PANEL_FORCE_REFRESH = 12;
    public static final int SWITCH_CHANNEL_TO_REFRESH = 5;
    public static final int SWITCH_FILTER_FORCE_REFRESH = 9;
    public static final int WEMEDIA_START_READ_TO_REFRESH = 6;
}
