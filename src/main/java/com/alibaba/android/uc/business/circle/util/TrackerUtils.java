/*
 * Sends circle-feature analytics through the Seer tracker. Page views are registered and
 * unregistered per View, and clicks go out as ClickEvent objects carrying a module, an element and
 * optional business arguments. The constants name the biz type, page, modules and elements, and
 * the circle_id argument key.
 */
package com.alibaba.android.uc.business.circle.util;

import android.view.View;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.circle.CircleTab;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

public class TrackerUtils {

    private static transient IpChange $ipChange;

    public final static String BIZ_PAGE_SCHOOL_HOME = "circle_school_home_page";
    public final static String BIZ_TYPE = "circle";
    public final static String MDL_CARD_DEFAULT = "card_default_mdl";
    public final static String MDL_CIRCLE_TOP_TOOLS = "circle_top_tools_mdl";
    public final static String ELEMENT_CIRCLE_ADD_SCHOOL_BTN = "circle_add_school_btn";
    public final static String ELEMENT_CIRCLE_SCHOOL_INFO_BTN = "circle_school_info_btn";
    public final static String BIZ_ARGS_CIRCLE_ID = "circle_id";


    /**
     * The view is tagged with biz type "circle" and the given page before it is registered, so the
     * tags are already on it at registration; unregisterPageView removes the registration for the
     * same view.
     */
    public final static void registerPageView(View view, String bizPage) {

        if (AndroidInstantRuntime.support($ipChange, "78690")) {
            $ipChange.ipc$dispatch("78690", new Object[]{view, bizPage});
            return;
        }

        TrackerHelper.putBizType(view, BIZ_TYPE);
        TrackerHelper.putBizPage(view, bizPage);
        Seer.getTracker().registerPageView(view);
    }

    public final static void trackClick(String moduleName, String elementName) {
        if (AndroidInstantRuntime.support($ipChange, "78691")) {
            $ipChange.ipc$dispatch("78691", new Object[]{moduleName, elementName});
            return;
        }
        // A null school id means no circle_id argument is added.
        trackClick(moduleName, elementName, null);
    }

    public final static void trackClick(String moduleName, String elementName, String schoolId) {

        if (AndroidInstantRuntime.support($ipChange, "78692")) {
            $ipChange.ipc$dispatch("78692", new Object[]{moduleName, elementName, schoolId});
            return;
        }

        ClickEvent clickEvent = new ClickEvent();
        Map<String, String> args = new HashMap<>(2);
        // circle_id is added only for a non-empty school id, so the map may be empty but is never
        // null when passed to setBizArgs.
        if (!StringUtil.isEmpty(schoolId)) {
            args.put(BIZ_ARGS_CIRCLE_ID, schoolId);
        }
        clickEvent.setModule(moduleName)
                .setElement(elementName)
                .setBizArgs(args);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Sends a click with the fixed module circle_school_operate_mdl and element
     * circle_school_operate_btn, carrying the tapped tab's name as the element_name argument. For
     * example, schoolId "" and a tab named "news" give args {element_name=news}, while a null tab
     * adds no element_name.
     */
    public final static void trackSchoolTabClick(String schoolId, CircleTab tab) {

        if (AndroidInstantRuntime.support($ipChange, "78693")) {
            $ipChange.ipc$dispatch("78693", new Object[]{schoolId, tab});
            return;
        }

        ClickEvent clickEvent = new ClickEvent();
        Map<String, String> args = new HashMap<>(2);
        String elementName = null;
        if (!StringUtil.isEmpty(schoolId)) {
            args.put(BIZ_ARGS_CIRCLE_ID, schoolId);
        }

        if (tab != null) {
            elementName = tab.tabName;
        }
        if (!StringUtil.isEmpty(elementName)) {
            args.put("element_name", elementName);
        }
        clickEvent.setModule("circle_school_operate_mdl")
                  .setElement("circle_school_operate_btn")
                  .setBizArgs(args);
        Seer.getTracker().click(clickEvent);
    }

    public final static void unregisterPageView(View view) {

        if (AndroidInstantRuntime.support($ipChange, "78694")) {
            $ipChange.ipc$dispatch("78694", new Object[]{view});
            return;
        }
        Seer.getTracker().unregisterPageView(view);
    }
}
