/*
 * Reports analytics events for the mute-playback popup. Each method builds a Seer event under the
 * module "mute_play_popup_mdl", sets the element that names the action, and passes it to the
 * shared tracker. The two button reports send click events, while the popup report sends an
 * exposure event.
 */
package com.alibaba.android.uc.service.video.mute.statistics;

import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.AbstractElementEvent;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;

/**
 * 静音播放相关上报
 */
public class MuteTracker {

    public static void trackCancel() {
        AbstractElementEvent event = new ClickEvent();
        event.setModule("mute_play_popup_mdl");
        event.setElement("mute_disjunctor_ignore_btn");
        Seer.getTracker().track(event);

    }

    public static void trackConfirm() {
        AbstractElementEvent event = new ClickEvent();
        event.setModule("mute_play_popup_mdl");
        event.setElement("mute_goto_open_btn");
        Seer.getTracker().track(event);
    }

    public static void trackExposure() {
        AbstractElementEvent event = new ExposureEvent();
        event.setModule("mute_play_popup_mdl");
        event.setElement("mute_play_popup_btn");
        Seer.getTracker().track(event);
    }

}
