/*
 * Static holder for the id and name of the first tab whose reqType is 1. The portal fills it
 * through setTabInfo when its tabs load. Until then the getters return 0 and null, and a list with
 * no such tab keeps the earlier values.
 */
package com.alibaba.android.uc.business.circle.portal;

import com.calteno.open.feeds.model.innermodel.circle.tab.CircleTabInfo;

import java.util.List;

public class SchoolPortalTabHelper {
    private static long channelTabId;
    private static String channelTabName;

    public static long getChannelTabId() {
        return channelTabId;
    }

    public static String getChannelTabName() {
        return channelTabName;
    }

    public static void setTabInfo(List<CircleTabInfo> tabInfos) {
        for (CircleTabInfo tabInfo : tabInfos) {
            if (tabInfo.reqType == 1) {
                channelTabId = tabInfo.reqInfo.channelId;
                channelTabName = tabInfo.name;
                break;
            }
        }
    }
}
