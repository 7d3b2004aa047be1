/*
 * Sends one click event per player-setting toggle through Seer.getTracker(), choosing the element
 * name from the new switch state. Unlike UserCenterTracker, none of these methods sets a log
 * category.
 */
package com.alibaba.android.user.settings.utils;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;

public class VideoSettingTracker {

    public static void onLivePlayBackgroundItemClickEvent(boolean isOn) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("player_tools_mdl");
        clickEvent.setElement(isOn ? "play_bg_open_btn" : "play_bg_close_btn");
        Seer.getTracker().click(clickEvent);

    }

    public static void onMuteItemClickEvent(boolean isOn) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("player_tools_mdl");
        clickEvent.setElement(isOn ? "video_popup_openswitch_btn" : "video_popup_closeswitch_btn");
        Seer.getTracker().click(clickEvent);

    }

    /**
     * Only this toggle reports positions, fixed at module 0 and element 5; for example, isOn true
     * sends play_set_fullscreen_open_btn with those two positions.
     */
    public static void onTvFillFullscreenItemClickEvent(boolean isOn) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("play_setting_mdl");
        clickEvent.setModulePosition(String.valueOf(0));
        clickEvent.setElement(isOn ? "play_set_fullscreen_open_btn" : "play_set_fullscreen_close_btn");
        clickEvent.setElementPosition(String.valueOf(5));
        Seer.getTracker().click(clickEvent);
    }
}
