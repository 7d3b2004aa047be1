/*
 * Defines the contract for the screen that starts a new video conference. The view shows the local
 * preview surface, hides its cover and reacts to audio-route and screen-off events. The presenter
 * creates the conference from the chosen invitees, extra bundle data, a title and a recording
 * flag. It also switches the camera, toggles camera, mic and speaker, and reports their current
 * state.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.os.Bundle;
import android.view.SurfaceView;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;

import java.util.List;

public interface TeleVideoConfStartContract {

    interface View extends BaseView<TeleVideoConfStartContract.Presenter> {

        void showMainSurfaceView(SurfaceView surfaceView);
        void hideMainCoverView();
        void onAudioOutModeChanged(boolean isSpeakerOn, boolean isHeadSetPlugin, boolean isBluetoothHeadsetConnected);
        void onScreenOff();

    }

    interface Presenter extends BasePresenter {

        void init();

        void createConf(List<UserIdentityObject> inviteObjectList, Bundle bundle, String title, boolean needRecord);
        /**
         * Records whether the conference was created; used together with createConf.
         */
        void setCreateConf(boolean create);

        void switchCamera();
        void enableCamera(boolean enable);
        void enableMic(boolean enable);
        void enableSpeaker(boolean enable);

        boolean isBluetoothHeadsetConnected();
        boolean isCameraEnabled();
        boolean isHeadSetPlugin();
        boolean isMicOpen();
        /**
         * True when no media session is open, so device toggles have nothing to act on.
         */
        boolean isNoSession();
        boolean isSpeakerOn();
    }
}
