/*
 * Runs the pre-join screen of a video conference. init asks the shared VideoConfEngine for a
 * session with camera and mic off, shows its local preview, and attaches a listener that passes
 * session events on to the view and the voice-tip helper. Device toggles and state queries go
 * through that session and do nothing, or return false, while it is null, which is before init and
 * after destroy. createConf checks the network and its arguments, builds a Bundle of conference
 * options and navigates using the view as an Activity. Call setCreateConf(true) before destroy
 * when moving on to the conference, so that destroy does not make the engine leave.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSession;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionStatusListener;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.operation.TeleVoiceTipHelper;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class TeleVideoConfStartPresenterV3 implements TeleVideoConfStartContract.Presenter {
    /**
     * Replacement hook shared by every instance; each method checks it first and, if the runtime
     * supports a replacement under that method's key, hands the call to it.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = "TeleVideoConfStartPresenterV3";
    /**
     * Set only through setCreateConf and read only by destroy, where true stops the engine from
     * being told to leave the conference.
     */
    private boolean creatingConf = false;
    /**
     * Also receives this presenter in the constructor, so the view can call back into it as soon
     * as it is built.
     */
    @NonNull
    private final TeleVideoConfStartContract.View view;
    /**
     * Kept in step with the audio output mode: init seeds it with the starting mode and the
     * listener updates it on each change.
     */
    private final TeleVoiceTipHelper voiceTipHelper = new TeleVoiceTipHelper();
    /**
     * Null until init and again after destroy; every toggle and getter checks it, so calls outside
     * that window are harmless.
     */
    private VideoConfSession session;

    public TeleVideoConfStartPresenterV3(@NonNull TeleVideoConfStartContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    /**
     * 是否没有Session
     */
    @Override
    public boolean isNoSession() {
        // When a replacement is registered for this key, the call is forwarded with its arguments
        // and the body below is skipped.
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58461")) {
            return ((Boolean) ipChange.ipc$dispatch("58461", new Object[]{this})).booleanValue();
        }
        return session == null;
    }

    @Override
    public void init() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58449")) {
            ipChange.ipc$dispatch("58449", new Object[]{this});
            return;
        }
        // Replaces any earlier session without releasing it, so call init once per presenter.
        session = VideoConfEngine.getInstance().createSession(true);
        // The screen opens with camera and mic off; the user turns them on later through
        // enableCamera and enableMic.
        session.enableCamera(false);
        session.enableMic(false);

        // Events may arrive after the screen has closed, so each one that touches the view first
        // checks view.isActive().
        session.setSessionStatusListener(new VideoConfSessionStatusListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onShowTip(String tip) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58411")) {
                    ipChange.ipc$dispatch("58411", new Object[]{this, tip});
                    return;
                }
                LogUtil.logD(TAG, "onShowTip : " + tip);
                AndTools.showToast(tip);
            }

            @Override
            public void onLocalVideoFrameDrawn() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58400")) {
                    ipChange.ipc$dispatch("58400", new Object[]{this});
                    return;
                }
                LogUtil.logD(TAG, "onLocalVideoFrameDrawn");
                if (view.isActive()) {
                    // A frame drawn while the camera is off leaves the cover in place; the cover
                    // goes only once a real camera frame is drawn.
                    if (isCameraEnabled()) {
                        view.hideMainCoverView();
                    }
                }
            }

            @Override
            public void onAudioOutModeChanged(boolean isSpeakerOn, boolean isHeadSetPlugin, boolean isBluetoothHeadsetConnected) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58388")) {
                    ipChange.ipc$dispatch("58388", new Object[]{this, Boolean.valueOf(isSpeakerOn), Boolean.valueOf(isHeadSetPlugin), Boolean.valueOf(isBluetoothHeadsetConnected)});
                    return;
                }
                LogUtil.logD(TAG, "onAudioOutModeChanged");
                // The view and the helper are updated together, so what is shown and what is
                // spoken match the same output mode.
                if (view.isActive()) {
                    view.onAudioOutModeChanged(isSpeakerOn, isHeadSetPlugin, isBluetoothHeadsetConnected);
                    voiceTipHelper.onAudioOutModeChanged(isSpeakerOn, isHeadSetPlugin, isBluetoothHeadsetConnected);
                }
            }

            @Override
            public void onScreenOff() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "58406")) {
                    ipChange.ipc$dispatch("58406", new Object[]{this});
                    return;
                }
                LogUtil.logD(TAG, "onScreenOff");
                if (view.isActive()) {
                    view.onScreenOff();
                }
            }
        });

        // Shows the preview right away; it stays hidden behind the main cover until
        // onLocalVideoFrameDrawn sees the camera enabled.
        this.view.showMainSurfaceView(session.getLocalPreview());
        this.view.onAudioOutModeChanged(session.isSpeakerOn(), session.isHeadSetPlugin(), session.isBluetoothHeadsetConnected());
        // Gives the helper its starting state with no tip; later changes arrive through the
        // listener's onAudioOutModeChanged.
        voiceTipHelper.setAudioOutMode(session.isSpeakerOn(), session.isHeadSetPlugin(), session.isBluetoothHeadsetConnected());
    }

    @Override
    public void enableSpeaker(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58447")) {
            ipChange.ipc$dispatch("58447", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        // Before init or after destroy this toggle does nothing; the enable methods below follow
        // the same rule.
        if (session != null) {
            session.enableSpeaker(enabled);
        }
    }

    @Override
    public void enableMic(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58444")) {
            ipChange.ipc$dispatch("58444", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        if (session != null) {
            session.enableMic(enabled);
        }
    }

    @Override
    public void enableCamera(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58442")) {
            ipChange.ipc$dispatch("58442", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        if (session != null) {
            session.enableCamera(enabled);
        }
    }

    @Override
    public boolean isMicOpen() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58458")) {
            return ((Boolean) ipChange.ipc$dispatch("58458", new Object[]{this})).booleanValue();
        }
        if (session != null) {
            return session.isMicOpen();
        }
        // With no session each state getter reports false, so the view shows speaker, mic, headset
        // and camera as off.
        return false;
    }

    @Override
    public boolean isSpeakerOn() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58465")) {
            return ((Boolean) ipChange.ipc$dispatch("58465", new Object[]{this})).booleanValue();
        }
        if (session != null) {
            return session.isSpeakerOn();
        }
        return false;
    }

    @Override
    public boolean isHeadSetPlugin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58456")) {
            return ((Boolean) ipChange.ipc$dispatch("58456", new Object[]{this})).booleanValue();
        }
        if (session != null) {
            return session.isHeadSetPlugin();
        }
        return false;
    }

    @Override
    public boolean isBluetoothHeadsetConnected() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58450")) {
            return ((Boolean) ipChange.ipc$dispatch("58450", new Object[]{this})).booleanValue();
        }
        if (session != null) {
            return session.isBluetoothHeadsetConnected();
        }
        return false;
    }

    @Override
    public boolean isCameraEnabled() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58454")) {
            return ((Boolean) ipChange.ipc$dispatch("58454", new Object[]{this})).booleanValue();
        }
        if (session != null) {
            return session.isCameraEnabled();
        }
        return false;
    }

    @Override
    public void switchCamera() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58474")) {
            ipChange.ipc$dispatch("58474", new Object[]{this});
            return;
        }
        if (session != null) {
            session.switchCamera();
        }
    }

    @Override
    public void pause() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58468")) {
            ipChange.ipc$dispatch("58468", new Object[]{this});
        }
    }

    @Override
    public void resume() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58470")) {
            ipChange.ipc$dispatch("58470", new Object[]{this});
        }
    }

    @Override
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58437")) {
            ipChange.ipc$dispatch("58437", new Object[]{this});
            return;
        }
        // Leave is requested only when a session exists and no conference is being created. For
        // example, after setCreateConf(true) destroy just drops the session, and a second destroy
        // finds it null and does nothing.
        if (session != null && !creatingConf) {
            VideoConfEngine.getInstance().leaveConfWhenStart();
        }
        // Cleared in every case, so isNoSession turns true and later toggles do nothing.
        session = null;
    }

    @Override
    public void setCreateConf(boolean create) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58472")) {
            ipChange.ipc$dispatch("58472", new Object[]{this, Boolean.valueOf(create)});
            return;
        }
        // Does not start anything; it only changes how a later destroy behaves.
        this.creatingConf = create;
    }

    @Override
    public void createConf(List<UserIdentityObject> users, Bundle ext, String title, boolean confPrivacy) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "58426")) {
            ipChange.ipc$dispatch("58426", new Object[]{this, users, ext, title, Boolean.valueOf(confPrivacy)});
            return;
        }
        // The offline check comes first, so the user sees the network toast even when the other
        // arguments are invalid.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "createConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        // If the session is missing, users is null or the title is empty, this returns with no
        // message. An empty users list still passes and logs size 0.
        if (session != null && users != null && !TextUtils.isEmpty(title)) {
            LogUtil.logD(TAG, "createConf: users.size = " + users.size());
            Bundle arg = null;
            if (ext != null) {
                // Copies ext so the caller's Bundle stays unchanged; the keys put below overwrite
                // any of the same name it holds.
                arg = new Bundle(ext);
            } else {
                arg = new Bundle();
            }
            // These keys tell the conference screen where the call started and how to open it;
            // confPrivacy goes in under conf_special_invite.
            arg.putInt("conf_video_to_user_type", 1);
            arg.putString("conf_video_conf_title", title);
            arg.putBoolean("conf_goto_conf_going", true);
            arg.putBoolean("conf_special_invite", confPrivacy);
            arg.putBoolean("conf_video_from_conf_start", true);

            // 灰度新rtc
            arg.putBoolean("conf_video_gray_new_rtc", true);

            // The view must be an Activity, or this cast throws ClassCastException. This method
            // does not set creatingConf, so the caller must call setCreateConf before destroy
            // runs.
            Navigation.gotoVideoConf((Activity) view, users, arg);
        }
    }
}
