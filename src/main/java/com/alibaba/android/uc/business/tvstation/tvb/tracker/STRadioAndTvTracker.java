/*
 * Gives each TV station group its own seer tracking identity on a content tab. The default
 * generator's bizPage and page unique id for the tab are rewritten to include the group id and
 * stored on the tab through TrackerHelper. updatePageBizArgs is the only public entry. The two
 * builders return null when the base value is empty, and a null result leaves that tracker value
 * unchanged.
 */
package com.alibaba.android.uc.business.tvstation.tvb.tracker;

import com.alibaba.android.uc.business.feeds.channel.widget.channel.AbstractContentTab;
import com.alibaba.android.uc.business.feeds.channel.widget.channel.DefaultTabTrackerGenerator;
import com.alibaba.android.uc.business.tracker.ITrackerPageInfoGenerator;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStationGroup;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.TrackerHelper;

public class STRadioAndTvTracker {
    private static transient /* synthetic */ IpChange $ipChange;

    private final ITrackerPageInfoGenerator pageInfoGenerator = new DefaultTabTrackerGenerator();

    private String buildBizPage(AbstractContentTab tab, String stationGroupId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93259")) {
            return (String) ipChange.ipc$dispatch("93259", new Object[]{this, tab, stationGroupId});
        }

        if (pageInfoGenerator == null) {
            return null;
        }

        String originPageInfo = pageInfoGenerator.generateBizPage(tab);

        if (StringUtil.isEmpty(originPageInfo)) {
            return null;
        }

        //xxx_list -> xxx_{groupId}_list
        String finalPageInfo;
        // lastIndexOf strips only the final "_list"; e.g. "tv_list" with group "g1" gives index 2,
        // base "tv", and the result "tv_g1_list". If "_list" is absent or sits at index 0, the
        // whole string is kept, so "home" becomes "home_g1_list".
        int index = originPageInfo.lastIndexOf("_list");
        if (index > 0) {
            finalPageInfo = originPageInfo.substring(0, index);
        } else {
            finalPageInfo = originPageInfo;
        }

        finalPageInfo += "_" + stationGroupId + "_list";

        return finalPageInfo;
    }

    private String buildPageUniqueId(AbstractContentTab tab, String stationGroupId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93260")) {
            return (String) ipChange.ipc$dispatch("93260", new Object[]{this, tab, stationGroupId});
        }

        if (pageInfoGenerator == null) {
            return null;
        }

        String originUniqueId = pageInfoGenerator.generatePageUniqueId(tab);
        if (StringUtil.isEmpty(originUniqueId)) {
            return null;
        }

        // For example, "page_7" with group "g1" gives "page_7_g1".
        return originUniqueId + "_" + stationGroupId;
    }

    /**
     * 为 seer tracker 设置 pageUniqueId 与 bizPage
     */
    public void updatePageBizArgs(AbstractContentTab tab, STTVBStationGroup group) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "93261")) {
            ipChange.ipc$dispatch("93261", new Object[]{this, tab, group});
            return;
        }

        // A null tab or group, or an empty group id, writes nothing.
        if (tab == null || group == null) {
            return;
        }

        String groupId = group.groupId;
        if (StringUtil.isEmpty(groupId)) {
            return;
        }

        // The two values are set independently, so one may be written while the other is skipped.
        String uniqueId = buildPageUniqueId(tab, groupId);
        if (StringUtil.isNotEmpty(uniqueId)) {
            TrackerHelper.putPageUniqueId(tab, uniqueId);
        }

        String bizPage = buildBizPage(tab, groupId);
        if (StringUtil.isNotEmpty(bizPage)) {
            TrackerHelper.putBizPage(tab, bizPage);
        }

    }


}
