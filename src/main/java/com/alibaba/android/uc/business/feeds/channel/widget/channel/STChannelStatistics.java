/*
 * Records click events for channel navigation through the Seer tracker. The enums supply the
 * module, element, status and edit-type strings. setBizInfo tags the channel menu view with a page
 * name and type. statClick sends a general click, and statEntrance sends one only for home-tab
 * channels.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.app.Activity;
import android.view.View;

import com.alibaba.android.uc.base.view.ContextUtils;
import com.alibaba.android.uc.business.singlechannel.ChannelTypeFinder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ClickEvent;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class STChannelStatistics {
    public static final String TRACK_CHANNEL_EDIT_NAME = "nav_select_page";
    public static final String TRACK_CHANNEL_EDIT_TYPE = "micro_app";
    private static transient IpChange $ipChange;

    /**
     * Tags the view with the channel edit page name and the "micro_app" type.
     */
    public static void setBizInfo(View channelMenu) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83711")) {
            ipChange.ipc$dispatch("83711", new Object[]{channelMenu});
            return;
        }
        TrackerHelper.putBizPage(channelMenu, TRACK_CHANNEL_EDIT_NAME);
        TrackerHelper.putBizType(channelMenu, TRACK_CHANNEL_EDIT_TYPE);
    }

    public enum ChannelElement {
        CHANNEL_SELECT("nav_select_entrance_btn"),
        /**
         * Holds a %s placeholder, so formatting it with 12 gives nav_12_btn.
         */
        CHANNEL_CID("nav_%s_btn"),
        CHANNEL_EDIT("nav_edit_btn"),
        COLUMN_ENTRANCE_BTN("column_entrance_btn");
        
        public String element;

        private ChannelElement(String element) {
            this.element = element;
        }
    }

    public enum ChannelModule {
        CHANNEL_SELECT("card_select_mdl"),
        CHANNEL_HIDE("card_hide_mdl"),
        PAGE_TAB_MDL("page_tab_mdl");
        
        public String module;

        private ChannelModule(String module) {
            this.module = module;
        }
    }

    public enum EditStatus {
        CHANNEL_EDIT("0"),
        CHANNEL_NO_EDIT("1");
        
        public String status;

        private EditStatus(String text) {
            this.status = text;
        }
    }

    public enum EditType {
        DRAG("0"),
        DELETE("1"),
        ADD("2");
        
        public String type;

        private EditType(String type) {
            this.type = type;
        }
    }

    /**
     * Always puts "status", even when it is null, and adds "edit_type" only when it is non-empty.
     */
    public static void statClick(String module, String element, String editStatus, String editType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83712")) {
            ipChange.ipc$dispatch("83712", new Object[]{module, element, editStatus, editType});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule(module);
        event.setElement(element);
        Map<String, String> bizArgs = new HashMap<>(2);
        bizArgs.put("status", editStatus);
        if (editType != null && !editType.isEmpty()) {
            bizArgs.put("edit_type", editType);
        }
        event.setBizArgs(bizArgs);
        Seer.getTracker().click(event);
    }

    /**
     * Tracks only channel types that ChannelTypeFinder treats as home tabs. It records the channel
     * id, the current time in milliseconds as start_time, and editType as behaviour_type.
     */
    public static void statEntrance(@Nullable ChannelType channelType, long channelId, String editType) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "83713")) {
            ipChange.ipc$dispatch("83713", new Object[]{channelType, Long.valueOf(channelId), editType});
        } else if (ChannelTypeFinder.isHomeTab(channelType)) {
            // outside of editing, only track while the home activity is in front
            if (!"edit".equals(editType)) {
                Activity activity = AppLifeCycleMonitor.getTopActivity();
                // Uses the started activity when there is no top activity.
                if (activity == null) {
                    activity = AppLifeCycleMonitor.getStartedActivity();
                }
                // Returns only for a known activity that is not the home activity, so the event is
                // still sent when no activity is found.
                if (activity != null && !ContextUtils.isHomeActivity(activity)) {
                    return;
                }
            }
            ClickEvent event = new ClickEvent();
            event.setModule(ChannelModule.PAGE_TAB_MDL.module);
            event.setElement(ChannelElement.COLUMN_ENTRANCE_BTN.element);
            Map<String, String> bizArgs = new HashMap<>(1);
            bizArgs.put("cid", String.valueOf(channelId));
            bizArgs.put("start_time", String.valueOf(System.currentTimeMillis()));
            bizArgs.put("behaviour_type", editType);
            event.setBizArgs(bizArgs);
            Seer.getTracker().click(event);
        }
    }
}
