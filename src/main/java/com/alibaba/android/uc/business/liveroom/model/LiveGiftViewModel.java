/*
 * Republishes gift messages of type "803" to observers through a LiveData. onMessage logs whether
 * the message came from polling (source 0) or from push. handleGiftMessage then casts it to
 * LiveGiftInfoModel, copies the message creation time into queryTimestamp and posts the model.
 */
package com.alibaba.android.uc.business.liveroom.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveGiftInfoModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class LiveGiftViewModel extends BaseViewModel implements IHighMessageListener {

    private MutableLiveData<LiveGiftInfoModel> giftLiveData = new MutableLiveData<>();

    public LiveGiftViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<LiveGiftInfoModel> getLiveGiftData() {
        return giftLiveData;
    }

    /**
     * A null model is ignored. A message of any other class fails the cast and is passed to
     * AssertUtil.fail. The incoming model object itself is changed and posted, not copied.
     */
    private void handleGiftMessage(LiveRoomItemMessage msg, Object message) {
        try {
            LiveGiftInfoModel model = (LiveGiftInfoModel) message;
            if (model == null) {
                return;
            }
            model.queryTimestamp = msg.createTime;
            this.giftLiveData.postValue(model);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage msg, @NonNull Object message) {
        //只处理礼物消息
        if ("803".equals(msg.msgType)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("new live gift msg received -- source = " + (msg.source == 0 ? "polling" : "push"));
            handleGiftMessage(msg, message);
        }
    }
}
