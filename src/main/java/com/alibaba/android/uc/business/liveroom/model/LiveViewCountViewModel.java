/*
 * Converts view-count messages of type 501 into the older count model and hands them to the data
 * callback. onMessage filters by type and logs the source. dispatchViewCount then casts the
 * payload to LiveViewCountModelV2 and passes the converted result from
 * LiveRoomExpandModel.newCountModel2OldCountModel, along with the message source, to the callback.
 */
package com.alibaba.android.uc.business.liveroom.model;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomExpandModel;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveViewCountModelV2;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class LiveViewCountViewModel implements IHighMessageListener {

    private IDataFetchProtocol.IDataCallback callback;

    public LiveViewCountViewModel(IDataFetchProtocol.IDataCallback callback) {
        this.callback = callback;
    }

    public void init() {
    }

    private void dispatchViewCount(@NonNull LiveRoomItemMessage msg, Object msgObj) {
        try {
            // The cast and conversion run only when a callback exists, so with a null callback the
            // payload is not examined at all.
            if (callback != null) {
                LiveViewCountModelV2 viewCountModel2 = (LiveViewCountModelV2) msgObj;
                callback.onDataCallback(msg.source, LiveRoomExpandModel.newCountModel2OldCountModel(viewCountModel2));
            }
        } catch (Throwable ex) {
            // Any failure in the cast, the conversion or the callback itself is caught and
            // reported to AssertUtil.fail.
            AssertUtil.fail(ex);
        }
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage msg, @NonNull Object msgObj) {
        if ("501".equals(msg.msgType)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("new view count msg received -- source = " + (msg.source == 0 ? "polling" : "push"));
            dispatchViewCount(msg, msgObj);
        }
    }
}
