/*
 * A floating overlay for an active voice session: it shows the session user's avatar and elapsed
 * time, with a hang-up button only when the session is not a conference. The constructor places
 * the window near the top-right corner and binds the views. updateFloatingView then refreshes them
 * from the engine's current session and sets a status listener on that session. Tapping the avatar
 * reopens the full call screen. Tapping hang-up, being kicked, the other member leaving a
 * non-conference call, or the session ending all route through hangUp, which leaves the session
 * and hides the float through the float manager.
 */
package com.alibaba.android.teleconf.conf.voip.floatview;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.conf.video.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfEngine;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSession;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionStatusListener;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.BaseFloatView;

import java.util.List;

/**
 * FloatView for Tele-Voip
 *
 */
public class TeleVoipFloatView extends BaseFloatView {
    public static final String TAG = "TeleVoipFloatView";

    // New Voip floating holder.
    private AvatarImageView avatarView;
    private TextView timeText;
    private ViewGroup hangupLayout;
    private IconFontTextView hangupButton;

    /**
     * Set to true only by the hang-up button and never reset here. onEndSession reads it to skip
     * the "ended" toast when the user ended the session from this view.
     */
    boolean hangingUp = false;

    public TeleVoipFloatView(Context context) {
        super(context);
        WindowManager.LayoutParams windowManagerParam = getWindowManagerParam();
        windowManagerParam.width = WindowManager.LayoutParams.WRAP_CONTENT;
        windowManagerParam.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // The left edge sits 76 dp in from the right screen edge. For example, a 1080 px wide
        // screen at density 3 gives x = 1080 - 228 = 852.
        windowManagerParam.x = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 76);
        // The top edge is 60 dp below the window origin.
        windowManagerParam.y = AndTools.dp2px(context, 60);
        setWindowManagerParam(windowManagerParam);
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews() {
        avatarView = (AvatarImageView) findViewById(R.id.avatar_user);
        timeText = (TextView) findViewById(R.id.tv_float_time);
        hangupLayout = (ViewGroup) findViewById(R.id.ll_floating_hangup);
        hangupButton = (IconFontTextView) findViewById(R.id.ift_floating_hangup);

        // 点击头像
        avatarView.setOnTouchListener(new NewOnFloatTouchListener() {
            @Override
            protected void onHandleClick() {
                recoverVoipPage();
            }
        });

        // 点击挂断按钮
        hangupButton.setOnTouchListener(new NewOnFloatTouchListener() {
            @Override
            protected void onHandleClick() {
                // The flag is set before hangUp so that an onEndSession callback fired by the
                // leave shows no toast.
                hangingUp = true;
                hangUp();
            }
        });
    }

    /**
     * The session may be absent, so isHostUser falls back to false and leaveConf is still called.
     * The float is hidden afterwards in every case. Several paths can call this, so it may run
     * more than once for one session, for example after a kick followed by onEndSession.
     */
    final void hangUp() {
        VoipConfSession session = VoipConfEngine.getInstance().getConfSession();
        boolean isHostUser = session != null && session.isHost();
        VoipConfEngine.getInstance().leaveConf(isHostUser, 2);

        TeleConfFloatManager.getInstance().hideVoipFloatView();
    }

    /**
     * Recover page.
     */
    final void recoverVoipPage() {
        LogUtil.logD(TAG, "recoverTeleVoipPage");
        // Both branches end by hiding the float: a null intent skips the send, and an exception
        // from send is only printed, so the hide below still runs.
        PendingIntent pendingIntent = TeleConfNotificationListeners.getInstance(getContext()).getNewVoipConfIntentV3();
        if (pendingIntent != null) {
            try {
                pendingIntent.send();
                LogUtil.logD(TAG, "pendingIntent send");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        TeleConfFloatManager.getInstance().hideVoipFloatView();
    }

    /**
     * Does nothing unless the info, its user and the session are all non-null, so the views keep
     * their earlier values in that case.
     */
    private void refreshInfo(VoipConfSessionInfo sessionInfo, VoipConfSession session) {
        if (null != sessionInfo && null != sessionInfo.getConfUser() && null != session) {
            // Conferences hide the hang-up area; other sessions show it.
            if (session.isConf()) {
                hangupLayout.setVisibility(GONE);
            } else {
                hangupLayout.setVisibility(VISIBLE);
            }

            avatarView.setAvatar(sessionInfo.getConfUser().getShowAvatarNick(), sessionInfo.getConfUser()
                .getShowMediaId());
            timeText.setText(session.getConfDurationStr());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_voip_new_floating_view;
    }

    @Override
    public void updateFloatingView(Context context, Object data) {
        // Any other data type, including null, is ignored without touching the views.
        if (!(data instanceof VoipConfSessionInfo)) {
            return;
        }
        // The live session comes from the engine rather than from data, so the listener below is
        // bound to whatever session the engine holds now.
        final VoipConfSession confSession = VoipConfEngine.getInstance().getConfSession();
        if (confSession == null) {
            LogUtil.logD(TAG, "updateFloatingView confSession is null");
            return;
        }
        refreshInfo((VoipConfSessionInfo)data, confSession);

        // A new listener is created and set on every update, and it captures confSession for the
        // checks in onMemberLeave and onEndSession.
        confSession.setVoipStatusListener(new VoipConfSessionStatusListener() {

            @Override
            public void onConfActionSuccess(VoipConfContract.ConfAction action, VoipConfSessionInfo sessionInfo) {
                switch (action) {
                    case ACTION_MUTE_ALL:
                        LogUtil.logD(TAG, "onConfActionSuccess ACTION_MUTE_ALL");
                        break;
                    case ACTION_UNMUTE_ALL:
                        LogUtil.logD(TAG, "onConfActionSuccess ACTION_UNMUTE_ALL");
                        break;
                    case ACTION_KICK_MEM:
                        // A kicked user sees a warning dialog and is then taken out of the session
                        // through the same hangUp path as a tap.
                        String message = ResHelper.getString(R.string.st_conference_been_remove_tip);
                        String sure = ResHelper.getString(R.string.dt_common_i_know);
                        TeleConfGlobalDialogActivity.showWarningDialog(getContext(), sure, message);
                        hangUp();
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onConfActionException(final VoipConfContract.ConfAction action, String errCode,
                String errMsg) {
                LogUtil.logD(TAG, "onConfActionException code = " + errCode + " reason = " + errMsg);
            }

            @Override
            public void onPhoneCall(boolean phoneCall) {
                LogUtil.logD(TAG, "onPhoneCall " + phoneCall);
            }

            @Override
            public void onAudioOutModeChanged(boolean speakerOpen, boolean earphoneOnline, boolean bluetoothOnline) {
                LogUtil.logD(TAG, "onAudioOutModeChanged " + speakerOpen + "," + earphoneOnline
                    + "," + bluetoothOnline);
            }

            @Override
            public void onMemberLeave(VoipConfSessionInfo sessionInfo) {
                LogUtil.logD(TAG, "onMemberLeave");

                // Only a non-conference session ends here when a member leaves. In a conference,
                // the others stay and the float remains.
                if (!confSession.isConf()) {
                    hangUp();
                }
            }

            @Override
            public void onEndSession() {
                LogUtil.logD(TAG, "onEndSession");
                // The toast text depends on whether the session was a conference. No toast appears
                // if the user tapped hang-up.
                if (!hangingUp) {
                    if (confSession.isConf()) {
                        AndTools.showToast(R.string.st_conference_voip_conf_ending);
                    } else {
                        AndTools.showToast(R.string.dt_conference_voip_call_ended_title);
                    }
                }
                // This runs whether or not hangingUp is set, so the float is hidden even when the
                // session ends remotely.
                hangUp();
            }

            @Override
            public void onConfTimeCount(String timeStr) {
                LogUtil.logD(TAG, "onConfTimeCount");
                // Null or empty time strings are ignored, which leaves the last shown duration in
                // place.
                if (!TextUtils.isEmpty(timeStr)) {
                    timeText.setText(timeStr);
                }
            }

            @Override
            public void onNetworkChanged(boolean isConnected) {
                LogUtil.logD(TAG, "onNetworkChanged " + isConnected);
            }

            @Override
            public void onMemberListChanged(List<VoipConfSessionInfo> memberList) {
                LogUtil.logD(TAG, "onMemberListChanged");
            }

            @Override
            public void onShowTip(String msg) {
                LogUtil.logD(TAG, "onShowTip : " + msg);
                // Tips from the session are surfaced directly as toasts while the full screen is
                // not shown.
                AndTools.showToast(msg);
            }

            @Override
            public void onNetStatusDisconnect() {
                LogUtil.logD(TAG, "onNetStatusDisconnect");
            }

            @Override
            public void onConfError(VideoConfContract.VideoConfError errType) {
                LogUtil.logD(TAG, "onConfError");
            }

            @Override
            public void onSessionStart(VoipConfSession session) {
                LogUtil.logD(TAG, "onSessionStart");
            }
        });
    }
}
