/*
 * Builds analytics events for live-room gifts and hands them to the shared tracker. One method
 * sends a state event for each stage of effect playback; the other sends a real-time click event
 * for gift toolbar actions. Each method copies its arguments into a string map that becomes the
 * event's business arguments.
 */
package com.alibaba.android.uc.business.liveroom.view.gift;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.AbstractCardData;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class LiveRoomGiftTrackUtil {
    private static transient IpChange $ipChange;

    /**
     * String codes for the trigger_type argument of the state event; the PLAY_END_TYPE_ values
     * below fill play_end_type.
     */
    public static final String TRIGGER_TYPE_NONE = "0";
    public static final String TRIGGER_TYPE_SEND = "1";
    public static final String TRIGGER_TYPE_NO_LOCALE_DATA = "2";
    public static final String TRIGGER_TYPE_PLAY = "3";
    public static final String TRIGGER_TYPE_PLAY_END = "4";
    public static final String TRIGGER_TYPE_REMOVE_FROM_LIST = "5";

    public static final String PLAY_END_TYPE_NONE = "0";
    public static final String PLAY_END_TYPE_COMPLETE = "1";
    public static final String PLAY_END_TYPE_PAUSE_STOP = "2";
    public static final String PLAY_END_TYPE_PAUSE_ERROR = "3";

    /**
     * 礼物礼物开始、结束事件埋点
     *
     * @param itemId        内容ID
     * @param resource      礼物资源
     * @param trigger_type  触发类型
     * @param play_end_type 播放结束类型
     */
    public static void tarctPlayEffectStateEvent(String itemId, InteractionEffectResource resource, String trigger_type, String play_end_type, String message) {
        if (AndroidInstantRuntime.support($ipChange,"89514")) {
            $ipChange.ipc$dispatch("89514", new Object[]{itemId,resource,trigger_type,play_end_type,message});
            return;
        }
        // Without a resource no event is sent, since the play id, effect id and name all come from
        // it.
        if (resource == null) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("item_id", itemId);
        map.put("play_id", resource.playId);
        map.put("effect_id", resource.effectId);
        map.put("effect_name", resource.name);
        map.put("trigger_type", trigger_type);
        map.put("play_end_type", play_end_type);
        map.put("message", message);

        StateEvent event = new StateEvent();
        event.setName("live_effect_play_state");
        // The result field is always "0" for this event, whatever the trigger or end type.
        event.setResult("0");
        event.setBizArgs(map);
        Seer.getTracker().state(event);
    }

    public static void trackClickEvent(String element, @NonNull AbstractCardData cardData, InteractionEffectResource gift) {
        if (AndroidInstantRuntime.support($ipChange,"89515")) {
            $ipChange.ipc$dispatch("89515", new Object[]{element,cardData,gift});
            return;
        }
        ClickEvent event = new ClickEvent();
        event.setModule("page_bottom_toolbar_mdl");
        event.setElement(element);
        Map<String, String> map = new HashMap<>();
        // Each field falls back to an empty string when cardData or gift is null, even though
        // cardData is marked NonNull; cid is turned into text with String.valueOf.
        map.put("reco_id", cardData != null ? cardData.getRecoid() : "");
        map.put("content_id", cardData != null ? cardData.getId() : "");
        map.put("cid", String.valueOf(cardData != null ? cardData.getChannelId() : ""));
        map.put("gift_id", gift != null ? gift.effectId : "");
        map.put("gift_name", gift != null ? gift.name : "");
        // has_effect is "1" only when a gift exists and its hasEffect flag is set, otherwise "0".
        map.put("has_effect", gift != null && gift.hasEffect ? "1" : "0");
        event.setBizArgs(map);
        // Marked real-time, unlike the state event, which sets no log category.
        event.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().click(event);
    }
}
