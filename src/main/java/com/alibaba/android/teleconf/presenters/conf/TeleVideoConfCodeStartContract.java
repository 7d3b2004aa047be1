/*
 * Declares the presenter and view for a screen that controls camera, microphone and speaker before
 * joining a video conference. The presenter switches these on and off, reports their state, checks
 * for wired and Bluetooth headsets, switches cameras and joins the conference. The view shows the
 * main surface, reacts to audio output changes and to the screen turning off, and either enters
 * the conference with its invite object or closes the page.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.view.SurfaceView;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;

public interface TeleVideoConfCodeStartContract {

    interface Presenter extends BasePresenter {
        void enableCamera(boolean z);

        void enableMic(boolean z);

        void enableSpeaker(boolean z);

        void init();

        boolean isBluetoothHeadsetConnected();

        boolean isCameraEnabled();

        boolean isHeadSetPlugin();

        boolean isMicOpen();

        boolean isNoSession();

        boolean isSpeakerOn();

        void joinVideoConf(String str, int i);

        void setIntoConf(boolean z);

        void switchCamera();
    }

    interface View extends BaseView<Presenter> {
        void finishPage();

        void hideMainCoverView();

        void intoConf(@NonNull VideoConfInviteObject videoConfInviteObject);

        void onAudioOutModeChanged(boolean z, boolean z2, boolean z3);

        void onScreenOff();

        void showMainSurfaceView(SurfaceView surfaceView);
    }
}
