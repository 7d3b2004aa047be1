/*
 * Runs the in-call screen of a one-to-one video conference. onViewCreated binds the views, sets
 * the calling or talking layout through updateCurrentView, and then calls the inherited
 * initVideoConf. Presenter callbacks read session info from mPresenter and send each session to
 * either the main-window cover or the sub-window cover, chosen by its mIsInMainWindow flag. Two
 * FrameLayouts hold the video SurfaceViews. switchMainWindow and onGetRemoteInfo move surfaces
 * between them and flip their media-overlay z-order so the small window draws above the large one.
 * Many updates only run while the VideoConfEngine singleton reports STATE_RUNNING or
 * STATE_CALLING.
 */
package com.alibaba.android.teleconf.refactor.fragment;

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
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.refactor.view.TeleVideoUserItemView;
import com.alibaba.android.teleconf.utils.BluetoothConnectUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.refactor.view.TeleVideoTopPanelView;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.List;

/**
 * @description
 * 视频通话过程中页面
 */
public class TeleVideoRunningFragment extends AbstractTeleRunningFragment {

    /**
     * Log tag used by every LogUtil call in this class.
     */
    private static final String TAG = "TeleVideoRunningFragment";

    /**
     * Full-size video window. Its surface is always added at index 0, because switchMainWindow and
     * onGetRemoteInfo find the surface through getChildAt(0).
     */
    private FrameLayout mainContainer;
    /**
     * Small floating window. Its surface also sits at index 0, and updateSubCoverView brings
     * subViewCoverView to the front above it.
     */
    private FrameLayout subContainer;
    /**
     * Overlay on the main window, shown or made INVISIBLE by updateMainCoverView depending on the
     * main session's camera and call state.
     */
    private RelativeLayout mainViewCoverLayout;
    private AvatarImageView mainViewCoverAvatar;
    private TextView mainViewCoverText;
    /**
     * 主视窗top panel
     */
    private TeleVideoTopPanelView topPanelView;
    /**
     * Bottom bar whose left button toggles the mic, middle button hangs up and right button
     * toggles the camera. updateCurrentView replaces all three listeners each time it runs.
     */
    private TeleConfCallControlLayout controlLayout;
    /**
     * Visible only in the calling state. While it is not GONE, updateMainCoverView hides the main
     * cover even for a camera-open session.
     */
    private RelativeLayout callingInfoLayout;
    private ViewGroup calleeLayout;
    private AvatarImageView calleeAvatar;
    private TextView calleeNickname;
    private RelativeLayout callingTipLayout;
    /**
     * Replaced with the reject title when the callee reports busy in onConfActionSuccess.
     */
    private TextView callingTipTitle;
    /**
     * Made INVISIBLE in the same busy case, so it keeps its layout space.
     */
    private TextView statusIcon;
    private RelativeLayout callingRootLayout;

    /**
     * With null args, setArguments is never called, so getArguments stays unset rather than
     * holding an empty Bundle.
     */
    public static TeleVideoRunningFragment getInstance(Bundle args) {
        TeleVideoRunningFragment fragment =  new TeleVideoRunningFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every id must exist in the layout from getLayoutId. A missing controlLayout or
        // topPanelView would make the setup calls below throw.
        callingRootLayout = view.findViewById(R.id.calling_root_layout);
        mainContainer = view.findViewById(R.id.fl_main_container);
        subContainer = view.findViewById(R.id.fl_sub_container);
        mainViewCoverLayout = view.findViewById(R.id.layout_main_view_cover);
        mainViewCoverAvatar = view.findViewById(R.id.avatar_main_view_cover);
        mainViewCoverText = view.findViewById(R.id.tv_main_view_cover);
        // subViewCoverView is declared further down, next to updateSubCoverView, which is its only
        // user.
        subViewCoverView = view.findViewById(R.id.video_cover_view);
        callingInfoLayout = view.findViewById(R.id.layout_calling_info);
        calleeLayout = view.findViewById(R.id.conf_callee_layout);
        calleeAvatar = view.findViewById(R.id.conf_callee_avatar);
        calleeNickname = view.findViewById(R.id.conf_callee_nickname);
        callingTipLayout = view.findViewById(R.id.video_calling_tip_layout);
        callingTipTitle = view.findViewById(R.id.video_calling_tip_title);
        statusIcon = view.findViewById(R.id.tv_status_icon);

        controlLayout = view.findViewById(R.id.control_layout);
        controlLayout.setCameraControlEnable(true);
        topPanelView = view.findViewById(R.id.conf_video_top_panel);
        topPanelView.setShowType(false);
        // The 1000 ms throttle allows at most one camera switch per second. The other listeners
        // use SelfThrottleClickListener's default interval.
        topPanelView.setCameraSwitchListener(new SelfThrottleClickListener(1000L) {
            @Override
            public void onSafeClick(View v) {
                mPresenter.switchCamera();
            }
        });
        topPanelView.setMiniClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Both video containers are hidden before the inherited minimizeVideoWindow is
                // called.
                mainContainer.setVisibility(View.GONE);
                subContainer.setVisibility(View.GONE);
                minimizeVideoWindow();
            }
        });
        subContainer.setOnClickListener(new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                switchMainWindow();
            }
        });
        // Not throttled, and only active while running. The top panel and the control bar are each
        // flipped on their own, so if one is visible and the other hidden, a tap swaps them
        // instead of showing both.
        mainContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING){
                    if (topPanelView.getVisibility() == View.VISIBLE) {
                        topPanelView.setVisibility(View.GONE);
                    } else {
                        topPanelView.setVisibility(View.VISIBLE);
                    }
                    if (controlLayout.getVisibility() == View.VISIBLE) {
                        controlLayout.setVisibility(View.GONE);
                    } else {
                        controlLayout.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Order matters: updateCurrentView needs every view bound above, and initVideoConf runs
        // only once the state-specific layout is in place.
        updateCurrentView();
        initVideoConf();
    }

    @Override
    public void onConfInitSuccess(String calleeUserId, boolean success) {

    }

    /**
     *  刷新视频窗口界面
     *
     * @param useCache 是否为恢复场景
     */
    @Override
    public void refreshAllView(boolean useCache) {
        LogUtil.logD(TAG, "refreshAllView: recover = " + useCache);
        // The main-window session supplies the large surface, the main cover, and the top panel's
        // mic icon and nickname.
        VideoConfSessionInfo mainWindowSession = mPresenter.getMainWindowSessionInfo();
        if (mainWindowSession != null) {
            showMainSurfaceView(mainWindowSession.mUserSurfaceView);
            updateMainCoverView(mainWindowSession);

            topPanelView.setMicOpenStatus(mainWindowSession.mIsMicOpen);
            topPanelView.setNickName(SessionUtil.getUserName(mainWindowSession));
        }

        VideoConfSessionInfo localSession = mPresenter.getMySessionInfo();
        if (localSession != null) {
            // Both UI calls take an "off" flag, so the presenter values are negated. For example,
            // an open mic gives updateSilenceUI(false).
            controlLayout.updateSilenceUI(!mPresenter.isMicOpen());
            controlLayout.updateCameraUI(!mPresenter.isCameraEnabled());
        }

        VideoConfSessionInfo subWindowSession = mPresenter.getSubWindowSessionInfo();
        if (subWindowSession != null) {
            // The sub-window session gets its surface attached and its cover item refreshed.
            showSubSurfaceView(subWindowSession.mUserSurfaceView);
            updateSubCoverView(subWindowSession);
        }

        // Only when recovering (useCache) with the local camera closed is the camera-switch button
        // hidden. Otherwise its visibility is left unchanged.
        if (useCache && localSession != null && !localSession.mIsCameraOpen) {
            topPanelView.setCameraSwitchVisible(false);
        }
    }

    /**
     * 刷新指定 session info 的 item view
     *
     * @param sessionInfo 对应的数据
     */
    @Override
    public void refreshItemView(VideoConfSessionInfo sessionInfo) {
        // Ignored outside STATE_RUNNING, so covers are not refreshed through this path during
        // calling. updateCameraView then picks the main or sub cover.
        if (VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
            updateCameraView(sessionInfo);
        }
    }


    @Override
    public void setConfMemberList(List<VideoConfSessionInfo> sessionInfoList) {
    }

    @Override
    public void showMemberStatusTip(String memberId, String tip) {
    }

    /**
     *  展示通话时长
     *
     * @param viewTime 通话时长
     */
    @Override
    public void showTimeCount(String viewTime) {
        LogUtil.logD(TAG, "showTimeCount: timeStr = " + viewTime);
        // The duration text is dropped in any state other than running, even though it is still
        // logged above.
        if (VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
            topPanelView.setTimeCount(viewTime);
        }
    }

    @Override
    public void showMemberNumInfo() {
    }

    /**
     * UI 相关工具方法
     * 展示主窗口 surface view
     *
     * @param surfaceView
     */
    @Override
    public void showMainSurfaceView(SurfaceView surfaceView) {
        LogUtil.logD(TAG, "showMainSurfaceView");
        // An invalid surface is skipped. A valid one gets z-order overlay false, so it draws
        // beneath the sub window's overlay surface.
        if (!SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
            return;
        }
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setZOrderMediaOverlay(false);
        mainContainer.setVisibility(View.VISIBLE);
        mainContainer.addView(surfaceView);
    }

    private void showSubSurfaceView(SurfaceView surfaceView) {
        LogUtil.logD(TAG, "showSubSurfaceView");
        if (!SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
            return;
        }
        surfaceView.setVisibility(View.VISIBLE);
        // Overlay true puts this surface above the main surface, which uses false, so the small
        // window stays visible over the full one.
        surfaceView.setZOrderMediaOverlay(true);
        subContainer.setVisibility(View.VISIBLE);
        subContainer.addView(surfaceView);
    }

    /**
     * Both surfaces are detached first and then re-added crosswise at index 0. A view cannot be
     * added while it still has a parent, and index 0 keeps each surface below its container's
     * other children.
     */
    private void switchMainWindow() {
        LogUtil.logD(TAG, "switchMainWindow");
        SurfaceView mainSurfaceView = null;
        // Only child 0 is checked. If it is not a SurfaceView, nothing is taken from that
        // container and only the other surface moves.
        if (mainContainer.getChildAt(0) instanceof SurfaceView) {
            mainSurfaceView = (SurfaceView) mainContainer.getChildAt(0);
            mainContainer.removeView(mainSurfaceView);
        }
        SurfaceView subSurfaceView = null;
        if (subContainer.getChildAt(0) instanceof SurfaceView) {
            subSurfaceView = (SurfaceView) subContainer.getChildAt(0);
            subContainer.removeView(subSurfaceView);
        }
        if (mainSurfaceView !=  null) {
            mainSurfaceView.setZOrderMediaOverlay(true);
            subContainer.addView(mainSurfaceView, 0);
        }
        if (subSurfaceView != null) {
            subSurfaceView.setZOrderMediaOverlay(false);
            // From Android 12 on, the surface is inserted at 0x0 and grown to MATCH_PARENT in a
            // runnable posted to the container. The runnable changes the same params object the
            // view holds, so requestLayout applies the new size.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // 安卓12上：先以 0,0 大小放到第一层，再设置为全屏
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(0, 0);
                mainContainer.addView(subSurfaceView, 0, params);
                final SurfaceView resizedSurfaceView = subSurfaceView;
                mainContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                        params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                        resizedSurfaceView.requestLayout();
                    }
                });
            } else {
                mainContainer.addView(subSurfaceView, 0);
            }
        }
        // The presenter swap comes after the view swap. The sessions are read afterwards, so the
        // nickname and covers reflect the new main/sub assignment.
        mPresenter.switchMainWindow();
        final VideoConfSessionInfo mainWindowSession = mPresenter.getMainWindowSessionInfo();
        final VideoConfSessionInfo subSession = mPresenter.getSubWindowSessionInfo();
        if (topPanelView != null && mainWindowSession != null) {
            topPanelView.setNickName(SessionUtil.getUserName(mainWindowSession));
        }
        // Both sessions are refreshed. Each helper routes by mIsInMainWindow and skips null
        // sessions.
        updateCameraView(mainWindowSession);
        updateMicView(mainWindowSession);
        updateCameraView(subSession);
        updateMicView(subSession);
    }

    @Override
    public void updateMainWindowView(VideoConfSessionInfo sessionInfo) {

    }

    /**
     * 开关 camera
     */
    private void toggleCamera() {
        // When offline, a toast is shown and nothing changes.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD(TAG, "updateCameraStatus isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        // After flipping, the state is read back from the presenter, so the UI shows what the
        // presenter reports rather than the requested value. The camera-switch button is visible
        // only while the camera is enabled.
        mPresenter.enableCamera(!mPresenter.isCameraEnabled());
        boolean isCameraEnabled = mPresenter.isCameraEnabled();
        LogUtil.logD(TAG, "updateCameraStatus: isCameraEnabled = " + isCameraEnabled);
        controlLayout.updateCameraUI(!isCameraEnabled);
        topPanelView.setCameraSwitchVisible(isCameraEnabled);
        updateCameraView(mPresenter.getMySessionInfo());
    }

    /**
     * 开关 mic
     */
    private void toggleMic() {
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logD(TAG, "updateMicStatus isNetworkConnected false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        // The state is read before flipping, so the log prints the requested new state. The
        // control bar then uses a fresh read.
        boolean isMicOpen = mPresenter.isMicOpen();
        LogUtil.logD(TAG, "updateMicStatus isMicOpen = " + !isMicOpen);
        mPresenter.enableMic(!isMicOpen);
        controlLayout.updateSilenceUI(!mPresenter.isMicOpen());
        updateMicView(mPresenter.getMySessionInfo());
    }

    /**
     * A main-window session only updates the top panel's mic icon. A sub-window session redraws
     * the whole sub cover item.
     */
    private void updateMicView(final VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "onMicChange");
        if (sessionInfo == null) {
            return;
        }
        if (sessionInfo.mIsInMainWindow) {
            topPanelView.setMicOpenStatus(sessionInfo.mIsMicOpen);
        } else {
            updateSubCoverView(sessionInfo);
        }
    }

    /**
     * Routes a camera change to the main or sub cover by the session's window flag. Null sessions
     * are ignored.
     */
    private void updateCameraView(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "onCameraChange");
        if (sessionInfo == null) {
            return;
        }
        if (sessionInfo.mIsInMainWindow) {
            updateMainCoverView(sessionInfo);
        } else {
            updateSubCoverView(sessionInfo);
        }
    }

    /**
     * Camera open: the cover is made INVISIBLE if video is showing, the session is self, or the
     * calling layout is not GONE. Otherwise it shows a half-transparent avatar, with state text
     * only when the call is running. Camera closed: the cover is always visible with an opaque
     * avatar and white text.
     */
    private void updateMainCoverView(VideoConfSessionInfo sessionInfo) {
        if (sessionInfo == null) {
            return;
        }
        LogUtil.logD(TAG, "setMainVideoCoverView: " + sessionInfo.getUserId());
        if (sessionInfo.mIsCameraOpen) {
            // Example: a remote user in a running call whose camera is open but whose video is not
            // yet showing gets a visible cover with alpha 0.5 and the main state string.
            boolean hideCoverView = sessionInfo.isShowingVideo() || sessionInfo.mIsSelf || (callingInfoLayout.getVisibility() != View.GONE);
            if (!hideCoverView) {
                if (sessionInfo.isCallRunning()) {
                    mainViewCoverText.setText(TeleVideoMemberObject.getMainStateStringByState(sessionInfo.getUserState()));
                } else {
                    mainViewCoverText.setText("");
                }
                mainViewCoverAvatar.setAlpha(0.5f);
                mainViewCoverText.setTextColor(ResHelper.getColor(R.color.conf_main_surface_view_status_layer));
                mainViewCoverLayout.setVisibility(View.VISIBLE);
            } else {
                mainViewCoverLayout.setVisibility(View.INVISIBLE);
            }
        } else {
            mainViewCoverAvatar.setAlpha(1f);
            mainViewCoverText.setTextColor(ResHelper.getColor(R.color.pure_white));
            if (sessionInfo.isCallRunning()) {
                mainViewCoverText.setText(TeleVideoMemberObject.getMainStateStringByState(sessionInfo.getUserState()));
            } else {
                // With the camera closed and the call not running, the fixed camera-closed string
                // is shown instead of a state string.
                mainViewCoverText.setText(R.string.st_video_conf_close_camera);
            }
            mainViewCoverLayout.setVisibility(View.VISIBLE);
        }
        // The avatar is set in every branch, including when the cover is hidden, so it is already
        // current when the cover is shown again.
        ConfUserObject confUser = sessionInfo.getConfUser();
        if (confUser != null) {
            mainViewCoverAvatar.setAvatar(confUser.getShowAvatarNick(), confUser.getShowMediaId());
        }
    }

    /**
     * Cover item drawn over the sub window. It is bound in onViewCreated and used only by
     * updateSubCoverView.
     */
    private TeleVideoUserItemView subViewCoverView;

    private void updateSubCoverView(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "setSubVideoCoverView");
        if (sessionInfo != null) {
            subViewCoverView.setContent(sessionInfo);
            // Moving the cover to the end of the child list keeps it above the surface that is
            // always inserted at index 0.
            subContainer.bringChildToFront(subViewCoverView);
        }
    }

    /**
     * 退出界面
     */
    @Override
    public void exitPage(boolean toast) {
        // finish is requested first, and the ending toast is shown only when toast is true. Both
        // hang-up listeners pass false.
        finish();
        if (toast) {
            AndTools.showToast(R.string.conf_txt_video_call_ending);
        }
        LogUtil.logD(TAG, "exitPage " + toast);
    }

    /**
     * 更新视频目前状态
     */
    private void updateCurrentView() {
        LogUtil.logD(TAG, "updateCurrentView ");
        // With no presenter, no layout or listeners are set up at all.
        if (mPresenter == null) {
            LogUtil.logW(TAG, "updateCurrentView mPresenter is null");
            return;
        }
        // Calling state: callee info comes from getCalleeUserObj, the calling buttons are shown,
        // hang-up uses leaveConf() with no arguments, and the sub window and top panel are hidden.
        if (VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING) {
            LogUtil.logD(TAG, "updateCurrentView: getVideoConfState = " + VideoConfContract.VideoConfState.STATE_CALLING);
            callingInfoLayout.setVisibility(View.VISIBLE);
            UserIdentityObject calleeUserId = mPresenter.getCalleeUserObj();
            if (calleeUserId != null) {
                String nickname = SessionUtil.getUserName(calleeUserId);
                calleeNickname.setText(nickname);
                calleeAvatar.setAvatar(nickname, calleeUserId.mediaId);
            }

            controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
            // In the calling state the mic button always starts with the not-silenced look.
            // refreshAllView and initConfStatus later set it from the presenter's real state.
            controlLayout.updateSilenceUI(false);
            controlLayout.setMiddleClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    mPresenter.leaveConf();
                    exitPage(false);
                }
            });
            controlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    toggleMic();
                }
            });
            controlLayout.setRightClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    toggleCamera();
                }
            });
            subContainer.setVisibility(View.GONE);
            topPanelView.setVisibility(View.GONE);
        } else {
            // Any other state: callee fields come from the first member session if one exists, the
            // talking buttons are shown, and hang-up passes the host flag to leaveConf.
            LogUtil.logD(TAG, "updateCurrentView: getVideoConfState != " + VideoConfContract.VideoConfState.STATE_CALLING);
            callingInfoLayout.setVisibility(View.GONE);
            List<VideoConfSessionInfo> sessionList = mPresenter.getMemberSessionInfoList();
            if (sessionList != null && !sessionList.isEmpty()) {
                VideoConfSessionInfo sessionInfo = sessionList.get(0);
                if (sessionInfo != null && sessionInfo.getConfUser() != null) {
                    calleeNickname.setText(sessionInfo.getConfUser().confUserId);
                    calleeAvatar.setAvatar(sessionInfo.getConfUser().confUserId, sessionInfo.getConfUser().avatarMediaId);
                }
            }

            controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            controlLayout.setMiddleClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    mPresenter.leaveConf(mPresenter.isHost(), 1);
                    exitPage(false);
                }
            });
            controlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    toggleMic();
                }
            });
            controlLayout.setRightClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    toggleCamera();
                }
            });
            // The sub window and top panel become visible again, undoing the calling-state hiding.
            subContainer.setVisibility(View.VISIBLE);
            topPanelView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * 视频会议状态变化回调
     *
     * @param action 视频会议状态
     * @param sessionInfo 状态对应的数据
     */
    @Override
    public void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "onConfActionSuccess: action = " +action);
        // Camera actions go to updateCameraView and mute actions to updateMicView. Each routes by
        // the session's window flag.
        switch (action) {
            case ACTION_OPEN_CAM:
            case ACTION_CLOSE_CAM:
                updateCameraView(sessionInfo);
                break;
            case ACTION_MUTE_MEM:
            case ACTION_UNMUTE_MEM:
                updateMicView(sessionInfo);
                break;
            case ACTION_STATE_CHANGE:
                // A busy callee replaces the tip text, hides the status icon, and leaves the
                // conference after 3000 ms. The page itself is not closed here, and the delayed
                // task still runs after the fragment is gone, but it leaves only if the session it
                // was posted for is still the current one.
                if (sessionInfo != null && sessionInfo.getUserState() == TeleVideoMemberObject.State.USER_STATE_BUSY) {
                    callingTipTitle.setText(R.string.dt_conference_voip_remote_is_reject_title);
                    statusIcon.setVisibility(View.INVISIBLE);
                    final Object busySession = VideoConfEngine.getInstance().getConfSession();
                    MainLooperHandler.instance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (VideoConfEngine.getInstance().getConfSession() == busySession) {
                                mPresenter.leaveConf();
                            }
                        }
                    }, 3000L);
                }
                // Runs for every state change, busy included, but refreshItemView acts only while
                // running.
                refreshItemView(sessionInfo);
                break;
            default:
                break;
        }
    }

    /**
     * 音频设备变化回调
     *
     * @param doSpeaker 是否开启 speaker
     * @param isBluetoothHeadsetConnected 是否连接蓝牙设备
     * @param isWiredHeadsetConnected 是否链接wiredHeadset
     */
    @Override
    public void onAudioOutModeChanged(boolean doSpeaker, boolean isBluetoothHeadsetConnected, boolean isWiredHeadsetConnected) {
        // The mode flags are not used. Any audio-output change just runs the Bluetooth permission
        // check against this fragment.
        BluetoothConnectUtil.checkPermission(this);
    }

    /**
     * 监听手机电话回调 —— 主动静音
     *
     * @param offHook true 为接起电话，false 为挂断电话
     */
    @Override
    public void onPhoneCall(boolean offHook) {
        LogUtil.logD(TAG, "onPhoneCall: offHook = " + offHook);
        // Answering a phone call turns off the camera and then the mic through the toggles, so
        // each one needs network; offline, a toast is shown and the device stays on. Hanging up
        // (false) restores neither.
        if (offHook && mPresenter != null) {
            if (mPresenter.isCameraEnabled()) {
                toggleCamera();
            }
            if (mPresenter.isMicOpen()) {
                toggleMic();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.logD(TAG, "onDestroy");
        // The presenter is told the view is destroyed only after super.onDestroy has run.
        if (mPresenter != null) {
            mPresenter.onViewDestroy();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 获取到远端 surface view 的回调
     */
    @Override
    public void onGetRemoteInfo(SurfaceView surfaceView) {
        LogUtil.logD(TAG, "onGetRemoteInfo");
        // An invalid remote surface is ignored, and even the layout refresh is skipped.
        if (!SurfaceViewUtil.isSurfaceViewValid(surfaceView)) {
            return;
        }
        // Refreshed first so the layout leaves the calling setup once the engine state is no
        // longer CALLING.
        updateCurrentView();
        SurfaceView mainSurfaceView = null;
        if (mainContainer.getChildAt(0) instanceof SurfaceView) {
            mainSurfaceView = (SurfaceView) mainContainer.getChildAt(0);
            mainContainer.removeView(mainSurfaceView);
        }
        // Whatever surface held the main window moves to the sub window as an overlay. Any surface
        // already in the sub window is left in place.
        if (mainSurfaceView != null) {
            mainSurfaceView.setZOrderMediaOverlay(true);
            subContainer.addView(mainSurfaceView, 0);
        }
        surfaceView.setVisibility(View.VISIBLE);
        surfaceView.setZOrderMediaOverlay(false);
        // The remote surface becomes child 0 of the main window, under its overlay siblings, with
        // overlay false.
        mainContainer.addView(surfaceView, 0);
    }

    /**
     * 接收到 session change
     */
    @Override
    public void onSessionChanged() {
        LogUtil.logD(TAG, "onSessionChanged");
    }

    @Override
    public void onScreenOff() {
        LogUtil.logD(TAG, "onScreenOff");
        // The screen turning off closes the camera only when it is on, the views are bound and the
        // state is not calling. The mic is left as it is.
        if (mPresenter != null && mPresenter.isCameraEnabled() && controlLayout != null && !isCalling()) {
            LogUtil.logD(TAG, "onScreenOff and close camera");
            toggleCamera();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_tele_video_running;
    }

    @Override
    protected boolean isCalling() {
        // Same engine-state comparison that other methods here make inline.
        return VideoConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING;
    }

    @Override
    public void initConfStatus() {
        LogUtil.logD(TAG, "initConfStatus");
        // Returns quietly when views are not yet bound, that is, before onViewCreated, or when
        // there is no presenter.
        if (mPresenter == null || controlLayout == null || topPanelView == null) {
            return;
        }
        // UI 相关：包括 mic&camera icon
        controlLayout.updateCameraUI(!mPresenter.isCameraEnabled());
        controlLayout.updateSilenceUI(!mPresenter.isMicOpen());
        topPanelView.setCameraSwitchVisible(mPresenter.isCameraEnabled());
        topPanelView.setTimeCount(mPresenter.getConfDurationStr());
        // The self session is refreshed, but that has an effect only while running. The
        // main-window session then sets the top panel's nickname and mic icon.
        refreshItemView(mPresenter.getMySessionInfo());
        final VideoConfSessionInfo mainWindowSession = mPresenter.getMainWindowSessionInfo();
        if (mainWindowSession != null) {
            topPanelView.setNickName(SessionUtil.getUserName(mainWindowSession));
            topPanelView.setMicOpenStatus(mainWindowSession.mIsMicOpen);
        }
    }
}
