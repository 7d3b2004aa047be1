/*
 * Holds the state of a live room's floating product card and publishes card models through a
 * LiveData. Cards arrive either as polled or pushed messages of type "201" through onMessage, or
 * directly through notifyCardMessage. Both paths preload the card's images, stamp the room id, and
 * post the card only while the room status counts as active. changeLiveRoomStatus and
 * setIsForceHideBusiness post models that carry only a status, so observers get card content and
 * visibility changes from the same stream.
 */
package com.alibaba.android.uc.business.liveroom.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveCardModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatus;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.bumptech.glide.Priority;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.rlog.RLog;

public class LiveFloatCardViewModel extends BaseViewModel implements IHighMessageListener {
    /**
     * Written only with postValue, so observers receive values on the main thread; if several
     * posts land before delivery, only the last one is delivered.
     */
    private MutableLiveData<LiveCardModel> cardStatusLiveData = new MutableLiveData<>();

    @LiveRoomStatus
    private int liveRoomStatus = -1;

    private boolean forceHideBusiness = false;

    public LiveFloatCardViewModel(@NonNull Application application) {
        super(application);
    }

    private boolean isLiveRoomActive() {
        return liveRoomStatus == 1 || liveRoomStatus == 3;
    }

    /**
     * Moving to an inactive status posts a model built with -1. Moving to an active status posts
     * nothing, so a card appears only with the next message.
     */
    public void changeLiveRoomStatus(@LiveRoomStatus int status) {
        liveRoomStatus = status;
        if (!isLiveRoomActive()) {
            cardStatusLiveData.postValue(new LiveCardModel(-1L));
        }
    }

    private void trackCardShow(@NonNull LiveRoomItemMessage msg, @NonNull Object message) {
        try {
            LiveCardModel card = (LiveCardModel) message;
            // A card is tracked as shown only if its status is 1, the room is active, and the card
            // is not force-hidden.
            if (isLiveRoomActive() && !isForceHideBusiness() && card.getStatus() == 1L) {
                PortraitLiveRoomTracker.trackGoodCardShow(msg.roomId, msg.msgId, msg.msgType, msg.createTime + "");
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Images are preloaded even when the room is inactive and the card is not posted. A message
     * that is not a LiveCardModel throws on the cast and is reported through AssertUtil.fail.
     */
    private void preloadAndPostCard(String roomId, Object message) {
        try {
            LiveCardModel card = (LiveCardModel) message;

            //图片预加载
            if (!CollectionUtil.isEmpty(card.preloadImageUrls)) {
                for (String url : card.preloadImageUrls) {
                    RLog.i("live", "product", "pre load img:" + url);
                    ImageKnife.with(getApplication())
                            .url(url)
                            .setPriority(Priority.IMMEDIATE)
                            .preload(getApplication());
                }
            }
            card.roomId = roomId;
            // The force-hide flag is not checked here, so cards are still posted while hidden;
            // hiding is signalled by the separate status model instead.
            if (isLiveRoomActive()) {
                cardStatusLiveData.postValue(card);
            }
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    public MutableLiveData<LiveCardModel> getCardStatusLiveData() {
        return cardStatusLiveData;
    }

    public boolean isForceHideBusiness() {
        return forceHideBusiness;
    }

    /**
     * Unlike onMessage, this path does not call trackCardShow.
     */
    public void notifyCardMessage(String roomId, LiveCardModel cardModel) {
        if (cardModel != null) {
            PortraitLiveRoomTracker.reportFireEyeLogs("secondary live product msg received");
            preloadAndPostCard(roomId, cardModel);
        }
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage msg, @NonNull Object message) {
        if ("201".equals(msg.msgType)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("new live product msg received -- source = " + (msg.source == 0 ? "polling" : "push"));
            preloadAndPostCard(msg.roomId, message);
            // Tracking runs after posting and checks its conditions again on its own.
            trackCardShow(msg, message);
        }
    }

    public void setIsForceHideBusiness(boolean hide) {
        this.forceHideBusiness = hide;

        //直播卡片显示与否
        LiveCardModel model = new LiveCardModel(this.forceHideBusiness ? 3L : 4L);
        cardStatusLiveData.postValue(model);
    }
}
