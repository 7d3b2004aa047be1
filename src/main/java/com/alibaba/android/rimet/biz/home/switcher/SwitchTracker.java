/*
 * Sends the analytics events for the recommendation-switch dialog through Seer's tracker: a click
 * event for each button press and an exposure event for each display. Both events use module
 * "micro_app_popup_mdl" and carry a single business argument, biz_type=user_center.
 */
package com.alibaba.android.rimet.biz.home.switcher;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;

import java.util.HashMap;
import java.util.Map;

public class SwitchTracker {
    private static transient IpChange $ipChange;

    public static void personalRecoClick(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44394")) {
            ipChange.ipc$dispatch("44394", new Object[]{Boolean.valueOf(z)});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("micro_app_popup_mdl");
        // true marks the open button and false the close button, matching the two listeners in
        // PersonalRecoSwitcher.
        clickEvent.setElement(z ? "recommend_disjunctor_open_btn" : "recommend_disjunctor_close_btn");
        // A new map is built for each event. It is sized for the single biz_type entry it holds.
        Map<String, String> hashMap = new HashMap<>(1);
        hashMap.put("biz_type", "user_center");
        clickEvent.setBizArgs(hashMap);
        Seer.getTracker().track(clickEvent);
    }

    public static void personalRecoDialogExposure() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "44433")) {
            ipChange.ipc$dispatch("44433", new Object[0]);
            return;
        }
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setElement("recommend_disjunctor_btn");
        exposureEvent.setModule("micro_app_popup_mdl");
        Map<String, String> hashMap = new HashMap<>(1);
        hashMap.put("biz_type", "user_center");
        exposureEvent.setBizArgs(hashMap);
        // Exposure goes through exposure() rather than track(), so it is recorded as a display,
        // not a click.
        Seer.getTracker().exposure(exposureEvent);
    }
}
