/*
 * Shows a hint view when a VR video plays in an environment that does not support VR, and reports
 * an exposure event and a trace log each time the hint is shown. The constructor builds the hint
 * view hidden first. It then registers for the ready-to-show and display-state callbacks, but only
 * when the video is VR and VR is unsupported; release unregisters both. Both callbacks go through
 * showHintView, which checks the same conditions again plus a global preference flag before making
 * the view visible. Event 10115 from the hint view is passed on to the observer as 10002.
 */
package com.calteno.open.video.controller.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.foundation.utils.storage.PreferencesUtils;
import com.calteno.open.mediacore.interfaces.IState;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.PlayerCallBack;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.controller.view.widget.VRUnSupportHintView;
import com.calteno.open.video.interfaces.AbstractViewController;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.util.VideoUtils;

import java.util.List;

public class VRUnSupportViewController extends AbstractViewController<Object> implements PlayerCallBack.PlayReadyToShowListener, PlayerCallBack.DisplayStateChangedListener {

    private VRUnSupportHintView hintView;

    public VRUnSupportViewController(Context context,
                                     IObserver observer,
                                     IVideoEnv env) {
        super(context, observer, env);
        // The view is created before the listeners are registered, so a callback never finds
        // hintView still null.
        initViews();
        registerListeners();
    }

    private void registerListeners() {
        // Registration happens only here, at construction; if the video is not VR or VR is
        // supported, no callbacks arrive and the hint never shows.
        if (!VideoUtils.isVRVideo(mPlayerEnv)) {
            return;
        }
        if (VideoUtils.isSupportVR(mPlayerEnv)) {
            return;
        }
        if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.PlayReadyToShowListener.class, this);
            mPlayerEnv.getPlayerCallBack().registerListener(PlayerCallBack.DisplayStateChangedListener.class, this);
        }
    }

    private void showHintView() {
        if (mPlayerEnv == null) {
            return;
        }
        if (hintView == null) {
            return;
        }
        if (!VideoUtils.isVRVideo(mPlayerEnv)) {
            return;
        }
        if (VideoUtils.isSupportVR(mPlayerEnv)) {
            return;
        }
        // A stored true under "vr_low_version" suppresses the hint; if the key is absent, the
        // default false lets it show.
        if (PreferencesUtils.getGlobalInstance().getBoolean("vr_low_version", false)) {
            return;
        }
        hintView.setVisibility(View.VISIBLE);
        // Exposure is reported on every successful show, so a ready-to-show callback followed by a
        // mini-to-full switch reports twice.
        reportHintExposure();
    }

    private void unregisterListeners() {
        if (mPlayerEnv != null && mPlayerEnv.getPlayerCallBack() != null) {
            // Both listeners are unregistered whether or not registerListeners actually registered
            // them.
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.PlayReadyToShowListener.class, this);
            mPlayerEnv.getPlayerCallBack().unRegisterListener(PlayerCallBack.DisplayStateChangedListener.class, this);
        }
    }

    private void reportHintExposure() {
        if (mPlayerEnv == null) {
            return;
        }
        if (!VideoUtils.isVRVideo(mPlayerEnv)) {
            return;
        }
        if (mPlayerEnv != null && mPlayerEnv.getDependentContext() != null && mPlayerEnv.getDependentContext().getLogUpload() != null) {
            mPlayerEnv.getDependentContext().getLogUpload().uploadVrUnSupportTipsExposureEvent();
        }
        VideoUtils.uploadTraceLog(mPlayerEnv, "video", "VRUnSupportViewController", "\u663e\u793a\u7cfb\u7edf\u4e0d\u652f\u6301VR\u63d0\u793aview");
    }

    // 初始化组件
    private void initViews() {
        hintView = new VRUnSupportHintView(mContext);
        // Events raised by the hint view arrive at this controller's handleEvent.
        hintView.setObserver(this);
        hintView.setVisibility(View.GONE);
    }

    @Override
    public View getView() {
        return hintView;
    }

    @Override
    public boolean processCommand(int command, EventParams request, EventParams response) {
        //不需要外部处理
        return false;
    }

    @Override
    public boolean handleEvent(int code, EventParams request, @Nullable EventParams response) {
        switch (code) {
            case 10115:
                //通知给视频播放器进行响应处理
                if (mObserver != null) {
                    // The same request and response objects are forwarded; handleEvent returns
                    // false for every code.
                    mObserver.handleEvent(10002, request, response);
                }
                break;
        }
        return false;
    }

    @Override
    // 状态改变
    public void notifyDisplayStateChanged(PlayerExtendStateData.DisplayStatus preDisplayStatus, PlayerExtendStateData.DisplayStatus displayStatus) {
        // Only a MiniScreen to FullScreen transition can show the hint; every other transition
        // hides only the hint's back button, not the hint itself.
        if (preDisplayStatus == PlayerExtendStateData.DisplayStatus.MiniScreen && displayStatus == PlayerExtendStateData.DisplayStatus.FullScreen) {
            showHintView();
        } else {
            hintView.setBackBtnVisibility(View.GONE);
        }
    }

    // 开始播放
    @Override
    public void notifyPlayerReadyToShow(PlayerStateData.PlayStatus playStatus) {
        showHintView();
    }

    @Override
    public void release() {
        // The parent is released first, then the callbacks are removed so no further show requests
        // reach this controller.
        super.release();
        unregisterListeners();
    }

    @Override
    protected void initConcernedState(List<Class<? extends IState>> list) {
        // 暂无 state，无需实现
    }

    @Override
    protected void initPlayerStateData(PlayerStateData<Object> playerStateData) {
        // 暂无 state，无需实现
    }
}
