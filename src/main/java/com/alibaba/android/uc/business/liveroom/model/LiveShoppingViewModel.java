/*
 * Keeps the latest live shopping info in a LiveData that the UI can observe. As a message listener
 * it reacts only to type 802: the payload is cast to LiveShoppingInfoModel, stamped with the
 * message's creation time and posted to shoppingLiveData.
 */
package com.alibaba.android.uc.business.liveroom.model;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.lwp.model.LiveShoppingInfoModel;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * Description: 直播购物车数据
 */
public class LiveShoppingViewModel extends BaseViewModel implements IHighMessageListener{

    private MutableLiveData<LiveShoppingInfoModel> shoppingLiveData = new MutableLiveData<>();

    public MutableLiveData<LiveShoppingInfoModel> getShoppingLiveData() {
        return shoppingLiveData;
    }

    public LiveShoppingViewModel(@NonNull Application application) {
        super(application);
    }

    private void dispatchShopping(LiveRoomItemMessage msg, Object msgObj) {
        try {
            // A payload of the wrong type throws ClassCastException, which is caught below and
            // passed to AssertUtil.fail.
            LiveShoppingInfoModel shoppingModel = (LiveShoppingInfoModel)msgObj;
            shoppingModel.queryTimestamp = msg.createTime;
            // postValue may be called off the main thread, and observers receive the value on the
            // main thread. If several posts arrive before delivery, observers see only the last
            // one.
            shoppingLiveData.postValue(shoppingModel);
        } catch (Throwable ex) {
            AssertUtil.fail(ex);
        }
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage msg, @NonNull Object msgObj) {
        if ("802".equals(msg.msgType)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("new live shopping msg received -- source = " + (msg.source == 0 ? "polling" : "push"));
            dispatchShopping(msg, msgObj);
        }
    }
}
