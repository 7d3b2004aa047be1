/*
 * Publishes live interaction-effect models to observers through one LiveData. Messages of type
 * "801" arrive through onMessage, have the message creation time stamped into queryTimestamp, and
 * are posted at once. notifyCardMessage instead posts a given model after a delay and leaves its
 * timestamp untouched.
 */
package com.alibaba.android.uc.business.liveroom.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveInteractiveModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * 直播互动效果
 *
 */

public class LiveInteractiveViewModel extends BaseViewModel implements IHighMessageListener {
    private MutableLiveData<LiveInteractiveModel> interactiveLiveData = new MutableLiveData<>();

    public LiveInteractiveViewModel(@NonNull Application application) {
        super(application);
    }

    public MutableLiveData<LiveInteractiveModel> getInteractiveLiveData() {
        return interactiveLiveData;
    }

    /**
     * There is no null check here. A message of the wrong class throws on the cast, a null message
     * throws on the field write, and either error is passed to AssertUtil.fail.
     */
    private void handleInteractiveMessage(LiveRoomItemMessage msg, Object message) {
        try {
            LiveInteractiveModel interactiveModel = (LiveInteractiveModel) message;
            interactiveModel.queryTimestamp = msg.createTime;
            this.interactiveLiveData.postValue(interactiveModel);
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * 通知直播互动效果卡片，延迟100毫秒投递
     */
    public void notifyCardMessage(final LiveInteractiveModel interactiveModel) {
        if (interactiveModel != null) {
            // The Runnable captures the model and posts it unchanged. Each call schedules its own
            // post, so a second call before the delay ends adds another post instead of replacing
            // the first.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    interactiveLiveData.postValue(interactiveModel);
                }
            }, 100L);
        }
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage msg, @NonNull Object message) {
        //只处理互动消息
        if ("801".equals(msg.msgType)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("new live Interactive msg received -- source = " + (msg.source == 0 ? "polling" : "push"));
            handleInteractiveMessage(msg, message);
        }
    }
}
