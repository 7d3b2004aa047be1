/*
 * Reports clicks in the date selection UI to the Seer tracker. Each method builds a ClickEvent
 * with a fixed module name and element name and sets both positions to "0". It puts the channel
 * id, and for some methods a group name, into a small map of business arguments and sends the
 * event through Seer.getTracker().click. The methods keep no state and need no call order. Before
 * any of this, each method checks $ipChange; if it supports that method's id, the arguments go to
 * ipc$dispatch and the method returns without sending anything.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.calendar;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

/**
 * 日历相关埋点
 */
public class CalendarTracker {
    /**
     * Every method copies this field into a local once, so the support check and the dispatch use
     * the same instance.
     */
    private static transient IpChange $ipChange;

    /**
     * Reports the cancel button in the calendar panel module. cid is sent as its decimal string,
     * so 123L becomes "123". groupName is stored as given, and a null value goes into the HashMap
     * unchanged.
     */
    public static void statCancelSelectDate(long cid, String groupName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83173")) {
            ipChange.ipc$dispatch("83173", new Object[]{Long.valueOf(cid), groupName});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("calendar_panel_mdl");
        clickEvent.setModulePosition("0");
        clickEvent.setElement("calendar_select_cancel_btn");
        clickEvent.setElementPosition("0");
        Map<String, String> bizArgs = new HashMap<>(2);
        bizArgs.put("cid", String.valueOf(cid));
        bizArgs.put("group_name", groupName);
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Same event shape as statCancelSelectDate, with only the element name changed to the panel's
     * confirm button.
     */
    public static void statConfirmSelectDate(long cid, String groupName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83174")) {
            ipChange.ipc$dispatch("83174", new Object[]{Long.valueOf(cid), groupName});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("calendar_panel_mdl");
        clickEvent.setModulePosition("0");
        clickEvent.setElement("calendar_select_confirm_btn");
        clickEvent.setElementPosition("0");
        Map<String, String> bizArgs = new HashMap<>(2);
        bizArgs.put("cid", String.valueOf(cid));
        bizArgs.put("group_name", groupName);
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Reports a tap on the calendar entry button, which sits in the page module rather than the
     * panel module, and sends only cid. HeaderCalendar109Card calls it only after a picker dialog
     * has been shown.
     */
    public static void statOpenCalendarPanel(long cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83175")) {
            ipChange.ipc$dispatch("83175", new Object[]{Long.valueOf(cid)});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("page_content_right_mdl");
        clickEvent.setModulePosition("0");
        clickEvent.setElement("calendar_select_entrance_btn");
        clickEvent.setElementPosition("0");
        Map<String, String> bizArgs = new HashMap<>(2);
        bizArgs.put("cid", String.valueOf(cid));
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Reports the panel's reset button with cid as the only business argument.
     */
    public static void statResetDate(long cid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83176")) {
            ipChange.ipc$dispatch("83176", new Object[]{Long.valueOf(cid)});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("calendar_panel_mdl");
        clickEvent.setModulePosition("0");
        clickEvent.setElement("calendar_select_reset_btn");
        clickEvent.setElementPosition("0");
        Map<String, String> bizArgs = new HashMap<>(2);
        bizArgs.put("cid", String.valueOf(cid));
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Reports a tap on a day in the strip, under the same page module as the entry button.
     * HeaderCalendar109Card passes the tapped day formatted as yyyyMMdd as groupName, so
     * group_name carries an eight-digit day string here.
     */
    public static void statSelectDate(long cid, String groupName) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83177")) {
            ipChange.ipc$dispatch("83177", new Object[]{Long.valueOf(cid), groupName});
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("page_content_right_mdl");
        clickEvent.setModulePosition("0");
        clickEvent.setElement("calendar_select_detail_btn");
        clickEvent.setElementPosition("0");
        Map<String, String> bizArgs = new HashMap<>(2);
        bizArgs.put("cid", String.valueOf(cid));
        bizArgs.put("group_name", groupName);
        clickEvent.setBizArgs(bizArgs);
        Seer.getTracker().click(clickEvent);
    }
}
