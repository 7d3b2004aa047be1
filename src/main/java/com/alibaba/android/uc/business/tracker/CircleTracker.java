/*
 * Builds click analytics events for circle-page buttons, tabs and share targets and hands them to
 * the Seer tracker. Each method fills a ClickEvent with module, element and sometimes business
 * arguments. The tab and generic click methods build the event on the caller's thread and post
 * only the report to the UI thread through ThreadManager. The hot-topic method reports on the
 * calling thread. trackShare turns a share target into an element name and delegates to
 * trackClickEvent.
 */
package com.alibaba.android.uc.business.tracker;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareTargetHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.dataitem.tab.TabInfo;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

public class CircleTracker {
    /**
     * Static hook checked at the start of every method, inner runnables included; when it supports
     * that method's key, the arguments are forwarded to it and the normal body is skipped.
     */
    private static transient IpChange $ipChange;
    public static final String ELEMENT_FACE_ADD_BTN = "circle_face_add_btn";
    public static final String ELEMENT_LINK_SHARE = "circle_linkshare_btn";
    public static final String ELEMENT_SETTING = "circle_setting_btn";
    public static final String ELEMENT_SHARE = "circle_share_entrance_btn";
    public static final String ELEMENT_SHARE_IMAGE = "circle_imgshare_btn";
    public static final String MODEL_CIRCLE = "page_top_toolbar_mdl";
    public static final String MODULE_POP = "pop_levitate_mdl";

    /**
     * tab must be non-null because its title is read directly; tab_id is always sent as an empty
     * string.
     */
    public static void track105TabClickEvent(final TabInfo tab) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90442")) {
            ipChange.ipc$dispatch("90442", new Object[]{tab});
            return;
        }
        final ClickEvent event = new ClickEvent();
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("tab_name", tab.tabTitle);
        bizArgs.put("tab_id", "");
        // Every choice hinges on tabType == 1, e.g. tabType 1 gives module circle_school_add_mdl
        // with module and element positions "0", while tabType 2 or any other value gives
        // circle_school_subscribe_mdl with positions "1".
        event.setModule(tab.tabType == 1 ? "circle_school_add_mdl" : "circle_school_subscribe_mdl").setModulePosition(tab.tabType == 1 ? "0" : "1").setElement("circle_school_btn").setElementPosition(tab.tabType == 1 ? "0" : "1").setBizArgs(bizArgs);
        // The event is complete and final before posting, so the runnable only reports it and
        // never changes it.
        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90441")) {
                    ipChange.ipc$dispatch("90441", new Object[]{this});
                    return;
                }
                Seer.getTracker().click(event);
            }
        });
    }

    /**
     * The modele argument becomes the module name, and circleId is stored under circle_id even
     * when null, since HashMap accepts null values.
     */
    public static void trackClickEvent(String modele, String element, String circleId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90443")) {
            ipChange.ipc$dispatch("90443", new Object[]{modele, element, circleId});
            return;
        }
        final ClickEvent event = new ClickEvent();
        event.setModule(modele);
        event.setElement(element);
        Map<String, String> bizArgs = new HashMap<>();
        bizArgs.put("circle_id", circleId);
        event.setBizArgs(bizArgs);
        ThreadManager.runOnUiThread(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "90440")) {
                    ipChange.ipc$dispatch("90440", new Object[]{this});
                    return;
                }
                Seer.getTracker().click(event);
            }
        });
    }

    /**
     * Unlike the other methods, this sends no business arguments and reports directly on the
     * current thread.
     */
    public static void trackHotTopicClickEvent() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90444")) {
            ipChange.ipc$dispatch("90444", new Object[0]);
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("topic_hot_mdl");
        clickEvent.setElement("topic_hot_open_btn");
        Seer.getTracker().click(clickEvent);
    }

    public static void trackShare(String module, String element, ShareEntity entity, String circleId) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "90445")) {
            ipChange.ipc$dispatch("90445", new Object[]{module, element, entity, circleId});
            return;
        }
        // The element is first mapped through getShareTarget, and the result is passed to
        // getAppendString with "share_" and "_btn" to form the element name.
        trackClickEvent(module, StringUtils.getAppendString("share_", ShareTargetHelper.getShareTarget(element), "_btn"), circleId);
    }
}
