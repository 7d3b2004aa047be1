/*
 * Turns speech notice messages of type 401 into a version number published on the shared
 * LiveRoomViewModel. onMessage filters by type and logs the source. dispatchSpeech casts the
 * payload to LiveSpeechNoticeDTO and, when the version is positive, posts it to the room view
 * model's speech notice LiveData.
 */
package com.alibaba.android.uc.business.liveroom.model;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.liveroom.highpush.IHighMessageListener;
import com.alibaba.android.uc.business.liveroom.highpush.LiveRoomItemMessage;
import com.alibaba.android.uc.business.liveroom.listener.IDataFetchProtocol;
import com.alibaba.android.uc.business.liveroom.tabcontent.model.speech.dto.LiveSpeechNoticeDTO;
import com.alibaba.android.uc.business.liveroom.tracker.PortraitLiveRoomTracker;
import com.calteno.open.foundation.utils.lang.AssertUtil;

/**
 * Description: 直播演讲页通知
 */
public class LiveSpeechViewModel implements IHighMessageListener {

    /**
     * Stays null unless the LiveRoomViewModel constructor is used, and while it is null
     * dispatchSpeech posts nothing.
     */
    private LiveRoomViewModel roomViewModel = null;
    private IDataFetchProtocol.IDataCallback callback;

    public LiveSpeechViewModel(IDataFetchProtocol.IDataCallback callback) {
        this.callback = callback;
    }

    public LiveSpeechViewModel(LiveRoomViewModel liveRoomViewModel) {
        roomViewModel = liveRoomViewModel;
    }

    private void dispatchSpeech(LiveRoomItemMessage msg, Object msgObj) {
        try {
            LiveSpeechNoticeDTO speechModel = (LiveSpeechNoticeDTO) msgObj;
            // Three conditions must hold before posting: a room view model, a non-null payload and
            // a version above zero. For example, version 0 or -1 is dropped without logging, while
            // version 3 is logged and posted as 3L.
            if (roomViewModel != null && speechModel != null && speechModel.getVersion() > 0) {
                PortraitLiveRoomTracker.reportFireEyeLogs("handlerCardModel  LiveSpeechNoticeDTO:version = " + speechModel.getVersion());
                roomViewModel.getSpeechNoticeLiveData().postValue(speechModel.getVersion());
            }
        } catch (Throwable ex) {
            AssertUtil.fail(ex);
        }
    }

    @Override
    public void onMessage(@NonNull LiveRoomItemMessage msg, @NonNull Object msgObj) {
        if ("401".equals(msg.msgType)) {
            PortraitLiveRoomTracker.reportFireEyeLogs("new live speech msg received -- source = " + (msg.source == 0 ? "polling" : "push"));
            dispatchSpeech(msg, msgObj);
        }
    }
}
