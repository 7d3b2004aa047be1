/*
 * Defines int ids for window state, channel tab, activity lifecycle and TV player commands; the
 * values are distinct literals with gaps, such as 5 to 22 and 28 to 49 unused, so new ids can take
 * numbers from those ranges.
 */
package com.alibaba.android.uc.business.feeds.constant;

public class CommandId {
    public static final int OnWindowStateChange = 3;
    public static final int onUnregisterContentTabComponent = 4;
    public static final int ChannelTabOnChanged = 23;
    public static final int ChannelTabOnPause = 24;
    public static final int HandleActivityResumed = 25;
    public static final int HandleActivityPaused = 26;
    public static final int HandleActivityDestroyed = 27;
    public static final int OnTvbItemClick = 50;
    public static final int OnTvbSyncData = 51;
    public static final int OnTvPlayerWidgetClose = 52;
    public static final int OnTvPlayerWidgetOpen = 53;
    public static final int OnEnterTvContentTab = 54;
    public static final int OnExitTvContentTab = 55;
    public static final int OnTvManualRefresh = 56;
    public static final int ChannelTabOnEnter = 57;
    public static final int ChangePlayState = 58;
}
