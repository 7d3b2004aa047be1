/*
 * Integer ids for pull-to-refresh events and parameter keys; each group counts up from zero.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

public interface PullToRefreshConstants {

    interface PtrEventId {
        int CHANNEL_CHANGE_EVENT_ID = 0;
        int BG_UPDATE_EVENT_ID = 1;
    }

    interface PtrParamsKey {
        int TAB_ID_KEY = 0;
        int CHANNEL_ID_KEY = 1;
        int BG_IMG_KEY = 2;
    }
}
