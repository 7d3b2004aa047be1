/*
 * Static helpers that each build a new click event under the pay platform module, set one element
 * name and pass it to the shared tracker; only the platform click carries an extra argument.
 */
package com.alibaba.lightapp.nebula.plugin.ext.pay.stat;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

public class MiniAppPayTracker {

    public static void trackPayClick() {
        ClickEvent event = new ClickEvent();
        event.setModule(IPayTrackerConst.MODULE_PAY_PLATFORM);
        event.setElement(IPayTrackerConst.ELEMENT_PAY);
        Seer.getTracker().track(event);
    }

    public static void trackPayCancelClick() {
        ClickEvent event = new ClickEvent();
        event.setModule(IPayTrackerConst.MODULE_PAY_PLATFORM);
        event.setElement(IPayTrackerConst.ELEMENT_PAY_CANCEL);
        Seer.getTracker().track(event);
    }

    public static void trackPaymentClick(String name) {
        ClickEvent event = new ClickEvent();
        event.setModule(IPayTrackerConst.MODULE_PAY_PLATFORM);
        event.setElement(IPayTrackerConst.ELEMENT_PLATFORM);
        // Holds only the name argument, hence capacity one; a null name is stored as is.
        Map<String, String> bizArgs = new HashMap<>(1);
        bizArgs.put(IPayTrackerConst.NAME, name);
        event.setBizArgs(bizArgs);
        Seer.getTracker().track(event);
    }
}
