/*
 * Drives the one-to-one voice call screen. onCreate reads the caller flag and either the peer
 * identity or the invite from the arguments, then builds a presenter. onViewCreated binds the
 * views and draws whichever state the shared VoipConfEngine singleton reports: calling, called or
 * running. The control buttons check that same engine state, so each button does a different job
 * in each state: reject or mute, hang up, accept or hands-free. Later callbacks (session start,
 * recovery, action success, callee failure, audio route, timer ticks) write into the same views,
 * so initViews must run before them. Each method first asks AndroidInstantRuntime whether its
 * string key is supported; if so, it forwards its arguments to $ipChange.ipc$dispatch and skips
 * its own body.
 */
package com.alibaba.android.teleconf.voiprefactor.fragment;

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
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.legacy.VoipRinger;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.utils.BluetoothConnectUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.voiprefactor.presenter.TeleVoipPresenter;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfEngine;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSession;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.widget.DotsProgressBar;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleVideoAnimationFrameLayout;
import com.alibaba.android.teleconf.widget.listener.SelfThrottleClickListener;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 语音会议主Fragment
 */
public class TeleVoipCallFragment extends AbstractTeleVoipFragment {
    /**
     * Dispatch target checked at the top of every method. When AndroidInstantRuntime.support
     * reports that method's key, the local body is skipped and the arguments go through this
     * object instead.
     */
    private static transient IpChange $ipChange;
    /**
     * The view fields below are assigned only in initViews, from the layout returned by
     * getLayoutId. Every UI method that writes to them depends on onViewCreated having run first.
     */
    private TeleVideoAnimationFrameLayout parentView;
    private IconFontTextView minimizeIcon;
    private AvatarImageView avatarView;
    private TextView nickView;
    private TextView statusView;
    private DotsProgressBar dotsProgress;
    private TextView callTimeView;
    private TextView secondStatusView;
    private TeleConfCallControlLayout controlLayout;

    /**
     * Read from "key_is_caller" in onCreate and false by default. It decides whether peerIdentity
     * or the invite object is read, and updateCallerInfo does nothing unless it is true.
     */
    private boolean isCaller;
    /**
     * Set only when isCaller is true. It is used to draw the avatar and nick in the calling branch
     * of refreshCallState.
     */
    private UserIdentityObject peerIdentity;

    /**
     * 通过该函数获取实例
     *
     * @param args     参数
     * @param isCaller 是否为Caller
     * @return fragment
     */
    public static TeleVoipCallFragment getInstance(Bundle args, boolean isCaller) {
        // The flag is stored only when getArguments is non-null after setArguments. With a null
        // args bundle nothing is stored, and onCreate later returns before reading anything or
        // creating a presenter.
        if (!AndroidInstantRuntime.support($ipChange, "70807")) {
            TeleVoipCallFragment teleVoipCallFragment = new TeleVoipCallFragment();
            teleVoipCallFragment.setArguments(args);
            if (teleVoipCallFragment.getArguments() != null) {
                // This key must match the one onCreate reads. A missing key is read back as false,
                // so the screen acts as the callee.
                teleVoipCallFragment.getArguments().putBoolean("key_is_caller", isCaller);
            }
            return teleVoipCallFragment;
        } else {
            // The dispatched path must return the fragment itself, so its result is cast back to
            // TeleVoipCallFragment.
            return (TeleVoipCallFragment) $ipChange.ipc$dispatch("70807", new Object[]{args, isCaller});
        }
    }

    /**
     * 更新通话状态
     */
    private void refreshCallState() {
        if (!AndroidInstantRuntime.support($ipChange, "70814")) {
            // Calling state, where this side dialed: it shows the peer, animates the connecting
            // dots and joins the conference at once while the calling tone plays.
            if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING) {
                // peerIdentity is null on the callee side or when the arguments lack
                // "conf_single_peer". In that case the avatar and nick keep their layout defaults.
                if (peerIdentity != null) {
                    String nick = SessionUtil.getUserName(peerIdentity);
                    avatarView.setAvatar(peerIdentity.nick, peerIdentity.mediaId);
                    nickView.setText(nick);
                }

                statusView.setText(R.string.and_conf_voip_state_connecting);
                dotsProgress.start();
                controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
                // The caller joins as soon as the screen opens, with no button press. A callee
                // instead joins from the right button.
                initVoipConf();
                RingUtil.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_CALLING);
            } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
                if (mInviteObject != null) {
                    String nick = mInviteObject.callerNick;
                    avatarView.setAvatar(nick, "");
                    nickView.setText(nick);
                    statusView.setText(R.string.and_conf_voip_state_incoming_invite);
                }
                // No dots animation here. The status line carries the incoming-invite text
                // instead.
                dotsProgress.setVisibility(View.INVISIBLE);
                controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);

                // The listener only logs the start, progress and end of the rotation animation; it
                // changes no state. onSessionStart is the only shown caller of applyRotation.
                parentView.setAnimationListener(new TeleVideoAnimationFrameLayout.ApplyRotationAnimationListener() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onApplyStart(TeleVideoAnimationFrameLayout parent, boolean showing) {
                        if (!AndroidInstantRuntime.support($ipChange, "70771")) {
                            LogUtil.logD("TeleVoipCallFragment", "onApplyStart " + parent + "," + showing);
                        } else {
                            $ipChange.ipc$dispatch("70771", new Object[]{this, parent, showing});
                        }
                    }

                    @Override
                    public void onApplyEnd(TeleVideoAnimationFrameLayout parent, boolean showing) {
                        if (!AndroidInstantRuntime.support($ipChange, "70761")) {
                            LogUtil.logD("TeleVoipCallFragment", "onApplyEnd " + showing);
                        } else {
                            $ipChange.ipc$dispatch("70761", new Object[]{this, parent, showing});
                        }
                    }

                    @Override
                    public void onApplyProgress(TeleVideoAnimationFrameLayout parent, boolean showing) {
                        if (!AndroidInstantRuntime.support($ipChange, "70765")) {
                            LogUtil.logD("TeleVoipCallFragment", "onApplyProgress " + showing);
                        } else {
                            $ipChange.ipc$dispatch("70765", new Object[]{this, parent, showing});
                        }
                    }
                });

                // After the UI is set, the presenter loads the caller's details, the incoming tone
                // starts, and a conference status listener is registered.
                mTeleVoipPresenter.loadCallerInfo();
                RingUtil.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_INCOMING);
                registerConfStatusListener();
                // Starts the accept timeout, then calls wakeLock. The right button checks
                // isAcceptTimeTaskEnd, so once this task has ended an accept tap is ignored.
                startAcceptTimeoutTask();
                wakeLock();
            } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
                dotsProgress.setVisibility(View.INVISIBLE);
                statusView.setVisibility(View.INVISIBLE);
                callTimeView.setVisibility(View.VISIBLE);
                controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
                //进行中 仍然需要去进入会议
                initVoipConf();
            }
        } else {
            $ipChange.ipc$dispatch("70814", new Object[]{this});
        }
    }

    /**
     * 初始化上方一些View
     *
     * @param view inflateView
     */
    private void initViews(View view) {
        if (!AndroidInstantRuntime.support($ipChange, "70819")) {
            parentView = view.findViewById(R.id.voip_call_parent_view);
            minimizeIcon = view.findViewById(R.id.ift_minimize_icon);
            avatarView = view.findViewById(R.id.avatar_user);
            nickView = view.findViewById(R.id.tv_user_nick);
            statusView = view.findViewById(R.id.tv_voip_call_status);
            dotsProgress = view.findViewById(R.id.dots_progress_voip);
            callTimeView = view.findViewById(R.id.tv_call_time);
            secondStatusView = view.findViewById(R.id.tv_second_status);
            controlLayout = view.findViewById(R.id.control_layout_voip);
            // Each listener here is a SelfThrottleClickListener, and its work runs in onSafeClick.
            minimizeIcon.setOnClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (!AndroidInstantRuntime.support($ipChange, "70724")) {
                        minimizeVoipWindow();
                    } else {
                        $ipChange.ipc$dispatch("70724", new Object[]{this, v});
                    }
                }
            });

            // Left button: reject while called, toggle mute while running. In the calling state a
            // tap has no effect in this handler.
            controlLayout.setLeftOnClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (!AndroidInstantRuntime.support($ipChange, "70730")) {
                        if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
                            if (mInviteObject != null) {
                                // The reject is sent only when the invite is known. Leaving the
                                // page, playing the ending tone and stopping the accept timeout
                                // happen either way.
                                VoipConfEngine.getInstance().rejectConf(true, mInviteObject.conferenceId);
                            }
                            LogUtil.logD("TeleVoipCallFragment", "点击 拒接");
                            exitPage();
                            RingUtil.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_ENDING);
                            stopAcceptTimeoutTask();
                        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
                            // Passing true asks updateMicStatus to show the mute tip when the mic
                            // ends up closed.
                            updateMicStatus(true);
                        }
                    } else {
                        $ipChange.ipc$dispatch("70730", new Object[]{this, v});
                    }
                }
            });

            // Middle button: hang up in every state, calling leaveConf with true.
            controlLayout.setMiddleClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (!AndroidInstantRuntime.support($ipChange, "70739")) {
                        LogUtil.logD("TeleVoipCallFragment", "网络通话挂断");
                        mTeleVoipPresenter.leaveConf(true);
                    } else {
                        $ipChange.ipc$dispatch("70739", new Object[]{this, v});
                    }
                }
            });

            // Right button: accept while called, toggle hands-free while calling or running.
            controlLayout.setRightClickListener(new SelfThrottleClickListener() {
                private static transient IpChange $ipChange;

                @Override
                public void onSafeClick(View v) {
                    if (!AndroidInstantRuntime.support($ipChange, "70748")) {
                        if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLED) {
                            // A tap after the accept timeout has ended does nothing. After
                            // initVoipConf joins the call, the accept timeout is stopped.
                            if (!isAcceptTimeTaskEnd()) {
                                LogUtil.logD("TeleVoipCallFragment", "点击 接听");
                                initVoipConf();
                                stopAcceptTimeoutTask();
                            }
                        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING) {
                            updateHandFreeStatus();
                        } else if (VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING) {
                            updateHandFreeStatus();
                        }
                    } else {
                        $ipChange.ipc$dispatch("70748", new Object[]{this, v});
                    }
                }
            });
        } else {
            $ipChange.ipc$dispatch("70819", new Object[]{this, view});
        }
    }

    @Override
    protected int getLayoutId() {
        if (!AndroidInstantRuntime.support($ipChange, "70812")) {
            // One layout serves every state. States differ only by the text and visibility changes
            // made in the other methods.
            return R.layout.fragment_tele_voip_call_running;
        } else {
            return (int) $ipChange.ipc$dispatch("70812", new Object[]{this});
        }
    }

    /**
     * 通话是否处于进行中或呼叫中
     */
    private boolean isConfOngoing() {
        if (!AndroidInstantRuntime.support($ipChange, "70822")) {
            // The called state counts as not ongoing. Audio-route changes before the call is
            // accepted are therefore ignored, and onSessionStart and recoverFromSession pass false
            // as the hands-free second flag.
            return VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_RUNNING
                    || VoipConfEngine.getInstance().getVideoConfState() == VideoConfContract.VideoConfState.STATE_CALLING;
        } else {
            return (boolean) $ipChange.ipc$dispatch("70822", new Object[]{this});
        }
    }

    @Override
    public void onAudioOutModeChanged(boolean speakerState, boolean headSetState, boolean bluetoothState) {
        if (!AndroidInstantRuntime.support($ipChange, "70824")) {
            LogUtil.logD("TeleVoipCallFragment", "onAudioOutModeChanged " + speakerState);
            // Only while calling or running is the Bluetooth permission checked and the button
            // redrawn. The second flag is true only when neither a wired headset nor Bluetooth is
            // in use. For example, headSetState=true, bluetoothState=false gives
            // updateHandsFreeUI(speakerState, false).
            if (isConfOngoing()) {
                BluetoothConnectUtil.checkPermission(this);
                controlLayout.updateHandsFreeUI(speakerState, !headSetState && !bluetoothState);
            }
        } else {
            $ipChange.ipc$dispatch("70824", new Object[]{this, Boolean.valueOf(speakerState), Boolean.valueOf(headSetState), Boolean.valueOf(bluetoothState)});
        }
    }

    @Override
    public void onCalleeConnectFail(boolean busy) {
        if (!AndroidInstantRuntime.support($ipChange, "70829")) {
            // Leaving the conference is chained to the end of the tone, whatever the success flag,
            // so the failure tone plays in full before leaveConf.
            VoipRinger.IRingCallback mIRingCallBack = new VoipRinger.IRingCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onMediaPlayComplete(boolean success) {
                    if (!AndroidInstantRuntime.support($ipChange, "70782")) {
                        LogUtil.logD("TeleVoipCallFragment", "onMediaPlayComplete " + success);
                        mTeleVoipPresenter.leaveConf();
                    } else {
                        $ipChange.ipc$dispatch("70782", new Object[]{this, Boolean.valueOf(success)});
                    }
                }
            };

            // busy selects the busy tone, otherwise the not-connected tone. Both cases show the
            // same rejected status text.
            if (busy) {
                RingUtil.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_IN_BUSY, mIRingCallBack);
            } else {
                RingUtil.getInstance().playVoipRingTone(VoipConfContract.RingType.RING_CALLEE_NOT_CONNECT, mIRingCallBack);
            }
            statusView.setText(R.string.dt_conference_voip_remote_is_reject_title);
            // Stops the dots animation and hides them, so only the rejected text remains.
            dotsProgress.stop();//停止state动画
            dotsProgress.setVisibility(View.INVISIBLE);
        } else {
            $ipChange.ipc$dispatch("70829", new Object[]{this, Boolean.valueOf(busy)});
        }
    }

    @Override
    public void onConfActionSuccess(VoipConfContract.ConfAction confAction, VoipConfSessionInfo action) {
        if (!AndroidInstantRuntime.support($ipChange, "70835")) {
            LogUtil.logD("TeleVoipCallFragment", "onConfActionSuccess " + confAction + "," + action);
            // If either argument is null, the event is only logged.
            if (confAction != null && action != null) {
                switch (confAction) {
                    case ACTION_MUTE_MEM:
                    case ACTION_UNMUTE_MEM:
                        // Only the local user's mute changes redraw the button. The silence UI is
                        // the inverse of isMicOpen: a closed mic is drawn as silenced.
                        if (action.mIsSelf) {
                            // 更新按钮状态
                            controlLayout.updateSilenceUI(!mTeleVoipPresenter.isMicOpen());
                        }
                        break;
                    case ACTION_STATE_CHANGE:
                        // A member in another phone call shows the interruption text on the
                        // secondary line.
                        if (action.getUserState() == TeleVideoMemberObject.State.USER_STATE_RUNNING_CALL) {
                            secondStatusView.setText(R.string.and_conf_voip_phone_call_interruption);
                        } else if (action.getUserState() == TeleVideoMemberObject.State.USER_STATE_BUSY) {
                            statusView.setText(R.string.dt_conference_voip_remote_is_reject_title);
                            dotsProgress.setVisibility(View.INVISIBLE);
                            MainLooperHandler.instance().postDelayed(new Runnable() {
                                private static transient IpChange $ipChange;

                                @Override
                                public void run() {
                                    if (!AndroidInstantRuntime.support($ipChange, "70794")) {
                                        mTeleVoipPresenter.leaveConf();
                                    } else {
                                        $ipChange.ipc$dispatch("70794", new Object[]{this});
                                    }
                                }
                            }, 3000L);

                        } else {
                            // Any other member state puts the network-flow tip back on the
                            // secondary line, replacing an earlier interruption text.
                            updateNetworkFlowTip();
                        }
                        break;
                    default:
                        break;
                }
            }
        } else {
            $ipChange.ipc$dispatch("70835", new Object[]{this, confAction, action});
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!AndroidInstantRuntime.support($ipChange, "70838")) {
            super.onCreate(savedInstanceState);

            Bundle bundle = getArguments();

            // With no arguments, isCaller stays false and mTeleVoipPresenter is not created here.
            if (bundle == null) {
                return;
            }

            // The caller reads the peer from "conf_single_peer", and the callee reads the invite
            // from "conf_video_from_page". Only one of the two is set.
            isCaller = bundle.getBoolean("key_is_caller", false);
            if (isCaller) {
                peerIdentity = bundle.getParcelable("conf_single_peer");
            } else {
                mInviteObject = bundle.getParcelable("conf_video_from_page");
            }

            // The presenter gets this fragment, false and the whole bundle. It must exist before
            // onViewCreated, because the called branch of refreshCallState and all the buttons use
            // it.
            mTeleVoipPresenter = new TeleVoipPresenter(this, false, bundle);
        } else {
            $ipChange.ipc$dispatch("70838", new Object[]{this, savedInstanceState});
        }
    }

    @Override
    public void onSessionStart(VoipConfSession voipConfSession) {
        if (!AndroidInstantRuntime.support($ipChange, "70842")) {
            LogUtil.logD("TeleVoipCallFragment", "onSessionStart");

            // True only when the call is calling or running and neither a wired headset nor a
            // Bluetooth headset is connected. Example: running, no headset, no Bluetooth gives
            // true. A called state gives false whatever the devices are.
            boolean isOutBlueTooth = isConfOngoing() && !voipConfSession.isHeadSetPlugin() && !voipConfSession.isBluetoothHeadsetConnected();
            controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            controlLayout.updateHandsFreeUI(voipConfSession.isSpeakerOn(), isOutBlueTooth);

            // On connect, the buttons switch to talking, the rotation animation is applied and the
            // connected UI is shown.
            parentView.applyRotation(true);
            showConnectedUi();
            // Resets the timer text to its initial string. Later showTimeCount calls overwrite it.
            callTimeView.setText(R.string.st_conf_time_init_text);
            // Stops whichever calling or incoming tone was playing.
            RingUtil.getInstance().stopVoipRingTone();
        } else {
            $ipChange.ipc$dispatch("70842", new Object[]{this, voipConfSession});
        }

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (!AndroidInstantRuntime.support($ipChange, "70845")) {
            super.onViewCreated(view, savedInstanceState);

            // initViews must come first, because refreshCallState writes into the views it binds.
            initViews(view);

            refreshCallState();
        } else {
            $ipChange.ipc$dispatch("70845", new Object[]{this, view, savedInstanceState});
        }

    }

    @Override
    public void recoverFromSession(VoipConfSession session) {
        if (!AndroidInstantRuntime.support($ipChange, "70850")) {
            LogUtil.logD("TeleVoipCallFragment", "recoverFromSession " + session);
            // A null session leaves the current UI as it is.
            if (session == null) {
                return;
            }

            // The main session info supplies the nick. The avatar uses the separate avatar nick
            // from getUserAvatarNick with the member's media id.
            VoipConfSessionInfo caller = session.getMainSessionInfo();
            if (caller != null) {
                String nick = SessionUtil.getUserName(caller);
                String avatar = SessionUtil.getUserAvatarNick(caller);
                avatarView.setAvatar(avatar, caller.getUserMediaId());
                nickView.setText(nick);
            }

            // Mute and hands-free buttons are rebuilt from the session, using the same headset and
            // Bluetooth rule as onSessionStart.
            controlLayout.updateSilenceUI(!session.isMicOpen());
            boolean isOutBlueTooth = isConfOngoing() && !session.isHeadSetPlugin() && !session.isBluetoothHeadsetConnected();
            controlLayout.updateHandsFreeUI(session.isSpeakerOn(), isOutBlueTooth);

            // The timer resumes from the session's elapsed duration string instead of the initial
            // text used in onSessionStart.
            callTimeView.setText(session.getConfDurationStr());
            showConnectedUi();
        } else {
            $ipChange.ipc$dispatch("70850", new Object[]{this, session});
        }

    }

    @Override
    public void showConfMemberList(List<VoipConfSessionInfo> sessionInfoList) {
        if (!AndroidInstantRuntime.support($ipChange, "70852")) {

        } else {
            $ipChange.ipc$dispatch("70852", new Object[]{this, sessionInfoList});
        }
    }

    @Override
    public void showMemberInfo(UserIdentityObject sponsorIdentity, List<UserIdentityObject> users) {
        if (!AndroidInstantRuntime.support($ipChange, "70855")) {
            // Only the sponsor is shown, and the users list is not read. A null sponsor leaves
            // avatar and nick unchanged.
            if (sponsorIdentity != null) {
                String nick = SessionUtil.getUserName(sponsorIdentity);
                avatarView.setAvatar(sponsorIdentity.nick, sponsorIdentity.mediaId);
                nickView.setText(nick);
            }
        } else {
            $ipChange.ipc$dispatch("70855", new Object[]{this, sponsorIdentity, users});
        }
    }

    @Override
    public void showTimeCount(String time) {
        if (!AndroidInstantRuntime.support($ipChange, "70858")) {
            // Each tick replaces the timer text. Whether the view is visible is decided elsewhere.
            callTimeView.setText(time);
        } else {
            $ipChange.ipc$dispatch("70858", new Object[]{this, time});
        }
    }

    /**
     * 更新主信息 by avatarUserNick
     */
    private void updateCallerInfo() {
        if (!AndroidInstantRuntime.support($ipChange, "70861")) {
            // Only the caller side refreshes here. On the callee side the nick and avatar come
            // from the invite or showMemberInfo.
            if (isCaller) {
                // 主叫方从Session中获取对方信息
                if (mTeleVoipPresenter != null) {
                    // Takes the presenter's session info at position 1. A null result leaves the
                    // current avatar and nick in place.
                    VoipConfSessionInfo callerInfo = mTeleVoipPresenter.getSessionInfoByPos(1);

                    if (callerInfo != null) {
                        String userName = SessionUtil.getUserName(callerInfo);
                        String avatarUserNick = SessionUtil.getUserAvatarNick(callerInfo);
                        LogUtil.logD("TeleVoipCallFragment", "updateCallerInfo userName = " + userName + " , avatarNick = " + avatarUserNick);
                        avatarView.setAvatar(avatarUserNick, callerInfo.getUserMediaId());
                        nickView.setText(userName);
                    }
                }
            }
        } else {
            $ipChange.ipc$dispatch("70861", new Object[]{this});
        }
    }

    /**
     * 更新二级状态栏中的网络流量提示
     */
    private void updateNetworkFlowTip() {
        if (!AndroidInstantRuntime.support($ipChange, "70879")) {
            // The flow tip is shown when not on Wi-Fi. On Wi-Fi the secondary line is
            // cleared to an empty string.
            if (!AndTools.isWifi(DingtalkBase.getInstance().getApplication())) {
                secondStatusView.setText(R.string.and_conf_voip_network_flow_tip);
            } else {
                secondStatusView.setText("");
            }
        } else {
            $ipChange.ipc$dispatch("70879", new Object[]{this});
        }
    }

    /**
     * 显示已经连接上的状态
     */
    private void showConnectedUi() {
        if (!AndroidInstantRuntime.support($ipChange, "70882")) {
            // The secondary line is set at once. The caller-info refresh is posted to the main
            // looper with a 125L delay, so it runs after the visibility changes below.
            updateNetworkFlowTip();
            // 延迟刷新
            MainLooperHandler.instance().postDelayed(new Runnable() {
                private static transient IpChange $ipChange;

                @Override
                public void run() {
                    if (!AndroidInstantRuntime.support($ipChange, "70788")) {
                        updateCallerInfo();
                    } else {
                        $ipChange.ipc$dispatch("70788", new Object[]{this});
                    }
                }
            }, 125L);
            // Swaps the status text and dots for the call timer. The minimize icon is made visible
            // here, in showConnectedUi, and not in any other shown method.
            callTimeView.setVisibility(View.VISIBLE);
            statusView.setVisibility(View.INVISIBLE);
            dotsProgress.setVisibility(View.INVISIBLE);
            minimizeIcon.setVisibility(View.VISIBLE);
        } else {
            $ipChange.ipc$dispatch("70882", new Object[]{this});
        }
    }

    @Override
    public void updateHandFreeStatus() {
        if (!AndroidInstantRuntime.support($ipChange, "70871")) {
            // The current speaker state is read first, and the button is drawn with the opposite
            // value before the presenter's updateSpeakerState runs. For example, with the speaker
            // on, the button is drawn off first. The second flag is always true here.
            boolean newState = mTeleVoipPresenter.isSpeakerOn();
            LogUtil.logD("TeleVoipCallFragment", "updateHandFreeStatus " + newState);
            controlLayout.updateHandsFreeUI(!newState, true);
            mTeleVoipPresenter.updateSpeakerState();
        } else {
            $ipChange.ipc$dispatch("70871", new Object[]{this});
        }
    }

    @Override
    public void updateMicStatus(boolean showTips) {
        if (!AndroidInstantRuntime.support($ipChange, "70874")) {
            // The presenter updates the mic first, so isMicOpen below reflects the new state. The
            // tip appears only when the mic is now closed and showTips is true. For example, the
            // left button's mute shows it and an unmute does not.
            mTeleVoipPresenter.updateMicStatus();
            if (!mTeleVoipPresenter.isMicOpen() && showTips) {
                showTip(ResHelper.getString(R.string.dt_conference_voip_mute_tips2));
            }
        } else {
            $ipChange.ipc$dispatch("70874", new Object[]{this, Boolean.valueOf(showTips)});
        }
    }
}
