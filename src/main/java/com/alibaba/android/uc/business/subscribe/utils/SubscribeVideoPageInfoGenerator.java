/*
 * Supplies the tracking page info for a subscribed-video content tab: a fixed biz page and biz
 * type, an id taken from the tab object, and media id and name page args read from the tab's
 * channel item.
 */
package com.alibaba.android.uc.business.subscribe.utils;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;

import java.util.HashMap;
import java.util.Map;

public class SubscribeVideoPageInfoGenerator implements ITrackerPageInfoGenerator<AbstractContentTab> {
    private static transient IpChange $ipChange;

    public Map<String, String> generatePageArgs(AbstractContentTab abstractContentTab, String... strArr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90125")) {
            return (Map) change.ipc$dispatch("90125", new Object[]{this, abstractContentTab, strArr});
        }
        ChannelItem channelItem = abstractContentTab.mChannelItem;
        HashMap hashMap = new HashMap();
        // A tab without a channel item yields an empty map rather than null.
        if (channelItem != null) {
            // media_id is the wm_id entry of the channel item's paramMap, or an empty string when
            // the map or the entry is missing.
            hashMap.put("media_id", (channelItem.paramMap == null || channelItem.paramMap.get("wm_id") == null) ? "" : channelItem.paramMap.get("wm_id"));
            hashMap.put("media_name", channelItem.name != null ? channelItem.name : "");
        }
        return hashMap;
    }

    public String generatePageUniqueId(AbstractContentTab abstractContentTab, String... strArr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90126")) {
            return (String) change.ipc$dispatch("90126", new Object[]{this, abstractContentTab, strArr});
        }
        // The id is the tab's hashCode as a decimal string, so it stays the same for as long as
        // that hash does.
        return String.valueOf(abstractContentTab.hashCode());
    }

    public String generateBizPage(AbstractContentTab abstractContentTab, String... strArr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90123")) {
            return (String) change.ipc$dispatch("90123", new Object[]{this, abstractContentTab, strArr});
        }
        return SubscribeVideoTrackerUtil.BIZ_SUBSCRIBE_VIDEO_PAGE_ELEMENT;
    }

    public String generateBizType(AbstractContentTab abstractContentTab, String... strArr) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90124")) {
            return (String) change.ipc$dispatch("90124", new Object[]{this, abstractContentTab, strArr});
        }
        // Same literal as SubscribeVideoTrackerUtil.BIZ_SUBSCRIBE_VIDEO_BIZ_TYPE.
        return "media";
    }
}
