/*
 * Runs the screen of a two-window video call, with a full-size main container and a small sub
 * container that each hold at most one SurfaceView at child index 0, plus cover layers drawn over
 * them. The presenter inherited as mPresenter owns the conference state, and VideoConfEngine's
 * singleton state decides whether the calling layout or the talking layout is shown. onViewCreated
 * binds the views, wires the click listeners, then calls updateCurrentView and initVideoConf.
 * After that, presenter callbacks such as showMainSurfaceView, onGetRemoteInfo, refreshAllView and
 * onConfActionSuccess place surfaces and redraw covers. Button clicks reach toggleMic and
 * toggleCamera, which change the presenter state and then re-read it to sync controlLayout,
 * topPanelView and the covers.
 */
package com.alibaba.android.teleconf.conf.video.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.presenter.TeleVideoRunningPresenter;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.conf.video.view.TeleVideoUserItemView;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.utils.BluetoothConnectUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.refactor.view.TeleVideoTopPanelView;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * Screen fragment for a video call. Every method, including those of the anonymous listeners,
 * first asks AndroidInstantRuntime whether its key is supported. If it is, the method forwards its
 * arguments through ipc$dispatch and skips the rest of its body.
 */
public class TeleVideoRunningFragment extends AbstractTeleRunningFragment {
    /**
     * Dispatch target checked at the top of every method of this class; when support reports true,
     * that call runs through it instead of the body below.
     */
    private static transient IpChange $ipChange;
    /**
     * Full-size video container; switchMainWindow and onGetRemoteInfo treat only child 0 as its
     * surface, so surfaces are always inserted at index 0 or appended to an empty container.
     */
    private FrameLayout mainContainer;
    /**
     * Small video container; besides its surface at child 0 it holds videoCoverView, which
     * setSubVideoCoverView keeps on top of the surface.
     */
    private FrameLayout subContainer;
    /**
     * Overlay above the main surface with an avatar and a status line; setMainVideoCoverView alone
     * decides its visibility.
     */
    private RelativeLayout mainViewCoverLayout;
    private AvatarImageView mainViewCoverAvatar;
    private TextView mainViewCoverText;
    private TeleVideoTopPanelView topPanelView;
    private TeleConfCallControlLayout controlLayout;
    /**
     * Cover item for the sub window, refreshed wholesale through setContent whenever that window's
     * camera or mic state changes.
     */
    private TeleVideoUserItemView videoCoverView;

    /**
     * Shown only while the engine is in STATE_CALLING; setMainVideoCoverView also reads its
     * visibility to keep the main cover hidden during that phase.
     */
    private RelativeLayout callingInfoLayout;
    private ViewGroup calleeLayout;
    private AvatarImageView calleeAvatar;
    private TextView calleeNickname;
    private RelativeLayout callingTipLayout;
    private TextView callingTipTitle;
    private RelativeLayout callingRootLayout;
    /**
     * Hidden when the callee turns out to be busy, so that only the reject tip is left visible.
     */
    private TextView statusIcon;

    /**
     * Builds the fragment; with null args, setArguments is never called, so getArguments later
     * returns null.
     */
    public static TeleVideoRunningFragment getInstance(Bundle args) {
        if (AndroidInstantRuntime.support($ipChange, "39882")) {
            return (TeleVideoRunningFragment) $ipChange.ipc$dispatch("39882", new Object[]{args});
        }
        TeleVideoRunningFragment fragment = new TeleVideoRunningFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    /**
     * Picks the cover to redraw from the session's mIsInMainWindow flag, not from which container
     * holds its surface, so the flag must be current before this runs. A null session only logs
     * and returns.
     */
    private void handleCameraChange(VideoConfSessionInfo confSessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "39961")) {
            $ipChange.ipc$dispatch("39961", new Object[]{this, confSessionInfo});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "onCameraChange");
        if (confSessionInfo == null) {
            return;
        }
        if (confSessionInfo.mIsInMainWindow) {
            setMainVideoCoverView(confSessionInfo);
        } else {
            setSubVideoCoverView(confSessionInfo);
        }
    }

    /**
     * A main-window session only updates the mic indicator in the top panel. A sub-window session
     * redraws the whole sub cover item, because that item shows the mic state itself.
     */
    private void handleMicChange(VideoConfSessionInfo confSessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "40046")) {
            $ipChange.ipc$dispatch("40046", new Object[]{this, confSessionInfo});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "onMicChange");
        if (confSessionInfo == null) {
            return;
        }
        if (confSessionInfo.mIsInMainWindow) {
            this.topPanelView.setMicOpenStatus(confSessionInfo.mIsMicOpen);
        } else {
            setSubVideoCoverView(confSessionInfo);
        }
    }

    /**
     * Shows or hides the main cover for the session. There are three outcomes: a hidden cover, a
     * dimmed cover over an open camera, or a full-opacity cover when the camera is closed.
     */
    private void setMainVideoCoverView(VideoConfSessionInfo confSessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "40143")) {
            $ipChange.ipc$dispatch("40143", new Object[]{this, confSessionInfo});
        } else if (confSessionInfo != null) {
            LogUtil.logD("TeleVideoRunningFragment", "setMainVideoCoverView: " + confSessionInfo.getUserId());
            if (confSessionInfo.mIsCameraOpen) {
                // Cover hidden when the stream is already showing video, when this
                // is the user's own session, or while the calling layout is not GONE.
                // Otherwise it shows a dimmed avatar and a status line over the frozen or black
                // surface.
                if (confSessionInfo.isShowingVideo() || confSessionInfo.mIsSelf || this.callingInfoLayout.getVisibility() != View.GONE) {
                    this.mainViewCoverLayout.setVisibility(View.INVISIBLE);
                } else {
                    // While the call runs, the member state is shown as text; otherwise the line
                    // is blank, because an open camera needs no "camera closed" hint.
                    if (confSessionInfo.isCallRunning()) {
                        this.mainViewCoverText.setText(TeleVideoMemberObject.getMainStateStringByState(confSessionInfo.getUserState()));
                    } else {
                        this.mainViewCoverText.setText("");
                    }
                    this.mainViewCoverAvatar.setAlpha(0.5f);
                    this.mainViewCoverText.setTextColor(ResHelper.getColor(R.color.conf_main_surface_view_status_layer));
                    this.mainViewCoverLayout.setVisibility(View.VISIBLE);
                }
            } else {
                this.mainViewCoverAvatar.setAlpha(1.0f);
                this.mainViewCoverText.setTextColor(ResHelper.getColor(R.color.pure_white));
                if (confSessionInfo.isCallRunning()) {
                    this.mainViewCoverText.setText(TeleVideoMemberObject.getMainStateStringByState(confSessionInfo.getUserState()));
                } else {
                    this.mainViewCoverText.setText(R.string.st_video_conf_close_camera);
                }
                this.mainViewCoverLayout.setVisibility(View.VISIBLE);
            }
            // The avatar is set on every non-null path, including the hidden one, so it is already
            // correct when a later call makes the cover visible.
            ConfUserObject cup = confSessionInfo.getConfUser();
            if (cup != null) {
                this.mainViewCoverAvatar.setAvatar(cup.getShowAvatarNick(), cup.getShowMediaId());
            }
        }
    }

    /**
     * Refreshes the sub cover and raises it above any surface that showSubSurfaceView appended
     * after it; without bringChildToFront the appended surface would sit on top of the cover.
     */
    private void setSubVideoCoverView(VideoConfSessionInfo confSessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "40155")) {
            $ipChange.ipc$dispatch("40155", new Object[]{this, confSessionInfo});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "setSubVideoCoverView");
        if (confSessionInfo != null) {
            this.videoCoverView.setContent(confSessionInfo);
            this.subContainer.bringChildToFront(this.videoCoverView);
        }
    }

    /**
     * Appends the surface to the sub container as a media overlay, so it draws above the main
     * window's surface. An invalid surface, as judged by SurfaceViewUtil, changes nothing, not
     * even the container's visibility.
     */
    private void showSubSurfaceView(SurfaceView surfaceView) {
        if (AndroidInstantRuntime.support($ipChange, "40217")) {
            $ipChange.ipc$dispatch("40217", new Object[]{this, surfaceView});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "showSubSurfaceView");
        if (SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.setZOrderMediaOverlay(true);
            this.subContainer.setVisibility(View.VISIBLE);
            this.subContainer.addView(surfaceView);
        }
    }

    /**
     * Swaps the surfaces of the two windows. Both are detached first so neither is added to a new
     * parent while it still has one, which Android rejects with an exception. The main surface
     * becomes the overlay in the sub container, and the sub surface drops to normal z-order in the
     * main container. Example: if only main holds a surface, main ends with none and sub holds it
     * at index 0.
     */
    private void switchMainWindow() {
        if (AndroidInstantRuntime.support($ipChange, "40233")) {
            $ipChange.ipc$dispatch("40233", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "switchMainWindow");
        SurfaceView mainSurfaceView = null;
        if (this.mainContainer.getChildAt(0) instanceof SurfaceView) {
            mainSurfaceView = (SurfaceView) this.mainContainer.getChildAt(0);
            this.mainContainer.removeView(mainSurfaceView);
        }
        SurfaceView subSurfaceView = null;
        if (this.subContainer.getChildAt(0) instanceof SurfaceView) {
            subSurfaceView = (SurfaceView) this.subContainer.getChildAt(0);
            this.subContainer.removeView(subSurfaceView);
        }
        if (mainSurfaceView != null) {
            mainSurfaceView.setZOrderMediaOverlay(true);
            // Index 0 keeps the surface below videoCoverView, which already sits in the sub
            // container.
            this.subContainer.addView(mainSurfaceView, 0);
        }
        if (subSurfaceView != null) {
            subSurfaceView.setZOrderMediaOverlay(false);
            // On API level 31 and later the surface goes in at zero size and is stretched on the
            // posted runnable; below that it is added directly with the container's default layout
            // params.
            if (Build.VERSION.SDK_INT >= 31) {
                // Added with zero size first, then stretched to full size after the next layout pass
                final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(0, 0);
                this.mainContainer.addView(subSurfaceView, 0, layoutParams);
                final SurfaceView surfaceView = subSurfaceView;
                this.mainContainer.post(new Runnable() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void run() {
                        if (AndroidInstantRuntime.support($ipChange, "39737")) {
                            $ipChange.ipc$dispatch("39737", new Object[]{this});
                            return;
                        }
                        // The same LayoutParams instance that was passed to addView is changed
                        // here, so requestLayout picks up the new size.
                        FrameLayout.LayoutParams params = layoutParams;
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        surfaceView.requestLayout();
                    }
                });
            } else {
                this.mainContainer.addView(subSurfaceView, 0);
            }
        }
        // The presenter's windows are swapped only after the views have moved, so the two getters
        // below return the sessions now shown in main and sub.
        this.mPresenter.switchMainWindow();
        VideoConfSessionInfo mainVideoCon = this.mPresenter.getMainWindowSessionInfo();
        VideoConfSessionInfo subVideoCon = this.mPresenter.getSubWindowSessionInfo();
        TeleVideoTopPanelView teleVideoTopPanelView = this.topPanelView;
        if (teleVideoTopPanelView != null && mainVideoCon != null) {
            teleVideoTopPanelView.setNickName(SessionUtilV3.getUserName(mainVideoCon));
        }
        // Both sessions are redrawn, camera and then mic, because their mIsInMainWindow flags
        // changed and each cover must now follow its new window.
        handleCameraChange(mainVideoCon);
        handleMicChange(mainVideoCon);
        handleCameraChange(subVideoCon);
        handleMicChange(subVideoCon);
    }

    /**
     * Flips the local camera. When offline it only shows a toast and changes nothing.
     */
    private void toggleCamera() {
        if (AndroidInstantRuntime.support($ipChange, "40243")) {
            $ipChange.ipc$dispatch("40243", new Object[]{this});
            return;
        }
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD("TeleVideoRunningFragment", "updateCameraStatus isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        // The state is re-read after enableCamera rather than trusting the requested value, so the
        // UI follows whatever the presenter reports. updateCameraUI takes the inverted flag, so
        // true means the camera is off, and the camera-switch button is visible only while the
        // camera is on.
        this.mPresenter.enableCamera(!this.mPresenter.isCameraEnabled());
        boolean isCameraEnabled = this.mPresenter.isCameraEnabled();
        LogUtil.logD("TeleVideoRunningFragment", "updateCameraStatus: isCameraEnabled = " + isCameraEnabled);
        this.controlLayout.updateCameraUI(!isCameraEnabled);
        this.topPanelView.setCameraSwitchVisible(isCameraEnabled);
        handleCameraChange(this.mPresenter.getMySessionInfo());
    }

    /**
     * Rebuilds the controls for the current engine phase. Calling shows callee info, hides the sub
     * window and the top panel, and wires calling-phase buttons. Any other phase hides the calling
     * info and shows both again. The listeners are replaced on every call, so the latest phase's
     * handlers win. With no presenter it only logs and touches no view.
     */
    private void updateCurrentView() {
        if (AndroidInstantRuntime.support($ipChange, "40250")) {
            $ipChange.ipc$dispatch("40250", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "updateCurrentView ");
        if (this.mPresenter == null) {
            LogUtil.logW("TeleVideoRunningFragment", "updateCurrentView mPresenter is null");
            return;
        }
        VideoConfContract.VideoConfState confState = VideoConfEngine.getInstance().getVideoConfState();
        VideoConfContract.VideoConfState videoConfState = VideoConfContract.VideoConfState.STATE_CALLING;
        if (confState == videoConfState) {
            LogUtil.logD("TeleVideoRunningFragment", "updateCurrentView: getVideoConfState = " + videoConfState);
            this.callingInfoLayout.setVisibility(View.VISIBLE);
            // A null callee leaves whatever name and avatar the views already held.
            UserIdentityObject uid = this.mPresenter.getCalleeUserObj();
            if (uid != null) {
                String nick = SessionUtilV3.getUserName(uid);
                this.calleeNickname.setText(nick);
                this.calleeAvatar.setAvatar(nick, uid.mediaId);
            }
            this.controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
            // updateSilenceUI elsewhere receives !isMicOpen, so false here draws the mic as open
            // during the calling phase.
            this.controlLayout.updateSilenceUI(false);
            this.controlLayout.setMiddleClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "39765")) {
                        $ipChange.ipc$dispatch("39765", new Object[]{this, v});
                        return;
                    }
                    // Cancelling while calling uses the no-argument leaveConf. exitPage(false)
                    // then closes the page without the call-ending toast.
                    TeleVideoRunningFragment.this.mPresenter.leaveConf();
                    TeleVideoRunningFragment.this.exitPage(false);
                }
            });
            this.controlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "39789")) {
                        $ipChange.ipc$dispatch("39789", new Object[]{this, v});
                        return;
                    }
                    TeleVideoRunningFragment.this.toggleMic();
                }
            });
            this.controlLayout.setRightClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (AndroidInstantRuntime.support($ipChange, "39800")) {
                        $ipChange.ipc$dispatch("39800", new Object[]{this, v});
                        return;
                    }
                    TeleVideoRunningFragment.this.toggleCamera();
                }
            });
            this.subContainer.setVisibility(View.GONE);
            this.topPanelView.setVisibility(View.GONE);
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "updateCurrentView: getVideoConfState != " + videoConfState);
        this.callingInfoLayout.setVisibility(View.GONE);
        // Only the first member session fills the callee views; a null or empty list, or a session
        // without a conf user, leaves them as they were.
        List<VideoConfSessionInfo> sessionInfos = this.mPresenter.getMemberSessionInfoList();
        if (sessionInfos != null && !sessionInfos.isEmpty()) {
            VideoConfSessionInfo confSessionInfo = sessionInfos.get(0);
            if (!(confSessionInfo == null || confSessionInfo.getConfUser() == null)) {
                this.calleeNickname.setText(confSessionInfo.getConfUser().confUserId);
                this.calleeAvatar.setAvatar(confSessionInfo.getConfUser().confUserId, confSessionInfo.getConfUser().avatarMediaId);
            }
        }
        this.controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
        this.controlLayout.setMiddleClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "39821")) {
                    $ipChange.ipc$dispatch("39821", new Object[]{this, v});
                    return;
                }
                TeleVideoRunningPresenter teleVideoRunningPresenter = TeleVideoRunningFragment.this.mPresenter;
                // Hanging up in a running call passes isHost() and 1 to leaveConf, then closes the
                // page without the call-ending toast.
                teleVideoRunningPresenter.leaveConf(teleVideoRunningPresenter.isHost(), 1);
                TeleVideoRunningFragment.this.exitPage(false);
            }
        });
        this.controlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "39594")) {
                    $ipChange.ipc$dispatch("39594", new Object[]{this, v});
                    return;
                }
                TeleVideoRunningFragment.this.toggleMic();
            }
        });
        this.controlLayout.setRightClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "39613")) {
                    $ipChange.ipc$dispatch("39613", new Object[]{this, v});
                    return;
                }
                TeleVideoRunningFragment.this.toggleCamera();
            }
        });
        this.subContainer.setVisibility(View.VISIBLE);
        this.topPanelView.setVisibility(View.VISIBLE);
    }

    /**
     * Flips the local mic. Offline, it only shows a toast and changes nothing. The silence UI is
     * drawn from the re-read state, and handleMicChange then updates either the top-panel
     * indicator or the sub cover, depending on which window holds the user's own session.
     */
    private void toggleMic() {
        if (AndroidInstantRuntime.support($ipChange, "40276")) {
            $ipChange.ipc$dispatch("40276", new Object[]{this});
            return;
        }
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD("TeleVideoRunningFragment", "updateMicStatus isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        boolean isMicOpen = this.mPresenter.isMicOpen();
        LogUtil.logD("TeleVideoRunningFragment", "updateMicStatus isMicOpen = " + (!isMicOpen));
        this.mPresenter.enableMic(!isMicOpen);
        this.controlLayout.updateSilenceUI(!this.mPresenter.isMicOpen());
        handleMicChange(this.mPresenter.getMySessionInfo());
    }

    @Override
    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "39902")) {
            return ((Integer) $ipChange.ipc$dispatch("39902", new Object[]{this})).intValue();
        }
        return R.layout.fragment_tele_video_running_v3;
    }

    /**
     * Syncs controls and the top panel with presenter state. It does nothing unless the presenter,
     * controlLayout and topPanelView are all set, so a call before onViewCreated has bound the
     * views is a no-op.
     */
    @Override
    public void initConfStatus() {
        if (AndroidInstantRuntime.support($ipChange, "39908")) {
            $ipChange.ipc$dispatch("39908", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "initConfStatus");
        TeleVideoRunningPresenter teleVideoRunningPresenter = this.mPresenter;
        if (teleVideoRunningPresenter != null && this.controlLayout != null && this.topPanelView != null) {
            this.controlLayout.updateCameraUI(!teleVideoRunningPresenter.isCameraEnabled());
            this.controlLayout.updateSilenceUI(!this.mPresenter.isMicOpen());
            this.topPanelView.setCameraSwitchVisible(this.mPresenter.isCameraEnabled());
            this.topPanelView.setTimeCount(this.mPresenter.getConfDurationStr());
            // refreshItemView redraws only in STATE_RUNNING, so during the calling phase the
            // user's own cover is left untouched here.
            refreshItemView(this.mPresenter.getMySessionInfo());
            VideoConfSessionInfo mainVideoCon = this.mPresenter.getMainWindowSessionInfo();
            if (mainVideoCon != null) {
                this.topPanelView.setNickName(SessionUtilV3.getUserName(mainVideoCon));
                this.topPanelView.setMicOpenStatus(mainVideoCon.mIsMicOpen);
            }
        }
    }

    /**
     * True only in STATE_CALLING; onScreenOff uses it to keep the camera on while the call is
     * still ringing.
     */
    @Override
    protected boolean isCalling() {
        if (AndroidInstantRuntime.support($ipChange, "39927")) {
            return ((Boolean) $ipChange.ipc$dispatch("39927", new Object[]{this})).booleanValue();
        }
        return VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING;
    }

    /**
     * Whatever the new route, this only runs BluetoothConnectUtil's permission check for this
     * fragment.
     */
    @Override
    public void onAudioOutModeChanged(boolean isBluetoothConnect, boolean isWiredHeadsetOn, boolean isSpeakerOn) {
        if (AndroidInstantRuntime.support($ipChange, "39940")) {
            $ipChange.ipc$dispatch("39940", new Object[]{this, Boolean.valueOf(isBluetoothConnect), Boolean.valueOf(isWiredHeadsetOn), Boolean.valueOf(isSpeakerOn)});
            return;
        }
        BluetoothConnectUtil.checkPermission(this);
    }

    @Override
    public void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo sessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "39972")) {
            $ipChange.ipc$dispatch("39972", new Object[]{this, action, sessionInfo});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "onConfActionSuccess: action = " + action);
        // Mute and unmute redraw mic state, camera open and close redraw camera state, and a state
        // change goes through the busy check below. Every other action is ignored.
        switch (action) {
            case ACTION_MUTE_MEM:
            case ACTION_UNMUTE_MEM:
                handleMicChange(sessionInfo);
                return;
            case ACTION_OPEN_CAM:
            case ACTION_CLOSE_CAM:
                handleCameraChange(sessionInfo);
                return;
            case ACTION_STATE_CHANGE:
                // A busy callee shows the reject tip and hides the status icon.
                // The conference is then left after 3000 ms on the main looper, so the tip stays
                // visible for that long, unless that session has ended meanwhile.
                if (sessionInfo != null && sessionInfo.getUserState() == TeleVideoMemberObject.State.USER_STATE_BUSY) {
                    this.callingTipTitle.setText(R.string.dt_conference_voip_remote_is_reject_title);
                    this.statusIcon.setVisibility(View.INVISIBLE);
                    // The current session object is captured so that the delayed runnable compares
                    // it by reference. A different session present after 3000 ms, such as a new
                    // call, is therefore not left.
                    final Object busySession = VideoConfEngine.getInstance().getConfSession();
                    MainLooperHandler.instance().postDelayed(new Runnable() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void run() {
                            if (AndroidInstantRuntime.support($ipChange, "39626")) {
                                $ipChange.ipc$dispatch("39626", new Object[]{this});
                                return;
                            }
                            if (VideoConfEngine.getInstance().getConfSession() == busySession) {
                                TeleVideoRunningFragment.this.mPresenter.leaveConf();
                            }
                        }
                    }, 3000L);
                }
                // Runs for every state change, busy or not; it redraws only while the engine is in
                // STATE_RUNNING.
                refreshItemView(sessionInfo);
                return;
            default:
                return;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "40008")) {
            $ipChange.ipc$dispatch("40008", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        if (AndroidInstantRuntime.support($ipChange, "40025")) {
            $ipChange.ipc$dispatch("40025", new Object[]{this});
            return;
        }
        // The presenter is told about view destruction after the base class's onDestroy, and only
        // if one was set.
        super.onDestroy();
        LogUtil.logD("TeleVideoRunningFragment", "onDestroy");
        TeleVideoRunningPresenter teleVideoRunningPresenter = this.mPresenter;
        if (teleVideoRunningPresenter != null) {
            teleVideoRunningPresenter.onViewDestroy();
        }
    }

    /**
     * Receives the remote surface. updateCurrentView runs first, so the layout matches the engine
     * phase before surfaces move. Whatever surface held main moves to the sub container as an
     * overlay, and the remote one goes full size at index 0. An invalid surface leaves everything
     * unchanged.
     */
    @Override
    public void onGetRemoteInfo(SurfaceView surfaceView) {
        if (AndroidInstantRuntime.support($ipChange, "40034")) {
            $ipChange.ipc$dispatch("40034", new Object[]{this, surfaceView});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "onGetRemoteInfo");
        if (SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
            updateCurrentView();
            SurfaceView mainSurfaceView = null;
            if (this.mainContainer.getChildAt(0) instanceof SurfaceView) {
                mainSurfaceView = (SurfaceView) this.mainContainer.getChildAt(0);
                this.mainContainer.removeView(mainSurfaceView);
            }
            if (mainSurfaceView != null) {
                mainSurfaceView.setZOrderMediaOverlay(true);
                this.subContainer.addView(mainSurfaceView, 0);
            }
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.setZOrderMediaOverlay(false);
            this.mainContainer.addView(surfaceView, 0);
        }
    }

    /**
     * When the phone goes off-hook, the camera and mic are turned off if on, using the same
     * toggles. Offline, those toggles only toast, so nothing is turned off. When isInCall is
     * false, nothing is restored.
     */
    @Override
    public void onPhoneCall(boolean isInCall) {
        if (AndroidInstantRuntime.support($ipChange, "40058")) {
            $ipChange.ipc$dispatch("40058", new Object[]{this, Boolean.valueOf(isInCall)});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "onPhoneCall: offHook = " + isInCall);
        if (isInCall) {
            TeleVideoRunningPresenter teleVideoRunningPresenter = this.mPresenter;
            if (teleVideoRunningPresenter != null) {
                if (teleVideoRunningPresenter.isCameraEnabled()) {
                    toggleCamera();
                }
                if (this.mPresenter.isMicOpen()) {
                    toggleMic();
                }
            }
        }
    }

    /**
     * Turns off only the camera, and only outside the calling phase. controlLayout must be bound
     * because toggleCamera writes to it.
     */
    @Override
    public void onScreenOff() {
        if (AndroidInstantRuntime.support($ipChange, "40079")) {
            $ipChange.ipc$dispatch("40079", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "onScreenOff");
        TeleVideoRunningPresenter teleVideoRunningPresenter = this.mPresenter;
        if (teleVideoRunningPresenter != null && teleVideoRunningPresenter.isCameraEnabled() && this.controlLayout != null && !isCalling()) {
            LogUtil.logD("TeleVideoRunningFragment", "onScreenOff and close camera");
            toggleCamera();
        }
    }

    /**
     * Only logs; a session change causes no view update here.
     */
    @Override
    public void onSessionChanged() {
        if (AndroidInstantRuntime.support($ipChange, "40093")) {
            $ipChange.ipc$dispatch("40093", new Object[]{this});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "onSessionChanged");
    }

    /**
     * Every view field is bound and every listener wired before updateCurrentView runs, because
     * that method dereferences them. initVideoConf then starts the conference setup.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "40101")) {
            $ipChange.ipc$dispatch("40101", new Object[]{this, view, savedInstanceState});
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        this.callingRootLayout = (RelativeLayout) view.findViewById(R.id.calling_root_layout);
        this.mainContainer = (FrameLayout) view.findViewById(R.id.fl_main_container);
        this.subContainer = (FrameLayout) view.findViewById(R.id.fl_sub_container);
        this.mainViewCoverLayout = (RelativeLayout) view.findViewById(R.id.layout_main_view_cover);
        this.mainViewCoverAvatar = (AvatarImageView) view.findViewById(R.id.avatar_main_view_cover);
        this.mainViewCoverText = (TextView) view.findViewById(R.id.tv_main_view_cover);
        this.videoCoverView = (TeleVideoUserItemView) view.findViewById(R.id.video_cover_view);
        this.callingInfoLayout = (RelativeLayout) view.findViewById(R.id.layout_calling_info);
        this.calleeLayout = (ViewGroup) view.findViewById(R.id.conf_callee_layout);
        this.calleeAvatar = (AvatarImageView) view.findViewById(R.id.conf_callee_avatar);
        this.calleeNickname = (TextView) view.findViewById(R.id.conf_callee_nickname);
        this.callingTipLayout = (RelativeLayout) view.findViewById(R.id.video_calling_tip_layout);
        this.callingTipTitle = (TextView) view.findViewById(R.id.video_calling_tip_title);
        this.statusIcon = (TextView) view.findViewById(R.id.tv_status_icon);
        this.controlLayout = (TeleConfCallControlLayout) view.findViewById(R.id.control_layout);
        this.controlLayout.setCameraControlEnable(true);
        this.topPanelView = (TeleVideoTopPanelView) view.findViewById(R.id.conf_video_top_panel);
        this.topPanelView.setShowType(false);
        // This listener gets 500L passed to its constructor, while the other throttled listeners
        // use the default constructor.
        this.topPanelView.setCameraSwitchListener(new SelfThrottleClickListener(500L) {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "39576")) {
                    $ipChange.ipc$dispatch("39576", new Object[]{this, v});
                    return;
                }
                TeleVideoRunningFragment.this.mPresenter.switchCamera();
            }
        });
        this.topPanelView.setMiniClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "39661")) {
                    $ipChange.ipc$dispatch("39661", new Object[]{this, v});
                    return;
                }
                // Both containers are hidden before minimizing, so no surface stays drawn on this
                // page.
                TeleVideoRunningFragment.this.mainContainer.setVisibility(View.GONE);
                TeleVideoRunningFragment.this.subContainer.setVisibility(View.GONE);
                TeleVideoRunningFragment.this.minimizeVideoWindow();
            }
        });
        // Tapping the small window swaps it with the main one.
        this.subContainer.setOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "39686")) {
                    $ipChange.ipc$dispatch("39686", new Object[]{this, v});
                    return;
                }
                TeleVideoRunningFragment.this.switchMainWindow();
            }
        });
        // Tapping the main window in STATE_RUNNING flips the top panel and the control layout
        // separately. If they start out of step, they stay out of step. Example: both visible
        // becomes both gone. This listener is a plain OnClickListener, so it is not throttled.
        this.mainContainer.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "39717")) {
                    $ipChange.ipc$dispatch("39717", new Object[]{this, v});
                } else if (VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    if (TeleVideoRunningFragment.this.topPanelView.getVisibility() == View.VISIBLE) {
                        TeleVideoRunningFragment.this.topPanelView.setVisibility(View.GONE);
                    } else {
                        TeleVideoRunningFragment.this.topPanelView.setVisibility(View.VISIBLE);
                    }
                    if (TeleVideoRunningFragment.this.controlLayout.getVisibility() == View.VISIBLE) {
                        TeleVideoRunningFragment.this.controlLayout.setVisibility(View.GONE);
                    } else {
                        TeleVideoRunningFragment.this.controlLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        updateCurrentView();
        initVideoConf();
    }

    /**
     * Rebuilds both windows from presenter state. Main goes first: its surface, then its cover and
     * top panel. The controls follow, and then the sub surface followed by its cover, so the cover
     * ends above the surface. When recovering with the user's own camera closed, the camera-switch
     * button is hidden.
     */
    @Override
    public void refreshAllView(boolean isRecover) {
        if (AndroidInstantRuntime.support($ipChange, "40114")) {
            $ipChange.ipc$dispatch("40114", new Object[]{this, Boolean.valueOf(isRecover)});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "refreshAllView: recover = " + isRecover);
        VideoConfSessionInfo mainWindowSessionInfo = this.mPresenter.getMainWindowSessionInfo();
        if (mainWindowSessionInfo != null) {
            showMainSurfaceView(mainWindowSessionInfo.mUserSurfaceView);
            setMainVideoCoverView(mainWindowSessionInfo);
            this.topPanelView.setMicOpenStatus(mainWindowSessionInfo.mIsMicOpen);
            this.topPanelView.setNickName(SessionUtilV3.getUserName(mainWindowSessionInfo));
        }
        VideoConfSessionInfo mySessionInfo = this.mPresenter.getMySessionInfo();
        if (mySessionInfo != null) {
            // The controls are drawn from the presenter's own flags; the user's session only gates
            // whether this step runs.
            this.controlLayout.updateSilenceUI(!this.mPresenter.isMicOpen());
            this.controlLayout.updateCameraUI(!this.mPresenter.isCameraEnabled());
        }
        VideoConfSessionInfo subWindowSessionInfo = this.mPresenter.getSubWindowSessionInfo();
        if (subWindowSessionInfo != null) {
            showSubSurfaceView(subWindowSessionInfo.mUserSurfaceView);
            setSubVideoCoverView(subWindowSessionInfo);
        }
        if (isRecover && mySessionInfo != null && !mySessionInfo.mIsCameraOpen) {
            this.topPanelView.setCameraSwitchVisible(false);
        }
    }

    /**
     * Redraws the camera cover of one session, but only in STATE_RUNNING; in any other phase the
     * call does nothing.
     */
    @Override
    public void refreshItemView(VideoConfSessionInfo confSessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "40126")) {
            $ipChange.ipc$dispatch("40126", new Object[]{this, confSessionInfo});
        } else if (VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
            handleCameraChange(confSessionInfo);
        }
    }

    /**
     * Appends the surface to main in normal z-order, so the sub window's overlay surface draws
     * above it. An invalid surface changes nothing.
     */
    @Override
    public void showMainSurfaceView(SurfaceView surfaceView) {
        if (AndroidInstantRuntime.support($ipChange, "40188")) {
            $ipChange.ipc$dispatch("40188", new Object[]{this, surfaceView});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "showMainSurfaceView");
        if (SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
            surfaceView.setVisibility(View.VISIBLE);
            surfaceView.setZOrderMediaOverlay(false);
            this.mainContainer.setVisibility(View.VISIBLE);
            this.mainContainer.addView(surfaceView);
        }
    }

    /**
     * Time updates are dropped outside STATE_RUNNING, so the top panel shows no timer during the
     * calling phase.
     */
    @Override
    public void showTimeCount(String timeStr) {
        if (AndroidInstantRuntime.support($ipChange, "40224")) {
            $ipChange.ipc$dispatch("40224", new Object[]{this, timeStr});
            return;
        }
        LogUtil.logD("TeleVideoRunningFragment", "showTimeCount: timeStr = " + timeStr);
        if (VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
            this.topPanelView.setTimeCount(timeStr);
        }
    }

    @Override
    public void onConfInitSuccess(String confName, boolean isSuccess) {
        if (AndroidInstantRuntime.support($ipChange, "39989")) {
            $ipChange.ipc$dispatch("39989", new Object[]{this, confName, Boolean.valueOf(isSuccess)});
        }
    }

    @Override
    public void setConfMemberList(List<VideoConfSessionInfo> confSessionInfoList) {
        if (AndroidInstantRuntime.support($ipChange, "40134")) {
            $ipChange.ipc$dispatch("40134", new Object[]{this, confSessionInfoList});
        }
    }

    @Override
    public void showMemberNumInfo() {
        if (AndroidInstantRuntime.support($ipChange, "40197")) {
            $ipChange.ipc$dispatch("40197", new Object[]{this});
        }
    }

    @Override
    public void showMemberStatusTip(String nickName, String hintStr) {
        if (AndroidInstantRuntime.support($ipChange, "40210")) {
            $ipChange.ipc$dispatch("40210", new Object[]{this, nickName, hintStr});
        }
    }

    @Override
    public void updateMainWindowView(VideoConfSessionInfo videoConfSessionInfo) {
        if (AndroidInstantRuntime.support($ipChange, "40269")) {
            $ipChange.ipc$dispatch("40269", new Object[]{this, videoConfSessionInfo});
        }
    }

    /**
     * Finishes the page first, then shows the call-ending toast only when isSync is true. Both
     * calls in this class pass false.
     */
    @Override
    public void exitPage(boolean isSync) {
        if (AndroidInstantRuntime.support($ipChange, "39860")) {
            $ipChange.ipc$dispatch("39860", new Object[]{this, Boolean.valueOf(isSync)});
            return;
        }
        finish();
        if (isSync) {
            AndTools.showToast(R.string.conf_txt_video_call_ending);
        }
        LogUtil.logD("TeleVideoRunningFragment", "exitPage " + isSync);
    }
}
