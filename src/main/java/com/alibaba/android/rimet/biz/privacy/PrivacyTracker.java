/*
 * Sends click events for the "privacy" module to the shared tracker, with one static method per
 * action: element "cancel", "ok" or "reshow". Each call builds a new event, so the methods keep no
 * state and can be called in any order.
 */
package com.alibaba.android.rimet.biz.privacy;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;

public class PrivacyTracker {

    public static void trackCancel() {
        AbstractElementEvent event = new ClickEvent();
        event.setModule("privacy");
        event.setElement("cancel");
        Seer.getTracker().track(event);
    }

    public static void trackConfirm() {
        AbstractElementEvent event = new ClickEvent();
        event.setModule("privacy");
        event.setElement("ok");
        Seer.getTracker().track(event);
    }

    public static void trackReShow() {
        AbstractElementEvent event = new ClickEvent();
        event.setModule("privacy");
        event.setElement("reshow");
        Seer.getTracker().track(event);
    }
}
