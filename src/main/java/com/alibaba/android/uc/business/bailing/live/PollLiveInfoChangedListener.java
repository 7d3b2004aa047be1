/*
 * Status-change listener for polled live rooms that also receives polling errors with the room id.
 */
package com.alibaba.android.uc.business.bailing.live;

import com.alibaba.android.uc.business.liveroom.service.OnStatusChangedListener;

public interface PollLiveInfoChangedListener extends OnStatusChangedListener {
    void onException(String roomId, String exceptionMsg);
}
