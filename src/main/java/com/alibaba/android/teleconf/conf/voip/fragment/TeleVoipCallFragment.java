/*
 * Drives a one-to-one VoIP call screen through three engine phases: outgoing (calling), incoming
 * (called) and running. It turns presenter and session callbacks into view updates. onCreate reads
 * the caller flag plus either a peer or an invite object from the arguments and builds the
 * TeleVoipPresenter. onViewCreated then binds the views, and refreshCallState picks the UI from
 * the state held by the VoipConfEngine singleton. Every click handler re-reads that engine state,
 * so the same buttons mean reject or mute, and answer or hands-free, depending on the phase;
 * ringtones go through the shared RingUtilV3 instance.
 */
package com.alibaba.android.teleconf.conf.voip.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.voip.presenter.TeleVoipPresenter;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfEngine;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSession;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.legacy.VoipRinger;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.utils.BluetoothConnectUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.widget.DotsProgressBar;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleVideoAnimationFrameLayout;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * Uses members inherited from AbstractTeleVoipFragment: mTeleVoipPresenter, mInviteObject and
 * helpers such as initVoipConf, exitPage, showTip, minimizeVoipWindow, wakeLock and the
 * accept-timeout task methods.
 */
public class TeleVoipCallFragment extends AbstractTeleVoipFragment {
    /**
     * Each method first asks AndroidInstantRuntime whether this field supports its key. If it
     * does, the call and its arguments are handed to ipc$dispatch and the local body is skipped.
     * Each anonymous class below carries its own field for the same check.
     */
    private static transient IpChange $ipChange;

    /**
     * All view fields are assigned in initViews, which runs from onViewCreated, so they are only
     * set once the view exists.
     */
    private TeleVideoAnimationFrameLayout animationLayout;
    private IconFontTextView minimizeIcon;
    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView statusView;
    private DotsProgressBar dotsProgressBar;
    private TextView callTimeView;
    private TextView secondStatusView;
    private TeleConfCallControlLayout controlLayout;

    /**
     * Set only on the caller side, from the conf_single_peer argument. refreshCallState shows it
     * while the engine is in STATE_CALLING.
     */
    private UserIdentityObject singlePeer;
    /**
     * Read from key_is_caller in onCreate and false when absent. It decides which argument
     * onCreate reads and gates updateCallerInfo.
     */
    private boolean isCaller;

    /**
     * The flag is written into the same bundle that was just set as the arguments. With a null
     * bundle getArguments is null, so the flag is dropped and onCreate later builds no presenter.
     */
    public static TeleVoipCallFragment getInstance(Bundle bundle, boolean isCaller) {
        if (AndroidInstantRuntime.support($ipChange, "48071")) {
            return (TeleVoipCallFragment) $ipChange.ipc$dispatch("48071", new Object[]{bundle, Boolean.valueOf(isCaller)});
        }
        TeleVoipCallFragment callFragment = new TeleVoipCallFragment();
        callFragment.setArguments(bundle);
        if (callFragment.getArguments() != null) {
            callFragment.getArguments().putBoolean("key_is_caller", isCaller);
        }
        return callFragment;
    }

    @Override
    protected int getLayoutId() {
        if (AndroidInstantRuntime.support($ipChange, "48076")) {
            return ((Integer) $ipChange.ipc$dispatch("48076", new Object[]{this})).intValue();
        }
        return R.layout.fragment_tele_voip_call_running;
    }

    /**
     * The second flag passed to updateHandsFreeUI is true only when neither a wired headset nor
     * bluetooth is connected. For example, headsetPlugged=true gives updateHandsFreeUI(speakerOn,
     * false). In STATE_CALLED no check or UI change happens.
     */
    @Override
    public void onAudioOutModeChanged(boolean speakerOn, boolean headsetPlugged, boolean bluetoothConnected) {
        if (AndroidInstantRuntime.support($ipChange, "48108")) {
            $ipChange.ipc$dispatch("48108", new Object[]{this, Boolean.valueOf(speakerOn), Boolean.valueOf(headsetPlugged), Boolean.valueOf(bluetoothConnected)});
            return;
        }
        LogUtil.logD("TeleVoipCallFragment", "onAudioOutModeChanged " + speakerOn);
        if (isConfActive()) {
            BluetoothConnectUtil.checkPermission(this);
            controlLayout.updateHandsFreeUI(speakerOn, !headsetPlugged && !bluetoothConnected);
        }
    }

    @Override
    public void onCalleeConnectFail(boolean isBusy) {
        if (AndroidInstantRuntime.support($ipChange, "48114")) {
            $ipChange.ipc$dispatch("48114", new Object[]{this, Boolean.valueOf(isBusy)});
            return;
        }
        // Leaving the conference is deferred to this callback, so it happens only after the busy
        // or not-connected tone has finished playing.
        VoipRinger.IRingCallback callback = new VoipRinger.IRingCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onMediaPlayComplete(boolean b) {
                if (AndroidInstantRuntime.support($ipChange, "48030")) {
                    $ipChange.ipc$dispatch("48030", new Object[]{this, Boolean.valueOf(b)});
                    return;
                }
                LogUtil.logD("TeleVoipCallFragment", "onMediaPlayComplete " + b);
                TeleVoipCallFragment.this.mTeleVoipPresenter.leaveConf();
            }
        };
        // Only the tone differs between busy and not-connected; both cases show the same reject
        // title and stop the dots.
        if (isBusy) {
            RingUtilV3.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_IN_BUSY, callback);
        } else {
            RingUtilV3.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_CALLEE_NOT_CONNECT, callback);
        }
        statusView.setText(R.string.dt_conference_voip_remote_is_reject_title);
        dotsProgressBar.stop();
        // This keeps the layout space so the other views do not shift.
        dotsProgressBar.setVisibility(View.INVISIBLE);
    }

    /**
     * Ignored when either argument is null. For mute and unmute actions only the local user's
     * change matters: the silence icon is driven by the presenter's mic state, so silence shows
     * when the mic is closed. Others' mute actions do nothing here.
     */
    @Override
    public void onConfActionSuccess(VoipConfContract.ConfAction action, VoipConfSessionInfo operator) {
        if (AndroidInstantRuntime.support($ipChange, "48121")) {
            $ipChange.ipc$dispatch("48121", new Object[]{this, action, operator});
            return;
        }
        LogUtil.logD("TeleVoipCallFragment", "onConfActionSuccess " + action + "," + operator);
        if (action != null && operator != null) {
            switch (action) {
                case ACTION_MUTE_MEM:
                case ACTION_UNMUTE_MEM:
                    if (operator.mIsSelf) {
                        controlLayout.updateSilenceUI(!mTeleVoipPresenter.isMicOpen());
                        return;
                    }
                    return;
                case ACTION_STATE_CHANGE:
                    // A peer in a running phone call gets an interruption note in the second
                    // status line. A busy peer shows the reject title and leaves after a delay.
                    // Any other state only refreshes the network tip.
                    if (operator.getUserState() == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                        secondStatusView.setText(R.string.and_conf_voip_phone_call_interruption);
                        return;
                    } else if (operator.getUserState() == TeleVideoMemberObject.State.USER_STATE_BUSY) {
                        statusView.setText(R.string.dt_conference_voip_remote_is_reject_title);
                        dotsProgressBar.setVisibility(View.INVISIBLE);
                        // The 3000 ms delay keeps the reject title on screen for three seconds
                        // before the presenter leaves the conference.
                        MainLooperHandler.instance().postDelayed(new Runnable() {
                            private static transient IpChange $ipChange;

                            public void run() {
                                if (AndroidInstantRuntime.support($ipChange, "48050")) {
                                    $ipChange.ipc$dispatch("48050", new Object[]{this});
                                } else {
                                    TeleVoipCallFragment.this.mTeleVoipPresenter.leaveConf();
                                }
                            }
                        }, 3000);
                        return;
                    } else {
                        updateNetworkTip();
                        return;
                    }
                default:
                    return;
            }
        }
    }

    /**
     * The caller side reads the peer and the callee side reads the invite object; the other field
     * stays null. The presenter is created only when arguments exist, and it gets the whole
     * bundle.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "48128")) {
            $ipChange.ipc$dispatch("48128", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            this.isCaller = bundle.getBoolean("key_is_caller", false);
            if (this.isCaller) {
                this.singlePeer = (UserIdentityObject) bundle.getParcelable("conf_single_peer");
            } else {
                this.mInviteObject = (VideoConfInviteObject) bundle.getParcelable("conf_video_from_page");
            }
            this.mTeleVoipPresenter = new TeleVoipPresenter(this, false, bundle);
        }
    }

    /**
     * Runs when the call connects. It swaps the buttons to talking, rotates the layout, shows the
     * connected UI, resets the timer text to its initial value and silences the ringing tone.
     */
    @Override
    public void onSessionStart(VoipConfSession voipConfSession) {
        if (AndroidInstantRuntime.support($ipChange, "48132")) {
            $ipChange.ipc$dispatch("48132", new Object[]{this, voipConfSession});
            return;
        }
        LogUtil.logD("TeleVoipCallFragment", "onSessionStart");
        controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
        // isConfActive is checked here as well, so in STATE_CALLED the second flag is false even
        // with no headset connected.
        controlLayout.updateHandsFreeUI(voipConfSession.isSpeakerOn(), isConfActive() && !voipConfSession.isHeadSetPlugin() && !voipConfSession.isBluetoothHeadsetConnected());
        animationLayout.applyRotation(true);
        showConnectedUi();
        callTimeView.setText(R.string.st_conf_time_init_text);
        RingUtilV3.getInstance().stopVoipRingTone();
    }

    /**
     * initViews must run before refreshCallState, since the latter writes to the views it binds.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (AndroidInstantRuntime.support($ipChange, "48138")) {
            $ipChange.ipc$dispatch("48138", new Object[]{this, view, savedInstanceState});
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        refreshCallState();
    }

    /**
     * Rebuilds the talking screen from an existing session: the peer from the main session info,
     * mic and speaker state, and the elapsed duration string. A null session changes nothing. A
     * null main info skips only the avatar and name.
     */
    @Override
    public void recoverFromSession(VoipConfSession voipConfSession) {
        if (AndroidInstantRuntime.support($ipChange, "48140")) {
            $ipChange.ipc$dispatch("48140", new Object[]{this, voipConfSession});
            return;
        }
        LogUtil.logD("TeleVoipCallFragment", "recoverFromSession " + voipConfSession);
        if (voipConfSession != null) {
            VoipConfSessionInfo sessionInfo = voipConfSession.getMainSessionInfo();
            if (sessionInfo != null) {
                String username = SessionUtilV3.getUserName(sessionInfo);
                String avatarNick = SessionUtilV3.getUserAvatarNick(sessionInfo);
                avatarView.setAvatar(avatarNick, sessionInfo.getUserMediaId());
                nickView.setText(username);
            }
            controlLayout.updateSilenceUI(!voipConfSession.isMicOpen());
            controlLayout.updateHandsFreeUI(voipConfSession.isSpeakerOn(), isConfActive() && !voipConfSession.isHeadSetPlugin() && !voipConfSession.isBluetoothHeadsetConnected());
            callTimeView.setText(voipConfSession.getConfDurationStr());
            showConnectedUi();
        }
    }

    /**
     * Only the main member is shown; the list argument is not read. A null main member leaves the
     * view unchanged.
     */
    @Override
    public void showMemberInfo(UserIdentityObject mainMemberInfo, List<UserIdentityObject> list) {
        if (AndroidInstantRuntime.support($ipChange, "48148")) {
            $ipChange.ipc$dispatch("48148", new Object[]{this, mainMemberInfo, list});
        } else if (mainMemberInfo != null) {
            String username = SessionUtilV3.getUserName(mainMemberInfo);
            avatarView.setAvatar(mainMemberInfo.nick, mainMemberInfo.mediaId);
            nickView.setText(username);
        }
    }

    /**
     * Writes the formatted duration text as given, with no parsing.
     */
    @Override
    public void showTimeCount(String msg) {
        if (AndroidInstantRuntime.support($ipChange, "48153")) {
            $ipChange.ipc$dispatch("48153", new Object[]{this, msg});
        } else {
            callTimeView.setText(msg);
        }
    }

    /**
     * The UI is flipped before the presenter acts: it shows the opposite of the current speaker
     * state. For example, a speaker that is on gives updateHandsFreeUI(false, true). The presenter
     * is then asked to update the speaker, and the second flag is always true here.
     */
    @Override
    public void updateHandFreeStatus() {
        if (AndroidInstantRuntime.support($ipChange, "48163")) {
            $ipChange.ipc$dispatch("48163", new Object[]{this});
            return;
        }
        boolean originSpeakerState = this.mTeleVoipPresenter.isSpeakerOn();
        LogUtil.logD("TeleVoipCallFragment", "updateHandFreeStatus " + originSpeakerState);
        controlLayout.updateHandsFreeUI(true ^ originSpeakerState, true);
        this.mTeleVoipPresenter.updateSpeakerState();
    }

    /**
     * The presenter updates the mic first, and the state is read back afterwards. The tip appears
     * only when the mic ends up closed and showToast is true, as on the left button while running.
     */
    @Override
    public void updateMicStatus(boolean showToast) {
        if (AndroidInstantRuntime.support($ipChange, "48170")) {
            $ipChange.ipc$dispatch("48170", new Object[]{this, Boolean.valueOf(showToast)});
            return;
        }
        this.mTeleVoipPresenter.updateMicStatus();
        if (!this.mTeleVoipPresenter.isMicOpen() && showToast) {
            showTip(ResHelper.getString(R.string.dt_conference_voip_mute_tips2));
        }
    }

    /**
     * Chooses the screen from the engine state. Calling shows the peer, the connecting text, the
     * dots and the calling buttons, starts the conference and rings. Called shows the invite nick,
     * the incoming text and the called buttons, rings, arms the accept timeout and takes a wake
     * lock. Running shows the timer and the talking buttons and starts the conference. Any other
     * state changes nothing.
     */
    private void refreshCallState() {
        if (AndroidInstantRuntime.support($ipChange, "48093")) {
            $ipChange.ipc$dispatch("48093", new Object[]{this});
        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING) {
            if (this.singlePeer != null) {
                String username = SessionUtilV3.getUserName(this.singlePeer);
                avatarView.setAvatar(this.singlePeer.nick, this.singlePeer.mediaId);
                nickView.setText(username);
            }
            statusView.setText(R.string.and_conf_voip_state_connecting);
            dotsProgressBar.start();
            controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
            initVoipConf();
            RingUtilV3.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_CALLING);
        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
            if (this.mInviteObject != null) {
                String nick = this.mInviteObject.callerNick;
                // The invite carries only a nick, so the avatar gets an empty media id, and the
                // presenter loads fuller caller info below.
                avatarView.setAvatar(nick, "");
                nickView.setText(nick);
                statusView.setText(R.string.and_conf_voip_state_incoming_invite);
            }
            dotsProgressBar.setVisibility(View.INVISIBLE);
            controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
            // Every callback of this listener only logs the animation progress.
            this.animationLayout.setAnimationListener(new TeleVideoAnimationFrameLayout.ApplyRotationAnimationListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onApplyStart(TeleVideoAnimationFrameLayout teleVideoAnimationFrameLayout, boolean b) {
                    if (AndroidInstantRuntime.support($ipChange, "48017")) {
                        $ipChange.ipc$dispatch("48017", new Object[]{this, teleVideoAnimationFrameLayout, Boolean.valueOf(b)});
                        return;
                    }
                    LogUtil.logD("TeleVoipCallFragment", "onApplyStart " + teleVideoAnimationFrameLayout + "," + b);
                }

                @Override
                public void onApplyProgress(TeleVideoAnimationFrameLayout teleVideoAnimationFrameLayout, boolean b) {
                    if (AndroidInstantRuntime.support($ipChange, "48014")) {
                        $ipChange.ipc$dispatch("48014", new Object[]{this, teleVideoAnimationFrameLayout, Boolean.valueOf(b)});
                        return;
                    }
                    LogUtil.logD("TeleVoipCallFragment", "onApplyProgress " + b);
                }

                @Override
                public void onApplyEnd(TeleVideoAnimationFrameLayout teleVideoAnimationFrameLayout, boolean b) {
                    if (AndroidInstantRuntime.support($ipChange, "48008")) {
                        $ipChange.ipc$dispatch("48008", new Object[]{this, teleVideoAnimationFrameLayout, Boolean.valueOf(b)});
                        return;
                    }
                    LogUtil.logD("TeleVoipCallFragment", "onApplyEnd " + b);
                }
            });
            // The order after the listener is: load caller info, ring, register the status
            // listener, start the accept timeout, then take the wake lock.
            this.mTeleVoipPresenter.loadCallerInfo();
            RingUtilV3.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_INCOMING);
            registerConfStatusListener();
            startAcceptTimeoutTask();
            wakeLock();
        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
            dotsProgressBar.setVisibility(View.INVISIBLE);
            statusView.setVisibility(View.INVISIBLE);
            callTimeView.setVisibility(View.VISIBLE);
            controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            initVoipConf();
        }
    }

    /**
     * Binds each view by id, then attaches throttled click listeners to the minimize icon and the
     * three control buttons.
     */
    private void initViews(View contentView) {
        if (AndroidInstantRuntime.support($ipChange, "48100")) {
            $ipChange.ipc$dispatch("48100", new Object[]{this, contentView});
            return;
        }
        this.animationLayout = (TeleVideoAnimationFrameLayout) contentView.findViewById(R.id.voip_call_parent_view);
        this.minimizeIcon = (IconFontTextView) contentView.findViewById(R.id.ift_minimize_icon);
        this.avatarView = (AvatarImageView) contentView.findViewById(R.id.avatar_user);
        this.nickView = (TextView) contentView.findViewById(R.id.tv_user_nick);
        this.statusView = (TextView) contentView.findViewById(R.id.tv_voip_call_status);
        this.dotsProgressBar = (DotsProgressBar) contentView.findViewById(R.id.dots_progress_voip);
        this.callTimeView = (TextView) contentView.findViewById(R.id.tv_call_time);
        this.secondStatusView = (TextView) contentView.findViewById(R.id.tv_second_status);
        this.controlLayout = (TeleConfCallControlLayout) contentView.findViewById(R.id.control_layout_voip);
        this.minimizeIcon.setOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "47959")) {
                    $ipChange.ipc$dispatch("47959", new Object[]{this, v});
                } else {
                    TeleVoipCallFragment.this.minimizeVoipWindow();
                }
            }
        });
        // In STATE_CALLED the left button rejects. If the invite is null the reject request is
        // skipped, but the page still exits, the ending tone plays and the accept timeout is
        // stopped. In STATE_RUNNING it toggles the mic with a tip. In STATE_CALLING it does
        // nothing.
        this.controlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "47972")) {
                    $ipChange.ipc$dispatch("47972", new Object[]{this, v});
                } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
                    if (TeleVoipCallFragment.this.mInviteObject != null) {
                        VoipConfEngine.getInstance().rejectConf(true, TeleVoipCallFragment.this.mInviteObject.conferenceId);
                    }
                    LogUtil.logD("TeleVoipCallFragment", "点击 拒接");
                    TeleVoipCallFragment.this.exitPage();
                    RingUtilV3.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_ENDING);
                    TeleVoipCallFragment.this.stopAcceptTimeoutTask();
                } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    TeleVoipCallFragment.this.updateMicStatus(true);
                }
            }
        });
        // Hangs up in every phase, with no state check, by calling leaveConf(true).
        this.controlLayout.setMiddleClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "47979")) {
                    $ipChange.ipc$dispatch("47979", new Object[]{this, v});
                    return;
                }
                LogUtil.logD("TeleVoipCallFragment", "网络通话挂断");
                TeleVoipCallFragment.this.mTeleVoipPresenter.leaveConf(true);
            }
        });
        // In STATE_CALLED the right button answers, but only while the accept timeout has not
        // ended, so a tap after the timeout is ignored. In the calling and running phases it
        // toggles hands-free.
        this.controlLayout.setRightClickListener(new SelfThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                if (AndroidInstantRuntime.support($ipChange, "47989")) {
                    $ipChange.ipc$dispatch("47989", new Object[]{this, v});
                } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
                    if (!TeleVoipCallFragment.this.isAcceptTimeTaskEnd()) {
                        LogUtil.logD("TeleVoipCallFragment", "点击 接听");
                        TeleVoipCallFragment.this.initVoipConf();
                        TeleVoipCallFragment.this.stopAcceptTimeoutTask();
                    }
                } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING) {
                    TeleVoipCallFragment.this.updateHandFreeStatus();
                } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    TeleVoipCallFragment.this.updateHandFreeStatus();
                }
            }
        });
    }

    /**
     * True for STATE_RUNNING or STATE_CALLING and false otherwise, including while an incoming
     * call is still ringing.
     */
    private boolean isConfActive() {
        if (AndroidInstantRuntime.support($ipChange, "48104")) {
            return ((Boolean) $ipChange.ipc$dispatch("48104", new Object[]{this})).booleanValue();
        }
        return VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING || VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING;
    }

    /**
     * No member list is shown on this screen; apart from the dispatch check the body is empty.
     */
    @Override
    public void showConfMemberList(List<VoipConfSessionInfo> mainMemberInfos) {
        if (AndroidInstantRuntime.support($ipChange, "48145")) {
            $ipChange.ipc$dispatch("48145", new Object[]{this, mainMemberInfos});
        }
    }

    /**
     * Acts only on the caller side with a presenter present. It reads the session at position 1
     * from the presenter, and a null result leaves the avatar and name unchanged.
     */
    private void updateCallerInfo() {
        VoipConfSessionInfo callerSession;
        if (AndroidInstantRuntime.support($ipChange, "48156")) {
            $ipChange.ipc$dispatch("48156", new Object[]{this});
        } else if (this.isCaller && this.mTeleVoipPresenter != null && (callerSession = this.mTeleVoipPresenter.getSessionInfoByPos(1)) != null) {
            String username = SessionUtilV3.getUserName(callerSession);
            String avatarNick = SessionUtilV3.getUserAvatarNick(callerSession);
            LogUtil.logD("TeleVoipCallFragment", "updateCallerInfo userName = " + username + " , avatarNick = " + avatarNick);
            this.avatarView.setAvatar(avatarNick, callerSession.getUserMediaId());
            this.nickView.setText(username);
        }
    }

    /**
     * Not being on Wi-Fi shows the data-usage tip; on Wi-Fi the second status line is cleared.
     */
    private void updateNetworkTip() {
        if (AndroidInstantRuntime.support($ipChange, "48179")) {
            $ipChange.ipc$dispatch("48179", new Object[]{this});
        } else if (!AndTools.isWifi(DingtalkBase.getInstance().getApplication())) {
            this.secondStatusView.setText(R.string.and_conf_voip_network_flow_tip);
        } else {
            this.secondStatusView.setText("");
        }
    }

    /**
     * Swaps the status text and dots for the timer and reveals the minimize icon. The caller info
     * is refreshed after a 125 ms delay on the main looper rather than at once.
     */
    private void showConnectedUi() {
        if (AndroidInstantRuntime.support($ipChange, "48185")) {
            $ipChange.ipc$dispatch("48185", new Object[]{this});
            return;
        }
        updateNetworkTip();
        MainLooperHandler.instance().postDelayed(new Runnable() {
            private static transient IpChange $ipChange;

            public void run() {
                if (AndroidInstantRuntime.support($ipChange, "48040")) {
                    $ipChange.ipc$dispatch("48040", new Object[]{this});
                } else {
                    TeleVoipCallFragment.this.updateCallerInfo();
                }
            }
        }, 125);
        this.callTimeView.setVisibility(View.VISIBLE);
        this.statusView.setVisibility(View.INVISIBLE);
        this.dotsProgressBar.setVisibility(View.INVISIBLE);
        this.minimizeIcon.setVisibility(View.VISIBLE);
    }
}
