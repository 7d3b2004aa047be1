/*
 * Static wrappers over the Seer tracker for subscribed-video pages, plus the module and element
 * names their click events use. registerPageView attaches a biz page name to a view and then
 * registers the view; trackClick sends a ClickEvent with the given module and element, and the
 * two-argument form passes null biz args.
 */
package com.alibaba.android.uc.business.subscribe.utils;

import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.Map;

public class SubscribeVideoTrackerUtil {
    private static transient IpChange $ipChange;
    public static final String BIZ_SUBSCRIBE_VIDEO_BIZ_TYPE = "media";
    public static final String BIZ_SUBSCRIBE_VIDEO_PAGE_ELEMENT = "media_mid_page";
    public static final String BIZ_SUBSCRIBE_VIDEO_PAGE_TAB_ELEMENT = "media_turn_btn";
    public static final String BIZ_SUBSCRIBE_VIDEO_PAGE_TAB_MODULE = "page_top_mdl";
    public static final String CANCEL_STAR_BTN_ELEMENT = "asterisk_cancel_btn";
    public static final String CONFIRM_STAR_BTN_ELEMENT = "asterisk_mark_btn";
    public static final String STAR_SUBSCRIBE_BOTTOM_MODULE = "asterisk_bottom_mdl";
    public static final String STAR_SUBSCRIBE_DIALOG_MODULE = "asterisk_popup_mdl";

    public static final void notifyPageChanged(View view) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90127")) {
            change.ipc$dispatch("90127", new Object[]{view});
        } else {
            Seer.getTracker().notifyPageChanged(view);
        }
    }

    public static final void registerPageView(View view, String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90128")) {
            change.ipc$dispatch("90128", new Object[]{view, str});
            return;
        }
        // The biz page is attached to the view before the tracker registers it.
        TrackerHelper.putBizPage(view, str);
        Seer.getTracker().registerPageView(view);
    }

    public static final void trackClick(String str, String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90129")) {
            change.ipc$dispatch("90129", new Object[]{str, str2});
            return;
        }
        trackClick(str, str2, null);
    }

    public static final void trackClick(String str, String str2, Map<String, String> map) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "90130")) {
            change.ipc$dispatch("90130", new Object[]{str, str2, map});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        // The module position is always "0"; map may be null, as the two-argument overload passes.
        clickEvent.setModule(str).setElement(str2).setModulePosition(String.valueOf(0)).setBizArgs(map);
        Seer.getTracker().click(clickEvent);
    }
}
