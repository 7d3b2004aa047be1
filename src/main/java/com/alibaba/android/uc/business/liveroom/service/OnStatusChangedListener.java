/*
 * Defines the callback that is given a live room status bean when the room's status changes and
 * when the room goes offline, with both methods marked for the UI thread.
 */
package com.alibaba.android.uc.business.liveroom.service;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;

import com.alibaba.android.uc.business.liveroom.lwp.model.LiveRoomStatusBean;

public interface OnStatusChangedListener {
    @UiThread
    void onStatusChanged(@NonNull LiveRoomStatusBean liveStatus);

    @UiThread
    void onLiveRoomOffline(@NonNull LiveRoomStatusBean rst);
}
