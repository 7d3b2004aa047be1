/*
 * Shows an ongoing video call or conference as a small floating window that mirrors one
 * participant, either their live SurfaceView or their avatar with a status text. The constructor
 * sizes the window to its content, places it near the top-right corner and wires the child views.
 * updateFloatingView renders the given VideoConfSessionInfo through setSessionInfo. It then
 * installs a status listener on the VideoConfEngine's current session, which re-renders on remote
 * info, member-list and successful-action events. The same listener hides the float through
 * TeleConfFloatManager and leaves the conference on a kick, a server error or the end of the
 * session.
 */
package com.alibaba.android.teleconf.refactor.floatview;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSession;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.widget.BaseFloatView;

import java.util.List;

/**
 * Floating view for the video session; every render goes through setSessionInfo, and every close
 * goes through TeleConfFloatManager.hideFloatView.
 */
public class TeleVideoFloatView extends BaseFloatView {
    public TeleVideoFloatView(Context context) {
        super(context);
        WindowManager.LayoutParams windowParam = getWindowManagerParam();
        windowParam.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        windowParam.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Puts the left edge 88 dp in from the right screen edge; for example, on a screen 1080 px
        // wide where 88 dp is 264 px, x becomes 816.
        windowParam.x = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 88);
        windowParam.y = AndTools.dp2px(context, 60);
        setWindowManagerParam(windowParam);
        initViews();
    }

    private ViewGroup rootLayout;
    private FrameLayout flContainer;
    private RelativeLayout coverLayout;
    private AvatarImageView mainUserAvatar;
    private View coverView;
    private TextView videoStatusText;
    private IconFontTextView micMuteIcon;

    public static final String TAG = "TeleVideoFloatView";


    /**
     * Hides the float first, then sends the local "action_conf_running_end" broadcast. The
     * broadcast goes through the application context rather than this view's context.
     */
    private void sendConfEndedBroadcast() {
        TeleConfFloatManager.getInstance().hideFloatView();
        Intent intent = new Intent();
        intent.setAction("action_conf_running_end");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }


    /**
     * Reopens the full video page. It prefers the notification's PendingIntent and falls back to
     * Navigation.recoverVideoConf only when that intent is null. A failed send is only logged, and
     * the float is hidden on every path, including that one.
     */
    private void gotoVideoPage() {

        LogUtil.logD(TAG, "gotoTeleVideoPage");
        PendingIntent intent = TeleConfNotificationListeners.getInstance(getContext()).getVideoConfIntent();
        if (intent != null) {
            try {
                intent.send();
                LogUtil.logD(TAG, "pending send");
            } catch (Exception e) {
                LogUtil.logD(TAG, "pending send error: " + e.getMessage());
            }
        } else {
            Navigation.recoverVideoConf(getContext(), null);
        }
        TeleConfFloatManager.getInstance().hideFloatView();
    }

    /**
     * Caches the child views that setSessionInfo toggles. The maximize icon is kept only as a
     * local, because it just needs a click handler.
     */
    private void initViews() {
        rootLayout = findViewById(R.id.layout_root);
        flContainer = findViewById(R.id.fl_container);
        coverLayout = findViewById(R.id.rl_cover_layout);
        mainUserAvatar = findViewById(R.id.avatar_main_user);
        coverView = findViewById(R.id.view_cover);


        IconFontTextView maxIcon = findViewById(R.id.ift_max);
        micMuteIcon = findViewById(R.id.ift_mic_mute);
        videoStatusText = findViewById(R.id.tv_video_status);
        maxIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoVideoPage();
            }
        });
        // bringChildToFront moves the cover layout to the last child index, so it draws above the
        // video container.
        rootLayout.bringChildToFront(coverLayout);
        TypefaceManager.setViewGroupDefaultFont(this);
    }

    /**
     * Ignores a null session info, or one whose mIsInMainWindow is false, so only the main-window
     * participant is ever shown here.
     */
    private void setSessionInfo(VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "setSessionInfo " + sessionInfo);
        if (sessionInfo == null || !sessionInfo.mIsInMainWindow) {
            //null or not in mainWindow, do nothing
            LogUtil.logW(TAG, "setSessionInfo confSessionInfo is null or not InMainWindow");
            return;
        }
        VideoConfSession session = VideoConfEngine.getInstance().getConfSession();
        // In a one-on-one call (session not a conference), once the other side has left, the
        // update is skipped and the last frame or avatar stays on screen. This only happens while
        // the remote switch is on, and it defaults to true.
        if (session != null && !session.isConf() && AguaEntry.getInstance().getDictValue("st_conference_module", "video_float_leaved_no_update", true) && !sessionInfo.mIsSelf && sessionInfo.getUserState() == TeleVideoMemberObject.State.USER_STATE_LEAVED) {
            LogUtil.logW(TAG, "setSessionInfo other side is leaved");
            return;
        }
        // The mute icon is visible only while the participant's mic is closed.
        if (sessionInfo.mIsMicOpen) {
            micMuteIcon.setVisibility(View.GONE);
        } else {
            micMuteIcon.setVisibility(View.VISIBLE);
        }
        //show video or avatar
        if (sessionInfo.canShowSurfaceView()) {
            mainUserAvatar.setVisibility(View.INVISIBLE);
            videoStatusText.setVisibility(View.INVISIBLE);
            coverView.setVisibility(View.INVISIBLE);
            // Swaps in the participant's SurfaceView only when the container does not already hold
            // it and SurfaceViewUtil judges it valid. Repeated updates for the same surface
            // therefore leave the container alone. setZOrderMediaOverlay(true) places this
            // surface's layer above ordinary SurfaceViews in the window.
            View rootViewInflated = flContainer.getChildAt(0);
            if (rootViewInflated != sessionInfo.mUserSurfaceView && SurfaceViewUtil.isSurfaceViewValid(sessionInfo.mUserSurfaceView)) {
                sessionInfo.mUserSurfaceView.setZOrderMediaOverlay(true);
                flContainer.removeAllViews();
                flContainer.addView(sessionInfo.mUserSurfaceView);
            }
            // Made visible even when no swap happened, because the avatar branch below may have
            // hidden this same surface earlier.
            sessionInfo.mUserSurfaceView.setVisibility(View.VISIBLE);
        } else {
            //no video to show
            ConfUserObject userObject = sessionInfo.getConfUser();
            LogUtil.logD(TAG, "userObj = " + userObject);
            // Without a user object the avatar keeps whatever visibility and image it had from the
            // previous render.
            if (userObject != null) {
                mainUserAvatar.setVisibility(View.VISIBLE);
                mainUserAvatar.setRectAvatar(userObject.getShowAvatarNick(), userObject.getShowMediaId());
            }
            String stateStr = TeleVideoMemberObject.getStringByState(sessionInfo.getUserState());
            // The "camera closed" text appears only when the camera is off and getStringByState
            // returns no text for the user's state. If there is a state text, the status text is
            // hidden instead.
            if (!sessionInfo.mIsCameraOpen && TextUtils.isEmpty(stateStr)) {
                videoStatusText.setText(R.string.st_video_conf_close_camera);
                videoStatusText.setVisibility(View.VISIBLE);
            } else {
                videoStatusText.setVisibility(View.INVISIBLE);
            }
            // The cover view is shown over the container. The surface is hidden only if one
            // exists, since in this branch it may be null.
            coverView.setVisibility(View.VISIBLE);
            if (sessionInfo.mUserSurfaceView != null) {
                sessionInfo.mUserSurfaceView.setVisibility(View.INVISIBLE);
            }

        }
        // Raises the cover layout again after each render so it stays drawn above the video
        // container.
        rootLayout.bringChildToFront(coverLayout);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_tele_video_float_view;
    }


    /**
     * A tap anywhere on the float behaves like the maximize icon and opens the full video page.
     */
    @Override
    public void onClick() {
        super.onClick();
        gotoVideoPage();
    }

    @Override
    public void updateFloatingView(Context context, Object param) {
        if (!(param instanceof VideoConfSessionInfo)) {
            return;
        }
        setSessionInfo(((VideoConfSessionInfo) param));
        VideoConfSession session = VideoConfEngine.getInstance().getConfSession();
        if (session != null) {
            session.setSessionStatusListener(new VideoConfSessionStatusListener() {
                @Override
                public void onAudioOutModeChanged(boolean isBlueToothOut, boolean isSpeaking, boolean isEarphoneOut) {
                    LogUtil.logD(TAG, "onAudioOutModeChanged " + isBlueToothOut + "," + isSpeaking + "," + isEarphoneOut);
                }

                @Override
                public void onConfActionException(VoipConfContract.ConfAction action, String code, String detail) {
                    LogUtil.logD(TAG, "onConfActionException " + action);
                }

                @Override
                public void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo sessionInfo) {
                    LogUtil.logD(TAG, "onConfActionSuccess: action = " + action);
                    // A null session info is logged and dropped, even for a kick, so nothing is
                    // rendered or left in that case.
                    if (sessionInfo == null) {
                        LogUtil.logE(TAG, "onConfActionSuccess: videoConfSessionInfo is null");
                        return;
                    }
                    switch (action) {
                        // When this member is kicked, it shows the removal reason, leaves the
                        // conference with code 2 and hides the float. The return skips the final
                        // setSessionInfo.
                        case ACTION_KICK_MEM: {
                            String reason = ResHelper.getString(R.string.st_conference_been_remove_tip);
                            CheckCertifyUtil.showCheckMemberLeaveReason(session.getConferenceId(), sessionInfo.getConfUserId(), reason);
                            VideoConfEngine.getInstance().leaveConf(session.isHost(), 2);
                            TeleConfFloatManager.getInstance().hideFloatView();
                            return;
                        }
                        // Mute-all and unmute-all are only logged here. They fall through to
                        // setSessionInfo, which updates the mute icon from the returned info.
                        case ACTION_MUTE_ALL:
                            LogUtil.logD(TAG, "ACTION_MUTE_ALL");
                            break;
                        case ACTION_UNMUTE_ALL:
                            LogUtil.logD(TAG, "ACTION_UNMUTE_ALL");
                            break;
                        default:
                            break;
                    }
                    setSessionInfo(sessionInfo);
                }

                @Override
                public void onConfError(int error) {
                    LogUtil.logD(TAG, "onConfError " + error);
                    // Only ERR_ServerError is acted on; every other error code is just logged. In
                    // a conference, it looks for a live Activity to host an exit dialog. In a
                    // one-on-one call, it toasts, hides the float and leaves.
                    if (error == VideoConfContract.VideoConfError.ERR_ServerError.value()) {
                        if (session.isConf()) {
                            LogUtil.logD(TAG, "onConfError ServerError findValidActivity");
                            ActivityUtils.findValidActivity(new ActivityUtils.Finder() {
                                @Override
                                public void onFind(@NonNull Activity activity) {
                                    LogUtil.logD(TAG, "onConfError ServerError show end dialog");
                                    // The dialog can be dismissed neither by an outside touch nor
                                    // by back, so the user has to choose between exiting and
                                    // exiting to retry.
                                    StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
                                    builder.setTitle(R.string.st_conference_net_error_please_exit_and_retry);
                                    builder.setNegativeButton(R.string.st_conference_exit, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtil.logD(TAG, "onConfError ServerError show end dialog click NegativeButton");
                                            VideoMonitorUtil.onExceptionExitRetryState(false);
                                            TeleConfFloatManager.getInstance().hideFloatView();
                                            VideoConfEngine.getInstance().leaveConf(false, -1);
                                        }
                                    });
                                    // planEndConfAndRetry is called before hideFloatView and
                                    // leaveConf, so the retry is planned before the conference is
                                    // left.
                                    builder.setPositiveButton(R.string.st_conference_exit_and_retry, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            LogUtil.logD(TAG, "onConfError ServerError show end dialog click PositiveButton");
                                            VideoMonitorUtil.onExceptionExitRetryState(true);
                                            VideoConfEngine.getInstance().planEndConfAndRetry();
                                            TeleConfFloatManager.getInstance().hideFloatView();
                                            VideoConfEngine.getInstance().leaveConf(false, -1);
                                        }
                                    });
                                    builder.setCanceledOnTouchOutside(false);
                                    builder.setCancelable(false);
                                    builder.show();
                                }

                                @Override
                                public void onNonFind() {
                                    LogUtil.logD(TAG, "onConfError ServerError not find activity");
                                    AndTools.showToast(ResHelper.getString(R.string.dt_conf_video_connect_error_alert));
                                    TeleConfFloatManager.getInstance().hideFloatView();
                                    VideoConfEngine.getInstance().leaveConf(false, -1);
                                }
                            });
                        } else {
                            LogUtil.logD(TAG, "onConfError ServerError not conf");
                            AndTools.showToast(R.string.dt_conf_video_connect_error_alert);
                            TeleConfFloatManager.getInstance().hideFloatView();
                            VideoConfEngine.getInstance().leaveConf(false, -1);
                        }
                    }
                }

                @Override
                public void onConfTimeCount(String timeStr) {
                    LogUtil.logD(TAG, "onConfTimeCount " + timeStr);
                }

                @Override
                public void onEndSession() {
                    LogUtil.logD(TAG, "onEndSession");
                    // The ending toast appears only when isShouldShowEndTip is set, for example by
                    // onMemberLeave in a one-on-one call. Its text depends on whether the session
                    // is a conference.
                    if (session.isShouldShowEndTip()) {
                        if (session.isConf()) {
                            AndTools.showToast(R.string.conf_txt_video_conf_ending);
                        } else {
                            AndTools.showToast(R.string.conf_txt_video_call_ending);
                        }
                    }
                    // Runs whether or not a tip was shown: it hides the float and broadcasts the
                    // end of the conference.
                    sendConfEndedBroadcast();
                }

                @Override
                public void onGetRemoteInfo(VideoConfSessionInfo sessionInfo) {
                    LogUtil.logD(TAG, "onGetRemoteInfo" + sessionInfo);
                    // Remote info goes through the same null, main-window and left-peer checks in
                    // setSessionInfo.
                    setSessionInfo(sessionInfo);
                }

                @Override
                public void onMemberJoin(VideoConfSessionInfo memberObj) {
                    LogUtil.logD(TAG, "onMemberJoin");
                }

                @Override
                public void onMemberLeave(VideoConfSessionInfo memberObj) {
                    LogUtil.logD(TAG, "onMemberLeave " + memberObj);
                    // A null member is ignored, and in a conference a member leaving changes
                    // nothing here.
                    if (memberObj == null) {
                        return;
                    }
                    // In a one-on-one call, it flags that the end tip should be shown. It leaves
                    // right away only if this side is the host or the remote switch (default
                    // false) is on. Otherwise the end is left to onEndSession.
                    if (!session.isConf()) {
                        session.setShouldShowEndTip(true);
                        boolean leaveWhenFloat = AguaEntry.getInstance().getDictValue("st_conference_module",
                                "video_float_end_member_leaved", false);
                        LogUtil.logD(TAG, "onMemberLeave leave session leaveWhenFloat = " + leaveWhenFloat);
                        if (session.isHost() || leaveWhenFloat) {
                            VideoConfEngine.getInstance().leaveConf(session.isHost(), 2);
                        }
                    }
                }

                @Override
                public void onMemberListChanged(List<VideoConfSessionInfo> memList) {
                    LogUtil.logD(TAG, "onMemberListChanged");
                    // Re-reads the main-window participant from the session instead of using
                    // memList, since the float shows only that one.
                    setSessionInfo(session.getMainWindowInfo());
                }

                @Override
                public void onNetworkChanged(boolean networkEnable) {
                    LogUtil.logD(TAG, "onNetworkChanged " + networkEnable);
                }

                @Override
                public void onPhoneCall(boolean isphoneCall) {
                    LogUtil.logD(TAG, "offHook");
                }


                @Override
                public void onScreenOff() {
                    LogUtil.logD(TAG, "onScreenOff");
                    // When the screen turns off, it turns the camera off if it is on. It
                    // re-renders only when the main window shows this user, because a remote
                    // participant's view is not affected.
                    if (session.isCameraEnabled()) {
                        LogUtil.logD(TAG, "onScreenOff and close camera");
                        session.enableCamera(false);
                        if (session.getMainWindowInfo() != null && session.getMainWindowInfo().mIsSelf) {
                            setSessionInfo(session.getMainWindowInfo());
                        }
                    }
                }

                @Override
                public void onSessionChanged() {
                    LogUtil.logD(TAG, "onSessionChanged");
                }

                @Override
                public void onShowTip(String tip) {
                    LogUtil.logD(TAG, "onShowTip : " + tip);
                    // Tips from the session are shown as toasts even while only the float is
                    // visible.
                    AndTools.showToast(tip);
                }

                @Override
                public void onUserWillBecomeActive(VideoConfSessionInfo sessionInfo) {
                    LogUtil.logD(TAG, "onUserWillBecomeActive" + sessionInfo);
                    if (sessionInfo != null) {
                        // Stores 1 in mUserActiveStatus on the given info object, which the
                        // session may read back later. Null infos are skipped.
                        sessionInfo.mUserActiveStatus = 1;
                    }
                }

                @Override
                public void onUserWillResignActive(VideoConfSessionInfo sessionInfo) {
                    LogUtil.logD(TAG, "onUserWillResignActive" + sessionInfo);
                    if (sessionInfo != null) {
                        // Stores -1 in mUserActiveStatus when the user is about to resign active.
                        // Null infos are skipped.
                        sessionInfo.mUserActiveStatus = -1;
                    }
                }
            });
        }
    }
}
