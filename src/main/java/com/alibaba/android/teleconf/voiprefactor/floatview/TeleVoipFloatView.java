/*
 * Shows a small floating window for an ongoing VoIP call or conference, with the participant's
 * avatar, the elapsed time and a hang-up button. The constructor places the window near the
 * top-right edge and binds the views; updateFloatingView then fills them from a session info
 * object and registers a status listener on the engine's current session. Tapping the avatar
 * reopens the full call page through a pending intent, and tapping the hang-up icon leaves the
 * call. Session events such as the session ending, the other member leaving in a one-to-one call,
 * or being kicked all end in hangUp, which leaves the session and hides this window. The
 * selfHangup flag, set on a user tap, is shared with the listener so that a user-initiated hang-up
 * shows no "call ended" toast.
 */
package com.alibaba.android.teleconf.voiprefactor.floatview;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.listeners.TeleConfNotificationListeners;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfEngine;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSession;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionStatusListener;
import com.alibaba.android.teleconf.widget.BaseFloatView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class TeleVoipFloatView extends BaseFloatView {

    /**
     * When a replacement is registered for a method's id string, each method below forwards its
     * arguments to it and returns before running its own body.
     */
    private static transient /* synthetic */ IpChange $ipChange;
    public static final String TAG = "TeleVoipFloatView";

    private TextView timeView;
    private AvatarImageView avatarView;
    private ViewGroup hangupLayout;
    private IconFontTextView hangupIcon;

    /**
     * Set only when the user taps the hang-up icon; onEndSession reads it to decide whether to
     * toast, so it must be set before hangUp runs.
     */
    boolean selfHangup = false;

    public TeleVoipFloatView(Context context) {
        super(context);

        // Adjusts the parameters the base class already holds and hands them back through
        // setWindowManagerParam, so the changes take effect.
        WindowManager.LayoutParams layoutParams = getWindowManagerParam();
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // x is the screen width minus the converted 76 dp offset, which puts the window near the
        // right edge; e.g. a width of 1080 with an offset of 228 gives x = 852.
        int width = AndTools.getScreenWidth(context) - AndTools.dp2px(context, 76);
        layoutParams.x = width;
        layoutParams.y = AndTools.dp2px(context, 60);

        setWindowManagerParam(layoutParams);
        // Runs after the base constructor, because the lookups in initViews need the inflated
        // layout from getLayoutId.
        initViews();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initViews(){
        if (AndroidInstantRuntime.support($ipChange, "70469")) {
            $ipChange.ipc$dispatch("70469", new Object[]{this});
            return;
        }
        avatarView = findViewById(R.id.avatar_user);
        timeView = findViewById(R.id.tv_float_time);
        hangupLayout = findViewById(R.id.ll_floating_hangup);
        hangupIcon = findViewById(R.id.ift_floating_hangup);
        avatarView.setOnTouchListener(new NewOnFloatTouchListener() {
            @Override
            protected void onHandleClick() {
                if (AndroidInstantRuntime.support($ipChange, "70371")) {
                    $ipChange.ipc$dispatch("70371", new Object[]{this});
                    return;
                }
                recoverVoipPage();
            }
        });
        hangupIcon.setOnTouchListener(new NewOnFloatTouchListener() {
            @Override
            protected void onHandleClick() {
                if (AndroidInstantRuntime.support($ipChange, "70379")) {
                    $ipChange.ipc$dispatch("70379", new Object[]{this});
                    return;
                }
                // Marked before hangUp so that the onEndSession callback this hang-up may trigger
                // skips the "ended" toast.
                selfHangup = true;
                hangUp();
            }
        });
    }

    /**
     * The host flag is read from the current session; with no session it is false. After leaving,
     * the window is hidden through the float manager. It can be called more than once for one
     * call, e.g. from onEndSession after a user tap.
     */
    final void hangUp(){
        if (AndroidInstantRuntime.support($ipChange, "70474")) {
            $ipChange.ipc$dispatch("70474", new Object[]{this});
            return;
        }
        VoipConfSession confSession = VoipConfEngine.getInstance().getConfSession();
        boolean leaveHangupVoip = confSession != null && confSession.isHost();
        VoipConfEngine.getInstance().leaveConf(leaveHangupVoip, 2);
        TeleConfFloatManager.getInstance().hideVoipFloatView();
    }

    /**
     * Reopens the call page and hides the window; if no pending intent exists or sending it
     * throws, the exception is only printed and the window is still hidden.
     */
    final void recoverVoipPage(){
        if (AndroidInstantRuntime.support($ipChange, "70479")) {
            $ipChange.ipc$dispatch("70479", new Object[]{this});
            return;
        }
        LogUtil.logD(TAG, "recoverTeleVoipPage");
        PendingIntent pendingIntent = TeleConfNotificationListeners.getInstance(getContext()).getNewVoipConfIntent();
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
     * Does nothing unless the info, its conference user and the session are all present.
     */
    private void refreshViews(VoipConfSessionInfo info, VoipConfSession session){
        if (AndroidInstantRuntime.support($ipChange, "70482")) {
            $ipChange.ipc$dispatch("70482", new Object[]{this, info, session});
            return;
        }
        if (info == null || info.getConfUser() == null || session == null) {
            return;
        }
        // The hang-up button appears only when isConf is false, i.e. for a one-to-one call; for a
        // conference it is removed from the layout with GONE.
        if (session.isConf()) {
            hangupLayout.setVisibility(View.GONE);
        } else {
            hangupLayout.setVisibility(View.VISIBLE);
        }
        avatarView.setAvatar(info.getConfUser().getShowAvatarNick(), info.getConfUser().getShowMediaId());
        // Sets the duration once here; later updates come from onConfTimeCount.
        timeView.setText(session.getConfDurationStr());
    }

    @Override
    public int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "70466")) {
            return (int)$ipChange.ipc$dispatch("70466", new Object[]{this});
        }
        return R.layout.layout_voip_new_floating_view;
    }

    @Override
    public void updateFloatingView(Context context, Object object) {
        if (AndroidInstantRuntime.support($ipChange, "70486")) {
            $ipChange.ipc$dispatch("70486", new Object[]{this, context, object});
            return;
        }
        if (!(object instanceof VoipConfSessionInfo)) {
            return;
        }
        VoipConfSession confSession = VoipConfEngine.getInstance().getConfSession();
        if (confSession == null) {
            LogUtil.logD(TAG, "updateFloatingView confSession is null");
            return;
        }
        refreshViews((VoipConfSessionInfo) object, confSession);
        // The listener captures this confSession, so its isConf checks refer to the session
        // current at registration, not to a later one.
        confSession.setVoipStatusListener(new VoipConfSessionStatusListener() {
            @Override
            public void onNetworkChanged(boolean isConnected) {
                if (AndroidInstantRuntime.support($ipChange, "70426")) {
                    $ipChange.ipc$dispatch("70426", new Object[]{this, isConnected});
                    return;
                }
                LogUtil.logD(TAG, "onNetworkChanged " + isConnected);
            }

            @Override
            public void onSessionStart(VoipConfSession session) {
                if (AndroidInstantRuntime.support($ipChange, "70435")) {
                    $ipChange.ipc$dispatch("70435", new Object[]{this, session});
                    return;
                }
                LogUtil.logD(TAG, "onSessionStart");
            }

            @Override
            public void onEndSession() {
                if (AndroidInstantRuntime.support($ipChange, "70414")) {
                    $ipChange.ipc$dispatch("70414", new Object[]{this});
                    return;
                }
                LogUtil.logD(TAG, "onEndSession");
                // With a tap on the icon the toast is skipped; for a conference the "conference
                // ending" text is used, for a call the "call ended" text.
                if (!selfHangup) {
                    if (confSession.isConf()) {
                        AndTools.showToast(R.string.st_conference_voip_conf_ending);
                    } else {
                        AndTools.showToast(R.string.dt_conference_voip_call_ended_title);
                    }
                }
                // Runs whether or not the user started the hang-up, so leaveConf can be called a
                // second time for the same session.
                hangUp();
            }

            @Override
            public void onAudioOutModeChanged(boolean isSpeaker, boolean isHeadset, boolean isBluetooth) {
                if (AndroidInstantRuntime.support($ipChange, "70392")) {
                    $ipChange.ipc$dispatch("70392", new Object[]{this, isSpeaker, isHeadset, isBluetooth});
                    return;
                }
                LogUtil.logD(TAG, "onAudioOutModeChanged " + isSpeaker + "," + isHeadset + "," + isBluetooth);
            }

            @Override
            public void onPhoneCall(boolean isInPhone) {
                if (AndroidInstantRuntime.support($ipChange, "70430")) {
                    $ipChange.ipc$dispatch("70430", new Object[]{this, isInPhone});
                    return;
                }
                LogUtil.logD(TAG, "onPhoneCall " + isInPhone);
            }

            @Override
            public void onMemberLeave(VoipConfSessionInfo member) {
                if (AndroidInstantRuntime.support($ipChange, "70418")) {
                    $ipChange.ipc$dispatch("70418", new Object[]{this, member});
                    return;
                }
                LogUtil.logD(TAG, "onMemberLeave");
                // In a one-to-one call the other side leaving ends the call here; in a conference
                // a member leaving keeps the window open.
                if (!confSession.isConf()) {
                    hangUp();
                }
            }

            @Override
            public void onMemberListChanged(List<VoipConfSessionInfo> memberList) {
                if (AndroidInstantRuntime.support($ipChange, "70422")) {
                    $ipChange.ipc$dispatch("70422", new Object[]{this, memberList});
                    return;
                }
                LogUtil.logD(TAG, "onMemberListChanged");
            }

            @Override
            public void onConfActionSuccess(VoipConfContract.ConfAction confAction, VoipConfSessionInfo info) {
                if (AndroidInstantRuntime.support($ipChange, "70403")) {
                    $ipChange.ipc$dispatch("70403", new Object[]{this, confAction, info});
                    return;
                }
                switch (confAction) {
                    // Being removed from the conference shows a warning dialog with an acknowledge
                    // button, then leaves and hides the window.
                    case ACTION_KICK_MEM:
                        String kicked = ResHelper.getString(R.string.st_conference_been_remove_tip);
                        String ok = ResHelper.getString(R.string.dt_common_i_know);
                        TeleConfGlobalDialogActivity.showWarningDialog(getContext(), ok, kicked);
                        hangUp();
                        break;
                    // Mute-all and unmute-all change nothing in this window; they are only logged.
                    case ACTION_MUTE_ALL:
                        LogUtil.logD(TAG, "onConfActionSuccess ACTION_MUTE_ALL");
                        break;
                    case ACTION_UNMUTE_ALL:
                        LogUtil.logD(TAG, "onConfActionSuccess ACTION_UNMUTE_ALL");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onConfActionException(VoipConfContract.ConfAction confAction, String errorCode, String msg) {
                if (AndroidInstantRuntime.support($ipChange, "70400")) {
                    $ipChange.ipc$dispatch("70400", new Object[]{this, confAction, errorCode, msg});
                    return;
                }
                LogUtil.logD(TAG, "onConfActionException code = "+errorCode + " reason = "+msg);
            }

            @Override
            public void onConfError(VideoConfContract.VideoConfError error) {
                if (AndroidInstantRuntime.support($ipChange, "70407")) {
                    $ipChange.ipc$dispatch("70407", new Object[]{this, error});
                    return;
                }
                LogUtil.logD(TAG, "onConfError");
            }

            @Override
            public void onConfTimeCount(String timeStr) {
                if (AndroidInstantRuntime.support($ipChange, "70410")) {
                    $ipChange.ipc$dispatch("70410", new Object[]{this, timeStr});
                    return;
                }
                LogUtil.logD(TAG, "onConfTimeCount");
                // Null or empty time strings are skipped, so the last shown duration stays on
                // screen.
                if (!TextUtils.isEmpty(timeStr)) {
                    timeView.setText(timeStr);
                }
            }

            @Override
            public void onNetStatusDisconnect() {
                if (AndroidInstantRuntime.support($ipChange, "70424")) {
                    $ipChange.ipc$dispatch("70424", new Object[]{this});
                    return;
                }
                LogUtil.logD(TAG, "onNetStatusDisconnect");
            }

            @Override
            public void onShowTip(String tip) {
                if (AndroidInstantRuntime.support($ipChange, "70440")) {
                    $ipChange.ipc$dispatch("70440", new Object[]{this, tip});
                    return;
                }
                LogUtil.logD(TAG, "onShowTip : " + tip);
                // Every tip from the session is shown to the user as a toast, in addition to the
                // log line.
                AndTools.showToast(tip);
            }
        });
    }
}
