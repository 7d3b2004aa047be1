/*
 * Shows a floating window that mirrors one participant of a running video call or conference while
 * the full video page is not in front. The constructor places the window near the top-right corner
 * and binds its child views. updateFloatingView renders a VideoConfSessionInfo through
 * setSessionInfo, then registers a status listener on the current VideoConfSession so that later
 * session events render the window again. setSessionInfo switches between the user's SurfaceView
 * in the video container and an avatar and cover with mic and camera status, and raises the cover
 * layer after each full render. Taps return to the full video page, while session end, a kick, a
 * server error and some member departures hide the window through TeleConfFloatManager and often
 * leave the conference through VideoConfEngine.
 */
package com.alibaba.android.teleconf.conf.video.floatview;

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
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSession;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionStatusListener;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.widget.BaseFloatView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 悬浮窗
 */
public class TeleVideoFloatView extends BaseFloatView {
    /**
     * Static, so one value serves every instance and every method here. Each method starts by
     * asking AndroidInstantRuntime whether this handler supports the method's id string. If it
     * does, the call and its arguments are forwarded through ipc$dispatch, and the rest of the
     * method body is skipped.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Log tag passed to every LogUtil call in this class, including the calls from the anonymous
     * listeners.
     */
    public static final String TAG = "TeleVideoFloatView";

    /**
     * 根布局
     */
    private ViewGroup rootLayout;
    /**
     * 分页视频容器
     */
    private FrameLayout videoContainer;
    /**
     * 视频封面布局,分页头像 挂起头像
     */
    private RelativeLayout coverLayout;
    /**
     * Avatar of the rendered user, shown only in the non-video branch of setSessionInfo and only
     * when a ConfUserObject is available.
     */
    private AvatarImageView avatarView;
    /**
     * Overlay inside the cover layout: hidden while live video shows, visible over the avatar
     * otherwise.
     */
    private View coverView;
    /**
     * Visible exactly when the rendered user's mic is closed.
     */
    private IconFontTextView micMuteIcon;
    /**
     * Shows the "camera closed" text in the avatar branch and stays invisible in every other case.
     */
    private TextView videoStatusText;

    /**
     * The base constructor runs first, and the window parameters are changed only after it.
     * initViews runs last, so the child views it looks up by id must already exist when the
     * constructor reaches it.
     */
    public TeleVideoFloatView(Context context) {
        super(context);

        // Both sizes wrap their content, and the origin is the screen width minus 88 dp across and
        // 60 dp down. For example, a 1080 px wide screen at density 3 gives x = 1080 - 264 = 816
        // px and y = 180 px. The changed parameters are written back through
        // setWindowManagerParam.
        WindowManager.LayoutParams layoutParams = getWindowManagerParam();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.x = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 88.0F);
        layoutParams.y = AndTools.dp2px(context, 60.0F);
        setWindowManagerParam(layoutParams);

        initViews();
    }

    /**
     * Runs when the session ends. It hides the floating window first, then sends the
     * action_conf_running_end broadcast through the application's LocalBroadcastManager. Only
     * receivers registered with that in-process manager receive it.
     */
    private void notifyConfRunningEnd() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34804")) {
            ipChange.ipc$dispatch("34804", new Object[]{this});
            return;
        }

        TeleConfFloatManager.getInstance().hideFloatView();

        Intent intent = new Intent();
        intent.setAction("action_conf_running_end");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).sendBroadcast(intent);
    }

    /**
     * Brings back the full video page, used by both the maximize icon and the window click. It
     * prefers the PendingIntent from TeleConfNotificationListeners. If sending that intent throws,
     * the error is only logged and no fallback is tried. If no intent exists,
     * Navigation.recoverVideoConf is called with a null second argument. In all three cases the
     * floating window is hidden afterwards.
     */
    private void gotoVideoPage() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34837")) {
            ipChange.ipc$dispatch("34837", new Object[]{this});
            return;
        }

        LogUtil.logD(TAG, "gotoTeleVideoPage");
        // 拉起页面
        PendingIntent pendingIntent = TeleConfNotificationListeners.getInstance(getContext())
                .getVideoConfIntentV3();
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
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
     * Binds the fields from the inflated layout, wires the maximize icon and raises the cover
     * layout above the video container. It reads no session data, so the window looks as the
     * layout defines it until the first setSessionInfo call.
     */
    private void initViews() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34877")) {
            ipChange.ipc$dispatch("34877", new Object[]{this});
            return;
        }

        // 分页视频容器
        rootLayout = findViewById(R.id.layout_root);
        videoContainer = findViewById(R.id.fl_container);

        coverLayout = findViewById(R.id.rl_cover_layout);
        avatarView = findViewById(R.id.avatar_main_user);
        coverView = findViewById(R.id.view_cover);

        // Kept only as a local, because its sole job is to take clicks.
        IconFontTextView maxView = findViewById(R.id.ift_max);
        micMuteIcon = findViewById(R.id.ift_mic_mute);
        videoStatusText = findViewById(R.id.tv_video_status);
        // A tap on the maximize icon opens the full page just as a tap on the window does, through
        // gotoVideoPage.
        maxView.setOnClickListener(new View.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "34679")) {
                    ipChange.ipc$dispatch("34679", new Object[]{this, v});
                    return;
                }

                gotoVideoPage();
            }
        });

        // 封面层压在最上面
        rootLayout.bringChildToFront(coverLayout);

        // Applies the default typeface to the text views under this view group, once at setup.
        TypefaceManager.setViewGroupDefaultFont(this);
    }

    /**
     * Draws one participant's state into the window. Info that is null, or that is not for the
     * main window, is ignored completely, so the mic icon and the video are left as they were too.
     * After a full render the cover layout is raised again, so the cover layer stays above the
     * video container in the root's child order.
     */
    private void setSessionInfo(VideoConfSessionInfo confSessionInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34987")) {
            ipChange.ipc$dispatch("34987", new Object[]{this, confSessionInfo});
            return;
        }

        LogUtil.logD(TAG, "setSessionInfo " + confSessionInfo);
        if (confSessionInfo == null || !confSessionInfo.mIsInMainWindow) {
            LogUtil.logW(TAG, "setSessionInfo confSessionInfo is null or not InMainWindow");
            return;
        }

        // 非会议时对方已离开，不再刷新
        VideoConfSession confSession = VideoConfEngine.getInstance().getConfSession();
        // Applies only to a one-to-one call, not to a conference, and only while the remote switch
        // video_float_leaved_no_update is on. Boolean.TRUE is passed as its fallback value. If the
        // other side has left, the window keeps what it last showed instead of switching to the
        // departed state. Info about the user themselves is always rendered.
        if (confSession != null
            && !confSession.isConf()
            && AguaEntry.getInstance()
                    .getDictValue(
                            "st_conference_module",
                            "video_float_leaved_no_update",
                            Boolean.TRUE).booleanValue()) {
            if (!confSessionInfo.mIsSelf
                    && confSessionInfo.getUserState() == TeleVideoMemberObject.State.USER_STATE_LEAVED) {
                LogUtil.logW(TAG, "setSessionInfo other side is leaved");
                return;
            }
        }

        // The icon marks a muted microphone, so it is hidden while the mic is open and shown
        // otherwise.
        if (confSessionInfo.mIsMicOpen) {
            micMuteIcon.setVisibility(GONE);
        } else {
            micMuteIcon.setVisibility(VISIBLE);
        }

        // Live video branch: the avatar, status text and cover overlay are hidden so that the
        // surface shows through. The container is rebuilt only when its first child is a different
        // view and the new surface passes SurfaceViewUtil's validity check. This avoids removing
        // and re-adding the same surface on every event. setZOrderMediaOverlay(true) layers this
        // surface above other media surfaces in the window. removeAllViews keeps the container
        // down to a single video view.
        if (confSessionInfo.isShowingVideo()) {
            avatarView.setVisibility(INVISIBLE);
            videoStatusText.setVisibility(INVISIBLE);
            coverView.setVisibility(INVISIBLE);
            View curVideoView = videoContainer.getChildAt(0);
            if (curVideoView != confSessionInfo.mUserSurfaceView
                    && SurfaceViewUtil.isSurfaceViewValid(confSessionInfo.mUserSurfaceView)) {
                confSessionInfo.mUserSurfaceView.setZOrderMediaOverlay(true);
                videoContainer.removeAllViews();
                videoContainer.addView(confSessionInfo.mUserSurfaceView);
            }

            confSessionInfo.mUserSurfaceView.setVisibility(VISIBLE);
        } else {
            // Avatar branch: the avatar is updated only when a ConfUserObject exists. Otherwise it
            // keeps whatever visibility and image it had before.
            ConfUserObject userObject = confSessionInfo.getConfUser();
            LogUtil.logD(TAG, "userObj = " + userObject);
            if (userObject != null) {
                avatarView.setVisibility(VISIBLE);
                avatarView.setRectAvatar(userObject.getShowAvatarNick(), userObject.getShowMediaId());
            }

            // The state string only decides whether the status text may show. The "camera closed"
            // text appears only when the camera is off and the state maps to an empty string. With
            // any non-empty state string the status text is hidden, and the string itself is never
            // displayed.
            final String str =
                    TeleVideoMemberObject.getStringByState(confSessionInfo.getUserState());
            if (!confSessionInfo.mIsCameraOpen && TextUtils.isEmpty(str)) {
                videoStatusText.setText(R.string.st_video_conf_close_camera);
                videoStatusText.setVisibility(VISIBLE);
            } else {
                videoStatusText.setVisibility(INVISIBLE);
            }

            // The cover goes over the video area, and the user's surface, if any, is made
            // invisible so that a stale frame cannot show beneath the avatar.
            coverView.setVisibility(VISIBLE);
            if (confSessionInfo.mUserSurfaceView != null) {
                confSessionInfo.mUserSurfaceView.setVisibility(INVISIBLE);
            }
        }

        // 封面层压在最上面
        rootLayout.bringChildToFront(coverLayout);
    }

    /**
     * Supplies the layout resource for this float view to BaseFloatView.
     */
    @Override
    public int getLayoutId() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34825")) {
            return (int) ipChange.ipc$dispatch("34825", new Object[]{this});
        }

        return R.layout.layout_tele_video_float_view;
    }

    /**
     * Keeps the base class's click handling, then opens the full video page, which also hides this
     * window.
     */
    @Override
    public void onClick() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34972")) {
            ipChange.ipc$dispatch("34972", new Object[]{this});
            return;
        }

        super.onClick();
        gotoVideoPage();
    }

    /**
     * Anything that is not a VideoConfSessionInfo, null included, is ignored without rendering or
     * registering a listener. Otherwise the info is rendered, and a new status listener is handed
     * to the engine's current session. The listener keeps the confSession local it was created
     * with, so its callbacks act on that session object even if the engine later returns another
     * one.
     */
    @Override
    public void updateFloatingView(Context context, Object object) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "35000")) {
            ipChange.ipc$dispatch("35000", new Object[]{this, context, object});
            return;
        }

        if (!(object instanceof VideoConfSessionInfo)) {
            return;
        }

        LogUtil.logD(TAG, "updateFloatingView");
        setSessionInfo((VideoConfSessionInfo) object);

        VideoConfSession confSession = VideoConfEngine.getInstance().getConfSession();
        if (confSession != null) {
            // Each call to updateFloatingView builds a new anonymous listener and passes it to
            // setSessionStatusListener on the same session.
            confSession.setSessionStatusListener(
                    new VideoConfSessionStatusListener() {
                        private static transient IpChange $ipChange;

                        // Audio route changes are only logged, because the floating window shows
                        // no audio route.
                        @Override
                        public void onAudioOutModeChanged(
                                boolean speakerActive, boolean headsetActive, boolean earpieceActive) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34430")) {
                                ipChange.ipc$dispatch(
                                        "34430", new Object[]{this, speakerActive, headsetActive, earpieceActive});
                                return;
                            }

                            LogUtil.logD(
                                    TAG,
                                    "onAudioOutModeChanged "
                                            + speakerActive
                                            + ","
                                            + headsetActive
                                            + ","
                                            + earpieceActive);
                        }

                        // Failed actions are only logged, and the window keeps its current
                        // content.
                        @Override
                        public void onConfActionException(
                                VoipConfContract.ConfAction action, String msg, String detail) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34439")) {
                                ipChange.ipc$dispatch("34439", new Object[]{this, action, msg, detail});
                                return;
                            }

                            LogUtil.logD(TAG, "onConfActionException " + action);
                        }

                        // A null info is logged as an error and ignored. For every action except a
                        // kick, the returned info is rendered through setSessionInfo, which still
                        // filters out info that is not for the main window.
                        @Override
                        public void onConfActionSuccess(
                                VoipConfContract.ConfAction action, VideoConfSessionInfo confSessionInfo) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34443")) {
                                ipChange.ipc$dispatch("34443", new Object[]{this, action, confSessionInfo});
                                return;
                            }

                            LogUtil.logD(TAG, "onConfActionSuccess: action = " + action);

                            if (confSessionInfo == null) {
                                LogUtil.logE(TAG, "onConfActionSuccess: videoConfSessionInfo is null");
                                return;
                            }

                            switch (action) {
                                case ACTION_MUTE_ALL:
                                    LogUtil.logD(TAG, "ACTION_MUTE_ALL");
                                    break;
                                case ACTION_UNMUTE_ALL:
                                    LogUtil.logD(TAG, "ACTION_UNMUTE_ALL");
                                    break;
                                // Being removed from the session shows the removal reason for this
                                // conference and user. It then leaves with the host flag and code
                                // 2, and hides the window. The return skips the final render,
                                // because the window is already gone.
                                case ACTION_KICK_MEM:
                                    String msg = ResHelper.getString(R.string.st_conference_been_remove_tip);
                                    CheckCertifyUtil.showCheckMemberLeaveReason(
                                            confSession.getConferenceId(), confSessionInfo.getConfUserId(), msg);
                                    VideoConfEngine.getInstance().leaveConf(confSession.isHost(), 2);

                                    TeleConfFloatManager.getInstance().hideFloatView();
                                    return;
                                default:
                                    break;
                            }

                            setSessionInfo(confSessionInfo);
                        }

                        // Only ERR_ServerError is handled, and every other code is just logged. In
                        // a conference, the code looks for a live activity that can host the exit
                        // dialog. In a one-to-one call it shows a toast, hides the window and
                        // leaves at once. Every server-error path passes false and -1 to
                        // leaveConf.
                        @Override
                        public void onConfError(int err) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34449")) {
                                ipChange.ipc$dispatch("34449", new Object[]{this, err});
                                return;
                            }

                            LogUtil.logD(TAG, "onConfError " + err);

                            if (err == VideoConfContract.VideoConfError.ERR_ServerError.value()) {
                                if (confSession.isConf()) {
                                    LogUtil.logD(TAG, "onConfError ServerError findValidActivity");
                                    // A dialog needs an activity as its host. When none is found,
                                    // onNonFind falls back to a toast and exits without asking.
                                    ActivityUtils.findValidActivity(
                                            new ActivityUtils.Finder() {
                                                private static transient IpChange $ipChange;

                                                @Override
                                                public void onFind(@NonNull Activity activity) {
                                                    IpChange ipChange = $ipChange;
                                                    if (AndroidInstantRuntime.support(ipChange, "34402")) {
                                                        ipChange.ipc$dispatch("34402", new Object[]{this, activity});
                                                        return;
                                                    }

                                                    LogUtil.logD(TAG, "onConfError ServerError show end dialog");
                                                    // Builds a two-button dialog on the found activity,
                                                    // asking the user to exit or to exit and retry.
                                                    StCenterTipDialog.Builder builder =
                                                            StCenterTipDialog.from(activity);
                                                    builder.setTitle(R.string.st_conference_net_error_please_exit_and_retry);
                                                    builder.setNegativeButton(
                                                            R.string.st_conference_exit,
                                                            new DialogInterface.OnClickListener() {
                                                                private static transient IpChange $ipChange;

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    IpChange ipChange = $ipChange;
                                                                    if (AndroidInstantRuntime.support(
                                                                            ipChange, "34367")) {
                                                                        ipChange.ipc$dispatch(
                                                                                "34367",
                                                                                new Object[]{this, dialog, which});
                                                                        return;
                                                                    }

                                                                    LogUtil.logD(
                                                                            TAG,
                                                                            "onConfError ServerError show"
                                                                                    + " end dialog click NegativeButton");
                                                                    // Plain exit: the choice is recorded as no retry
                                                                    // through VideoMonitorUtil. The window is then
                                                                    // hidden and the conference left.
                                                                    VideoMonitorUtil.onExceptionExitRetryState(false);
                                                                    TeleConfFloatManager.getInstance().hideFloatView();
                                                                    VideoConfEngine.getInstance()
                                                                            .leaveConf(false, -1);
                                                                }
                                                            });
                                                    builder.setPositiveButton(
                                                            R.string.st_conference_exit_and_retry,
                                                            new DialogInterface.OnClickListener() {
                                                                private static transient IpChange $ipChange;

                                                                @Override
                                                                public void onClick(DialogInterface dialog, int which) {
                                                                    IpChange ipChange = $ipChange;
                                                                    if (AndroidInstantRuntime.support(
                                                                            ipChange, "34387")) {
                                                                        ipChange.ipc$dispatch(
                                                                                "34387",
                                                                                new Object[]{this, dialog, which});
                                                                        return;
                                                                    }

                                                                    LogUtil.logD(
                                                                            TAG,
                                                                            "onConfError ServerError show"
                                                                                    + " end dialog click"
                                                                                    + " PositiveButton");
                                                                    // Exit and retry: the choice is recorded as a retry,
                                                                    // and planEndConfAndRetry is called before the
                                                                    // window is hidden and leaveConf runs.
                                                                    VideoMonitorUtil.onExceptionExitRetryState(true);
                                                                    VideoConfEngine.getInstance().planEndConfAndRetry();
                                                                    TeleConfFloatManager.getInstance().hideFloatView();
                                                                    VideoConfEngine.getInstance()
                                                                            .leaveConf(false, -1);
                                                                }
                                                            });
                                                    // The dialog cannot be dismissed by touching outside
                                                    // it or pressing back, so one of the two buttons has
                                                    // to be chosen before anything else happens.
                                                    builder.setCanceledOnTouchOutside(false);
                                                    builder.setCancelable(false);
                                                    builder.show();
                                                }

                                                // No usable activity was found, so the user gets the
                                                // connection-error toast. The window is hidden and
                                                // the conference left with the same arguments as the
                                                // dialog's exit buttons.
                                                @Override
                                                public void onNonFind() {
                                                    IpChange ipChange = $ipChange;
                                                    if (AndroidInstantRuntime.support(ipChange, "34412")) {
                                                        ipChange.ipc$dispatch("34412", new Object[]{this});
                                                        return;
                                                    }

                                                    LogUtil.logD(TAG, "onConfError ServerError not find activity");
                                                    AndTools.showToast(
                                                            ResHelper.getString(R.string.dt_conf_video_connect_error_alert));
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

                        // Elapsed call time is only logged, because this window has no timer view.
                        @Override
                        public void onConfTimeCount(String time) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34455")) {
                                ipChange.ipc$dispatch("34455", new Object[]{this, time});
                                return;
                            }

                            LogUtil.logD(TAG, "onConfTimeCount " + time);
                        }

                        // The end toast shows only when the session has the end-tip flag set, for
                        // example by onMemberLeave in a call. Its text depends on whether the
                        // session is a conference or a one-to-one call. notifyConfRunningEnd then
                        // hides the window and broadcasts the end, whether or not a toast was
                        // shown.
                        @Override
                        public void onEndSession() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34487")) {
                                ipChange.ipc$dispatch("34487", new Object[]{this});
                                return;
                            }

                            LogUtil.logD(TAG, "onEndSession");
                            if (confSession.isShouldShowEndTip()) {
                                if (confSession.isConf()) {
                                    AndTools.showToast(R.string.conf_txt_video_conf_ending);
                                } else {
                                    AndTools.showToast(R.string.conf_txt_video_call_ending);
                                }
                            }

                            notifyConfRunningEnd();
                        }

                        // Remote info is rendered directly, and setSessionInfo drops it unless it
                        // is for the main window.
                        @Override
                        public void onGetRemoteInfo(VideoConfSessionInfo confSessionInfo) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34504")) {
                                ipChange.ipc$dispatch("34504", new Object[]{this, confSessionInfo});
                                return;
                            }

                            LogUtil.logD(TAG, "onGetRemoteInfo" + confSessionInfo);
                            setSessionInfo(confSessionInfo);
                        }

                        // Once the first local frame is drawn, the user's own info is rendered
                        // again so the window can switch from avatar to video. This has an effect
                        // only when the user's own info is the main window info.
                        @Override
                        public void onLocalVideoFrameDrawn() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34510")) {
                                ipChange.ipc$dispatch("34510", new Object[]{this});
                                return;
                            }

                            LogUtil.logD(TAG, "onLocalVideoFrameDrawn!");
                            VideoConfSessionInfo confSessionInfo = confSession.getMySessionInfo();
                            if (confSessionInfo != null) {
                                setSessionInfo(confSessionInfo);
                            }
                        }

                        // Joins are only logged, because the window follows the main window info,
                        // not the member list.
                        @Override
                        public void onMemberJoin(VideoConfSessionInfo confSessionInfo) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34521")) {
                                ipChange.ipc$dispatch("34521", new Object[]{this, confSessionInfo});
                                return;
                            }

                            LogUtil.logD(TAG, "onMemberJoin");
                        }

                        // Null info is ignored, and in a conference a member leaving changes
                        // nothing here. In a one-to-one call the end tip is armed first, so the
                        // later onEndSession shows the ending toast.
                        @Override
                        public void onMemberLeave(VideoConfSessionInfo confSessionInfo) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34527")) {
                                ipChange.ipc$dispatch("34527", new Object[]{this, confSessionInfo});
                                return;
                            }

                            LogUtil.logD(TAG, "onMemberLeave " + confSessionInfo);
                            if (confSessionInfo == null) {
                                return;
                            }

                            if (!confSession.isConf()) {
                                confSession.setShouldShowEndTip(true);
                                // 挂起后对方挂断，也直接结束会话
                                final boolean leaveWhenFloat =
                                        AguaEntry.getInstance()
                                                .getDictValue(
                                                        "st_conference_module",
                                                        "video_float_end_member_leaved",
                                                        Boolean.FALSE).booleanValue();
                                // The host always leaves, with isHost and code 2. Anyone else
                                // leaves only when the remote switch video_float_end_member_leaved
                                // is on, with FALSE passed as its fallback, so by default a
                                // non-host stays in the session.
                                LogUtil.logD(
                                        TAG,
                                        "onMemberLeave leave session leaveWhenFloat = " + leaveWhenFloat);
                                if (confSession.isHost() || leaveWhenFloat) {
                                    VideoConfEngine.getInstance()
                                            .leaveConf(confSession.isHost(), 2);
                                }
                            }
                        }

                        // Renders the session's current main window info, which may be null.
                        // setSessionInfo then returns early.
                        @Override
                        public void onMemberListChanged(List<VideoConfSessionInfo> infos) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34535")) {
                                ipChange.ipc$dispatch("34535", new Object[]{this, infos});
                                return;
                            }

                            LogUtil.logD(TAG, "onMemberListChanged");
                            setSessionInfo(confSession.getMainWindowInfo());
                        }

                        // Network changes are only logged, and the window content is left as it
                        // is.
                        @Override
                        public void onNetworkChanged(boolean isWifiMode) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34540")) {
                                ipChange.ipc$dispatch("34540", new Object[]{this, isWifiMode});
                                return;
                            }

                            LogUtil.logD(TAG, "onNetworkChanged " + isWifiMode);
                        }

                        // Phone call state is only logged, under the message "offHook", whatever
                        // the value of activeCall.
                        @Override
                        public void onPhoneCall(boolean activeCall) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34586")) {
                                ipChange.ipc$dispatch("34586", new Object[]{this, activeCall});
                                return;
                            }

                            LogUtil.logD(TAG, "offHook");
                        }

                        // Turning the screen off turns the camera off, but only if it is currently
                        // on.
                        @Override
                        public void onScreenOff() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34593")) {
                                ipChange.ipc$dispatch("34593", new Object[]{this});
                                return;
                            }

                            LogUtil.logD(TAG, "onScreenOff");
                            if (confSession.isCameraEnabled()) {
                                LogUtil.logD(TAG, "onScreenOff and close camera");
                                confSession.enableCamera(false);
                                // 状态联动
                                if (confSession.getMainWindowInfo() != null
                                        && confSession.getMainWindowInfo().mIsSelf) {
                                    // The window is refreshed only when the main window shows the
                                    // user themselves, since only then does the camera change
                                    // alter what the window displays.
                                    setSessionInfo(confSession.getMainWindowInfo());
                                }
                            }
                        }

                        // Session changes are only logged, and the window is not redrawn for them.
                        @Override
                        public void onSessionChanged() {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34617")) {
                                ipChange.ipc$dispatch("34617", new Object[]{this});
                                return;
                            }

                            LogUtil.logD(TAG, "onSessionChanged");
                        }

                        // Tips from the session are shown to the user as a toast with the message
                        // text unchanged.
                        @Override
                        public void onShowTip(String message) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34646")) {
                                ipChange.ipc$dispatch("34646", new Object[]{this, message});
                                return;
                            }

                            LogUtil.logD(TAG, "onShowTip : " + message);
                            AndTools.showToast(message);
                        }

                        // Sets mUserActiveStatus to 1 on the passed info object without redrawing
                        // the window. Null info is ignored.
                        @Override
                        public void onUserWillBecomeActive(
                                VideoConfSessionInfo videoConfSessionInfo) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34659")) {
                                ipChange.ipc$dispatch("34659", new Object[]{this, videoConfSessionInfo});
                                return;
                            }

                            LogUtil.logD(TAG, "onUserWillBecomeActive" + videoConfSessionInfo);
                            if (videoConfSessionInfo != null) {
                                videoConfSessionInfo.mUserActiveStatus = 1;
                            }
                        }

                        // Sets mUserActiveStatus to -1, the counterpart of the value 1 set in
                        // onUserWillBecomeActive. Null info is ignored, and the window is not
                        // redrawn.
                        @Override
                        public void onUserWillResignActive(
                                VideoConfSessionInfo videoConfSessionInfo) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "34666")) {
                                ipChange.ipc$dispatch("34666", new Object[]{this, videoConfSessionInfo});
                                return;
                            }

                            LogUtil.logD(TAG, "onUserWillResignActive" + videoConfSessionInfo);
                            if (videoConfSessionInfo != null) {
                                videoConfSessionInfo.mUserActiveStatus = -1;
                            }
                        }
                    });
        }
    }
}
