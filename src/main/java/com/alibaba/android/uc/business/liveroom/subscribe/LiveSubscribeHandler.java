/*
 * Sends live-room booking and unbooking requests, and booking-status queries, through the live
 * subscribe service and reports the result through a LiveSubscribeResponseCallBack. User-triggered
 * changes report with needShowToast true and status queries with false. A requesting flag drops
 * new change requests while one is still pending. The article stored by setData or
 * requestLiveRoomSubscribeStatus supplies the ids for click tracking, so one of them must run
 * before a change request.
 */
package com.alibaba.android.uc.business.liveroom.subscribe;

import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.liveroom.config.LiveRoomConfigMgr;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusAdapter;
import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTraceUtil;
import com.alibaba.android.uc.business.tracker.FeedsTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.common.callback.LwpResponseCallBack;
import com.alibaba.android.uc.service.dataservice.livesubscribe.ILiveSubscribeService;
import com.alibaba.android.uc.service.dataservice.livesubscribe.bean.LiveSubscribeResult;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.feeds.model.api.bean.dataitem.LiveRoom;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

public class LiveSubscribeHandler {

    /**
     * True between sending a change request and its success or error callback.
     */
    private boolean requesting = false;

    /**
     * Source of content_id and content_type for click tracking.
     */
    private Article article;

    private void trackSubscribeClick(boolean isSubscribe) {
        // isSubscribe means the room is already booked, so the click cancels: true gives the
        // cancel button name, false gives the confirm name.
        String pageParam = isSubscribe ? "live_booking_cancel_btn" : "live_booking_confirm_btn";
        Map<String, String> args = new HashMap<>(6);

        args.put("content_id", article.getId());
        args.put("content_type", String.valueOf(article.getItem_type()));

        FeedsTracker.trackClick("live_tools_mdl", pageParam, args);
    }

    private boolean shouldShowErrorMsg() {
        // Reads the show_error_msg switch from the live_config dictionary, defaulting to true when
        // it is absent.
        return AguaEntry.getInstance().getDictValue("live_config", "show_error_msg", Boolean.TRUE).booleanValue();
    }

    public void changeLiveRoomSubscribeStatus(String roomId, boolean isSubscribe, LiveSubscribeResponseCallBack callBack) {
        // A second tap while a request is pending returns without tracking, requesting or calling
        // the callback.
        if (requesting) {
            return;
        }

        requesting = true;

        trackSubscribeClick(isSubscribe);

        // isSubscribe true sends an unbook request and reports false on success; false sends a
        // book request and reports true.
        if (isSubscribe) {
            Services.get(ILiveSubscribeService.class).requestLiveUnSubscribe(roomId, null, new LwpResponseCallBack() {
                @Override
                public void onSuccess(String content) {
                    requesting = false;

                    if (callBack != null) {
                        callBack.changeLiveSubscribeStatus(false, true);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    requesting = false;

                    // Toast only when the message is non-empty, the switch allows it and the code
                    // is the string "-1"; for example code "500" shows nothing but is still
                    // traced.
                    if (!TextUtils.isEmpty(errorMsg) && shouldShowErrorMsg() && String.valueOf(-1).equals(errorCode)) {
                        ToastManager.getInstance().showToast(errorMsg, Toast.LENGTH_SHORT);
                    }

                    LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("changeLiveRoomSubscribeStatus cancel")
                            .setMsg(errorMsg)
                            .addInvokeArgs("roomId", roomId)
                            .build()
                    );
                }
            });
        } else {
            Services.get(ILiveSubscribeService.class).requestLiveSubscribe(roomId, null, new LwpResponseCallBack() {
                @Override
                public void onSuccess(String content) {
                    requesting = false;

                    if (callBack != null) {
                        callBack.changeLiveSubscribeStatus(true, true);
                    }
                }

                @Override
                public void onError(String errorCode, String errorMsg) {
                    requesting = false;

                    if (!TextUtils.isEmpty(errorMsg) && shouldShowErrorMsg() && String.valueOf(-1).equals(errorCode)) {
                        ToastManager.getInstance().showToast(errorMsg, Toast.LENGTH_SHORT);
                    }

                    LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("changeLiveRoomSubscribeStatus subscribe")
                            .setMsg(errorMsg)
                            .addInvokeArgs("roomId", roomId)
                            .build()
                    );
                }
            });
        }
    }

    /**
     * Does not touch the requesting flag, so status queries can run alongside a change request.
     */
    public void getLiveRoomSubscribeStatus(String roomId, LiveSubscribeResponseCallBack callBack) {
        Services.get(ILiveSubscribeService.class).getLiveSubscribeStatus(roomId, null, new LwpResponseCallBack() {
            @Override
            public void onSuccess(String result) {
                // An empty result is logged and the callback is never called.
                if (TextUtils.isEmpty(result)) {
                    LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("getLiveRoomSubscribeStatus")
                            .setMsg("room subscribe status success but result is null")
                            .addInvokeArgs("roomId", roomId)
                            .build()
                    );
                    return;
                }
                LiveSubscribeResult subscribeResult = GsonUtil.parse(result, LiveSubscribeResult.class);
                if (subscribeResult != null) {
                    if (callBack != null) {
                        // needShowToast is false because this is a passive status read, not a user
                        // action.
                        callBack.changeLiveSubscribeStatus(subscribeResult.hasSubscribed(), false);
                    }
                } else {
                    LiveRoomTraceUtil.info(TOCTrackerMsgBean.builder()
                            .setInvokeInfo("getLiveRoomSubscribeStatus")
                            .setMsg("room subscribe status success but subscribeResult is null")
                            .addInvokeArgs("roomId", roomId)
                            .build()
                    );
                }
            }

            @Override
            public void onError(String errorCode, String errorMsg) {
                if (!TextUtils.isEmpty(errorMsg) && shouldShowErrorMsg() && String.valueOf(-1).equals(errorCode)) {
                    ToastManager.getInstance().showToast(errorMsg, Toast.LENGTH_SHORT);
                }

                LiveRoomTraceUtil.error(TOCTrackerMsgBean.builder()
                        .setInvokeInfo("getLiveRoomSubscribeStatus")
                        .setMsg(errorMsg)
                        .addInvokeArgs("roomId", roomId)
                        .build()
                );
            }
        });
    }

    public void requestLiveRoomSubscribeStatus(Article article, LiveSubscribeResponseCallBack liveSubscribeResponseCallBack) {
        // Returns without storing the article if it has no bean or live room.
        if (article == null || article.getBean() == null || article.getBean().liveRoom == null) {
            return;
        }
        setData(article);
        final LiveRoom liveRoom = article.getBean().liveRoom;
        int liveRoomStatus = LiveRoomStatusAdapter.adapt(liveRoom.getLiveStatus(), liveRoom.getStartTime());
        boolean liveRoomSubscribeEnable = LiveRoomConfigMgr.getLiveSubscribeEnable();
        // Only rooms whose adapted status counts as not yet started are queried, and only when
        // booking is enabled in config; the article is stored either way.
        if (LiveRoomStatusAdapter.isPreStatus(liveRoomStatus) && liveRoomSubscribeEnable) {
            getLiveRoomSubscribeStatus(liveRoom.getRoomId(), liveSubscribeResponseCallBack);
        }
    }

    public void setData(Article article) {
        this.article = article;
    }
}
