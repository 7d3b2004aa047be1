/*
 * Handles live-room messages of type 701. It casts each payload to LiveNoticeModel, stamps it with
 * the message's creation time and passes it, together with the message source, to the data
 * callback supplied at construction.
 */
package com.alibaba.android.uc.business.liveroom.model;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveNoticeModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * Description: 直播公告消息处理
 */
public class LiveNoticeViewModel implements IHighMessageListener {

    private IDataFetchProtocol.IDataCallback callback;

    public LiveNoticeViewModel(IDataFetchProtocol.IDataCallback callback) {
        this.callback = callback;
    }

    private void dispatchNotice(LiveRoomItemMessage msg, Object msgObj) {
        try {
            // A payload of another type throws ClassCastException here. The catch below hands it
            // to AssertUtil.fail, so it does not reach the message source.
            LiveNoticeModel annoModel = (LiveNoticeModel) msgObj;
            // The model object is modified directly, so the callback receives it carrying the
            // message's createTime.
            annoModel.queryTimestamp = msg.createTime;
            if (callback != null) {
                callback.onDataCallback(msg.source, annoModel);
            }
        } catch (Throwable ex) {
            AssertUtil.fail(ex);
        }
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage msg, @NonNull Object msgObj) {
        if ("701".equals(msg.msgType)) {
            // A source of 0 is logged as polling, and any other value as push.
            PortraitLiveRoomTracker.reportFireEyeLogs("new live Announcement msg received -- source = " + (msg.source == 0 ? "polling" : "push"));
            dispatchNotice(msg, msgObj);
        }
    }
}
