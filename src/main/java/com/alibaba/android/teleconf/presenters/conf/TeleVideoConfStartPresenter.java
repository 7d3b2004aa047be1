/*
 * Runs the screen shown before a video conference starts. init opens a preview session from the
 * shared engine with camera and mic off, shows its local preview, and reports the current audio
 * route to the view and a voice-tip helper. While the screen is open, device toggles and state
 * queries go to that session; each is guarded so it does nothing, or returns false, once the
 * session is null. createConf passes the chosen users and a flag bundle to navigation. destroy
 * leaves the engine's starting conference unless setCreateConf(true) came first, so that call must
 * come before destroy when creation goes ahead.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.operation.TeleVoiceTipHelper;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSession;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener;
import com.alibaba.android.teleconf.utils.LogUtil;

import java.util.List;

public class TeleVideoConfStartPresenter implements TeleVideoConfStartContract.Presenter {
    @NonNull
    private final TeleVideoConfStartContract.View view;
    /**
     * Null before init and after destroy. Every forwarding method below checks it, so calls made
     * outside that window are ignored.
     */
    private VideoConfSession session;
    /**
     * Set only through setCreateConf and read only in destroy, where true keeps the engine's
     * starting conference alive for the screen that creates it.
     */
    private boolean createConfEnabled = false;
    private final TeleVoiceTipHelper voiceTipHelper = new TeleVoiceTipHelper();

    /**
     * The presenter registers itself with the view here, but no session exists until init runs.
     */
    public TeleVideoConfStartPresenter(@NonNull TeleVideoConfStartContract.View view) {
        this.view = view;
        view.setPresenter(this);
    }

    @Override
    public void createConf(List<UserIdentityObject> users, Bundle bundle, String title, boolean isShowSpecialNotice) {
        // The network check runs before the session and argument checks, so an offline user gets
        // the toast even when the other checks would fail.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW("TeleVideoConfStartPresenter", "createConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        // Returns without any feedback when init has not run, destroy has cleared the session,
        // users is null, or the title is null or empty.
        if (this.session == null || users == null || TextUtils.isEmpty(title)) {
            return;
        }
        LogUtil.logD("TeleVideoConfStartPresenter", "createConf: users.size = " + users.size());
        // Bundle's copy constructor makes a new mapping, so the caller's bundle does not gain
        // these keys. Keys written below replace any keys of the same name that the caller passed
        // in.
        Bundle bundle2 = bundle != null ? new Bundle(bundle) : new Bundle();
        bundle2.putInt("conf_video_to_user_type", 1);
        bundle2.putString("conf_video_conf_title", title);
        bundle2.putBoolean("conf_goto_conf_going", true);
        bundle2.putBoolean("conf_special_invite", isShowSpecialNotice);
        bundle2.putBoolean("conf_video_from_conf_start", true);
        bundle2.putBoolean("conf_video_gray_new_rtc", false);
        // The cast requires the view to be an Activity; any other view implementation throws
        // ClassCastException here.
        Navigation.gotoVideoConf((Activity) this.view, users, bundle2);
    }

    @Override
    public void destroy() {
        // Leave the preview session unless a conference is being created from it
        if (this.session != null && !this.createConfEnabled) {
            // Leaving goes through the engine singleton rather than the session object.
            VideoConfEngine.getInstance().leaveConfWhenStart();
        }
        // Cleared in both cases so later toggles and queries become no-ops and isNoSession reports
        // true.
        this.session = null;
    }

    @Override
    public void enableCamera(boolean z) {
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            videoConfSession.enableCamera(z);
        }
    }

    @Override
    public void enableMic(boolean z) {
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            videoConfSession.enableMic(z);
        }
    }

    @Override
    public void enableSpeaker(boolean z) {
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            videoConfSession.enableSpeaker(z);
        }
    }

    /**
     * The preview session is neither paused nor resumed with the screen; both hooks are empty.
     */
    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    @Override
    public void init() {
        // Nothing here checks for an existing session, so init is expected to run once per
        // presenter.
        this.session = VideoConfEngine.getInstance().createSession(true);
        // The preview starts with camera and mic off; the user turns them on later through
        // enableCamera and enableMic.
        this.session.enableCamera(false);
        this.session.enableMic(false);
        // Only audio-route changes and screen-off reach the view, and only while it is active.
        // Tips become toasts, and every other event is only logged.
        this.session.setSessionStatusListener(new VideoConfSessionStatusListener() {
            @Override
            public void onAudioOutModeChanged(boolean z, boolean z2, boolean z3) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onAudioOutModeChanged");
                // Skipping the update when the view is inactive also skips the tip helper, so the
                // helper misses route changes made while the screen is not active.
                if (TeleVideoConfStartPresenter.this.view.isActive()) {
                    TeleVideoConfStartPresenter.this.view.onAudioOutModeChanged(z, z2, z3);
                    TeleVideoConfStartPresenter.this.voiceTipHelper.onAudioOutModeChanged(z, z2, z3);
                }
            }

            @Override
            public void onConfActionException(VoipConfContract.ConfAction confAction, String str, String str2) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onConfActionException " + confAction);
            }

            @Override
            public void onConfActionSuccess(VoipConfContract.ConfAction confAction, VideoConfSessionInfo videoConfSessionInfo) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onConfActionSuccess: action = " + confAction);
            }

            @Override
            public void onConfError(int i) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onConfError " + i);
            }

            @Override
            public void onConfTimeCount(String str) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onConfTimeCount " + str);
            }

            @Override
            public void onEndSession() {
                LogUtil.logD("TeleVideoConfStartPresenter", "onEndSession");
            }

            @Override
            public void onGetRemoteInfo(VideoConfSessionInfo videoConfSessionInfo) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onGetRemoteInfo" + videoConfSessionInfo);
            }

            @Override
            public void onMemberJoin(VideoConfSessionInfo videoConfSessionInfo) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onMemberJoin" + videoConfSessionInfo);
            }

            @Override
            public void onMemberLeave(VideoConfSessionInfo videoConfSessionInfo) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onMemberLeave " + videoConfSessionInfo);
            }

            @Override
            public void onMemberListChanged(List<VideoConfSessionInfo> list) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onMemberListChanged");
            }

            @Override
            public void onNetworkChanged(boolean z) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onNetworkChanged " + z);
            }

            @Override
            public void onPhoneCall(boolean z) {
                // Logs a fixed message and does not include the boolean argument.
                LogUtil.logD("TeleVideoConfStartPresenter", "offHook");
            }

            @Override
            public void onScreenOff() {
                LogUtil.logD("TeleVideoConfStartPresenter", "onScreenOff");
                if (TeleVideoConfStartPresenter.this.view.isActive()) {
                    TeleVideoConfStartPresenter.this.view.onScreenOff();
                }
            }

            @Override
            public void onSessionChanged() {
                LogUtil.logD("TeleVideoConfStartPresenter", "onSessionChanged");
            }

            @Override
            public void onShowTip(String str) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onShowTip : " + str);
                // Tip toasts are shown even when the view is inactive, unlike the view callbacks
                // above.
                AndTools.showToast(str);
            }

            @Override
            public void onUserWillBecomeActive(VideoConfSessionInfo videoConfSessionInfo) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onUserWillBecomeActive" + videoConfSessionInfo);
            }

            @Override
            public void onUserWillResignActive(VideoConfSessionInfo videoConfSessionInfo) {
                LogUtil.logD("TeleVideoConfStartPresenter", "onUserWillResignActive" + videoConfSessionInfo);
            }
        });
        // The listener reports changes only, so the starting audio route is pushed to the view
        // explicitly right after the preview is shown.
        this.view.showMainSurfaceView(this.session.getLocalPreview());
        this.view.onAudioOutModeChanged(this.session.isSpeakerOn(), this.session.isHeadSetPlugin(), this.session.isBluetoothHeadsetConnected());
        // Gives the tip helper the same three starting flags the view just received, so both begin
        // from one audio route.
        this.voiceTipHelper.setAudioOutMode(this.session.isSpeakerOn(), this.session.isHeadSetPlugin(), this.session.isBluetoothHeadsetConnected());
    }

    @Override
    public boolean isBluetoothHeadsetConnected() {
        // Like the other queries below, this returns false when there is no session. A false
        // result therefore cannot tell "off" from "no session"; isNoSession separates the two.
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isBluetoothHeadsetConnected();
        }
        return false;
    }

    @Override
    public boolean isCameraEnabled() {
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isCameraEnabled();
        }
        return false;
    }

    @Override
    public boolean isHeadSetPlugin() {
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isHeadSetPlugin();
        }
        return false;
    }

    @Override
    public boolean isMicOpen() {
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isMicOpen();
        }
        return false;
    }

    @Override
    public boolean isNoSession() {
        return this.session == null;
    }

    @Override
    public boolean isSpeakerOn() {
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            return videoConfSession.isSpeakerOn();
        }
        return false;
    }

    @Override
    public void setCreateConf(boolean z) {
        // Must be called before destroy to take effect; calling it afterwards changes nothing,
        // because destroy has already acted.
        this.createConfEnabled = z;
    }

    @Override
    public void switchCamera() {
        // Does nothing before init or after destroy, the same as the other toggles.
        VideoConfSession videoConfSession = this.session;
        if (videoConfSession != null) {
            videoConfSession.switchCamera();
        }
    }
}
