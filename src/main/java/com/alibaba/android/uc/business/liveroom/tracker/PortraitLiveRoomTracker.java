/*
 * Static helpers that turn portrait live-room user actions and real-time message handling into
 * Seer analytics events and monitor points, and copy monitor data into a TraceUtilsV2 media log
 * under the PortraitLiveFireTag tag. Click and exposure helpers build a ClickEvent or
 * ExposureEvent with a fixed module and element pair, usually add a map of business args with null
 * values turned into empty strings, and hand the event to Seer.getTracker(). buildTrackBizBean
 * packs ids and a url into a PortraitLiveRoomTrackBizInfo, which trackClickEvent later unpacks
 * into args. The two monitor methods fill a DimensionSet, plus a cost measure for message results,
 * on a MonitorTarget under the feeds_live_room module. They send it through
 * Seer.getMonitorTracker() and then log the same values with biz type msg_state. No state is kept
 * between calls.
 */
package com.alibaba.android.uc.business.liveroom.tracker;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveCardModel;
import com.alibaba.android.uc.business.liveroom.model.PortraitLiveRoomTrackBizInfo;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class PortraitLiveRoomTracker {
    public static final String FAIL = "0";
    /**
     * The methods below write these module and element names as string literals rather than
     * reading these constants, so editing a value here does not change what this class sends.
     */
    public static final String LIVEROOM_GOODS_POP_MODULE = "liveroom_goods_pop_mdl";
    public static final String LIVEROOM_NOTICE_POP_BTN_MODULE = "page_content_mdl";
    public static final String LIVEROOM_NOTICE_USER_CLOSE_ELEMENT = "notice_user_close_btn";
    public static final String LIVEROOM_NOTICE_USER_OPEN_ELEMENT = "notice_user_open_btn";
    public static final String LIVEROOM_ORDER_NEWS_MODULE = "liveroom_order_news_mdl";
    public static final String LIVE_CLEAR_SCREEN_BTN_ELEMENT = "live_clear_screen_btn";
    public static final String LIVE_INTRODUCTION_BTN_ELEMENT = "live_introduction_btn";
    public static final String LIVE_LINK_BTN_ELEMENT = "live_link_btn";
    public static final String LIVE_PORTRAIT_LIVEROOM_GOODS_POP_BTN_ELEMENT = "liveroom_goods_pop_btn";
    public static final String LIVE_PORTRAIT_LIVEROOM_ORDER_NEWS_BTN_ELEMENT = "liveroom_order_news_btn";
    public static final String LIVE_PORTRAIT_LIVEROOM_POP_CLOSE_BTN_ELEMENT = "liveroom_pop_close_btn";
    public static final String LIVE_PORTRAIT_PLAY_RETRY_BTN_ELEMENT = "portrait_play_retry_btn";
    public static final String LIVE_PROGRAM_LIST_BTN_ELEMENT = "live_program_list_btn";
    public static final String LIVE_RECORD_REPLAY_BTN_ELEMENT = "record_replay_btn";
    public static final String LIVE_RECORD_TO_NORMAL_BTN_ELEMENT = "record_to_normal_btn";
    public static final String LIVE_RECORD_TO_PROGRESS_BTN_ELEMENT = "record_to_progress_btn";
    public static final String LIVE_RECOVER_SCREEN_BTN_ELEMENT = "live_recover_screen_btn";
    /**
     * Keys for the dimensions and trace args written by trackMessageResult and trackGoodCardShow;
     * those methods also use literal copies of these keys.
     */
    public static final String MESSAGE_STATE_ARG_CHANNEL_KEY = "channel";
    public static final String MESSAGE_STATE_ARG_COST_KEY = "cost";
    public static final String MESSAGE_STATE_ARG_CREATE_TIME_KEY = "createTime";
    public static final String MESSAGE_STATE_ARG_FAIL_TYPE_KEY = "failType";
    public static final String MESSAGE_STATE_ARG_MSG_ID_KEY = "msgId";
    public static final String MESSAGE_STATE_ARG_MSG_TYPE_KEY = "msgType";
    public static final String MESSAGE_STATE_ARG_RECV_TIME_KEY = "recvTime";
    public static final String MESSAGE_STATE_ARG_ROOM_ID_KEY = "roomId";
    public static final String MESSAGE_STATE_ARG_SCENE_KEY = "scene";
    public static final String MESSAGE_STATE_ARG_SUCCESS_KEY = "success";
    public static final String MESSAGE_STATE_GOOD_SHOW_MONITOR_POINT = "good_show_handle_msg";
    public static final String MESSAGE_STATE_MONITOR_MODULE = "feeds_live_room";
    public static final String MESSAGE_STATE_MONITOR_POINT = "real_time_handle_msg";
    /**
     * Expected values for the channel argument of trackMessageResult.
     */
    public static final String MSG_CHANNEL_POLLING = "polling";
    public static final String MSG_CHANNEL_PUSH = "push";
    /**
     * These result codes form their own scheme in which "0" means success, unlike the SUCCESS and
     * FAIL pair, where "0" is FAIL; keep the two apart when filling failType and success.
     */
    public static final String MSG_RESULT_ERROR_BEFORE_ENTER_ROOM = "1";
    public static final String MSG_RESULT_ERROR_EARLIER_LAST_MSG = "2";
    public static final String MSG_RESULT_ERROR_EXPIRE = "3";
    public static final String MSG_RESULT_ERROR_OTHER = "6";
    public static final String MSG_RESULT_ERROR_PAGE_UNABLE = "4";
    public static final String MSG_RESULT_ERROR_UNKNOWN = "5";
    public static final String MSG_RESULT_SUCCESS = "0";
    public static final String PAGE_BOTTOM_TOOLBAR_MODULE = "page_bottom_toolbar_mdl";
    public static final String PAGE_LEFT_TOP_MODULE = "page_left_top_mdl";
    public static final String PAGE_TOOLBAR_MODULE = "page_toolbar_mdl";
    public static final String PORTRAIT_LIVE_BIZ_TYPE = "msg_state";
    public static final String PORTRAIT_LIVE_FIRE_EYE_TAG = "PortraitLiveFireTag";
    public static final String SUCCESS = "1";
    public static final String TAG = "PortraitLiveRoomTracker";

    /**
     * itemType becomes the decimal text of the article's item type, or an empty string when
     * article is null; recoId, roomId and url are stored as given, nulls included. trackClickEvent
     * handles both cases: for example, a null article leaves itemType empty, so no content_type
     * arg is sent.
     */
    public static PortraitLiveRoomTrackBizInfo buildTrackBizBean(String recoId, String roomId, Article article, String url) {
        PortraitLiveRoomTrackBizInfo portraitLiveRoomTrackBizInfo = new PortraitLiveRoomTrackBizInfo();
        portraitLiveRoomTrackBizInfo.setRecoId(recoId);
        portraitLiveRoomTrackBizInfo.setRoomId(roomId);
        portraitLiveRoomTrackBizInfo.setItemType(article != null ? String.valueOf(article.getItem_type()) : "");
        portraitLiveRoomTrackBizInfo.setUrl(url);
        return portraitLiveRoomTrackBizInfo;
    }

    /**
     * The event is sent even when liveCardModel is null, but it then carries no biz args; with a
     * model, every key is present because null id, title and roomId become empty strings.
     */
    public static void goodsCardExposureEvent(LiveCardModel liveCardModel, String roomId) {
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setElement("liveroom_goods_pop_btn");
        exposureEvent.setModule("liveroom_goods_pop_mdl");
        // Uses the same keys and defaults as trackGoodsCardClickEvent, so exposure and click
        // records for one card carry matching args.
        if (liveCardModel != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("goods_id", liveCardModel.getId() == null ? "" : liveCardModel.getId());
            String title = liveCardModel.title;
            if (title == null) {
                title = "";
            }
            hashMap.put("goods", title);
            hashMap.put("room_id", roomId == null ? "" : roomId);
            exposureEvent.setBizArgs(hashMap);
        }
        Seer.getTracker().exposure(exposureEvent);
    }

    /**
     * Logs free text under the same tag and biz type as the monitor methods, so these entries
     * group with the message-state traces.
     */
    public static void reportFireEyeLogs(String msg) {
        TraceUtilsV2.mediaInfo("PortraitLiveFireTag", TOCTrackerMsgBean.builder().setBizType("msg_state").setMsg(msg).build());
    }

    /**
     * module and element are passed through unchecked; when the info bean is null the click goes
     * out with no biz args.
     */
    public static void trackClickEvent(String module, String element, PortraitLiveRoomTrackBizInfo portraitLiveRoomTrackBizInfo) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule(module).setElement(element);
        if (portraitLiveRoomTrackBizInfo != null) {
            HashMap hashMap = new HashMap();
            String roomId = portraitLiveRoomTrackBizInfo.getRoomId();
            String defaultValue = "";
            // content_id carries the room id, and reco_id below is always present as well, using
            // an empty string when the source is null.
            hashMap.put("content_id", roomId == null ? defaultValue : portraitLiveRoomTrackBizInfo.getRoomId());
            // content_type and page_url are added only when non-empty. An info bean built from a
            // null article and a null url therefore yields only content_id and reco_id.
            if (!TextUtils.isEmpty(portraitLiveRoomTrackBizInfo.getItemType())) {
                hashMap.put("content_type", portraitLiveRoomTrackBizInfo.getItemType());
            }
            hashMap.put("reco_id", portraitLiveRoomTrackBizInfo.getRecoId() != null ? portraitLiveRoomTrackBizInfo.getRecoId() : defaultValue);
            if (!StringUtil.isEmpty(portraitLiveRoomTrackBizInfo.getUrl())) {
                hashMap.put("page_url", portraitLiveRoomTrackBizInfo.getUrl());
            }
            clickEvent.setBizArgs(hashMap);
        }
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Unlike the other click helpers, a null article passes a null map to setBizArgs, and article
     * values are copied without null defaults, so content_id or reco_id may hold null;
     * action_source is always live_immersive.
     */
    public static void trackEnterFullBtnClickEvent(Article article) {
        ClickEvent clickEvent = new ClickEvent();
        Map<String, String> map = null;
        if (article != null) {
            map = new HashMap<>();
            map.put("content_id", article.getId());
            map.put("content_type", String.valueOf(article.getItem_type()));
            map.put("reco_id", article.getRecoid());
            map.put("action_source", "live_immersive");
        }
        clickEvent.setModule("play_tools_mdl").setElement("video_fullscreen_click_btn");
        clickEvent.setBizArgs(map);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Records only dimensions: the MeasureSet is empty, and values go in exactly as passed, with
     * no empty-string defaults, before the same four values are written to the trace log.
     */
    public static void trackGoodCardShow(String roomId, String msgId, String msgType, String createTime) {
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("feeds_live_room");
        monitorTarget.setPoint("good_show_handle_msg");
        DimensionSet dimensionSet = new DimensionSet();
        dimensionSet.addDimension("roomId", roomId);
        dimensionSet.addDimension("msgId", msgId);
        dimensionSet.addDimension("msgType", msgType);
        dimensionSet.addDimension("createTime", createTime);
        monitorTarget.setDimensionSet(dimensionSet);
        monitorTarget.setMeasureSet(new MeasureSet());
        Seer.getMonitorTracker().monitor(monitorTarget);
        TraceUtilsV2.mediaInfo("PortraitLiveFireTag", TOCTrackerMsgBean.builder().setBizType("msg_state").addInvokeArgs("roomId", roomId).addInvokeArgs("msgId", msgId).addInvokeArgs("msgType", msgType).addInvokeArgs("createTime", createTime).build());
    }

    /**
     * Click counterpart of goodsCardExposureEvent, sharing its module, element, keys and null
     * handling.
     */
    public static void trackGoodsCardClickEvent(LiveCardModel liveCardModel, String roomId) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("liveroom_goods_pop_mdl").setElement("liveroom_goods_pop_btn");
        if (liveCardModel != null) {
            HashMap hashMap = new HashMap();
            hashMap.put("goods_id", liveCardModel.getId() == null ? "" : liveCardModel.getId());
            String title = liveCardModel.title;
            if (title == null) {
                title = "";
            }
            hashMap.put("goods", title);
            hashMap.put("room_id", roomId == null ? "" : roomId);
            clickEvent.setBizArgs(hashMap);
        }
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Only roomId falls back to an empty string; actionType is stored as passed, even when null.
     */
    public static void trackGoodsCardCloseClickEvent(String actionType, String roomId) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("liveroom_goods_pop_mdl").setElement("liveroom_pop_close_btn");
        HashMap hashMap = new HashMap();
        hashMap.put("action_type", actionType);
        hashMap.put("room_id", roomId == null ? "" : roomId);
        clickEvent.setBizArgs(hashMap);
        Seer.getTracker().click(clickEvent);
    }

    /**
     * Sends one monitor point per handled message and then one trace entry that mirrors every
     * dimension plus the computed cost; the string args are not checked for null here.
     */
    public static void trackMessageResult(String roomId, String channel, String scene, String msgId, String msgType, String failType, String success, long recvTime, long createTime) {
        MonitorTarget monitorTarget = new MonitorTarget();
        monitorTarget.setModule("feeds_live_room");
        monitorTarget.setPoint("real_time_handle_msg");
        DimensionSet dimensionSet = new DimensionSet();
        dimensionSet.addDimension("roomId", roomId);
        dimensionSet.addDimension("scene", scene);
        dimensionSet.addDimension("channel", channel);
        dimensionSet.addDimension("msgId", msgId);
        dimensionSet.addDimension("msgType", msgType);
        dimensionSet.addDimension("failType", failType);
        dimensionSet.addDimension("success", success);
        // Both timestamps also go in as decimal text, so each record keeps the raw times next to
        // the numeric cost measure.
        dimensionSet.addDimension("recvTime", String.valueOf(recvTime));
        dimensionSet.addDimension("createTime", String.valueOf(createTime));
        monitorTarget.setDimensionSet(dimensionSet);
        MeasureSet measureSet = new MeasureSet();
        // delay between message creation and receipt
        long cost = recvTime - createTime;
        // Nothing is clamped: createTime 1000 and recvTime 1250 give 250, while recvTime 900 gives
        // -100. The unit is whatever the caller's timestamps use.
        measureSet.addMeasure("cost", cost);
        monitorTarget.setMeasureSet(measureSet);
        Seer.getMonitorTracker().monitor(monitorTarget);
        // The trace entry repeats every dimension in the same order and adds cost as text, so the
        // log and the monitor record can be matched field by field.
        TraceUtilsV2.mediaInfo("PortraitLiveFireTag", TOCTrackerMsgBean.builder().setBizType("msg_state").addInvokeArgs("roomId", roomId).addInvokeArgs("scene", scene).addInvokeArgs("channel", channel).addInvokeArgs("msgId", msgId).addInvokeArgs("msgType", msgType).addInvokeArgs("failType", failType).addInvokeArgs("success", success).addInvokeArgs("recvTime", String.valueOf(recvTime)).addInvokeArgs("createTime", String.valueOf(createTime)).addInvokeArgs("cost", String.valueOf(cost)).build());
    }

    /**
     * Sends only room_id, using an empty string when roomId is null.
     */
    public static void trackShoppingInfoClickEvent(String roomId) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setModule("liveroom_order_news_mdl").setElement("liveroom_order_news_btn");
        HashMap hashMap = new HashMap();
        hashMap.put("room_id", roomId == null ? "" : roomId);
        clickEvent.setBizArgs(hashMap);
        Seer.getTracker().click(clickEvent);
    }
}
