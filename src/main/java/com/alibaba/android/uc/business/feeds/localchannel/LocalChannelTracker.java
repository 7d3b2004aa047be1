/*
 * Sends analytics for the local channel feature through the Seer tracker. It logs single click
 * events named by LocalChannelClickType, logs a weather click with extra business arguments, and
 * registers the page view for the city switch popup. Both click methods log in the real-time
 * category.
 */
package com.alibaba.android.uc.business.feeds.localchannel;

import android.view.View;

import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class LocalChannelTracker {
    public static final String TRACK_CHANNEL_POPUP_NAME = "local_area_change_popup";

    public enum LocalChannelClickType {
        LOCAL_CHANGE("local_change_region_btn"),//地市频道列表icon挂件
        /**
         * This type holds a %s placeholder, so it has to be formatted before it is a usable
         * element name; the other types are used as they stand.
         */
        LOCAL_CHANGE_lIST_BTN("local_change_%s_btn"),//点击选中城市
        IMMEDIATELY_CHANGE("local_immediately_change_btn"),//弹窗点击确定btn
        LOCAL_CANCEL("local_cancel_change_btn"),//弹窗点击取消btn
        LOCAL_WEATHER("local_region_weather_btn");//选中地市的天气icon

        public String type;

        LocalChannelClickType(String type) {
            this.type = type;
        }
    }


    public static void onClick(String holder) {
        ClickEvent event = new ClickEvent();
        event.setElement(holder);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    public static void onClickWeather(String holder, String type) {
        ClickEvent event = new ClickEvent();
        event.setElement(holder);
        Map<String, String> map = new HashMap<>();
        // Weather clicks add business arguments: a fixed set_type and the content_type the caller
        // passes in.
        map.put("set_type", "10001");
        map.put("content_type", type);
        event.setBizArgs(map);
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }

    public static void registerPageView(View view) {
        // The view is tagged with the popup page name and the popup priority before registration,
        // so the registered page carries both.
        TrackerHelper.putBizPage(view, TRACK_CHANNEL_POPUP_NAME);
        TrackerHelper.putPagePriority(view, FeedsPagePriority.POPUP.priority);
        Seer.getTracker().registerPageView(view);
    }

}
