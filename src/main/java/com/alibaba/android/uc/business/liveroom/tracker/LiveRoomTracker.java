/*
 * Supplies analytics for live-room pages. It maps menu types and status codes to page names and
 * labels, and writes page arguments onto views through TrackerHelper for page-view records. It
 * registers root views with PageServiceManager at channel priority and unregisters them through
 * the Seer tracker. It also sends one-off exposure, click and state events. When
 * updateLiveRoomPvInfo receives -1, it derives the status from the LiveRoom data through
 * LiveRoomStatusAdapter. getStatusBizPage is also used by LiveRoomTraceUtil to label status in log
 * messages.
 */
package com.alibaba.android.uc.business.liveroom.tracker;

import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.alibaba.android.uc.base.stastistic.seer.StateTracker;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.tracker.FeedsPagePriority;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveMenu;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.pagedetector.PageServiceManager;
import com.calteno.open.pagedetector.model.ViewInfo;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.TrackerHelper;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.port.config.LogCategory;

import java.util.HashMap;
import java.util.Map;

public class LiveRoomTracker {

    /** 菜单类型到页面名称的映射 */
    private static Map<Integer, String> bizPageNames      = new HashMap<>();

    static {
        bizPageNames.put(2, "live_room_content_list");
        bizPageNames.put(1, "live_room_comment_page");
        bizPageNames.put(4, "live_room_introduction_page");
        bizPageNames.put(5, "live_official_speech_page");
    }

    /**
     * Missing types, such as 3 or 0, yield "" rather than null, so putBizPage always receives a
     * string.
     */
    private static String getMenuBizPage(int type) {
        String bizPage = bizPageNames.get(type);
        if (bizPage == null) {
            bizPage = "";
        }

        return bizPage;
    }

    /**
     * 获取直播间状态
     */
    public static int getLiveRoomStatus(@NonNull LiveRoom liveRoom) {
        // liveRoom must be non-null; mapping raw status plus start time to a status code is left
        // to LiveRoomStatusAdapter.
        return LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime());
    }

    /**
     * 通知页面变化
     */
    public static final void notifyPageChanged(View view) {
        Seer.getTracker().notifyPageChanged(view);
    }

    /**
     * 注册直播间
     */
    public static void registerView(View rootView) {
        // The root view is registered with the channel priority taken from FeedsPagePriority.
        PageServiceManager.instance().registerPageView(
                ViewInfo.newBuilder()
                        .priority(FeedsPagePriority.CHANNEL.priority).build(rootView));
    }

    /**
     * 反注册直播间
     */
    public static void unRegisterView(View rootView) {
        // Removal goes through the Seer tracker rather than PageServiceManager, which registerView
        // uses.
        Seer.getTracker().unregisterPageView(rootView);
    }

    public static void statLiveOffline(String roomId) {
        Map<String, String> args = new HashMap<>(1);
        args.put("content_id", roomId);
        // Records a live_life_state state event with value false, keyed by the room id as
        // content_id.
        StateTracker.tracker("live_life_state", false, args);
    }

    public static void updateLiveRoomPvInfo(View view, Article article, int status) {
        if (article == null) {
            return;
        }

        // content_type is written as soon as the article exists, even if the early return below
        // skips the remaining args.
        TrackerHelper.putPageArgs(view, "content_type", String.valueOf(article.getItem_type()));
        if (article.getBean() == null || article.getBean().liveRoom == null) {
            return;
        }

        // For example, -1 with room data that the adapter maps to 2 is recorded as "live_fin".
        if (-1 == status) { // -1 时由直播间数据计算状态
            status = getLiveRoomStatus(article.getBean().liveRoom);
        }
        String bizPage = getStatusBizPage(status);
        TrackerHelper.putPageArgs(view, "status", bizPage);
        TrackerHelper.putPageArgs(view, "reco_id", article.getRecoid());
        TrackerHelper.putPageArgs(view, "cid", String.valueOf(article.getChannelId()));
    }

    public static void updateTabContentPvInfo(View view, String roomId, Article article, LiveMenu menu) {
        // menu and article must be non-null; the bizPage comes from the menu type, so type 3 gets
        // "".
        int type = menu.getType();
        String bizPage = getMenuBizPage(type);
        TrackerHelper.putBizPage(view, bizPage);
        TrackerHelper.putPageArgs(view, "content_id", roomId);
        TrackerHelper.putPageArgs(view, "content_type", String.valueOf(article.getItem_type()));
        TrackerHelper.putPageArgs(view, "reco_id", article.getRecoid());
        TrackerHelper.putPageArgs(view, "cid", String.valueOf(article.getChannelId()));
        if (type == 3) { // 该菜单类型附带页面链接
            // For type 3, getLinkInfo() must be non-null or this line throws.
            TrackerHelper.putPageArgs(view, "page_url", menu.getLinkInfo().getLinkUrl());
        }
        // The page unique id is the view's hashCode as a string, tying the record to this view
        // object.
        TrackerHelper.putPageUniqueId(view, String.valueOf(view.hashCode()));
    }

    public static void uploadUnSupportVrTipsExposure() {
        // Sends a real-time exposure for the unsupported-VR tip, fixed at module and element
        // position "0".
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setModule("live_player");
        exposureEvent.setElement("unsupport_vr_tips");
        exposureEvent.setModulePosition("0");
        exposureEvent.setElementPosition("0");
        exposureEvent.setLogCategory(LogCategory.RealTime);

        Seer.getTracker().exposure(exposureEvent);
    }

    public static void uploadScrollEvent(Article article, String recoId, long channelId) {
        if (article == null || article.getBean() == null) {
            return;
        }

        Map<String, String> userParams = new HashMap<>(4);
        // TextUtils.isEmpty treats null and "" alike, so page_url is always present, as "" when
        // there is no URL.
        if (!TextUtils.isEmpty(article.getBean().getUrl())) {
            userParams.put("page_url", article.getBean().getUrl());
        } else {
            userParams.put("page_url", "");
        }

        userParams.put("content_id", article.getId());
        userParams.put("content_type", String.valueOf(article.getItem_type()));
        userParams.put("reco_id", recoId);
        userParams.put("cid", String.valueOf(channelId));

        // Recorded as a click on the vr_gesture_btn element of card_default_mdl, both at position
        // "0".
        FeedsTracker.trackItemClick("card_default_mdl", "0", "vr_gesture_btn", "0", userParams);
    }

    public static String getStatusBizPage(@LiveRoomStatus int status) {
        // Any code outside 1–4, including 0 and -1, falls through to this default.
        String bizPage = "live_bf";
        switch (status) {
            case 1:
                bizPage = "live_on";
                break;
            case 2:
                bizPage = "live_fin";
                break;
            case 3:
                bizPage = "live_rec";
                break;
            case 4:
                bizPage = "live_ca";
                break;
        }

        return bizPage;
    }

    @VisibleForTesting
    public static String getStatusText(@LiveRoomStatus int status) {
        String text = "直播预告";
        switch (status) {
            case 1:
                text = "直播中";
                break;
            case 2:
                text = "直播结束";
                break;
            case 3:
                text = "直播回放";
                break;
            case 4:
                text = "直播取消";
                break;
        }

        return text;
    }
}
