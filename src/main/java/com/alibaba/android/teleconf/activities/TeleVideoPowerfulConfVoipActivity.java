/*
 * Runs the full-screen screen of a multi-party video or voice conference for all four roles: the
 * caller starting a call, a callee being rung, a user rejoining a running call, and a call that is
 * already running. onCreate reads the role from the launching Intent and sets `state`. A
 * VideoConfContract.Presenter does the conference work and calls back into the View and Listener
 * methods here, which move `state` on. updateViewByState then switches panels and buttons to
 * match. Timer tasks drive the call-duration clock, a 60-second ring timeout and a 2-second start
 * check, each kept as a task/future pair so it can be cancelled. Member tiles live in
 * MemberManager, whose adapter feeds the grid and whose windows are passed to the presenter and
 * the floating window.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.data.ApmtBaseObject;
import com.alibaba.android.teleconf.data.TeleVideoMemberObject;
import com.alibaba.android.teleconf.data.TeleVideoUserWindowObject;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleConfOneLineAvatarView;
import com.alibaba.doraemon.Doraemon;
import com.alivc.live.conf.AlivcVideoConfParticipantInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;
import java.util.concurrent.ScheduledFuture;

import unnamed.BasePresenter;
import unnamed.AppContextHolder;
import unnamed.CallbackFactory;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.PermissionUtils;
import unnamed.R;
import unnamed.StringUtils2;
import unnamed.AppLogger2;
import unnamed.UserInfoManager;
import unnamed.ConfStateManager;
import unnamed.ConfEvent;
import unnamed.MemberManager;
import unnamed.VideoConfConfig;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.operation.TeleFloatingVideoManager;
import unnamed.VideoConfPresenter;
import unnamed.TimeFormatter;
import unnamed.NetworkHelper;
import unnamed.UserCardLoader;
import unnamed.Logger;
import unnamed.MiniWindowHelper;
import unnamed.PermissionChecker;
import unnamed.TimerManager;
import unnamed.ConfFloatingHelper;
import unnamed.ConfAvatar;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;

/**
 * The activity is both the presenter's view and its listener, so conference events arrive directly
 * as the overridden callbacks below. Nearly all of them return early when
 * DisplayUtils.isActivityActive is false.
 */
public class TeleVideoPowerfulConfVoipActivity extends DingtalkBaseActivity implements VideoConfContract.View, VideoConfContract.Listener {
    /**
     * Created in onCreate before the grid is bound, because the grid takes `memberManager.adapter`
     * directly. getMainWindow and findWindow on it supply the windows handed to watchVideo and to
     * the floating window.
     */
    public MemberManager memberManager;
    /**
     * Parceled invitation, read for the callee and rejoin roles and null on the caller and running
     * paths. It supplies callType, hostId, the caller nick, the camera/mic defaults and the ids
     * whose identities are fetched.
     */
    VideoConfInviteObject inviteInfo;
    /**
     * Set to selfUser in createConference on the caller path, or on the callee path to the fetched
     * identity whose uid equals inviteInfo.hostId. It fills the caller header, decides whether the
     * mute-all panel shows, and is the tile marked by mute-all results.
     */
    UserIdentityObject confHost;
    /**
     * On the caller path this list comes from the Intent, and createConference removes the user's
     * own entry. On the callee path it is refilled from the fetched identities, always excluding
     * the user's own uid.
     */
    List<UserIdentityObject> calleeUsers;
    /**
     * Starts at STATE_IDE, and onCreate picks the first real value from the role. Presenter
     * callbacks move it to PREPARED and RUNNING. finishConf and onDestroy put it back to IDE,
     * which also stops either of them from acting twice.
     */
    VideoConfContract.VideoConfState state = VideoConfContract.VideoConfState.STATE_IDE;
    /**
     * Assigned only in setPresenter. The object built in onCreate is not stored here, so most
     * paths check for null before use.
     */
    VideoConfContract.Presenter presenter;
    static final String TAG = TeleVideoPowerfulConfVoipActivity.class.getSimpleName();
    /**
     * Holds the activity only weakly, so a pending delayed message never keeps a destroyed
     * activity alive. Message 1 fills in the caller nick and message 3 shows the network-lost
     * toast.
     */
    ActivityHandler handler = new ActivityHandler(this);
    private String conversationId;
    private String confId;
    /**
     * Maximum member count from TeleConfConfigCenter. It is passed to presenter.init and used as
     * the picker's count_limit.
     */
    private int memberLimit;
    private int networkType;
    private UserIdentityObject selfUser;
    private RelativeLayout parentLayout;
    private View mainPanel;
    private View statusLayout;
    private IconFontTextView minimizeBtn;
    private TextView nickText;
    private ImageView redDot;
    private TextView timeText;
    private GridView userGrid;
    private View addMemberBtn;
    private View calledPanel;
    private AvatarImageView callerAvatar;
    private TextView callerNickText;
    TextView callerCompanyText;
    TextView callerPositionText;
    private TeleConfOneLineAvatarView calleeAvatarView;
    private TextView inviteTitleText;
    private View controlLayout;
    private TeleConfCallControlLayout controlButtons;
    /**
     * Mute-all switch owned by the host. Each tap on the mute panel flips it, and
     * presenter.muteAll receives the new value.
     */
    private boolean muted;
    /**
     * Each timer is kept as a TimerTask plus the ScheduledFuture returned by TimerManager, so the
     * cancel helpers can stop both halves and null them.
     */
    private TimerTask timeUpdateTask;
    private ScheduledFuture timeUpdateFuture;
    private TimerTask callTimeoutTask;
    private ScheduledFuture callTimeoutFuture;
    private TimerTask confStartCheckTask;
    private ScheduledFuture confStartCheckFuture;
    private View muteLayout;
    private IconFontTextView muteIcon;
    private TextView muteText;
    /**
     * True for the caller role, when inviteInfo.hostId matches the user's own uid, or from the
     * "from" extra on the running path. It sets the control layout's caller mode, the first
     * argument of leaveConf and the reservation action sent on destroy.
     */
    private boolean isCaller = false;
    /**
     * Set to false when answering audio-only and to true by the answer listener before it answers.
     */
    boolean camEnabled = true;
    /**
     * Set only when an offhook phone call switched the camera off, so that returning to idle turns
     * the camera back on only when this code turned it off.
     */
    private boolean camPausedByCall = false;
    /**
     * True when the invitation's confMicStatus is 1. initMuteState then mutes the microphone on
     * the called path.
     */
    private boolean initMicMuted = false;
    /**
     * Set only when an offhook phone call muted the microphone, so that idle unmutes only what
     * this code muted.
     */
    private boolean micPausedByCall = false;
    /**
     * True from the moment the member picker is launched until the next onStart. While true,
     * onStop leaves the floating window alone and updateViewByState keeps the main window's render
     * mode.
     */
    private boolean choosingMembers = false;
    /**
     * True only inside onConfStarted, so that the updateViewByState call made there does not reset
     * the main window's render mode.
     */
    private boolean confStarting = false;
    /**
     * Set by onConfReady or by access$16400. The microphone button ignores taps in RUNNING until
     * it is true.
     */
    boolean confReady = false;
    private boolean isInit = false; // unused
    private boolean canStart = false; // unused
    private boolean appConnected = true; // unused
    /**
     * Intent flag for the caller path. Together with a mobile network it holds startVideo back
     * behind show3gWarningDialog.
     */
    private boolean show3gRemind = false;
    /**
     * Zero until the first clock tick, which fixes it from ConfStateManager.confDuration or from
     * the current time.
     */
    private long startTimeMillis = 0;
    /**
     * Defaults to 1 and is replaced from the Intent or inviteInfo. Value 1 lets finishConf show
     * its warning dialog, and value 0 makes startVideo play the outgoing ring.
     */
    private int callType = 1;
    private boolean needResume = true; // unused

    @Override
    public void setPresenter(BasePresenter abstractPresenter) {
        // Any presenter that does not implement VideoConfContract.Presenter fails this cast with a
        // ClassCastException.
        this.presenter = (VideoConfContract.Presenter) abstractPresenter;
        if (this.presenter != null) {
            // init receives memberLimit, callType, inviteInfo and conversationId as they stand at
            // this moment. onCreate assigns all four before it constructs VideoConfPresenter.
            this.presenter.init(this.memberLimit, this.callType, this.inviteInfo, this.conversationId);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String role;

        super.onCreate(savedInstanceState);


        getWindow().addFlags(4718720 | 2097152 | 128);
        getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
        // Hardware volume keys act on the voice-call stream whenever onKeyDown does not consume
        // them, which happens when there is no presenter.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        // Registration paired with VideoConfConfig.unregister in onDestroy.
        VideoConfConfig.register(null);

        // Built before setContentView and the grid setup, because the grid binds this manager's
        // adapter.
        memberManager = new MemberManager(this);

        setContentView(R.layout.activity_teleconf_video_conf_voip_running);

        // Any exception while reading the extras is only logged. onCreate carries on with whatever
        // fields were already set, and `state` stays STATE_IDE if no branch was reached.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                conversationId = intent.getStringExtra("conversation_id");
                // The "message" extra names the role, and the four branches below turn it into the
                // first state.
                role = intent.getStringExtra("message");;
                // Caller: the callees, call type and mobile-network reminder come from extras, and
                // the screen starts in CALLING.
                if ("conf_caller".equals(role)) {
                    isCaller = true;
                    this.calleeUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                    this.callType = intent.getIntExtra("conf_video_to_user_type", 1);
                    this.show3gRemind = intent.getBooleanExtra("conf_video_3g_remind_flag", false);
                    state = VideoConfContract.VideoConfState.STATE_CALLING;
                } else if ("conf_callee".equals(role)) {
                    isCaller = false;
                    this.inviteInfo = (VideoConfInviteObject) intent.getParcelableExtra("conf_video_from_page");
                    if (this.inviteInfo != null) {
                        this.callType = this.inviteInfo.calltype;
                        if (this.inviteInfo.hostId == UserInfoManager.getInstance().getUid()) {
                            isCaller = true;
                        }
                    }
                    state = VideoConfContract.VideoConfState.STATE_CALLED;
                } else if ("conf_caller:conf_calling".equals(role)) {
                    this.inviteInfo = (VideoConfInviteObject) intent.getParcelableExtra("conf_video_from_page");
                    if (this.inviteInfo != null) {
                        if (this.inviteInfo.hostId == UserInfoManager.getInstance().getUid()) {
                            isCaller = true;
                        }
                        this.callType = this.inviteInfo.calltype;
                    }
                    state = VideoConfContract.VideoConfState.STATE_JOINING;
                } else {
                    this.callType = intent.getIntExtra("conf_video_to_user_type", 1);
                    isCaller = intent.getBooleanExtra("from", false);
                    state = VideoConfContract.VideoConfState.STATE_RUNNING;
                }
                // Camera and microphone defaults come from the invitation. A mic status of 1 makes
                // initMuteState mute on entry.
                if (this.inviteInfo != null) {
                    if (this.inviteInfo.confCameraStatus == 1) {
                        this.camEnabled = true;
                    }
                    if (this.inviteInfo.confMicStatus == 1) {
                        this.initMicMuted = true;
                    }
                    AppLogger2.log("tele_voip", TAG, StringUtils2.concat(TAG, " onCreate ", "calltype = ", String.valueOf(this.inviteInfo.calltype), " conferenceId = " + this.inviteInfo.conferenceId, " role = " + role));
                } else {
                    AppLogger2.log("tele_voip", TAG, TAG + " onCreate mInviteInfoObj is null");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger2.log("tele_video_h", TAG, String.valueOf(e));
        }

        // These values are read before the presenter is constructed, so init in setPresenter can
        // see them if it runs during that construction.
        this.memberLimit = TeleConfConfigCenter.getInstance().getConfMemNum();
        NetworkHelper.init();
        this.networkType = NetworkHelper.getNetworkType();
        this.selfUser = UserIdentityObject.getUserIdentityObject(UserInfoManager.getInstance().getCurrentUser());
        // Only a fresh activity lacks a presenter. The new object is not kept here, so the field
        // is filled only through setPresenter.
        if (this.presenter == null) {
            new VideoConfPresenter(this);
        }
        // The conference counts as not ready until onConfReady, so the mic button does nothing
        // before then.
        confReady = false;

        this.parentLayout = (RelativeLayout) findViewById(R.id.conf_main_parent);
        this.mainPanel = findViewById(R.id.conf_main_panel);

        // top call info
        statusLayout = findViewById(R.id.conf_status_layout);
        minimizeBtn = (IconFontTextView) findViewById(R.id.conf_minimize);
        minimizeBtn.setVisibility(View.GONE);
        minimizeBtn.setOnClickListener(controlClickListener);
        nickText = (TextView) findViewById(R.id.conf_main_nick_show);
        redDot = (ImageView) findViewById(R.id.shortcut_adding_red_dot);
        timeText = (TextView) findViewById(R.id.conf_time_show);
        // top call info

        // center grid
        this.userGrid = (GridView) findViewById(R.id.conf_user_grid);
        // The grid draws straight from MemberManager's adapter, so member changes made through the
        // manager show up here.
        this.userGrid.setAdapter(this.memberManager.adapter);
        this.userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The member menu opens only in RUNNING. Taps while ringing or calling are
                // ignored.
                if (state == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    showMemberMenu(memberManager.adapter.getMember(position));
                }
            }
        });
        // center grid

        // bottom
        this.muteLayout = findViewById(R.id.conf_control_mute);
        this.muteLayout.setOnClickListener(this.controlClickListener);
        this.muteIcon = (IconFontTextView) findViewById(R.id.conf_control_mute_icon);
        this.muteText = (TextView) findViewById(R.id.conf_control_mute_txt);
        this.addMemberBtn = findViewById(R.id.conf_add_mem);
        this.addMemberBtn.setOnClickListener(controlClickListener);
        // bottom

        // center under called
        this.calledPanel = findViewById(R.id.conf_called_panel);
        this.callerAvatar = (AvatarImageView) findViewById(R.id.conf_caller_avatar);
        this.callerNickText = (TextView) findViewById(R.id.conf_caller_nickname);
        this.callerCompanyText = (TextView) findViewById(R.id.conf_caller_company);
        this.callerPositionText = (TextView) findViewById(R.id.conf_caller_position);
        this.calleeAvatarView = (TeleConfOneLineAvatarView) findViewById(R.id.conf_callee_mems);
        this.inviteTitleText = (TextView) findViewById(R.id.conf_caller_invite_title);
        // center under called

        // tail button
        this.controlLayout = findViewById(R.id.conf_control_layout);
        // Setting a listener, even null, makes the bar clickable, so taps on it are consumed and
        // do not reach the views behind it.
        this.controlLayout.setOnClickListener(null);
        this.controlButtons = (TeleConfCallControlLayout) findViewById(R.id.conf_control_btns);
        // Each button's meaning depends on `state`. In CALLED the left button rejects and the
        // right one answers audio-only. In RUNNING they toggle the microphone and the camera. The
        // middle button always leaves.
        this.controlButtons.setLeftOnClickListener(this.micClickListener);
        this.controlButtons.setMiddleClickListener(this.hangupClickListener);
        this.controlButtons.setRightClickListener(this.camClickListener);
        this.controlButtons.setCaller(this.isCaller);
        // Shows the presenter's current speaker state when the screen first appears.
        // onSpeakerStateChanged refreshes it later.
        this.controlButtons.updateHandsFreeUI(this.presenter.isSpeakerOn(), true);
        // tail button

        if (this.presenter != null) {
            // Conference start is announced to ConfStateManager here. onDestroy announces the end
            // only if hasConf is still true.
            ConfStateManager.getInstance().onEvent(ConfEvent.VIDEO_CONF_STARTED);

            if (this.state == VideoConfContract.VideoConfState.STATE_CALLING) {

                // With no network the caller gets a toast and onConfEnded. The state is CALLING
                // rather than IDE, so finishConf closes the activity.
                if (!DisplayUtils.isNetworkConnected(null)) {
                    Logger.info(TAG, "Net is error.");
                    DisplayUtils.showToast("200",
                            getString(R.string.dt_conference_no_network_exp));
                    onConfEnded(null, null, false);
                } else {
                    List<UserIdentityObject> destUserList = new ArrayList<>();
                    UserIdentityObject selfUser2 =
                            UserIdentityObject.getUserIdentityObject(ContactInterface.getInstance().getCurrentUserProfile());
                    destUserList.add(selfUser2);
                    // At least one callee is required; an empty or missing list closes the screen
                    // at once.
                    if (this.calleeUsers != null && !this.calleeUsers.isEmpty()) {
                        // Members are handed to the presenter before startVideo, because
                        // startVideo ends in presenter.createConf.
                        createConference();
                        // The warning is shown only when the network is mobile and the Intent
                        // asked for the reminder. Every other case starts immediately.
                        if (!DisplayUtils.isMobileNetwork(null) || !this.show3gRemind) {
                            Logger.info(TAG, "Start video");
                            startVideo();
                        } else {
                            Logger.info(TAG, "Net is mobile net");
                            // On mobile data, the warning dialog appears after 1200 ms on the main
                            // handler. startVideo waits for its OK button.
                            MainHandler.getInstance().postDelayed(new Runnable() {
                                @Override
                                public final void run() {
                                    show3gWarningDialog();
                                }
                            }, 1200);
                        }
                    } else {
                        AppLogger2.log("tele_conf", TAG, "Invalid members goto finish");
                        finish();
                    }
                }
            } else if (state == VideoConfContract.VideoConfState.STATE_CALLED) {
                // Applies the invitation's mute-on-entry flag before the incoming ring starts.
                initMuteState();
                Logger.info(TAG, "loadUserData");
                // Members are loaded only when the invitation lists callee ids. collectUserIds
                // also needs calleeIds to be non-null.
                if (this.inviteInfo != null && this.inviteInfo.calleeIds != null) {
                    // After 1000 ms, message 1 shows the caller nick from the invitation, while
                    // the fetched identities may still be on the way.
                    this.handler.sendEmptyMessageDelayed(1, 1000);

                    // The list is reused or created so that the async callback below always has a
                    // list to add to.
                    if (this.calleeUsers == null) {
                        this.calleeUsers = new ArrayList<>();
                    } else {
                        this.calleeUsers.clear();
                    }

                    // Caller, host and callees, each uid only once and in first-seen order.
                    List<Long> userIds = collectUserIds(this.inviteInfo);
                    if (userIds != null && !userIds.isEmpty()) {
                        // Identities arrive asynchronously. The callback fills calleeUsers and
                        // confHost and then refreshes the screen.
                        ContactInterface.getInstance().fetchUserIdentities(userIds, new ContactInterface.IGetContactCallback() {
                            @Override
                            public final void onResult(List<UserIdentityObject> userIdentityObjectList) {
                                if (userIdentityObjectList != null && !userIdentityObjectList.isEmpty()) {
                                    for (UserIdentityObject destObj : userIdentityObjectList) {
                                        // Null entries, non-positive uids and the user's own uid
                                        // are skipped, so the callee row never shows the user.
                                        if (!(destObj == null || destObj.uid <= 0 || destObj.uid == TeleVideoPowerfulConfVoipActivity.this.selfUser.uid)) {
                                            TeleVideoPowerfulConfVoipActivity.this.calleeUsers.add(destObj);
                                            // The host's identity becomes confHost, which the
                                            // called panel uses for the caller avatar and nick.
                                            if (destObj.uid == TeleVideoPowerfulConfVoipActivity.this.inviteInfo.hostId) {
                                                TeleVideoPowerfulConfVoipActivity.this.confHost = destObj;
                                            }
                                        }
                                    }
                                }
                                // The refresh runs on the UI thread and only if the state is still
                                // CALLED and the activity is active. The call may have been
                                // answered, rejected or closed during the fetch.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public final void run() {
                                        if (state == VideoConfContract.VideoConfState.STATE_CALLED && DisplayUtils.isActivityActive(TeleVideoPowerfulConfVoipActivity.this)) {
                                            updateViewByState();
                                        }
                                    }
                                });
                            }
                        });
                    }
                }

                presenter.startRing(VoipConfContract.RingType.RING_INCOMING);
                // The timeout task is created only once. Its run posts back to the main handler
                // before touching state or the presenter.
                if (callTimeoutTask == null) {
                    callTimeoutTask = new TimerTask() {
                        @Override
                        public final void run() {
                            MainHandler.getInstance().post(new Runnable() {
                                @Override
                                public final void run() {
                                    // Fires only if nobody answered: the state is still CALLED, or
                                    // IDE. It then shows the line-disconnect toast, stops the ring
                                    // and rejects the call.
                                    if ((state == VideoConfContract.VideoConfState.STATE_CALLED || state == VideoConfContract.VideoConfState.STATE_IDE) && presenter != null) {
                                        Logger.info(TAG, "Video call is timeout, hangup it.");
                                        DisplayUtils.showToast("200", TeleVideoPowerfulConfVoipActivity.this.getString(R.string.dt_conference_line_disconnect));
                                        presenter.stopRing();
                                        presenter.rejectCall(true);
                                    }
                                }
                            });
                        }
                    };
                }
                // A callee who does nothing for 60 * 1000 = 60,000 ms is rejected automatically.
                // Answering or rejecting first cancels this through cancelCallTimeout.
                callTimeoutFuture = TimerManager.getInstance().schedule(callTimeoutTask, 60 * 1000);
            } else if (state == VideoConfContract.VideoConfState.STATE_JOINING) {

                // Rejoining asks for camera permission and passes the answer to the presenter.
                // Denial also brings up the settings dialog.
                checkPermissionThen(new PermissionUtils.Callback() {
                    @Override
                    public final void onResult(boolean granted) {
                        if (presenter != null) {
                            presenter.setCameraGranted(granted);
                        }
                    }
                });
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart");

        // Clears the activity listener on ConfFloatingHelper and removes any global warning dialog
        // while this screen is in front.
        ConfFloatingHelper.setActivityListener(null);
        TeleConfGlobalDialogActivity.dismissWarningDialog(this);

        // Runs on every return to the front. In IDE it goes through onConfEnded, which stops any
        // ring.
        updateViewByState();

        if (this.presenter != null) {
            this.presenter.onViewStart();
            // Checks permission again when the presenter thinks the camera is denied, so a grant
            // made in system settings is picked up on return.
            boolean hasCameraPermission = this.presenter.isCameraGranted();
            if (!hasCameraPermission) {
                hasCameraPermission = PermissionChecker.hasCameraPermission(this);
                this.presenter.setCameraGranted(hasCameraPermission);
            }

        }

        // Coming back from the member picker ends the picker phase, so onStop resumes updating the
        // floating window.
        this.choosingMembers = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info(TAG, "onStop");

        // While a conference exists, leaving the screen hands the main window to the floating
        // video manager with full rendering. The member picker is the exception, because that
        // screen is about to return.
        if (ConfStateManager.getInstance().hasConf()) {
            Logger.info(TAG, "show floating view");
            if (!this.choosingMembers && this.presenter != null) {
                TeleVideoUserWindowObject mainWindowObj = this.memberManager.getMainWindow();
                if (mainWindowObj != null) {
                    mainWindowObj.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                    TeleFloatingVideoManager.getInstance().updateWindow(mainWindowObj, false);
                }
            }
        } else {
            Logger.info(TAG, "dismiss floating view");
            // With no conference left, the floating view's activity listener is cleared.
            ConfFloatingHelper.clearActivityListener(null);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.info(TAG, TAG + " onSaveInstanceState");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");

        // Both halves of the clock timer are cancelled and nulled. A later startTimeUpdate on a
        // new instance builds its own.
        if (this.timeUpdateTask != null) {
            this.timeUpdateTask.cancel();
            this.timeUpdateTask = null;
        }
        if (this.timeUpdateFuture != null) {
            this.timeUpdateFuture.cancel(true);
            this.timeUpdateFuture = null;
        }
        cancelCallTimeout();
        // The end is reported only if ConfStateManager still holds a conference, which pairs it
        // with the start event from onCreate.
        if (ConfStateManager.getInstance().hasConf()) {
            ConfStateManager.getInstance().onEvent(ConfEvent.VIDEO_CONF_ENDED);
        }
        // The state is set to IDE before leaveConf, so that an end callback during leaving finds
        // IDE and does not call finish again.
        if (VideoConfContract.VideoConfState.STATE_IDE != this.state) {
            this.state = VideoConfContract.VideoConfState.STATE_IDE;
            leaveConf();
        }
        // The ring is stopped before destroy, in case the activity dies while still ringing.
        if (this.presenter != null) {
            this.presenter.stopRing();
            this.presenter.destroy();
        }

        ConfFloatingHelper.clearActivityListener(null);
        VideoConfConfig.unregister();
        // Reports the end of the screen to the reservation component. The caller sends its own
        // action code along with the confId.
        sendReservationBroadcast(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the two volume keys are consumed, and only with a presenter. They step the
        // presenter's volume instead of the system stream.
        boolean isHandled = false;
        if (this.presenter != null) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    this.presenter.adjustVolume(true);
                    isHandled = true;
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    this.presenter.adjustVolume(false);
                    isHandled = true;
                    break;
            }
        }
        // Every other key returns false without reaching the default handling in super.
        return isHandled;
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final boolean isActive() {
        return DisplayUtils.isActivityActive(this);
    }

    @Override
    public final void onConfPrepared() {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
            return;
        }
        Logger.info(TAG, "onConfPrepared");
        // PREPARED is only recorded here. updateViewByState has no branch for it, so the screen
        // keeps its current look.
        this.state = VideoConfContract.VideoConfState.STATE_PREPARED;
    }

    @Override
    public final void onConfStarted(String confId) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
            return;
        }
        Logger.info(TAG, "onConfStarted");
        // confId is kept for the caller's reservation broadcast in onDestroy.
        this.confId = confId;
        // Marks the start phase, so the updateViewByState call below keeps the main window's
        // render mode.
        this.confStarting = true;
        this.state = VideoConfContract.VideoConfState.STATE_RUNNING;
        updateViewByState();
        // startTimeUpdate makes a new task only if none exists, so a caller whose clock began in
        // startVideo keeps the same task.
        startTimeUpdate();
        // The start check is created once. Two seconds later it only logs if the call is running
        // without network. onConfReady cancels it before that happens.
        if (this.confStartCheckTask == null) {
            this.confStartCheckTask = new TimerTask() {
                @Override
                public final void run() {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            if (state == VideoConfContract.VideoConfState.STATE_RUNNING && !DisplayUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                                Logger.info(TAG, "Mark it unnormal");
                            }
                        }
                    });
                }
            };
            this.confStartCheckFuture = TimerManager.getInstance().schedule(this.confStartCheckTask, 2000);
        }
        if (this.presenter != null) {
            Logger.info(TAG, "watchMainVideoOnScreen audio only!");
            TeleVideoUserWindowObject object = this.memberManager.getMainWindow();
            // Only a main window with a member and a user is watched. The true flag passed to
            // watchVideo matches the audio-only log line above.
            if (!(object == null || object.member == null || object.member.getUser() == null)) {
                presenter.watchVideo(object, true);
            }
        }

        this.confStarting = false;

    }

    @Override
    public final void onConfReady() {
        // Repeated ready signals are ignored, so cancelConfStartCheck runs once.
        if (this.confReady) {
            Logger.info(TAG, "Conf has been ready");
            return;
        }
        Logger.info(TAG, "Conf ready");
        this.confReady = true;
        cancelConfStartCheck();
    }

    private void finishConf(final String toast, boolean notify) {
        // Acts once: an inactive activity or a state already at IDE makes this do nothing. For
        // example, a second onConfEnded after finish finds IDE and returns.
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
        } else if (this.state != VideoConfContract.VideoConfState.STATE_IDE) {
            Logger.info(TAG, "Conf ended");
            this.state = VideoConfContract.VideoConfState.STATE_IDE;
            // The warning dialog needs notify, a non-empty toast and callType 1. A server error
            // during a type-1 call shows it, while onConfEnded(null, null, false) just closes.
            if (notify && !TextUtils.isEmpty(toast) && this.callType == 1) {
                TeleConfGlobalDialogActivity.showWarningDialog(this, getString(R.string.dt_common_i_know), toast);
            }
            finish();
        }
    }

    @Override
    public final void onConfEnded(String confId, final String toast, boolean notify) {
        // The ring is stopped first, so a callee whose call ends while ringing falls silent even
        // when finishConf does nothing.
        if (this.presenter != null && this.presenter.isRinging()) {
            this.presenter.stopRing();
        }
        finishConf(toast, notify);
    }

    @Override
    public final void onConfMediaStart(TeleVideoUserWindowObject userWindowObject, int position) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
        } else {
            Logger.info(TAG, StringUtils2.concat("onConfMediaStart ", String.valueOf(position)));
        }
    }

    @Override
    public final void onConfMediaStop(TeleVideoUserWindowObject userWindowObject, int position) {
    }

    @Override
    public final void onConfActionSuccess(VoipConfContract.ConfAction actionType, Object destObj) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
        } else if (this.presenter != null) {
            // A successful kick removes the member's tile. Any other object type is ignored.
            if (VoipConfContract.ConfAction.ACTION_KICK_MEM == actionType) {
                if (destObj != null && (destObj instanceof UserIdentityObject)) {
                    Logger.info(TAG, StringUtils2.concat("Kick off user ", Long.valueOf(((UserIdentityObject) destObj).uid).toString()));
                    this.memberManager.removeMember(((UserIdentityObject) destObj).uid, true);
                }
            } else if (VoipConfContract.ConfAction.ACTION_MUTE_MEM == actionType || VoipConfContract.ConfAction.ACTION_UNMUTE_MEM == actionType) {
                if (destObj == null) {
                    return;
                }
                // Mute results need a UserIdentityObject. Outside release mode any other type
                // throws, so a wrong caller shows up in testing.
                if (destObj instanceof UserIdentityObject) {
                    Logger.info(TAG, StringUtils2.concat("Mute/Unmute user ", Long.valueOf(((UserIdentityObject) destObj).uid).toString()));
                    long destUid = ((UserIdentityObject) destObj).uid;
                    // When the target is the user, the silence button is redrawn from the
                    // presenter's real mic state and not from the action type.
                    if (destUid == UserInfoManager.getInstance().getUid() && this.presenter != null && this.controlButtons != null) {
                        boolean isMicMuted = this.presenter.isMicMuted();
                        this.controlButtons.updateSilenceUI(isMicMuted);
                    }
                    // Every targeted user's tile, the user's own included, gets the muted flag
                    // that matches the action.
                    if (VoipConfContract.ConfAction.ACTION_MUTE_MEM == actionType) {
                        this.memberManager.setMicMuted(destUid, true, true);
                    } else {
                        this.memberManager.setMicMuted(destUid, false, true);
                    }
                } else if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                    throw new RuntimeException("Invalid param");
                }
            } else if (VoipConfContract.ConfAction.ACTION_RECALL_MEM == actionType || VoipConfContract.ConfAction.ACTION_CLOSE_CAM == actionType || VoipConfContract.ConfAction.ACTION_OPEN_CAM == actionType) {
                // Recall, camera-off and camera-on results carry the uid as a Long. Only a recall
                // changes the tile, setting it back to joining.
                if (destObj instanceof Long) {
                    Logger.info(TAG, StringUtils2.concat(actionType.toString(), " user ", destObj.toString()));
                    if (VoipConfContract.ConfAction.ACTION_RECALL_MEM == actionType) {
                        this.memberManager.setMemberState(((Long) destObj).longValue(), TeleVideoMemberObject.State.USER_STATE_JOINING);
                    }
                }
            } else if (VoipConfContract.ConfAction.ACTION_MUTE_ALL == actionType || VoipConfContract.ConfAction.ACTION_UNMUTE_ALL == actionType) {
                Logger.info(TAG, StringUtils2.concat("Muteall/unmuteall ", destObj != null ? destObj.toString() : ""));
                // Mute-all also changes the user's own mic, so the silence button is reloaded from
                // the presenter.
                boolean isMicMuted2 = this.presenter.isMicMuted();
                this.controlButtons.updateSilenceUI(isMicMuted2);
                final boolean muteAllValue = VoipConfContract.ConfAction.ACTION_MUTE_ALL == actionType;
                runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        // On the UI thread the new mute value is written to the host's tile, and
                        // only when a host with a positive uid is known.
                        if (TeleVideoPowerfulConfVoipActivity.this.confHost != null && TeleVideoPowerfulConfVoipActivity.this.confHost.uid > 0) {
                            MemberManager manager = TeleVideoPowerfulConfVoipActivity.this.memberManager;
                            boolean muteValue = muteAllValue;
                            long uid = TeleVideoPowerfulConfVoipActivity.this.confHost.uid;
                            manager.adapter.setMuted(uid, muteValue, true);
                        }
                    }
                });
            }
        }
    }

    @Override
    public final void onConfActionFailed(VoipConfContract.ConfAction actionType, int errCode, String errMsg) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
        } else if (actionType != null) {
            Logger.info(TAG, StringUtils2.concat("Action ", actionType.toString(), " fail, ", String.valueOf(errCode), ",", errMsg));
            // A failed create shows the server message when there is one, and the generic
            // create-failed text otherwise.
            if (actionType == VoipConfContract.ConfAction.ACTION_CREATE_CONF) {
                String destMsg = getString(R.string.conf_txt_create_failed_toast);
                if (!TextUtils.isEmpty(errMsg)) {
                    destMsg = errMsg;
                }

                DisplayUtils.showToast("200", destMsg);
                // These two codes close through finishConf without a dialog or a ring stop. Every
                // other create failure goes through onConfEnded, which also stops the ring.
                if (errCode == 404034 || errCode == 404036) {
                    finishConf(destMsg, false);
                } else {
                    onConfEnded(null, null, false);
                }
            } else if (actionType == VoipConfContract.ConfAction.ACTION_INIT) {
                onConfEnded(null, null, false);
            } else if (actionType == VoipConfContract.ConfAction.ACTION_KICK_MEM) {
                String destErrMsg = getString(R.string.dt_conference_video_kickout_fail);
                if (!TextUtils.isEmpty(errMsg)) {
                    destErrMsg = errMsg;
                }

                DisplayUtils.showToast("200", destErrMsg);
            } else if (errCode != 408 && !TextUtils.isEmpty(errMsg)) {
                DisplayUtils.showToast(String.valueOf(errCode), errMsg);
            }
        }
    }

    @Override
    public final void onConfError(int errCode) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
            return;
        }
        Logger.info(TAG, "Video conference error");
        // A join or publish failure opens a dialog that cannot be dismissed by back or outside
        // taps. The user must choose cancel, which leaves, or retry.
        if (errCode == VideoConfContract.VideoConfError.ERR_JoinFail.value()
                || errCode == VideoConfContract.VideoConfError.ERR_PublishFail.value()) {
            String toast = getString(R.string.dt_conf_video_member_status_join_failed);
            // retryConf gets true for a join failure and false for a publish failure, so the
            // presenter knows which step to repeat.
            final boolean beJoining = errCode == VideoConfContract.VideoConfError.ERR_JoinFail.value();
            if (DisplayUtils.isActivityActive(this)) {
                DialogHelper.Builder builder = new DialogHelper.Builder(this);
                builder.setMessage(toast).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        leaveConf();
                    }
                }).setPositiveButton(R.string.dt_common_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        if (presenter != null) {
                            presenter.retryConf(beJoining);
                        }
                    }
                });
                AlertDialog dialog = builder.create();
                if (dialog != null) {
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            }
        } else if (errCode == VideoConfContract.VideoConfError.ERR_ServerError.value()) {
            String toast = getString(R.string.dt_conf_video_connect_error_alert);
            onConfEnded(null, toast, true);
            leaveConf();
        }
    }

    @Override
    public final void onMembersUpdated(int startIndex, List<TeleVideoMemberObject> list) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
        } else if (list != null && this.presenter == null) {}
    }

    @Override
    public final void onMemberStateChanged(VoipConfContract.ConfAction actionType, int startIndex, long uid) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
        } else if (this.presenter != null && uid > 0 && actionType != null) {
            Logger.info(TAG, StringUtils2.concat("User state changed ", ", action ", actionType.toString()));
            if (VoipConfContract.ConfAction.ACTION_JOIN_CONF == actionType) {
                // Only a remote user joining matters. Their window starts playing, and their
                // tile's mic icon follows the participant's audio flag.
                if (uid > 0 && uid != this.selfUser.uid) {
                    TeleVideoUserWindowObject destUserWindowObj = this.memberManager.findWindow(uid);
                    if (destUserWindowObj != null) {
                        this.presenter.watchVideo(destUserWindowObj, true);
                        AlivcVideoConfParticipantInfo info = destUserWindowObj.participantInfo;
                        if (destUserWindowObj.member != null && destUserWindowObj.member.getUser() != null) {
                            if (info != null) {
                                // Audio enabled means unmuted, and disabled means muted. A window
                                // without participantInfo keeps its current mic flag.
                                if (info.isEnableAudio()) {
                                    this.memberManager.setMicMuted(uid, false, true);
                                } else {
                                    this.memberManager.setMicMuted(uid, true, true);
                                }
                            }
                            this.memberManager.adapter.notifyDataSetChanged();
                        }
                    }
                }
            } else if (VoipConfContract.ConfAction.ACTION_LEAVE_CONF != actionType
                    && VoipConfContract.ConfAction.ACTION_STATE_CHANGE != actionType
                    && VoipConfContract.ConfAction.ACTION_RECALL_MEM != actionType
                    && VoipConfContract.ConfAction.ACTION_CLOSE_CAM != actionType
                    && VoipConfContract.ConfAction.ACTION_OPEN_CAM != actionType) {
                // A kick arriving as a state change reuses the kick-success path, which removes
                // the tile.
                if (VoipConfContract.ConfAction.ACTION_KICK_MEM == actionType && this.memberManager != null) {
                    TeleVideoUserWindowObject win = this.memberManager.findWindow(uid);
                    if (win != null && win.member != null && win.member.getUser() != null) {
                        onConfActionSuccess(VoipConfContract.ConfAction.ACTION_KICK_MEM, win.member.getUser());
                    }
                }
            } else if (VoipConfContract.ConfAction.ACTION_LEAVE_CONF == actionType) {
                AppLogger2.log("tele_conf", TAG, StringUtils2.concat("User ", String.valueOf(uid), " already in the conf ", " for remove"));
                // Only the user's own removal ends the screen. The toast is empty, so finishConf
                // shows no dialog.
                if (uid == UserInfoManager.getInstance().getUid()) {
                    onConfEnded(this.conversationId, "", true);
                }
            } else if (VoipConfContract.ConfAction.ACTION_RECALL_MEM == actionType) {
                // A recall reported here marks the member's join as failed. A successful recall
                // goes through onConfActionSuccess and marks them joining.
                this.memberManager.setMemberState(uid, TeleVideoMemberObject.State.USER_STATE_JOINING_FAIL);
            }
        } else {
            // Reached when there is no presenter, the uid is not positive or the action is null.
            Logger.info(TAG, "Invalid user enter the conference: " + actionType);
        }
    }

    @Override
    public final void onUserPositionsChanged(List<Integer> userPositions) {
    }

    @Override
    public final void onHeadsetPluggedIn() {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
            return;
        }

        Logger.info(TAG, "Headset plugged in");

        String text = getString(R.string.conf_txt_voip_headset_in);
        DisplayUtils.showToast("200", text);
    }

    @Override
    public final void onHeadsetPluggedOut(boolean beEar) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
            return;
        }

        Logger.info(TAG, StringUtils2.concat("Headset plugged out ", String.valueOf(beEar)));
        String text = beEar ? getString(R.string.conf_txt_voip_headset_out_ear_mode) : getString(R.string.conf_txt_voip_headset_out_speaker_mode);
        DisplayUtils.showToast("200", text);
    }

    @Override
    public final void onSpeakerStateChanged(boolean enabled, boolean headSetIn, boolean bluetoothHeadSetIn) {
        // The hands-free button is not touched while ringing, because the CALLED buttons have
        // other roles. Its second argument is true only when neither a wired nor a Bluetooth
        // headset is in.
        if (this.controlButtons != null && state != VideoConfContract.VideoConfState.STATE_CALLED) {
            this.controlButtons.updateHandsFreeUI(enabled, !headSetIn && !bluetoothHeadSetIn);
        }
    }

    @Override
    public final void onConfUpdated() {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
            return;
        }

    }

    @Override
    public final void requestAddMember() {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
            return;
        }
        if (this.addMemberBtn != null) {
            // Clicking the add button programmatically runs the same controlClickListener branch
            // as a tap, including the picker flag and the preselected members.
            this.addMemberBtn.performClick();
        }
    }

    @Override
    public final VideoConfContract.Presenter getPresenter() {
        return this.presenter;
    }

    @Override
    public final void onNetworkStateChanged(boolean connected) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
        } else if (!connected) {
            // The disconnect toast is delayed by 500 ms. A reconnect inside that window removes
            // it, so a drop of, say, 300 ms shows nothing.
            this.handler.sendEmptyMessageDelayed(3, 500);
        } else if (this.handler.hasMessages(3)) {
            this.handler.removeMessages(3);
        }
    }

    @Override
    public final void onPhoneCallStateChanged(boolean beOffhook) {
        if (!DisplayUtils.isActivityActive(this)) {
            Logger.info(TAG, "Activity not active");
        } else if (this.state != VideoConfContract.VideoConfState.STATE_RUNNING || this.presenter == null) {
            Logger.info(TAG, "Phone call is ignored when conf is not running");
        } else {
            TeleVideoUserWindowObject windowObject = this.memberManager.getMainWindow();
            if (beOffhook) {
                if (this.state == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    boolean isMicMuted = this.presenter.isMicMuted();
                    // An unmuted mic is muted through the same mic listener a tap would use, and
                    // the flag records that it was this code. The listener never reads its View,
                    // so null is passed.
                    if (!isMicMuted) {
                        this.micPausedByCall = true;
                        micClickListener.onClick(null);
                    }
                    // Likewise an enabled camera is switched off, and camPausedByCall remembers
                    // it.
                    boolean isCamEnabled = this.presenter.isCameraEnabled();
                    if (isCamEnabled) {
                        this.camPausedByCall = true;
                        camClickListener.onClick(null);
                    }
                    Logger.info(TAG, StringUtils2.concat("Phone call offhook ", String.valueOf(isMicMuted), ",", String.valueOf(isCamEnabled)));
                }
            } else if (this.state == VideoConfContract.VideoConfState.STATE_RUNNING) {
                // On idle, only what the offhook branch switched off is switched back on, and each
                // flag is cleared before its toggle.
                if (this.micPausedByCall) {
                    this.micPausedByCall = false;
                    Logger.info(TAG, "Phone call idl mic reset");
                    micClickListener.onClick(null);
                }
                if (this.camPausedByCall) {
                    this.camPausedByCall = false;
                    Logger.info(TAG, "Phone call idl cam reset");
                    camClickListener.onClick(null);
                }
            }
            // When the floating window is showing the main surface, it is redrawn in camera-status
            // mode, so the camera change is visible there.
            if (TeleFloatingVideoManager.getInstance().isShowing() && windowObject != null && windowObject.beMainSurface) {
                windowObject.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_CAM_STATUS_RENDER;
                TeleFloatingVideoManager.getInstance().updateWindow(windowObject, true);
            }
        }
    }

    @Override
    public final void onViewResumed() {
    }

    @Override
    public final void onViewPaused() {
    }

    @Override
    public final void showToast(String code, String msg) {
        DisplayUtils.showToast(code, msg);
    }

    private View.OnClickListener micClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (TeleVideoPowerfulConfVoipActivity.this.presenter != null) {
                // In CALLED the left button is the reject button. It cancels the timeout, stops
                // the ring and rejects.
                if (state == VideoConfContract.VideoConfState.STATE_CALLED) {
                    if (TeleVideoPowerfulConfVoipActivity.this.presenter != null) {
                        Logger.info(TAG, "Reject the video-conf");
                        CallbackFactory.getInstance().ctrlClicked("videoconf_conf_reject_click");
                        TeleVideoPowerfulConfVoipActivity.this.cancelCallTimeout();
                        presenter.stopRing();
                        presenter.rejectCall(true);
                    }
                } else if (TeleVideoPowerfulConfVoipActivity.this.state == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    // In RUNNING the mic toggles only after onConfReady. The icon, log and tile
                    // then use the state read back from the presenter, not the intended one.
                    if (!TeleVideoPowerfulConfVoipActivity.this.confReady) {
                        Logger.info(TAG, "Video conf not ready, no mic control");
                    } else {
                        CallbackFactory.getInstance().ctrlClicked("videoconf_conf_mic_control_click");
                        presenter.toggleMic();
                        boolean micMuted = presenter.isMicMuted();
                        TeleVideoPowerfulConfVoipActivity.this.controlButtons.updateSilenceUI(micMuted);
                        Logger.info(TAG, "Mute the voip-conf: " + micMuted);
                        long uid = UserInfoManager.getInstance().getUid();
                        memberManager.setMicMuted(uid, micMuted, true);
                    }
                }
            }
        }
    };
    private View.OnClickListener camClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Logger.info(TAG, "right onClick " + String.valueOf(state));
            if (TeleVideoPowerfulConfVoipActivity.this.presenter != null) {
                // In CALLED the right button answers without camera. It does so only after
                // permission is granted; with a denial the call keeps ringing and the settings
                // dialog appears.
                if (state == VideoConfContract.VideoConfState.STATE_CALLED) {
                    checkPermissionThen(new PermissionUtils.Callback() {
                        @Override
                        public final void onResult(boolean granted) {
                            Logger.info(TAG, StringUtils2.concat("Audio only for declined video, ", String.valueOf(granted)));

                            if (granted) {
                                cancelCallTimeout();
                                presenter.stopRing();
                                camEnabled = false;
                                presenter.answerCall(false, true);
                                Logger.info(TAG, StringUtils2.concat("Answer the call with audio only"));
                            }
                        }
                    });
                } else if (state == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_cam_control_click");
                    if (presenter != null) {
                        presenter.toggleCamera();
                    }
                }
            }
        }
    };
    private View.OnClickListener hangupClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            Logger.info(TAG, "Clk end btn");
            CallbackFactory.getInstance().ctrlClicked("videoconf_conf_hangup_click");
            // Leaving is asked of the presenter in every state. The screen itself closes later,
            // through the end callbacks or onDestroy.
            leaveConf();
        }
    };
    private View.OnClickListener answerClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            if (TeleVideoPowerfulConfVoipActivity.this.state == VideoConfContract.VideoConfState.STATE_CALLED) {
                if (TeleVideoPowerfulConfVoipActivity.this.presenter != null) {
                    // This answer path turns the camera on and passes that to answerCall, unlike
                    // the right button's audio-only answer.
                    camEnabled = true;

                    cancelCallTimeout();
                    presenter.stopRing();
                    presenter.answerCall(TeleVideoPowerfulConfVoipActivity.this.camEnabled, true);
                    Logger.info(TAG, StringUtils2.concat("Answer the call with audio only"));
                }
            }
        }
    };
    private View.OnClickListener controlClickListener = new View.OnClickListener() {
        @Override
        public final void onClick(View v) {
            int id = v.getId();
            if (id == R.id.conf_add_mem) {
                CallbackFactory.getInstance().ctrlClicked("videoconf_conf_main_add_mem_click");

                // Set before launching the picker, so the onStop that follows does not move the
                // main window to the floating view.
                if (!choosingMembers) {
                    choosingMembers = true;
                }

                // Every member in the grid except the user is preselected in the picker. Tiles
                // without a user are skipped.
                List<UserIdentityObject> destSelectedUserList = new ArrayList<>();
                int count = memberManager.adapter.getCount();
                for (int i = 0; i < count; i++) {
                    ConfAvatar destMemberObj = memberManager.adapter.getMember(i);
                    if (!(destMemberObj == null || destMemberObj.user == null || destMemberObj.user.uid == UserInfoManager.getInstance().getUid())) {
                        destSelectedUserList.add(destMemberObj.user);
                    }
                }

                Logger.info(TAG, "Adding member");
                Bundle bundle = new Bundle();
                bundle.putInt("choose_mode", 0);
                bundle.putString("activity_identify", "video_conf_choose_member_identity_flag");
                bundle.putInt("count_limit", TeleVideoPowerfulConfVoipActivity.this.memberLimit);
                bundle.putInt("count_limit_tips", R.string.st_conf_choose_limit_tips);
                bundle.putString("count_limit_str", getString(R.string.st_conf_choose_limit_tips));
                bundle.putString("title", getString(R.string.dt_conference_select_member_title));
                bundle.putBoolean("hide_org_external", false);
                // The preselected list goes under a different key depending on whether
                // ConfStateManager already holds a conference.
                if (ConfStateManager.getInstance().hasConf()) {
                    bundle.putParcelableArrayList("key_request_select_user_list", (ArrayList) destSelectedUserList);
                } else {
                    bundle.putParcelableArrayList("seleced_members", (ArrayList) destSelectedUserList);
                }

                ContactInterface.getInstance().chooseMembers(TeleVideoPowerfulConfVoipActivity.this, bundle);
            } else if (id == R.id.conf_minimize) {
                // Minimizing works only in RUNNING. The task moves to the back even when overlay
                // permission is denied, and a denial adds a warning toast.
                if (state == VideoConfContract.VideoConfState.STATE_RUNNING) {
                    Logger.info(TAG, "Press left-btn for Minimize");
                    CallbackFactory.getInstance().ctrlClicked("videoconf_conf_minimize_click");
                    Logger.info(TAG, "Minimize the video window");
                    MiniWindowHelper.checkOverlayPermission(TeleVideoPowerfulConfVoipActivity.this, new PermissionUtils.Callback() {
                        @Override
                        public final void onResult(boolean granted) {
                            Logger.info(TAG, "Mini window after click");
                            if (!granted) {
                                String msg = TeleVideoPowerfulConfVoipActivity.this.getString(R.string.dt_conference_notification_enter_warn);
                                TeleVideoPowerfulConfVoipActivity.this.showToast("200", msg);
                            }
                            TeleVideoPowerfulConfVoipActivity.this.moveTaskToBack(true);
                            // The refresh flavour of the reservation broadcast is sent each time
                            // the screen is minimized.
                            sendReservationBroadcast(true);
                        }
                    });
                }
            } else if (R.id.conf_control_mute == id) {
                // The flag flips first, and the icon, colours and background are then chosen from
                // its new value before presenter.muteAll receives it.
                TeleVideoPowerfulConfVoipActivity.this.muted = !TeleVideoPowerfulConfVoipActivity.this.muted;
                if (TeleVideoPowerfulConfVoipActivity.this.muted) {
                    TeleVideoPowerfulConfVoipActivity.this.muteIcon.setText(R.string.icon_muteoff_fill);
                    TeleVideoPowerfulConfVoipActivity.this.muteIcon.setTextColor(TeleVideoPowerfulConfVoipActivity.this.getResources().getColor(R.color.conf_call_and_video_bg_color));
                    TeleVideoPowerfulConfVoipActivity.this.muteText.setTextColor(TeleVideoPowerfulConfVoipActivity.this.getResources().getColor(R.color.conf_call_and_video_bg_color));
                    TeleVideoPowerfulConfVoipActivity.this.muteLayout.setBackgroundResource(R.drawable.conf_panel_unmute_bg_shape);
                } else {
                    TeleVideoPowerfulConfVoipActivity.this.muteIcon.setText(R.string.icon_mute_fill);
                    TeleVideoPowerfulConfVoipActivity.this.muteIcon.setTextColor(TeleVideoPowerfulConfVoipActivity.this.getResources().getColor(R.color.pure_white));
                    TeleVideoPowerfulConfVoipActivity.this.muteText.setTextColor(TeleVideoPowerfulConfVoipActivity.this.getResources().getColor(R.color.pure_white));
                    TeleVideoPowerfulConfVoipActivity.this.muteLayout.setBackgroundResource(R.drawable.conf_voip_switch_stroke_shape);
                }
                if (TeleVideoPowerfulConfVoipActivity.this.presenter != null) {
                    presenter.muteAll(TeleVideoPowerfulConfVoipActivity.this.muted);
                }
                CallbackFactory.getInstance().ctrlClicked(TeleVideoPowerfulConfVoipActivity.this.muted ? "phone_voip_conference_mute_all_click" : "phone_voip_conference_unmute_all_click");
                AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Mute all action ", String.valueOf(TeleVideoPowerfulConfVoipActivity.this.muted)));
            }
        }
    };

    /** The caller's card ($4). */
    static void access$15200(TeleVideoPowerfulConfVoipActivity activity, long uid) {
        // Loads the card for uid through UserCardLoader, with the activity wrapped in a
        // TeleVideoPowerfulConfVoipActivity$10 callback.
        UserCardLoader.getInstance().loadUserCard(uid, new TeleVideoPowerfulConfVoipActivity$10(activity));
    }

    /** The menu of a member tapped in the grid ($3). */
    static void access$15300(TeleVideoPowerfulConfVoipActivity activity, ConfAvatar avatar) {
        // Passes straight through to showMemberMenu, so the host-only rules there apply.
        activity.showMemberMenu(avatar);
    }

    /** Rejects the incoming call ($15, $16). */
    static void access$16100(TeleVideoPowerfulConfVoipActivity activity) {
        // Cancels the 60-second timeout before rejecting, so the timeout task cannot reject a
        // second time. Ring stop and reject happen only with a presenter.
        activity.cancelCallTimeout();
        if (activity.presenter != null) {
            activity.presenter.stopRing();
            activity.presenter.rejectCall(true);
        }
    }

    /** The conference counts as ready ($13$1). */
    static void access$16400(TeleVideoPowerfulConfVoipActivity activity, boolean ready) {
        // Writes confReady directly, without the once-only guard or the start-check cancel in
        // onConfReady.
        activity.confReady = ready;
    }

    /** The mobile network warning ($6). */
    static void access$18000(TeleVideoPowerfulConfVoipActivity activity) {
        // Opens the mobile-network warning, whose OK button starts the video and whose cancel ends
        // the screen.
        activity.show3gWarningDialog();
    }

    /** The screen follows the join ($8). */
    static void access$18400(TeleVideoPowerfulConfVoipActivity activity) {
        // Redraws the screen for the current state.
        activity.updateViewByState();
    }

    /**
     * Static nested class holding only a WeakReference, so queued messages do not hold on to the
     * activity.
     */
    static final class ActivityHandler extends Handler {
        private WeakReference<TeleVideoPowerfulConfVoipActivity> activityRef;

        public ActivityHandler(TeleVideoPowerfulConfVoipActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Once the activity has been collected, every message is dropped.
            TeleVideoPowerfulConfVoipActivity activity = this.activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case 1:
                        Logger.info(TAG, "setUserFromIntent");
                        // Message 1 shows the invitation's caller nick as text and avatar, with an
                        // empty media id. It does nothing without an invitation or nick.
                        if (activity.inviteInfo != null) {
                            String callerNick = activity.inviteInfo.callerNick;
                            if (!TextUtils.isEmpty(callerNick)) {
                                activity.callerNickText.setText(callerNick);
                                activity.callerAvatar.showAvatar(callerNick, "");
                                return;
                            }
                            return;
                        }
                        return;
                    case 3:
                        // Message 3 is the delayed network-lost toast. onNetworkStateChanged
                        // removes it when the connection returns within 500 ms.
                        DisplayUtils.showToast("200", activity.getString(R.string.conf_txt_voip_network_disconnect));
                        return;
                    default:
                        return;
                }
            }
        }
    }

    final void initMuteState() {
        boolean isMicMuted;
        Logger.info(TAG, "initConfDefaultState " + this.initMicMuted);
        // Acts only when the invitation asked for a muted mic. toggleMic runs only if the mic is
        // not already muted, so this never unmutes.
        if (this.initMicMuted) {
            isMicMuted = this.presenter.isMicMuted();
            if (!isMicMuted) {
                this.presenter.toggleMic();
            }

            // The main window's member is marked muted too, so its tile agrees with the presenter.
            TeleVideoUserWindowObject windowObject = this.memberManager.getMainWindow();
            if (windowObject != null && windowObject.member != null) {
                windowObject.member.setMicMuted(this.initMicMuted);
            }
        }
    }

    final void updateViewByState() {
        boolean hasTail;
        Logger.info(TAG, StringUtils2.concat("Update view by state ", String.valueOf(this.state)));
        // CALLED hides the main panel and mute-all panel and shows the caller header and the
        // callee avatar row.
        if (this.state == VideoConfContract.VideoConfState.STATE_CALLED) {
            this.controlButtons.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
            this.mainPanel.setVisibility(View.GONE);
            this.muteLayout.setVisibility(View.GONE);
            this.calledPanel.setVisibility(View.VISIBLE);
            this.calleeAvatarView.setVisibility(View.VISIBLE);
            if (this.confHost != null) {
                // The alias is shown when there is one, and the nick otherwise. The same rule
                // applies in showMemberMenu.
                String nickName = TextUtils.isEmpty(this.confHost.alias) ? this.confHost.nick : this.confHost.alias;
                this.callerAvatar.showAvatar(nickName, this.confHost.mediaId);
                this.callerNickText.setText(nickName);
            }
            if (this.calleeUsers != null && !this.calleeUsers.isEmpty()) {
                this.calleeAvatarView.setNickVisible(false);
                // Five or more callees show the first four plus a tail marker. With 7 callees,
                // indices 0 to 3 are shown and hasTail is true; with 3, all three are shown
                // without a tail.
                if (this.calleeUsers.size() >= 5) {
                    hasTail = true;
                } else {
                    hasTail = false;
                }
                List<UserIdentityObject> destCallees = new ArrayList<>();
                if (hasTail) {
                    destCallees = this.calleeUsers.subList(0, 4);
                } else {
                    destCallees.addAll(this.calleeUsers);
                }
                this.calleeAvatarView.setUsers(destCallees, hasTail);
            }

            updateBottomPanel();
        } else if (state == VideoConfContract.VideoConfState.STATE_RUNNING) {
            this.controlButtons.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
            this.mainPanel.setVisibility(View.VISIBLE);
            // Only the host sees the mute-all panel while running.
            if (this.confHost != null && this.confHost.uid == UserInfoManager.getInstance().getUid()) {
                this.muteLayout.setVisibility(View.VISIBLE);
            } else {
                this.muteLayout.setVisibility(View.GONE);
            }
            this.calledPanel.setVisibility(View.GONE);
            this.redDot.setImageDrawable(getResources().getDrawable(R.drawable.conf_common_green_dot_icon));
            // The main window goes back to full rendering except while the picker is open or
            // onConfStarted is running.
            if (!this.choosingMembers && !this.confStarting) {
                TeleVideoUserWindowObject userWindowObject = this.memberManager.getMainWindow();
                if (userWindowObject != null) {
                    userWindowObject.renderMode = TeleVideoUserWindowObject.RenderMode.MODE_ALL_RENDER;
                }
            }
            updateBottomPanel();
        } else if (this.state == VideoConfContract.VideoConfState.STATE_JOINING) {
            this.controlButtons.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_JOINING);
            this.mainPanel.setVisibility(View.VISIBLE);
            this.calledPanel.setVisibility(View.GONE);

            updateBottomPanel();
        } else if (this.state == VideoConfContract.VideoConfState.STATE_CALLING) {
            this.controlButtons.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
            this.mainPanel.setVisibility(View.VISIBLE);
            this.calledPanel.setVisibility(View.GONE);

            updateBottomPanel();
        } else if (this.state == VideoConfContract.VideoConfState.STATE_IDE) {
            onConfEnded((String) null, (String) null, false);
        }
    }

    private void updateBottomPanel() {
        // The background and title text are reset on every state change before the per-state parts
        // are set.
        this.controlLayout.setBackgroundResource(R.color.conf_call_and_video_bg_color);
        this.nickText.setText(R.string.dt_conference_history_conferencetype_voipoto_conftitle);
        if (this.state == VideoConfContract.VideoConfState.STATE_RUNNING) {
            // Running shows the add button and a silence icon read from the presenter.
            if (this.presenter != null) {
                this.controlButtons.updateSilenceUI(this.presenter.isMicMuted());
            }
            this.addMemberBtn.setVisibility(View.VISIBLE);
        } else if (this.state == VideoConfContract.VideoConfState.STATE_CALLING || this.state == VideoConfContract.VideoConfState.STATE_JOINING) {
            this.statusLayout.setVisibility(View.VISIBLE);
            this.addMemberBtn.setVisibility(View.VISIBLE);
        } else if (this.state == VideoConfContract.VideoConfState.STATE_CALLED) {
            this.addMemberBtn.setVisibility(View.GONE);
        }
    }

    // Shows the kick / recall / mute menu for a member; only the host may control other members
    private void showMemberMenu(final ConfAvatar item) {
        // Each menu entry checks the presenter again when tapped, because the dialog can outlive a
        // destroyed presenter.
        if (item != null && item.user != null && this.presenter != null) {
            ActionMenuDialog.MenuWrapper kickMenu = new ActionMenuDialog.MenuWrapper(null,
                    getString(R.string.and_conf_video_conference_kickoff_txt));
            kickMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
            kickMenu.setMenuNameColor(getResources().getColor(R.color.ui_common_alert_bg_color));
            kickMenu.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface d, int which) {
                    if (presenter != null) {
                        presenter.kickMember(item.user);
                    }
                }
            });
            ActionMenuDialog.MenuWrapper recallMenu = new ActionMenuDialog.MenuWrapper(null,
                    getString(R.string.and_conf_video_conference_recall_txt));
            recallMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
            recallMenu.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface d, int which) {
                    if (presenter != null) {
                        presenter.recallMember(item.user.uid);
                    }
                }
            });
            ActionMenuDialog.MenuWrapper muteMenu = new ActionMenuDialog.MenuWrapper(null,
                    getString(R.string.conf_txt_mute_her));
            muteMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
            muteMenu.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface d, int which) {
                    if (presenter != null) {
                        presenter.muteMember(item.user, true);
                    }
                }
            });
            ActionMenuDialog.MenuWrapper unmuteMenu = new ActionMenuDialog.MenuWrapper(null,
                    getString(R.string.conf_txt_cancel_mute));
            unmuteMenu.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
            unmuteMenu.setOnClickListener(new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface d, int which) {
                    if (presenter != null) {
                        presenter.muteMember(item.user, false);
                    }
                }
            });
            // Host status is read from ConfStateManager.hostUid and not from confHost.
            boolean isHost = UserInfoManager.getInstance().getUid() == ConfStateManager.getInstance().hostUid;
            ActionMenuDialog dialog = new ActionMenuDialog(this);
            boolean hasMenu;
            // The user's own tile offers mute or unmute matching the tile. The dialog opens only
            // for the host, so for anyone else it stays hidden.
            if (item.user.uid == UserInfoManager.getInstance().getUid()) {
                if (item.isMuted()) {
                    dialog.addMenu(unmuteMenu);
                } else {
                    dialog.addMenu(muteMenu);
                }
                hasMenu = isHost;
            } else {
                // For other members, status 2 gives the host a mute toggle, status 0 gives anyone
                // a recall entry, and the host always gets a kick entry. A non-host tapping a
                // status-2 member therefore sees no menu.
                int memberState = item.getStatus();
                if (memberState == 2) {
                    if (isHost) {
                        if (item.isMuted()) {
                            dialog.addMenu(unmuteMenu);
                        } else {
                            dialog.addMenu(muteMenu);
                        }
                        hasMenu = true;
                    } else {
                        hasMenu = false;
                    }
                } else if (memberState == 0) {
                    dialog.addMenu(recallMenu);
                    hasMenu = true;
                } else {
                    hasMenu = false;
                }
                if (isHost) {
                    dialog.addMenu(kickMenu);
                    hasMenu = true;
                }
            }
            // The dialog is titled with the alias, or the nick when there is no alias, and is
            // shown only when at least one entry was added.
            if (dialog != null && hasMenu) {
                String nick;
                if (TextUtils.isEmpty(item.user.alias)) {
                    nick = item.user.nick;
                } else {
                    nick = item.user.alias;
                }
                dialog.setTitle(nick);
                dialog.show();
                CallbackFactory.getInstance().ctrlClicked("phone_voip_conference_avatar_click");
                AppLogger2.log("tele_conf", TAG, StringUtils2.concat("Show control menu: ", nick));
            }
        } else {
            AppLogger2.log("tele_conf", TAG, "Invalid user clk for show menu");
        }
    }

    private void show3gWarningDialog() {
        if (DisplayUtils.isActivityActive(this)) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(R.string.dt_conf_callselect_3g_warning_tip);
            // OK starts the video. Both the cancel button and dismissing with back end the screen
            // through onConfEnded.
            builder.setPositiveButton(AppContextHolder.getInstance().getContext().getString(R.string.login_ok), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    startVideo();
                }
            });
            builder.setNegativeButton(AppContextHolder.getInstance().getContext().getString(R.string.login_cancel), new DialogInterface.OnClickListener() {
                @Override
                public final void onClick(DialogInterface dialog, int which) {
                    onConfEnded(null, null, false);
                }
            });
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public final void onCancel(DialogInterface dialog) {
                    onConfEnded(null, null, false);
                }
            });
            builder.show();
        }
    }

    private static List<Long> collectUserIds(VideoConfInviteObject inviteObj) {
        List<Long> userIds = null;
        if (inviteObj != null) {
            userIds = new ArrayList<>();
            // The caller comes first and the host is added only if different. The callees follow,
            // and the LinkedHashSet pass removes repeats but keeps order: caller 5, host 5 and
            // callees [7, 5, 9] give [5, 7, 9].
            userIds.add(Long.valueOf(inviteObj.callerId));
            if (inviteObj.hostId != inviteObj.callerId) {
                userIds.add(Long.valueOf(inviteObj.hostId));
            }
            userIds.addAll(inviteObj.calleeIds);
            Set<Long> userSet = new LinkedHashSet<>();
            userSet.addAll(userIds);
            userIds.clear();
            userIds.addAll(userSet);
        }
        // Returns null only when inviteObj is null. Otherwise the list holds at least the caller
        // id.
        return userIds;
    }

    final void leaveConf() {
        Logger.info(TAG, "Leave conf");
        if (this.presenter != null) {
            // The caller flag and the fixed value 2 are passed unchanged to presenter.leaveConf.
            this.presenter.leaveConf(this.isCaller, 2);
        }
    }

    private void createConference() {
        List<UserIdentityObject> destUserList = new ArrayList<>();
        // The user's own profile is always put first in the member list given to the presenter.
        UserIdentityObject selfUser2 = UserIdentityObject.getUserIdentityObject(ContactInterface.getInstance().getCurrentUserProfile());
        destUserList.add(selfUser2);
        if (this.calleeUsers != null && !this.calleeUsers.isEmpty()) {
            // Integer.MAX_VALUE stands for not found, so nothing is removed when the user is not
            // among the callees. Only the first matching entry is removed: [A, self, B] becomes
            // [A, B], and the list sent is [self, A, B].
            int destIndex = Integer.MAX_VALUE;
            for (int i = 0; i < this.calleeUsers.size(); i++) {
                UserIdentityObject destUserObj = this.calleeUsers.get(i);
                boolean isSelf = destUserObj != null && destUserObj.uid == UserInfoManager.getInstance().getUid();
                if (isSelf) {
                    destIndex = i;
                    break;
                }
            }
            if (destIndex < this.calleeUsers.size()) {
                this.calleeUsers.remove(destIndex);
            }
            AppLogger2.log("tele_conf", TAG, "createConference, cid " + this.conversationId + ", users number " + this.calleeUsers.size());
            destUserList.addAll(this.calleeUsers);
            // The user starting the call is recorded as host, which shows the mute-all panel once
            // running.
            this.confHost = this.selfUser;


            // Every member, the user included, starts in the joining state until presenter
            // callbacks change it.
            this.memberManager.addMembers(destUserList, true, TeleVideoMemberObject.State.USER_STATE_JOINING);
            this.presenter.setConfMembers(destUserList);

        }
    }

    final void startVideo() {
        // The conference is created after the permission answer even when it is a denial. The
        // presenter is told the result, and the settings dialog appears as well.
        checkPermissionThen(new PermissionUtils.Callback() {
            @Override
            public final void onResult(boolean granted) {
                Logger.info(TAG, "Create video conf per check");
                if (TeleVideoPowerfulConfVoipActivity.this.presenter != null) {
                    presenter.setCameraGranted(granted);
                    presenter.createConf();
                    // Only call type 0 plays the outgoing ring while calling.
                    if (callType == 0) {
                        presenter.startRing(VoipConfContract.RingType.RING_CALLING);
                    }
                    // The clock starts while still calling. onConfStarted finds the existing task
                    // and does not make another.
                    startTimeUpdate();
                }
            }
        });
    }

    private void sendReservationBroadcast(boolean refresh) {
        int action = 1001;
        Intent intent = new Intent("com.workapp.teleconf.control.reservation");
        intent.putExtra("conf_type", ApmtBaseObject.ApmtConfType.APMT_VIDEO_EXTRA);
        // Minimizing sends the refresh action. A destroy sends action 1004 with the confId for the
        // caller and 1001 for everyone else.
        if (refresh) {
            intent.putExtra("conf_reservation_action", 1001);
        } else {
            intent.putExtra("conf_reservation_action", this.isCaller ? 1004 : action);
            if (this.isCaller) {
                intent.putExtra("conf_reservation_id", this.confId);
            }
        }

        LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
    }


    final void startTimeUpdate() {
        // One task per activity. It ticks every 1000 ms from time zero and posts each update to
        // the main handler.
        if (this.timeUpdateTask == null) {
            this.timeUpdateTask = new TimerTask() {
                @Override
                public final void run() {
                    MainHandler.getInstance().post(new Runnable() {
                        @Override
                        public final void run() {
                            long destTime;

                            if (!DisplayUtils.isActivityActive(TeleVideoPowerfulConfVoipActivity.this)) {
                                Logger.info(TAG, "Activity not active");
                                return;
                            }

                            long currentTime = System.currentTimeMillis();
                            // The first tick fixes the start time. With confDuration 90,000 ms the
                            // start is set 90 s in the past and the label starts at 90 seconds;
                            // with no duration it starts at zero.
                            if (TeleVideoPowerfulConfVoipActivity.this.startTimeMillis <= 0) {
                                long passedTime = ConfStateManager.getInstance().confDuration;
                                if (passedTime > 0) {
                                    TeleVideoPowerfulConfVoipActivity.this.startTimeMillis = System.currentTimeMillis() - passedTime;
                                } else {
                                    TeleVideoPowerfulConfVoipActivity.this.startTimeMillis = System.currentTimeMillis();
                                }
                            }
                            long duration = currentTime - TeleVideoPowerfulConfVoipActivity.this.startTimeMillis;
                            // If the clock moves backwards and the duration goes negative, the
                            // start is moved to now and 0 is shown.
                            if (duration < 0) {
                                TeleVideoPowerfulConfVoipActivity.this.startTimeMillis = currentTime;
                                destTime = 0;
                            } else {
                                destTime = duration;
                            }
                            if (TeleVideoPowerfulConfVoipActivity.this.timeText != null) {
                                TeleVideoPowerfulConfVoipActivity.this.timeText.setVisibility(View.VISIBLE);
                                // The cast to int applies before dividing by 1000, so durations
                                // beyond Integer.MAX_VALUE ms (about 24.8 days) wrap around.
                                String timeText = TimeFormatter.formatDuration((int) destTime / 1000);
                                TeleVideoPowerfulConfVoipActivity.this.timeText.setText(timeText);
                            }

                        }
                    });
                }
            };
            this.timeUpdateFuture = TimerManager.getInstance().scheduleAtFixedRate(this.timeUpdateTask, 0, 1000);
        }
    }

    final void cancelConfStartCheck() {
        // Cancels both the TimerTask and its future and nulls them. Calling it again when both are
        // null does nothing.
        if (this.confStartCheckTask != null) {
            this.confStartCheckTask.cancel();
            this.confStartCheckTask = null;
        }
        if (this.confStartCheckFuture != null) {
            this.confStartCheckFuture.cancel(true);
            this.confStartCheckFuture = null;
        }
    }

    final void cancelCallTimeout() {
        // Nulling the task allows a later ring to create a fresh timeout task.
        if (this.callTimeoutTask != null) {
            this.callTimeoutTask.cancel();
            this.callTimeoutTask = null;
        }
        if (this.callTimeoutFuture != null) {
            this.callTimeoutFuture.cancel(true);
            this.callTimeoutFuture = null;
        }
    }

    private void checkPermissionThen(final PermissionUtils.Callback listener) {
        PermissionChecker.checkCameraPermission(this, new PermissionUtils.Callback() {
            @Override
            public final void onResult(boolean granted) {
                // The caller's callback always runs first, whatever the result, and the settings
                // dialog is added only for a denial.
                if (listener != null) {
                    listener.onResult(granted);
                }
                // The dialog needs the activity to be active. It cannot be cancelled by back or
                // outside taps, so the user must pick cancel or settings.
                if (!granted && DisplayUtils.isActivityActive(TeleVideoPowerfulConfVoipActivity.this)) {
                    DialogHelper.Builder builder = new DialogHelper.Builder(TeleVideoPowerfulConfVoipActivity.this);
                    builder.setMessage(AppContextHolder.getInstance().getContext().getString(R.string.and_conf_voip_record_permission_warn_tip)).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }).setPositiveButton(R.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                        @Override
                        public final void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            // Opens this app's system details page in a new task, where the camera
                            // permission can be granted. onStart checks it again on return.
                            Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                            Uri uri = Uri.fromParts("package", AppContextHolder.getInstance().getContext().getPackageName(), (String) null);
                            Logger.info(TAG, StringUtils2.concat("phone type: ", Build.BRAND));
                            intent.setData(uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            TeleVideoPowerfulConfVoipActivity.this.startActivity(intent);
                        }
                    });
                    AlertDialog dialog = builder.create();
                    if (dialog != null) {
                        dialog.setCancelable(false);
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                    }
                }
            }
        });
    }
}
