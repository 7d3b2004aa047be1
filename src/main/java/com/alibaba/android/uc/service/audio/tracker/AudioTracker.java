/*
 * Reports audio-player usage. Each track method builds a small string map (button, biz type,
 * status or seek direction) and sends it twice: first to StatisticUtil under the full event name,
 * then as a Seer click event under the module constant. The reportAudioFireEyeLogs methods instead
 * push free-text messages through TraceUtilsV2, and trackSeer sends a Seer event with a
 * caller-chosen module and element. The class keeps no state, so calls may come in any order.
 */
package com.alibaba.android.uc.service.audio.tracker;

import com.alibaba.android.dingtalkbase.utils.StatisticUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class AudioTracker implements AudioTrackerConst {

    public static void reportAudioFireEyeLogs(String msg) {
        TraceUtilsV2.mediaInfo(AudioTrackerConst.AUDIO_TAG, TOCTrackerMsgBean.builder().setBizType(AudioTrackerConst.BIZ_TYPE_AUDIO_PLAY).setMsg(msg).build());
    }

    public static void reportAudioFireEyeLogsByFixBug(String msg) {
        TraceUtilsV2.mediaInfo(AudioTrackerConst.AUDIO_TAG, TOCTrackerMsgBean.builder().setBizType(AudioTrackerConst.BIZ_TYPE_AUDIO_PLAY).setMsg(msg).build());
    }

    /**
     * Shared path for the click trackers: str is the statistic event name, str2 the button value
     * and str3 the biz type. The same map goes to both sinks, so the two records carry identical
     * arguments.
     */
    private static void recordButtonClick(String str, String str2, String str3) {
        HashMap hashMap = new HashMap(2);
        hashMap.put(AudioTrackerConst.BUTTON, str2);
        hashMap.put(AudioTrackerConst.BIZ_TYPE, str3);
        StatisticUtil.recordClickNoPage(str, hashMap);
        sendClickToSeer(str, hashMap);
    }

    public static void trackFeedsCardVoiceClick(String str, String str2) {
        recordButtonClick("DT_UC_Audio_FeedsList_Click", str, str2);
    }

    public static void trackFloatViewClick(String str, String str2) {
        recordButtonClick("DT_UC_Page_Audio_Floating_Click", str, str2);
    }

    public static void trackNotificationClick(String str, String str2) {
        recordButtonClick("DT_UC_Audio_NotificationBar_Click", str, str2);
    }

    public static void trackPlayerClick(String str, String str2) {
        recordButtonClick("DT_UC_Page_Audio_Detail_Click", str, str2);
    }

    /**
     * z picks the seek direction: true gives "forward" and false gives "backward".
     */
    public static void trackSeek(boolean z, String str) {
        HashMap hashMap = new HashMap(2);
        hashMap.put(AudioTrackerConst.BIZ_TYPE, str);
        hashMap.put("type", z ? "forward" : AudioTrackerConst.BACKWARD);
        StatisticUtil.recordClickNoPage("DT_UC_Audio_Detail_SliderBar_Click", hashMap);
        sendClickToSeer("DT_UC_Audio_Detail_SliderBar_Click", hashMap);
    }

    /**
     * The int status is stored as its decimal string, so 1 becomes "1".
     */
    public static void trackShowFloatingView(int i, String str) {
        HashMap hashMap = new HashMap(2);
        hashMap.put(AudioTrackerConst.STATUS, String.valueOf(i));
        hashMap.put(AudioTrackerConst.BIZ_TYPE, str);
        StatisticUtil.recordClickNoPage("DT_UC_Page_Audio_Floating_Show", hashMap);
        sendClickToSeer("DT_UC_Page_Audio_Floating_Show", hashMap);
    }

    public static void trackShowPage(String str) {
        HashMap hashMap = new HashMap(1);
        hashMap.put(AudioTrackerConst.STATUS, str);
        StatisticUtil.recordClickNoPage("DT_UC_Audio_Show", hashMap);
        sendClickToSeer("DT_UC_Audio_Show", hashMap);
    }

    /**
     * No map is built here, so the Seer event leaves its biz arguments unset.
     */
    public static void trackShowPlayer() {
        StatisticUtil.recordClickNoPage("DT_UC_Page_Audio_Detail_Show");
        sendClickToSeer("DT_UC_Page_Audio_Detail_Show", null);
    }

    public static void trackVoiceClick(String str, String str2) {
        recordButtonClick("DT_UC_Audio_NavigationBar_Click", str, str2);
    }

    /**
     * Every event sent here shares the fixed module and goes through click rather than track. For
     * "DT_UC_Audio_Show" the element becomes "Audio_Show".
     */
    private static void sendClickToSeer(String str, Map<String, String> map) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(AudioTrackerConst.MODULE);
        // Seer element name is the statistic event name without its prefix
        clickEvent.setElement(str.replace("DT_UC_", ""));
        if (map != null) {
            clickEvent.setBizArgs(map);
        }
        Seer.getTracker().click(clickEvent);
    }

    public static void trackSeer(String module, String element) {
        trackSeer(module, element, null);
    }

    /**
     * Unlike sendClickToSeer, the module and element are used as given, the log category is set to
     * Normal, and the event goes through track instead of click.
     */
    public static void trackSeer(String module, String element, Map<String, String> map) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module);
        clickEvent.setElement(element);
        if (map != null) {
            clickEvent.setBizArgs(map);
        }
        clickEvent.setLogCategory(LogCategory.Normal);
        Seer.getTracker().track(clickEvent);
    }
}
