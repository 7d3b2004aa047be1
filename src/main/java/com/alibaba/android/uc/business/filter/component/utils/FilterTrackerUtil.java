/*
 * Wraps the Seer tracker for the filter screens: the constants name the module and element keys
 * passed to click events, and the static methods register page views, report page changes and send
 * clicks. Nothing here keeps any state between calls.
 */
package com.alibaba.android.uc.business.filter.component.utils;

import android.view.View;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.Map;

public class FilterTrackerUtil {

    public static final String RESET_BTN_ELEMENT = "filter_search_reset_btn";

    public static final String CONFIRM_BTN_ELEMENT = "filter_search_confirm_btn";

    public static final String FILTER_SEARCH_MODULE = "filter_search_mdl";

    public static final String BIZ_FILTER_SEARCH_PAGE_ELEMENT = "filter_search_result_page";

    public static final String PAGE_TAB_MODULE = "page_tab_mdl";
    public static final String PAGE_TAB_BTN_ELEMENT = "page_tab_btn";

    public static final String TOP_TOOLS_MODULE = "top_tools_mdl";

    public static final String FILTER_ENTRANCE_BTN_ELEMENT = "filter_search_entrance_btn";

    public static final void notifyPageChanged(View view) {
        Seer.getTracker().notifyPageChanged(view);
    }

    /**
     * 设置页面的业务埋点并注册页面
     *
     * @param view    视图
     * @param bizPage 业务埋点
     */
    public static final void registerPageView(View view, String bizPage) {
        // The biz page is attached to the view before the view is registered, so the registration
        // carries it.
        TrackerHelper.putBizPage(view, bizPage);
        Seer.getTracker().registerPageView(view);
    }


    public static final void trackClick(String module, String elementName) {
        // Same as the three-argument form, but with no extra business arguments.
        trackClick(module, elementName, null);
    }

    public static final void trackClick(String module, String elementName, Map<String, String> map) {
        ClickEvent click = new ClickEvent();
        // The setters are chained because each returns the event; the map may be null.
        click.setModule(module).setElement(elementName).setBizArgs(map);
        Seer.getTracker().click(click);
    }
}
