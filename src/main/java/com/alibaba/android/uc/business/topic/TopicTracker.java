/*
 * Static helpers that build Seer ClickEvent objects for topic-page actions and send them through
 * Seer.getTracker(). Two methods record share clicks under module "topic_hot_mdl": one for the
 * share entrance and one for the chosen share target. The third records operation-tab clicks with
 * optional business arguments. The constants name the topic pages and page-view argument keys.
 */
package com.alibaba.android.uc.business.topic;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.container.ContainerTab;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

public class TopicTracker {

    private static transient IpChange $ipChange;

    public static final String BIZ_PAGE_TOPIC_HOME = "topic_page_list";

    /**
     * Equals the page name TopicSelectActivity reports from getPageName.
     */
    public static final String BIZ_PAGE_TOPIC_SELECT = "topic_mid_page";

    public static final String PV_ARGS_CONTENT_ID = "content_id";
    public static final String PV_ARGS_CONTENT_TYPE = "content_type";
    public static final String PV_ARGS_CONTENT_TYPE_VALUE = "5036";

    /**
     * The element is assembled from "share_", the target ShareTargetHelper returns for the given
     * code, and "_btn".
     */
    public static void trackShareCallbackClick(String code) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90371")) {
            ipChange.ipc$dispatch("90371", new Object[]{code});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule("topic_hot_mdl");
        event.setElement(StringUtils.getAppendString("share_", ShareTargetHelper.getShareTarget(code), "_btn"));
        Seer.getTracker().click(event);
    }

    public static void trackShareClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90372")) {
            ipChange.ipc$dispatch("90372", new Object[0]);
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule("topic_hot_mdl");
        event.setElement("topic_share_entrance_btn");
        Seer.getTracker().click(event);
    }

    /**
     * Only non-empty values go into the business args, so a null tabInfo or empty tagsId leaves
     * its key out, and both missing sends an empty map.
     */
    public static final void trackTopicTabClick(String tagsId, ContainerTab tabInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90373")) {
            ipChange.ipc$dispatch("90373", new Object[]{tagsId, tabInfo});
            return;
        }
        Map<String, String> args = new HashMap<>();
        if (!StringUtil.isEmpty(tagsId)) {
            args.put("ref_tags_id", tagsId);
        }
        String tabName;
        if (tabInfo == null) {
            tabName = null;
        } else {
            tabName = tabInfo.name;
        }
        if (!StringUtil.isEmpty(tabName)) {
            args.put("element_name", tabName);
        }
        ClickEvent event = new ClickEvent();
        event.setModule("topic_operate_mdl").setElement("topic_operate_btn").setBizArgs(args);
        Seer.getTracker().click(event);
    }
}
