/*
 * Runs the screen of a phone or video conference, from choosing callees through creating, joining
 * and leaving it. onCreate resolves type, title, conversation and password from the intent or from
 * the shared ConferenceManager, then takes one of three paths: re-enter a running conference,
 * prepare an empty page for picking people, or create a conference with users passed in. Results
 * from ConfEventListeners and ConfMemberHelper come back through ConfOperCallback, which cancels
 * the create timeout, starts the one-second duration timer and shows error dialogs. Each timer
 * tick recomputes elapsed time and toggles the join button and mute and notepad rows. Exits go
 * through exitActivity or exitActivitySlowly, guarded by isActivityExiting.
 */
package com.alibaba.android.teleconf.activities;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.operation.BaseFloatingManager;
import com.alibaba.android.teleconf.operation.TeleConfAlarmHelper;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.sdk.idl.model.ConferenceModel;
import com.alibaba.android.teleconf.sdk.idl.service.ConferenceIService;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.android.teleconf.widget.DotsProgressBar;
import com.alibaba.android.teleconf.widget.ExtendedAvatarImageView;
import com.alibaba.android.teleconf.widget.TeleConfNotepadDialog;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.CallbackFactory;
import unnamed.TeleConfigManager;
import unnamed.ConfEventListeners;
import unnamed.ConfFloatingController;
import unnamed.ConfLimitDialog;
import unnamed.ConfAvatar;
import unnamed.ConfMemberHelper;
import unnamed.ConfNotifier;
import unnamed.ConfPermission;
import unnamed.ConfPushManager;
import unnamed.ConfRecordLogAdapter;
import unnamed.ConfResultListeners;
import unnamed.ConfState;
import unnamed.ConfUtils;
import unnamed.ConferenceManager;
import unnamed.ConferenceRequester;
import unnamed.CreateConferenceCallback;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.MainHandler;
import unnamed.NetworkTips;
import unnamed.OwnerAvatarHolder;
import unnamed.PreferenceHelper;
import unnamed.R;
import unnamed.ServiceLocator2;
import unnamed.StringUtils2;
import unnamed.TimeFormatUtils;
import unnamed.UrlRouter;
import unnamed.UserInfoManager;

/**
 * 讨论组电话会议运行时的主界面
 */
public class TeleConfRunningActivity extends DingtalkBaseActivity {

    /**
     * Log tag passed with the "tele_conf" category to every AppLogger2 call in this class. It is
     * public and not final, so any code can read or reassign it.
     */
    public static String TAG = TeleConfRunningActivity.class.getSimpleName();
    /**
     * Starts true and is cleared in onCreate; finish() and onDestroy set it again. The dialog
     * methods check it together with isActivityExiting, so no dialog is built for a page that is
     * closing or gone. The member-pull success path also skips starting the timer while it is set.
     */
    boolean isExiting = true;
    /**
     * 会议类型：
     * 0------电话会议
     * 1------视频会议
     * 2------邀请入会
     */
    private int confType = -1;
    /**
     * 会议的总人数上限, 包括创建者
     */
    public int maxMembers = 5;
    /**
     * Number of people besides the caller that the grid may hold, derived in onCreate as
     * maxMembers minus one; a limit of 5 gives 4. It caps the contact picker's count_limit and the
     * add loop in addMembers, and decides whether the "add member" tail cell is shown.
     */
    int maxCallees = 0;
    /**
     * 会议静音状态标记
     */
    boolean isMuteAll = false;
    /**
     * Taken from the "isFromService" extra in onCreate and onNewIntent. When true, onResume and
     * onNewIntent call resumeFromService, which starts the duration timer without waiting for a
     * member pull.
     */
    private boolean isFromService = false;
    /**
     * Handle returned by ConfUtils.startRinging when a create succeeds. It stays -1 until then,
     * and onDestroy calls stopRinging only for a non-negative value.
     */
    private int notifyId = -1;
    /**
     * Time of the latest create request, stamped in createConference. The create timeout alarm and
     * the permission failure alarm report it as actionTime, not the time the failure arrived.
     */
    private long callStartTime;
    private View actionPanel;
    public View muteLayout;
    View kickoutLayout;
    public RelativeLayout animationLayout;
    private TextView durationText, ownerNickText, timeText, timePrefixText;
    TextView goBackText;
    View goBackView;
    private View durationLayout, timeLayout, subtitleLayout;
    private View muteNotepadLayout, notepadLayout, waitingForCallLayout, pwdShareView;
    TextView muteButton, joinButton;
    private ListView recordList;
    public TeleConferenceAdapter memberAdapter;
    ConfRecordLogAdapter recordAdapter;
    /**
     * True while the member action panel is up. animateBottomPanel sets it before its animation
     * starts, and onBackPressed closes the panel first when it is set.
     */
    boolean bottomPanelShown;
    /**
     * Set true by the first timer tick that sees ConferenceManager.justJoined while the user is in
     * the grid.
     */
    private boolean confStarted;
    /**
     * Non-null only while the duration timer runs. startDurationTimer creates it only when it is
     * null and stopDurationTimer cancels and clears it, so repeated start calls never stack two
     * timers.
     */
    private Timer durationTimer;
    private DotsProgressBar dotsProgressBar;
    private RelativeLayout animationAvatarLayout, netExceptionLayout;
    private View guideLayer;
    TextView unreadText, hangupNameText;
    private TextView waitingContentText;
    private TextView guideFirstHintText, guideSecondHintText;
    private GridView avatarGrid;
    private View ownerAvatarView, waitingHeaderLayout;
    View hangupView;
    ImageView hangupIcon, notepadDriftIcon, singleNotepadDriftIcon;
    private View singleNotepadButton;
    private View singleNotepadLayout, joinLayout;
    TeleConfNotepadDialog notepadDialog;
    ImageView pwdShareRedDot;
    TeleConfNotepadDialog pwdShareDialog;
    public boolean fromHome;
    /**
     * Volatile because resumeFromService reads it once outside and once inside a class-level lock
     * before starting the timer. enterConference sets it true; createConference sets it false when
     * ConfUtils.isCallingMinor reports true, and true otherwise.
     */
    private volatile boolean isInConference;
    private LocalBroadcastHelper broadcastManager;
    private BroadcastReceiver chooseMemberReceiver, conversationMsgReceiver;
    private BroadcastReceiver hangupReceiver, connectivityReceiver;
    private BroadcastReceiver panelCloseReceiver;
    private ConfEventListeners listeners;
    OwnerAvatarHolder ownerAvatar;
    ConfMemberHelper memberHelper;
    private LinearLayout memberLoadingLayout;
    private UserProfileExtensionObject selfProfile;
    /**
     * Callees from the "choose_user_identities" extra or from addMembersForCreate, which replaces
     * its content. createConference removes the own uid from it before building the callee list.
     */
    List<UserIdentityObject> chosenUsers;
    public String conversationId;
    /**
     * confPassword comes from the "message" extra, or from ConferenceManager whenever a conference
     * already runs. updateConfPwdView shows the share entry only for the host with a non-empty
     * password.
     */
    String confPassword, nextTitle;
    /**
     * Base for the duration display. It is -1 until a start is known; each timer tick subtracts it
     * from the clock, and it is moved forward to now if the clock reads earlier than it.
     */
    private long startTime;
    private long durationMillis;
    /**
     * isActivityExiting keeps exitActivity and exitActivitySlowly from running twice and turns
     * finish() into a no-op while set. The two showing flags mirror the notepad and password
     * dialogs for onBackPressed.
     */
    boolean isActivityExiting, isNotepadShowing, isPwdShareShowing;
    boolean isJoinPending;
    /**
     * Incremented once per createConference call that actually proceeds to the request.
     */
    int createCount = 0;
    /**
     * 标记创建提示是否已经显示过，保证只显示一次
     */
    boolean makeConfPromptShown = false;
    /**
     * True when the page opened with nobody chosen and no conference running. onNewIntent then
     * enters a conference that has started in the meantime and clears the flag.
     */
    boolean waitingForCreate = false;
    /**
     * Lets onNewIntent enter a running conference just like waitingForCreate. While it is true and
     * TeleConfigManager.recoverEnabled is set, onFinishActivity does not close the page.
     */
    boolean isRecovering = false;
    /**
     * From ConfUtils.isCompactMode; in compact mode the time prefix of a video conference's time
     * row is hidden.
     */
    private boolean isCompactLayout = false;
    /**
     * The action panel views below are filled from the tapped member in the grid's click listener
     * before the panel animates in.
     */
    public ExtendedAvatarImageView actionAvatarView;
    public TextView actionAvatarText;
    public ImageView rightIcon;
    public TextView rightNoticeText;
    public ImageView leftIcon;
    public TextView leftNoticeText;
    /**
     * Member whose grid cell opened the action panel; the mute/recall and kick-off listeners act
     * on it.
     */
    public ConfAvatar actionMember;
    /**
     * 布局显示及控制按钮的可操作性
     */
    public boolean controlsEnabled;
    /**
     * Main-thread handler carrying the 30-second create timeout, the 60-second member-add timeout
     * and the member status refresher. onDestroy removes the create and refresh callbacks from it.
     */
    Handler mainHandler = MainHandler.get();
    /**
     * Posted 30 seconds after a create request. It is removed when creation succeeds or fails and in
     * onDestroy. If it runs, it adds a failure record and reports a timeout alarm stamped with
     * callStartTime from the request.
     */
    Runnable createTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // Runs on the main thread because it is posted to mainHandler, so touching the record
            // adapter here is allowed.
            recordAdapter.addRecord(System.currentTimeMillis(), getString(R.string.conf_txt_create_failed_tip), 0);
            TeleConfAlarmHelper.AlarmAction timeoutAlarm = new TeleConfAlarmHelper.AlarmAction();
            timeoutAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_TIMEOUT;
            timeoutAlarm.id = String.valueOf(ConferenceManager.getInstance().getConferenceId());
            timeoutAlarm.actionType = "line";
            timeoutAlarm.actionTime = callStartTime;
            TeleConfAlarmHelper.instance().alarm(timeoutAlarm);
        }
    };

    /**
     * Builds the whole page once. The order matters: conference data is resolved first, because
     * the grid, owner row, time row, password entry and hangup label all read confType,
     * conversationId and confPassword. Receivers are registered before any start path runs so
     * picker results and hangups are not missed. The three start paths at the end depend on the
     * helpers created in between (listeners, memberHelper) and on the waiting layout being set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
        setContentView(R.layout.activity_teleconf_business_conference_running);
        /** 初始化数据 */
        Intent prevIntent = getIntent();
        // Defaults when an extra is absent: fromHome true, type -1 meaning not yet resolved, title
        // and password null.
        if (prevIntent != null) {
            fromHome = prevIntent.getBooleanExtra("conference_from_home", true);
            isFromService = prevIntent.getBooleanExtra("isFromService", false);
            conversationId = prevIntent.getStringExtra("conversation_id");
            confType = prevIntent.getIntExtra("conf_type", -1);
            chosenUsers = prevIntent.getParcelableArrayListExtra("choose_user_identities");
            nextTitle = prevIntent.getStringExtra("conf_next_title");
            confPassword = prevIntent.getStringExtra("message");
        }
        // Per-instance state is reset here; clearing isExiting is what lets the dialog methods
        // show anything on this page.
        durationTimer = null;
        confStarted = false;
        isActivityExiting = false;
        bottomPanelShown = false;
        startTime = -1L;
        controlsEnabled = true;
        isNotepadShowing = false;
        isPwdShareShowing = false;
        isExiting = false;
        isCompactLayout = ConfUtils.isCompactMode(this);
        // 检查是否有正在进行的会议
        if (ConferenceManager.getInstance().isConferenceRunning()) {
            // With a conference already running, ConferenceManager wins: conversation id and
            // password are always replaced from it, while type and title only fill what the intent
            // left out. The type still falls back to 0 if neither source has one.
            if (confType < 0) {
                confType = ConferenceManager.getInstance().getConferenceType();
                if (confType < 0) {
                    confType = 0;
                }
            }
            if (TextUtils.isEmpty(nextTitle)) {
                nextTitle = ConferenceManager.getInstance().getConferenceTitle();
            }
            conversationId = ConferenceManager.getInstance().getConversationId();
            confPassword = ConferenceManager.getInstance().getConfPassword();
        } else {
            // With nothing running, the type defaults to 0 and the title to the hint string
            // formatted with the own nick.
            if (confType < 0) {
                confType = 0;
            }
            if (TextUtils.isEmpty(nextTitle)) {
                nextTitle = getString(R.string.conf_txt_conference_theme_input_hint, UserInfoManager.getInstance().getNick());
            }
        }
        // The configured limit replaces the field's default of 5; maxCallees follows as one less,
        // since the caller occupies the owner slot rather than a grid cell.
        maxMembers = TeleConfigManager.getInstance().getMaxMemberCount();
        maxCallees = maxMembers - 1;
        AppLogger2.log("tele_conf", TAG, " init type " + confType + ", max num " + maxMembers);
        selfProfile = UserInfoManager.getInstance().getUserProfile();
        // Without a cached profile a minimal one is assembled from the single getters, so
        // createConference and the owner avatar still get a uid, nick, avatar and mobile.
        if (selfProfile == null) {
            selfProfile = new UserProfileExtensionObject();
            selfProfile.uid = UserInfoManager.getInstance().getUid();
            selfProfile.nick = UserInfoManager.getInstance().getNick();
            selfProfile.avatarMediaId = UserInfoManager.getInstance().getAvatarMediaId();
            selfProfile.mobile = UserInfoManager.getInstance().getMobile();
        }
        // Four receivers go to the in-app LocalBroadcastHelper and the connectivity receiver to
        // the system; onDestroy unregisters each through the same channel. The repeated null
        // checks all end up using the single helper fetched at the first check.
        chooseMemberReceiver = new TeleConfRunningActivity$32(this);
        conversationMsgReceiver = new ConversationMsgReceiver(this);
        hangupReceiver = new PhoneCallReceiver(this);
        connectivityReceiver = new NetworkChangeReceiver(this);
        panelCloseReceiver = new PanelCloseReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.conversation.msg.add");
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastHelper.getInstance(this);
        }
        broadcastManager.registerReceiver(conversationMsgReceiver, filter);
        // 监听选人界面的返回结果
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction("com.workapp.choose.people.from.group.member");
        filter1.addAction("com.workapp.choose.people.from.contact");
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastHelper.getInstance(this);
        }
        broadcastManager.registerReceiver(chooseMemberReceiver, filter1);
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.workapp.teleonf.hangup");
        filter2.addAction("com.workapp.teleonf.phonecall.ringing");
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastHelper.getInstance(this);
        }
        broadcastManager.registerReceiver(hangupReceiver, filter2);
        // 监听网络连接变化
        IntentFilter filter3 = new IntentFilter();
        filter3.addAction(android.net.ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(connectivityReceiver, filter3);
        // 监听面板关闭
        IntentFilter filter4 = new IntentFilter();
        filter4.addAction("com.workapp.conf.conferencepanel.close");
        if (broadcastManager == null) {
            broadcastManager = LocalBroadcastHelper.getInstance(this);
        }
        broadcastManager.registerReceiver(panelCloseReceiver, filter4);
        /** 初始化控件 */
        avatarGrid = (GridView) findViewById(R.id.grid_avatars);
        // The adapters are only built when absent, so the grid and record list keep any existing
        // instance.
        if (memberAdapter == null) {
            memberAdapter = new TeleConferenceAdapter(this);
        }
        avatarGrid.setAdapter(memberAdapter);
        // A member's cell opens the action panel for that member (mute or call again on the left,
        // remove or the speaker for oneself on the right); the host acts on anybody, others on
        // themselves only.
        avatarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getMember can return a cell whose user is null; the listener treats such a cell
                // as the tail cell.
                ConfAvatar member = memberAdapter.getMember(position);
                long myId = UserInfoManager.getInstance().getCurrentUid();
                // Only the host gets the picker from a user-less cell; for anyone else the next
                // check returns because the user is null.
                if (member != null && member.user == null && ConfPermission.isHost()) {
                    // The "add member" cell: the contact picker, whose answer the page's
                    // receiver takes (ChooseMemberReceiver).
                    openMemberChooser();
                    return;
                }
                // Taps do nothing when controls are disabled (updateNetworkView clears
                // controlsEnabled while offline), when ConferenceManager reports the user is not
                // in the conference, or when a non-host taps someone else's cell.
                if (member == null || member.user == null || !controlsEnabled
                        || !ConferenceManager.getInstance().isInConference()
                        || (!ConfPermission.isHost() && member.user.uid != myId)) {
                    return;
                }
                actionMember = member;
                String name = memberAdapter.getMemberName(member.user.uid);
                actionAvatarView.setAvatar(name, member.user.mediaId);
                actionAvatarText.setText(name);
                // The left label is the recall text when the member's status is 0; otherwise it
                // depends on isMuted, offering to cancel the mute or to mute. The right label is
                // the speaker text for the own cell and the kick-off text for others.
                leftNoticeText.setText(member.getStatus() == 0 ? R.string.and_conf_video_conference_recall_txt
                        : member.isMuted() ? R.string.conf_txt_cancel_mute : R.string.conf_txt_mute_her);
                rightNoticeText.setText(member.user.uid == myId ? R.string.dt_conference_voip_speaker_name
                        : R.string.and_conf_video_conference_kickoff_txt);
                // The overlay must be visible before animateBottomPanel runs: the 300 ms avatar
                // scale-in then chains into a 300 ms panel scale-in in ToggleAnimatorListener.
                animationLayout.setVisibility(View.VISIBLE);
                animateBottomPanel(300L, true);
            }
        });
        // 日志列表
        recordList = (ListView) findViewById(R.id.conf_list_record);
        recordList.setOverScrollMode(View.OVER_SCROLL_NEVER);
        if (recordAdapter == null) {
            recordAdapter = new ConfRecordLogAdapter(this);
        }
        recordList.setAdapter(recordAdapter);
        // 发起人的Avatar和昵称
        ownerAvatarView = findViewById(R.id.conf_owner_avatar);
        ownerAvatar = new OwnerAvatarHolder(this, ownerAvatarView);
        ownerNickText = (TextView) findViewById(R.id.conf_owner_nick);
        subtitleLayout = findViewById(R.id.conf_subtitle_layout);
        timeText = (TextView) findViewById(R.id.conf_time);
        timePrefixText = (TextView) findViewById(R.id.conf_time_prefix);
        timeLayout = findViewById(R.id.conf_time_layout);
        ownerNickText.setText(ConferenceManager.getInstance().getCallerNick());
        // Types 0 and 2 hide the time row. Type 1 shows a start-to-end range only when
        // ConferenceManager has a positive duration; a start S with 3,600,000 ms gives S to S plus
        // one hour, and a zero duration hides the row.
        if (confType == 0 || 2 == confType) {
            timeLayout.setVisibility(View.GONE);
        } else if (1 == confType) {
            long startMillis = ConferenceManager.getInstance().getStartTime();
            long totalMillis = ConferenceManager.getInstance().getDuration();
            if (totalMillis > 0L) {
                subtitleLayout.setVisibility(View.VISIBLE);
                timeLayout.setVisibility(View.VISIBLE);
                timePrefixText.setVisibility(isCompactLayout ? View.GONE : View.VISIBLE);
                timeText.setText(TimeFormatUtils.formatTimeRange(startMillis, startMillis + totalMillis, false));
            } else {
                timeLayout.setVisibility(View.GONE);
            }
        }
        // Each helper gets its own ConfOperCallback, but both report into this same activity.
        // onDestroy removes the four push listeners held by ConfEventListeners from
        // ConfPushManager.
        listeners = new ConfEventListeners(this, ownerAvatar, memberAdapter, recordAdapter,
                new ConfOperCallback());
        memberHelper = new ConfMemberHelper(this, ownerAvatar, memberAdapter,
                new ConfOperCallback());
        guideLayer = findViewById(R.id.conf_guide_layer);
        guideLayer.setOnClickListener(new PanelHideClickListener(this));
        guideFirstHintText = (TextView) findViewById(R.id.conf_guide_first_hint);
        guideSecondHintText = (TextView) findViewById(R.id.conf_guide_second_hint);
        // 页面主动控制按钮
        durationLayout = findViewById(R.id.conf_duration_layout);
        durationText = (TextView) findViewById(R.id.conf_duration);
        muteButton = (TextView) findViewById(R.id.btn_mute);
        joinLayout = findViewById(R.id.ll_join_layout);
        joinButton = (TextView) findViewById(R.id.ll_join);
        muteNotepadLayout = findViewById(R.id.ll_mute_notepad_layout);
        notepadLayout = findViewById(R.id.ll_notepad_layout);
        notepadDriftIcon = (ImageView) findViewById(R.id.btn_notepad_drift_icon);
        singleNotepadLayout = findViewById(R.id.ll_notepad_single_layout);
        singleNotepadButton = findViewById(R.id.btn_single_notepad);
        singleNotepadDriftIcon = (ImageView) findViewById(R.id.btn_single_notepad_drift_icon);
        pwdShareView = findViewById(R.id.conf_pwd_share);
        pwdShareRedDot = (ImageView) findViewById(R.id.conf_pwd_share_red_dot);
        // 面板上button的点击事件
        joinButton.setOnClickListener(new JoinClickListener(this));
        muteButton.setOnClickListener(new TeleConfRunningActivity$3(this));
        notepadLayout.setOnClickListener(new TeleConfRunningActivity$4(this));
        singleNotepadButton.setOnClickListener(new NotepadClickListener(this));
        pwdShareView.setOnClickListener(new EnterCodeClickListener(this));
        // Called only after pwdShareView and the red dot are bound, since it sets their visibility
        // from confPassword resolved above.
        updateConfPwdView();
        // 图标及未读消息按钮
        unreadText = (TextView) findViewById(R.id.conf_conversation_unread);
        hangupView = findViewById(R.id.conf_control_hangup);
        hangupNameText = (TextView) findViewById(R.id.conf_control_hangup_name);
        hangupIcon = (ImageView) findViewById(R.id.conf_control_hangup_icon);
        goBackText = (TextView) findViewById(R.id.conf_go_back_txt);
        goBackView = findViewById(R.id.conf_go_back);
        goBackText.setOnClickListener(new BackToImClickListener(this));
        goBackView.setOnClickListener(new BackToImPermissionClickListener(this));
        hangupView.setOnClickListener(new EndButtonClickListener(this));
        // The host sees the terminate label with no icon; others see the hangup label with its
        // icon. Later paths in onCreate and onNewIntent overwrite this label.
        if (ConfPermission.isHost()) {
            hangupNameText.setText(R.string.conf_txt_terminate);
            hangupIcon.setVisibility(View.GONE);
        } else {
            hangupNameText.setText(R.string.conf_txt_video_hangup);
            hangupIcon.setVisibility(View.VISIBLE);
        }

        animationLayout = (RelativeLayout) findViewById(R.id.layout_animation);
        animationAvatarLayout = (RelativeLayout) findViewById(R.id.layout_animation_avatar);
        netExceptionLayout = (RelativeLayout) findViewById(R.id.layout_net_exception);
        memberLoadingLayout = (LinearLayout) findViewById(R.id.layout_member_loading);
        actionPanel = findViewById(R.id.action_panel);
        muteLayout = findViewById(R.id.ll_layout_mute);
        kickoutLayout = findViewById(R.id.ll_layout_kickout);
        actionAvatarView = (ExtendedAvatarImageView) findViewById(R.id.iv_conf_action_avatar);
        actionAvatarText = (TextView) findViewById(R.id.tv_conf_action_avatar);
        rightIcon = (ImageView) findViewById(R.id.iv_right);
        rightNoticeText = (TextView) findViewById(R.id.tv_right_notice);
        leftIcon = (ImageView) findViewById(R.id.iv_left);
        leftNoticeText = (TextView) findViewById(R.id.tv_left_notice);
        actionAvatarView.setOnClickListener(new HidePanelClickListener(this));
        animationLayout.setOnTouchListener(new HidePanelTouchListener(this));
        muteLayout.setOnClickListener(new MuteRedialClickListener(this));
        kickoutLayout.setOnClickListener(new KickOutClickListener(this));

        // 等待呼叫的提示
        waitingForCallLayout = findViewById(R.id.layout_conf_waiting_for_call);
        waitingHeaderLayout = findViewById(R.id.layout_waiting_header);
        waitingContentText = (TextView) findViewById(R.id.tv_conf_waiting_content);
        waitingForCallLayout.setOnClickListener(new HidePanelClickListener(this));
        waitingHeaderLayout.setOnClickListener(null);
        waitingContentText.setOnClickListener(null);
        dotsProgressBar = (DotsProgressBar) findViewById(R.id.dots_progress_bar);
        dotsProgressBar.setDotsCount(5);
        String callerName = getString(R.string.dt_official_mobile_conference_title);
        // Type 2 uses the VoIP caller name; every other type uses the official conference title.
        // The name's position inside the formatted text bounds both spans, so it is coloured blue
        // and made bold.
        if (confType == 2) {
            callerName = getString(R.string.dt_conf_voip_conf_caller_name);
        }
        String waitingTxt = String.format(getString(R.string.and_conference_wating_for_calling), callerName);
        SpannableString spannableString = new SpannableString(waitingTxt);
        int start = waitingTxt.indexOf(callerName);
        int end = start + callerName.length();
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_color_blue)), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        waitingContentText.setText(spannableString);
        // Hidden at first; it is shown only by createConference or by a member pull result in
        // which the own status is 1.
        hideWaitingLayout();
        // A running conference restores the records saved by onPause and pulls members. Otherwise,
        // with nobody chosen the page is prepared for picking, and with chosen users the
        // conference is created at once.
        if (ConferenceManager.getInstance().isConferenceRunning()) {
            if (ConferenceManager.getInstance().getRecords() != null) {
                // 更新设置到历史列表
                recordAdapter.setRecords(ConferenceManager.getInstance().getRecords());
            }
            enterConference();
        } else {
            if (chosenUsers == null) {
                // The user is recorded as caller in ConferenceManager before anything is created.
                ConferenceManager.getInstance().setCallerId(UserInfoManager.getInstance().getUid());
                showJoinButton();
                // 添加"加人"按钮
                if (memberAdapter != null) {
                    // The tail cell is added only when room remains; with maxCallees 4 and an
                    // empty grid, desiredNum is 4 and the cell appears with the limit in its text.
                    int desiredNum = maxCallees - memberAdapter.getCount();
                    if (desiredNum > 0) {
                        AppLogger2.log("tele_conf", TAG, "addTail before conf starting");
                        String desString = getString(R.string.conf_txt_guide_add_member_tip, maxMembers);
                        memberAdapter.addTail(desString, true);
                    }
                }
                if (ownerAvatar != null) {
                    ownerAvatar.setUser(UserIdentityObject.getUserIdentityObject(selfProfile), 3, true);
                }
                if (ownerNickText != null) {
                    ownerNickText.setText(UserInfoManager.getInstance().getNick());
                }
                if (hangupView != null) {
                    hangupView.setVisibility(View.GONE);
                    hangupView.setClickable(false);
                }
                if (goBackView != null && goBackText != null) {
                    goBackView.setVisibility(View.GONE);
                    goBackText.setVisibility(View.VISIBLE);
                }
                if (recordAdapter != null) {
                    // Timestamp 0 is passed for this prompt, just as for the make-conference
                    // prompt in addMembersForCreate.
                    recordAdapter.addRecord(0L, getString(R.string.conf_txt_select_member_prompt), 0);
                }
                if (joinButton != null) {
                    joinButton.setVisibility(View.GONE);
                }
                waitingForCreate = true;
                // 首次进入时显示引导层
                if (guideLayer != null && waitingForCreate) {
                    // The key includes the uid, so each account sees the guide once on this
                    // device. The stored flag is flipped to false as soon as it is read as true,
                    // before the guide is displayed.
                    String guideKey = "conf_first_enter_confready_panel" + UserInfoManager.getInstance().getUid();
                    boolean firstEnter = PreferenceHelper.getBoolean(this, guideKey, true);
                    if (firstEnter) {
                        PreferenceHelper.putBoolean(this, guideKey, false);
                    }
                    if (firstEnter) {
                        guideLayer.setVisibility(View.VISIBLE);
                        // The first hint is shown only while the grid has room for more callees.
                        if (memberAdapter != null && memberAdapter.getCount() < maxCallees) {
                            String hint = getString(R.string.conf_txt_guide_hint_tip_1);
                            guideFirstHintText.setText(hint);
                            guideFirstHintText.setVisibility(View.VISIBLE);
                        } else {
                            guideFirstHintText.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // createConference(true) adds the chosen users to the grid and sends the request.
                // The hangup entry is then forced visible with the terminate label and no icon,
                // regardless of ConfPermission.
                createConference(true);
                if (hangupView != null) {
                    hangupView.setVisibility(View.VISIBLE);
                    hangupIcon.setVisibility(View.GONE);
                    hangupNameText.setText(R.string.conf_txt_terminate);
                }
            }
        }
        // fromHome is recomputed last from conversationId, which may already have been replaced
        // from ConferenceManager, so the intent's "conference_from_home" value never survives
        // onCreate.
        if (TextUtils.isEmpty(conversationId)) {
            fromHome = true;
        } else {
            fromHome = false;
        }
        // 显示网络状态提示
        updateNetworkView();
    }

    /**
     * Handles a new intent delivered to the existing page. The service path starts the timer
     * through resumeFromService; otherwise the start time comes from ConferenceManager, or now,
     * and the timer starts. The join and leave flags are then applied, a page waiting for creation
     * or recovery enters a conference that now runs, and the password view is refreshed otherwise.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null) {
            isFromService = intent.getBooleanExtra("isFromService", false);
        } else {
            isFromService = false;
        }
        AppLogger2.log("tele_conf", TAG, " onNewIntent conf from service " + isFromService);
        if (isFromService) {
            resumeFromService();
        } else {
            startTime = ConferenceManager.getInstance().getStartTime();
            if (startTime <= 0) {
                startTime = System.currentTimeMillis();
            }
            // 开启会议时长计时器
            startDurationTimer();
        }
        // The enter prompt is added only when the own status is not already 2, so a repeated
        // intent does not log twice; the status is then set to 2. The flag itself is cleared later
        // by a timer tick.
        if (ConferenceManager.getInstance().justJoined) {
            hideJoinLayout();
            updateMuteView();
            long myId = AppContextHolder.getInstance().getAuthInfo().getCurrentUid();
            int status = memberAdapter.getStatus(Long.valueOf(myId));
            if (status != 2) {
                recordAdapter.addPrompt(getString(R.string.conf_txt_enter_prompt), System.currentTimeMillis(), 0);
            }
            memberAdapter.setStatus(Long.valueOf(myId), 2, true);
        }
        // Mirror of the join case: the leave prompt is logged only when the own status is not
        // already 0, which is then set.
        if (ConferenceManager.getInstance().justLeft) {
            showJoinButton();
            hideMuteNotepadViews();
            long myId = AppContextHolder.getInstance().getAuthInfo().getCurrentUid();
            int status = memberAdapter.getStatus(Long.valueOf(myId));
            if (status != 0) {
                recordAdapter.addPrompt(getString(R.string.conf_txt_leave_prompt), System.currentTimeMillis(), 0);
            }
            memberAdapter.setStatus(Long.valueOf(myId), 0, true);
        }
        if (waitingForCreate || isRecovering) {
            if (ConferenceManager.getInstance().isConferenceRunning()) {
                // 会议已经存在时进入会议
                if (ownerNickText != null) {
                    ownerNickText.setText(ConferenceManager.getInstance().getCallerNick());
                }
                // A non-host entering someone else's conference gets a clickable exit entry with
                // its icon in place of the hidden or terminate hangup entry.
                if (!ConfPermission.isHost() && hangupView != null) {
                    hangupView.setClickable(true);
                    hangupView.setVisibility(View.VISIBLE);
                    hangupIcon.setVisibility(View.VISIBLE);
                    hangupNameText.setText(R.string.conf_txt_exit);
                }
                enterConference();
                waitingForCreate = false;
            }
        } else if (ConferenceManager.getInstance().isConferenceRunning()) {
            // The password may only become known after creation, so it is re-read and the share
            // entry updated.
            confPassword = ConferenceManager.getInstance().getConfPassword();
            updateConfPwdView();
        }
        // 显示网络状态提示
        updateNetworkView();
    }

    /**
     * While the page is visible, the conference's floating window is hidden and its notification
     * cancelled; onStop shows the floating window again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        ConfFloatingController.getInstance().hideFloating(BaseFloatingManager.FloatingType.FLOATING_CONF);
        ConfNotifier.getInstance(AppContextHolder.getInstance().getContext()).cancel();
    }

    /**
     * Reapplies service and join state each time the page comes forward, and schedules the member
     * status refresher 15 seconds ahead only when a conference runs. Removing it before posting
     * keeps a single pending refresh.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ConferenceManager.getInstance().isConferenceRunning() && DisplayUtils.isStatisticsEnabled(null)) {
            CallbackFactory.getStatistics().ctrlClicked("phone_conference_controlpad_click");
        }
        AppLogger2.log("tele_conf", TAG, "onResume, conference from service " + isFromService);
        if (isFromService) {
            resumeFromService();
        }
        if (ConferenceManager.getInstance().justJoined) {
            hideJoinLayout();
            updateMuteView();
        }
        // cancelRefresh in onPause sets this runnable to null, so a new MemberStatusRefresher is
        // built on every resume.
        if (refreshRunnable == null) {
            refreshRunnable = new MemberStatusRefresher(this);
        }
        if (ConferenceManager.getInstance().isConferenceRunning()) {
            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler.postDelayed(refreshRunnable, 15 * 1000L);
        }
        // 显示网络状态提示
        updateNetworkView();
    }

    /**
     * The records are copied into ConferenceManager so that a later onCreate for the running
     * conference can restore them; the pending refresh is dropped while the page is hidden.
     */
    @Override
    protected void onPause() {
        ConferenceManager.getInstance().setRecords(recordAdapter.getRecords());
        cancelRefresh();
        super.onPause();
    }

    /**
     * Pairs with onStart: leaving the page brings the floating window back.
     */
    @Override
    protected void onStop() {
        super.onStop();
        ConfFloatingController.getInstance().showFloating();
    }

    /**
     * Tears down in order: isExiting first so no dialog starts, then the timer, the receivers, the
     * push listeners and the pending runnables. ConferenceManager is reset and its notification
     * cancelled only when its state is ENDED, so a running conference outlives this page. Ringing
     * stops only if it was started.
     */
    @Override
    protected void onDestroy() {
        isExiting = true;
        stopDurationTimer();
        if (conversationMsgReceiver != null && broadcastManager != null) {
            broadcastManager.unregisterReceiver(conversationMsgReceiver);
        }
        if (broadcastManager != null && chooseMemberReceiver != null) {
            broadcastManager.unregisterReceiver(chooseMemberReceiver);
        }
        if (broadcastManager != null && hangupReceiver != null) {
            broadcastManager.unregisterReceiver(hangupReceiver);
        }
        if (broadcastManager != null && panelCloseReceiver != null) {
            broadcastManager.unregisterReceiver(panelCloseReceiver);
        }
        if (this.listeners != null) {
            ConfEventListeners listeners = this.listeners;
            ConfPushManager.getInstance().removeListener(listeners.statusListener);
            ConfPushManager.getInstance().removeListener(listeners.memberListener);
            ConfPushManager.getInstance().removeListener(listeners.muteListener);
            ConfPushManager.getInstance().removeListener(listeners.recordListener);
        }
        if (mainHandler != null) {
            mainHandler.removeCallbacks(refreshRunnable);
            mainHandler.removeCallbacks(createTimeoutRunnable);
            refreshRunnable = null;
            createTimeoutRunnable = null;
        }
        if (connectivityReceiver != null) {
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        if (ConfState.ENDED == ConferenceManager.getInstance().getState()) {
            ConferenceManager.getInstance().reset();
            ConfUtils.cancelNotification(null, 10000);
        }
        if (notifyId >= 0) {
            ConfUtils.stopRinging(null, notifyId);
        }
        AppLogger2.log("tele_conf", TAG, " onDestroy ");
        super.onDestroy();
    }

    /**
     * Back closes one layer at a time: the guide layer is always hidden, then the action panel,
     * the notepad or the password dialog is closed, and only when none is open does the page leave
     * with a statistics event. Nothing happens while an exit is under way.
     */
    @Override
    public void onBackPressed() {
        if (!isActivityExiting) {
            AppLogger2.log("tele_conf", TAG, "onBackPressed");
            hideGuideLayer();
            if (bottomPanelShown) {
                animateBottomPanel(300L, false);
            } else if (isNotepadShowing) {
                hideNotepadDialog();
            } else if (isPwdShareShowing) {
                if (pwdShareDialog != null && pwdShareDialog.isShowing()) {
                    pwdShareDialog.dismiss();
                    isPwdShareShowing = false;
                }
            } else {
                CallbackFactory.getStatistics().ctrlClicked("meeting_back_to_im");
                super.onBackPressed();
            }
        }
    }

    /**
     * Quits only if the activity is not already exiting
     */
    @Override
    public void finish() {
        // exitActivity and exitActivitySlowly clear isActivityExiting in their posted runnable
        // just before calling finish, because this check would otherwise block their own exit.
        if (!isActivityExiting) {
            isExiting = true;
            super.finish();
        }
    }

    /**
     * Two-stage animation. Showing scales the avatar from 0.75 to 1 over the given period, then
     * ToggleAnimatorListener reveals the panel and scales it from 0.5 to 1 over 300 ms. Hiding
     * scales the panel from 1 to 0.5, then the avatar from 1 to 0.75 over 200 ms, after which
     * HideAnimatorListener hides both layouts. The synchronized keyword only orders calls on this
     * instance.
     */
    public synchronized void animateBottomPanel(long period, boolean popUp) {
        bottomPanelShown = popUp;
        if (popUp) {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(animationAvatarLayout, "scaleX", 0.75f, 1.0f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(animationAvatarLayout, "scaleY", 0.75f, 1.0f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(period);
            set.addListener(new ToggleAnimatorListener(popUp));
            set.playTogether(animatorX, animatorY);
            set.start();
        } else {
            ObjectAnimator animatorX = ObjectAnimator.ofFloat(actionPanel, "scaleX", 1.0f, 0.5f);
            ObjectAnimator animatorY = ObjectAnimator.ofFloat(actionPanel, "scaleY", 1.0f, 0.5f);
            AnimatorSet set = new AnimatorSet();
            set.setDuration(period);
            set.addListener(new ToggleAnimatorListener(popUp));
            set.playTogether(animatorX, animatorY);
            set.start();
        }
    }

    /**
     * The host gets the mute-all and notepad row, everyone else the single notepad button.
     * isMuteAll is re-read from ConferenceManager so the label and colours match the shared state:
     * the muted style offers cancel-mute on the unmute shape, the other offers mute-everyone.
     */
    private void updateMuteView() {
        if (ConfPermission.isHost()) {
            muteNotepadLayout.setVisibility(View.VISIBLE);
            singleNotepadLayout.setVisibility(View.GONE);
            isMuteAll = ConferenceManager.getInstance().isMuteAll();
            if (isMuteAll) {
                muteButton.setText(R.string.conf_txt_cancel_mute);
                muteButton.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
                muteButton.setBackgroundResource(R.drawable.conf_panel_unmute_bg_shape);
            } else {
                muteButton.setText(R.string.conf_txt_mute_everyone);
                muteButton.setTextColor(getResources().getColor(R.color.pure_white));
                muteButton.setBackgroundResource(R.drawable.conf_panel_mute_bg_shape);
            }
        } else {
            singleNotepadLayout.setVisibility(View.VISIBLE);
            muteNotepadLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Hides both the host row and the single notepad button; used whenever the user is not in a
     * talking state.
     */
    private void hideMuteNotepadViews() {
        muteNotepadLayout.setVisibility(View.GONE);
        singleNotepadLayout.setVisibility(View.GONE);
    }

    /**
     * The label depends on ConferenceManager: join-now while a conference runs, restart otherwise.
     */
    private void showJoinButton() {
        if (joinLayout != null) {
            joinLayout.setVisibility(View.VISIBLE);
            if (ConferenceManager.getInstance().isConferenceRunning()) {
                joinButton.setText(R.string.join_immediately);
            } else {
                joinButton.setText(R.string.conf_txt_conference_restart_conf);
            }
        }
    }

    final void hideJoinLayout() {
        if (joinLayout != null) {
            joinLayout.setVisibility(View.GONE);
        }
    }

    final void hideGuideLayer() {
        // Only a visible guide layer is touched, so calling this on every back press costs nothing
        // once it is gone.
        if (guideLayer != null && guideLayer.getVisibility() == View.VISIBLE) {
            guideLayer.setVisibility(View.GONE);
        }
    }

    /**
     * Last notepad text, stored by sendNotepadToSelf; showNotepadDialog puts it back into the
     * dialog and hides the drift icons when it is non-empty.
     */
    String notepadContent;
    /**
     * Pending alarms: filled when an action starts, reported with the server's reason and cleared
     * in onConfOperFailed, or just cleared on success or by a timeout runnable.
     */
    TeleConfAlarmHelper.AlarmAction minutesFailAlarm;
    TeleConfAlarmHelper.AlarmAction memAddFailAlarm;
    TeleConfAlarmHelper.AlarmAction createFailAlarm;
    /**
     * Posted 60 seconds after addMembers arms memAddFailAlarm; once it runs, a later add failure
     * no longer reports an alarm.
     */
    Runnable memAddTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (memAddFailAlarm != null) {
                memAddFailAlarm = null;
            }
        }
    };
    /**
     * Clears createFailAlarm; onConfOperFailed removes it from the handler when that alarm is
     * reported.
     */
    Runnable notepadTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (createFailAlarm != null) {
                createFailAlarm = null;
            }
        }
    };

    /**
     * 显示会议备忘录
     */
    void showNotepadDialog() {
        // The recipients are every grid cell with a user plus the owner, appended last; the list
        // goes to the group-send listener.
        List<UserProfileObject> members = new ArrayList<UserProfileObject>();
        if (memberAdapter != null && memberAdapter.getCount() > 0) {
            int count = memberAdapter.getCount();
            for (int i = 0; i < count; i++) {
                ConfAvatar member = memberAdapter.getMember(i);
                if (member != null && member.user != null) {
                    members.add(UserIdentityObject.toUserProfileObject(member.user));
                }
            }
        }
        if (ownerAvatar != null) {
            ConfAvatar owner = ownerAvatar.member;
            if (owner != null && owner.user != null) {
                members.add(UserIdentityObject.toUserProfileObject(owner.user));
            }
        }
        // The dialog is built once and reconfigured on every call, so its texts and listeners
        // always reflect the current page.
        if (notepadDialog == null) {
            notepadDialog = new TeleConfNotepadDialog(this);
        }
        notepadDialog.title = getString(R.string.conf_txt_notepad_minutes);
        notepadDialog.setContent("", true);
        notepadDialog.leftText = getString(R.string.and_conf_pwd_share_by_sms);
        notepadDialog.cancelListener = new CancelNotepadClickListener(this);
        notepadDialog.saveVisible = true;
        notepadDialog.saveListener = new SaveNotepadClickListener(this);
        notepadDialog.rightEnabled = true;
        notepadDialog.rightText = getString(R.string.conf_txt_notepad_send_msg_toself);
        notepadDialog.gotoRightListener = new SendNotepadToSelfClickListener(this);
        notepadDialog.leftText = getString(R.string.conf_txt_notepad_send_msg_togroup);
        notepadDialog.leftEnabled = true;
        notepadDialog.gotoLeftListener = new SendNotepadToGroupClickListener(this, members);
        notepadDialog.setOnDismissListener(new NotepadDismissListener(this));
        notepadDialog.setCanceledOnTouchOutside(false);
        // Saved text is restored only when the dialog is not already showing, and isNotepadShowing
        // is set so back can close it.
        if (!notepadDialog.isShowing()) {
            if (!TextUtils.isEmpty(notepadContent)) {
                notepadDialog.setInputText(notepadContent);
                singleNotepadDriftIcon.setVisibility(View.GONE);
                notepadDriftIcon.setVisibility(View.GONE);
            }
            notepadDialog.show();
            isNotepadShowing = true;
        }
    }

    /**
     * Zero or a negative count hides the badge; any positive count shows it as plain digits.
     */
    void updateUnreadCount(int unreadCount) {
        if (unreadCount > 0) {
            if (unreadText != null) {
                unreadText.setVisibility(View.VISIBLE);
                unreadText.setText(String.valueOf(unreadCount));
            }
        } else if (unreadText != null) {
            unreadText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示会议密码分享
     */
    void showPwdShareDialog(String pwdText) {
        // An empty password text shows nothing. The dialog is reused; the share-in-app button is
        // disabled when DisplayUtils.isImEnabled is false, and the save button is hidden.
        if (!TextUtils.isEmpty(pwdText)) {
            if (pwdShareDialog == null) {
                pwdShareDialog = new TeleConfNotepadDialog(this);
            }
            pwdShareDialog.title = getString(R.string.and_conf_pwd_share_title);
            pwdShareDialog.setContent(pwdText, false);
            pwdShareDialog.leftText = getString(R.string.and_conf_pwd_share_by_sms);
            pwdShareDialog.leftEnabled = true;
            pwdShareDialog.gotoLeftListener = new SendConfPwdBySmsClickListener(this);
            pwdShareDialog.rightText = getString(R.string.and_conf_pwd_share_by_dingtalk);
            pwdShareDialog.gotoRightListener = new TeleConfRunningActivity$24(this);
            if (!DisplayUtils.isImEnabled(null)) {
                pwdShareDialog.rightEnabled = false;
            } else {
                pwdShareDialog.rightEnabled = true;
            }
            pwdShareDialog.saveVisible = false;
            pwdShareDialog.cancelListener = new TeleConfRunningActivity$25(this);
            pwdShareDialog.setCanceledOnTouchOutside(false);
            if (!pwdShareDialog.isShowing()) {
                pwdShareDialog.show();
                isPwdShareShowing = true;
            }
        }
    }

    /**
     * 余额不足，可去充值
     */
    void showBalanceOutDialog(String message, String corpId, boolean isAudioConf) {
        // Shown only for a live page that is not exiting, and it cannot be cancelled. It offers
        // three choices: switch to the other conference kind per isAudioConf, recharge for corpId,
        // or cancel.
        if (DisplayUtils.isActivityAlive(this) && !isActivityExiting && !isExiting) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(message);
            builder.setNeutralButton(isAudioConf ? R.string.dt_conference_create_audio_conf : R.string.dt_conference_create_video_conf,
                    new TeleConfRunningActivity$33(this, builder, isAudioConf));
            builder.setPositiveButton(getString(R.string.and_conference_dialog_go_recharge),
                    new TeleConfRunningActivity$34(this, builder, corpId));
            builder.setNegativeButton(getString(R.string.login_cancel), new TeleConfRunningActivity$35(this, builder));
            AlertDialog dialog = builder.create();
            if (dialog != null) {
                dialog.setCancelable(false);
                CallbackFactory.getStatistics().ctrlClicked("call_telconf_balance_out_alert");
                dialog.show();
            }
        }
    }

    /**
     * Same guards and non-cancelable dialog as the recharge variant, but with only the switch and
     * cancel buttons.
     */
    void showEmpBalanceOutDialog(String message, boolean isAudioConf) {
        if (DisplayUtils.isActivityAlive(this) && !isActivityExiting && !isExiting) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            int buttonText = isAudioConf ? R.string.dt_conference_create_audio_conf : R.string.dt_conference_create_video_conf;
            builder.setMessage(message);
            builder.setPositiveButton(buttonText, new TeleConfRunningActivity$38(this, builder, isAudioConf));
            builder.setNegativeButton(getString(R.string.login_cancel), new TeleConfRunningActivity$39(this, builder));
            AlertDialog dialog = builder.create();
            if (dialog != null) {
                dialog.setCancelable(false);
                CallbackFactory.getStatistics().ctrlClicked("call_telconf_emp_balance_out_alert");
                dialog.show();
            }
        }
    }

    /**
     * 会议进行中添加成员
     */
    void addMembers(List users) {
        // The tail cell is removed first so getCount counts real members only. The number added is
        // the room left, capped by the list size: maxCallees 4 with one member and five picked
        // gives 3, and the other two are ignored.
        if (users != null && users.size() != 0) {
            memberAdapter.removeTail(false);
            int addCount = maxCallees - memberAdapter.getCount();
            if (addCount > users.size()) {
                addCount = users.size();
            }
            DDStringBuilder builder = new DDStringBuilder();
            for (int i = 0; i < addCount; i++) {
                UserIdentityObject user = (UserIdentityObject) users.get(i);
                // Users already in the grid are skipped. Each new uid is appended to the shared
                // ConferenceObject callee list and mirrored to ConferenceManager, and the user is
                // then invited and logged as connecting unless they are the caller.
                if (!memberAdapter.containsUser(user.uid)) {
                    ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
                    conference.calleeIds.add(Long.valueOf(user.uid));
                    conference.calleeId = user.uid;
                    ConferenceManager.getInstance().setCalleeId(conference.calleeId);
                    ConferenceManager.getInstance().setCalleeIds(conference.calleeIds);
                    if (conference.callerId.longValue() != user.uid) {
                        memberAdapter.addMember(user, false, 1);
                        memberHelper.inviteMember(user);
                        String record = String.format(getString(R.string.conf_txt_connecting),
                                memberAdapter.getMemberName(conference.calleeId.longValue()));
                        recordAdapter.addRecord(System.currentTimeMillis(), record, 0);
                        builder.append(user.uid);
                        if (i < addCount - 1) {
                            builder.append(",");
                        }
                    }
                }
            }
            // The tail returns only for the host, and only while room remains.
            if (memberAdapter.getCount() < maxCallees && ConfPermission.isHost()) {
                AppLogger2.log("tele_conf", TAG, "addTail false");
                String desString = getString(R.string.conf_txt_guide_add_member_tip, Integer.valueOf(maxMembers));
                memberAdapter.addTail(desString, false);
            }
            memberAdapter.notifyDataSetChanged();
            String uids = builder.toString();
            AppLogger2.log("tele_conf", TAG, "Add mems: " + uids);
            // The alarm is armed with the uids just invited: a failure with oper 2 and type 21
            // reports it, and the 60-second runnable drops it.
            if (memAddFailAlarm == null) {
                memAddFailAlarm = new TeleConfAlarmHelper.AlarmAction();
            }
            memAddFailAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_MEMADD_FAIL;
            memAddFailAlarm.id = String.valueOf(ConferenceManager.getInstance().getConferenceId());
            memAddFailAlarm.actionTime = System.currentTimeMillis();
            memAddFailAlarm.actionType = "add";
            memAddFailAlarm.actionUsrIds = uids;
            if (mainHandler != null) {
                mainHandler.removeCallbacks(memAddTimeoutRunnable);
                mainHandler.postDelayed(memAddTimeoutRunnable, 60000L);
            }
        }
    }

    /**
     * 发送备忘录给会议成员
     */
    void sendNotepadToMembers(List users, String msg) {
        // Two or fewer recipients send the text straight to the one who is not the current user
        // (the last such one in the list). Larger lists get a group conversation built from the
        // call record with the caller's uid moved to the front. An empty text or list does
        // nothing.
        if (!TextUtils.isEmpty(msg) && users != null && users.size() != 0) {
            int size = users.size();
            if (size <= 2) {
                // 两人会议时发给对方
                UserProfileObject target = null;
                for (int i = 0; i < size; i++) {
                    UserProfileObject user = (UserProfileObject) users.get(i);
                    if (user != null && user.uid != AppContextHolder.getInstance().getAuthInfo().getCurrentUid()) {
                        target = user;
                    }
                }
                if (target != null) {
                    sendNotepadMessage(target.uid, msg);
                }
            } else {
                List<Long> uids = new ArrayList<Long>();
                for (int i = 0; i < size; i++) {
                    UserProfileObject user = (UserProfileObject) users.get(i);
                    if (user != null) {
                        long callerId = ConferenceManager.getInstance().getCallerId();
                        if (user.uid == callerId) {
                            uids.add(0, Long.valueOf(user.uid));
                        } else {
                            uids.add(Long.valueOf(user.uid));
                        }
                    }
                }
                if (uids.size() != 0) {
                    AppLogger2.log("tele_conf", TAG, "To " + uids.toString());
                    if (minutesFailAlarm == null) {
                        minutesFailAlarm = new TeleConfAlarmHelper.AlarmAction();
                    }
                    minutesFailAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_MINUTES_FAIL;
                    minutesFailAlarm.id = String.valueOf(ConferenceManager.getInstance().getConferenceId());
                    minutesFailAlarm.actionTime = System.currentTimeMillis();
                    // EventButler wraps ConversationIdCallback, which carries the text, in a
                    // DataCallback bound to this activity; the anonymous listener only forwards
                    // both outcomes to it.
                    final DataCallback created = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                            .newCallback(new ConversationIdCallback(this, msg), DataCallback.class, this);
                    IMInterface.getInstance().createConvByCallRecord(uids, new ApiEventListener<String>() {
                        @Override
                        public void onDataReceived(String cid) {
                            created.onDataReceived(cid);
                        }

                        @Override
                        public void onException(String errorCode, String errorMsg) {
                            created.onException(errorCode, errorMsg);
                        }
                    });
                }
            }
        }
    }

    /**
     * 会议时长用完时的提示
     */
    void showTimeOverDialog() {
        int orgType = 1;
        if (DisplayUtils.isActivityAlive(this) && !isActivityExiting && !isExiting) {
            UserProfileExtensionObject profile = UserInfoManager.getInstance().getUserProfile();
            if (profile != null) {
                if (!profile.isOrgUser || profile.orgEmployees == null || profile.orgEmployees.size() <= 0) {
                    orgType = 0;
                } else {
                    for (OrgEmployeeExtensionObject employee : profile.orgEmployees) {
                        if (employee != null && employee.orgDetail != null && employee.orgDetail.authLevel == 1) {
                            orgType = 2;
                            break;
                        }
                    }
                }
            } else {
                orgType = 2;
            }
            String message = 2 == orgType ? getString(R.string.dt_conference_org_time_over)
                    : getString(R.string.dt_conference_team_time_over);
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(message);
            builder.setOnCancelListener(new TeleConfRunningActivity$26(this, builder));
            if (2 == orgType) {
                builder.setPositiveButton(R.string.dt_common_i_know, new TeleConfRunningActivity$27(this, builder));
            } else {
                builder.setPositiveButton(R.string.conf_txt_conference_add_more_time,
                        new TeleConfRunningActivity$30(this, builder, orgType));
                builder.setNegativeButton(R.string.cancel, new TeleConfRunningActivity$31(this, builder));
            }
            builder.show().setCanceledOnTouchOutside(false);
        }
    }

    /**
     * 主组织的corpId，没有时返回空串
     */
    String getMainOrgCorpId() {
        // Returns the corpId of the first org marked as main, even if null; the empty string comes
        // back when there is no profile, no org list, no main org, or a main org without details.
        if (selfProfile != null) {
            List<OrgEmployeeExtensionObject> orgEmployees = selfProfile.orgEmployees;
            if (orgEmployees != null) {
                for (OrgEmployeeExtensionObject employee : orgEmployees) {
                    if (employee != null && employee.isMainOrg) {
                        OrgInfoObject orgDetail = employee.orgDetail;
                        if (orgDetail != null) {
                            return orgDetail.corpId;
                        }
                        return "";
                    }
                }
                return "";
            }
        }
        return "";
    }

    void showNoPrivilegeDialog(String message, boolean isAudioConf) {
        // Same pattern as the balance dialogs: guarded, non-cancelable, offering a switch to the
        // other conference kind or cancel.
        if (DisplayUtils.isActivityAlive(this) && !isActivityExiting && !isExiting) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            int buttonText = isAudioConf ? R.string.dt_conference_create_audio_conf : R.string.dt_conference_create_video_conf;
            builder.setMessage(message);
            builder.setPositiveButton(buttonText, new TeleConfRunningActivity$36(this, builder, isAudioConf));
            builder.setNegativeButton(getString(R.string.login_cancel), new TeleConfRunningActivity$37(this, builder));
            AlertDialog dialog = builder.create();
            if (dialog != null) {
                dialog.setCancelable(false);
                CallbackFactory.getStatistics().ctrlClicked("call_teleconf_no_privilege_alert");
                dialog.show();
            }
        }
    }

    /**
     * 创建会议时添加选中的成员
     */
    void addMembersForCreate(List users) {
        // chosenUsers is replaced by the picked users minus the own uid, and those users join the
        // grid with status 3. The tail cell is re-added when room remains, the join button is
        // shown on the next main loop turn, and the make-conference prompt is logged only once per
        // page.
        if (users != null && users.size() != 0) {
            if (chosenUsers == null) {
                chosenUsers = new ArrayList<UserIdentityObject>();
            } else {
                chosenUsers.clear();
            }
            DDStringBuilder builder = new DDStringBuilder();
            List<UserIdentityObject> callUsers = new ArrayList<UserIdentityObject>();
            for (UserIdentityObject user : (List<UserIdentityObject>) users) {
                if (user != null && user.uid != UserInfoManager.getInstance().getUid()) {
                    callUsers.add(user);
                    builder.append(user.uid);
                    builder.append(",");
                }
            }
            chosenUsers.addAll(callUsers);
            memberAdapter.removeTail(false);
            memberAdapter.addMembers(callUsers, true, false, 3);
            if (memberAdapter.getCount() < maxCallees) {
                AppLogger2.log("tele_conf", TAG, "addTail false");
                String desString = getString(R.string.conf_txt_guide_add_member_tip, Integer.valueOf(maxMembers));
                memberAdapter.addTail(desString, false);
            }
            memberAdapter.notifyDataSetChanged();
            if (memberAdapter.getCount() > 0) {
                MainHandler.get().post(new ShowJoinButtonRunnable(this));
            }
            if (!makeConfPromptShown) {
                makeConfPromptShown = true;
                recordAdapter.addRecord(0L, getString(R.string.conf_txt_make_conf_prompt), 0);
            }
            String uids = builder.toString();
            AppLogger2.log("tele_conf", TAG, "Add mems for create: " + uids);
        }
    }

    void openRechargePage(String corpId) {
        // An empty corpId is sent as "0" in the corpid query parameter; the page opens through
        // UrlRouter.
        String url = StringUtils2.concat(new String[]{"https://market.example/markets/shop/telconfcharge",
                !TextUtils.isEmpty(corpId) ? String.format("?corpid=%s", corpId) : String.format("?corpid=%s", "0")});
        UrlRouter.getInstance().open(this, url, null);
    }

    boolean isTimeOverError(String code) {
        return false;
    }

    void showErrorDialog(String message) {
        // An empty message shows nothing. Both the cancel listener and the confirm button are set
        // from this builder.
        if (DisplayUtils.isActivityAlive(this) && !isActivityExiting && !isExiting && !TextUtils.isEmpty(message)) {
            DialogHelper.Builder builder = new DialogHelper.Builder(this);
            builder.setMessage(message);
            builder.setOnCancelListener(new TeleConfRunningActivity$28(this, builder));
            builder.setPositiveButton(R.string.sure, new TeleConfRunningActivity$29(this, builder));
            builder.show();
        }
    }

    /**
     * 拉取会议中所有成员的资料，没有被叫人时退出
     */
    void loadConferenceMembers(boolean isUsrOper) {
        // Profiles are fetched for the caller first and then every callee, and the result goes to
        // a callback bound to this activity. A conference with no callees is marked ENDED and the
        // page exits.
        ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
        if (conference != null && conference.calleeIds != null && !conference.calleeIds.isEmpty()) {
            List<Long> uids = new ArrayList<Long>();
            uids.add(conference.callerId);
            uids.addAll(conference.calleeIds);
            ContactInterface.getInstance().fetchUserProfiles(uids,
                    ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                            .newCallback(new TeleConfRunningActivity$40(this, isUsrOper), DataCallback.class, this));
        } else {
            ConferenceManager.getInstance().setState(ConfState.ENDED);
            exitActivity();
        }
    }

    /**
     * 隐藏备忘录的显示
     */
    final void hideNotepadDialog() {
        // Cancels rather than dismisses, and clears isNotepadShowing only when the dialog was
        // actually showing.
        if (notepadDialog != null && notepadDialog.isShowing()) {
            notepadDialog.cancel();
            isNotepadShowing = false;
        }
    }

    /**
     * 发送备忘录到自己
     */
    private void sendNotepadToSelf(boolean hide) {
        // The current dialog text replaces notepadContent before sending, so whatever the user
        // typed is kept even when the dialog was closed unsaved; empty text sends nothing.
        if (notepadDialog != null) {
            notepadContent = notepadDialog.getInputText();
        }
        if (!TextUtils.isEmpty(notepadContent)) {
            sendNotepadMessage(AppContextHolder.getInstance().getAuthInfo().getCurrentUid(), notepadContent);
        }
    }

    /**
     * Opens a single chat with the target, using the title and icon built from the target's
     * profile, then sends the text and shows a success toast. A null conversation or an exception
     * shows the failure toast; empty text does nothing.
     */
    void sendNotepadMessage(final long to, final String msg) {
        if (!TextUtils.isEmpty(msg)) {
            List<UserProfileObject> users = new ArrayList<UserProfileObject>();
            users.add(ContactInterface.getInstance().getUserProfile(to));
            String icon = IMInterface.getInstance().getConversationIconFromUserList(users, false);
            String title = IMInterface.getInstance().getConversationTitleFromUserList(users, false);
            Long toUid = Long.valueOf(to);
            AppLogger2.log("tele_conf", TAG, "To " + to);
            IMEngine.getIMService(ConversationService.class).createConversation(
                    ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new Callback<Conversation>() {
                        @Override
                        public void onSuccess(Conversation conversation) {
                            if (conversation != null) {
                                // 默认使用文本消息发送
                                IMInterface.SendMessageObject messageObject = new IMInterface.SendMessageObject();
                                messageObject.messageType = 1;
                                messageObject.messageData = msg;
                                IMInterface.getInstance().sendMessage(conversation, messageObject, null);
                                // 显示发送备忘录成功提示
                                DisplayUtils.showToast(R.string.conf_txt_notepad_send_msg_toast);
                            } else {
                                DisplayUtils.showToast(getString(R.string.conf_txt_notepad_send_msg_failed_toast));
                            }
                        }

                        @Override
                        public void onProgress(Conversation data, int progress) {

                        }

                        @Override
                        public void onException(String errorCode, String reason) {
                            AppLogger2.log("tele_conf", TAG, "Create conv " + errorCode + reason);
                            DisplayUtils.showToast(getString(R.string.conf_txt_notepad_send_msg_failed_toast));
                        }
                    }, Callback.class, this), title, icon, null, 1, toUid);
        }
    }

    /**
     * {@code isUsrOper} true, the chosen users are added to the member list.
     * {@code isUsrOper} false, the existing members are marked as being called.
     */
    void createConference(boolean isUsrOper) {
        // Builds a fresh conference in the shared ConferenceObject and ConferenceManager, updates
        // the grid, then sends the create request with a 30-second timeout. Without a profile
        // nothing happens; with no callees left, the state becomes ENDED and the page exits.
        boolean shouldCreate = false;
        if (selfProfile == null) {
            shouldCreate = false;
        } else {
            List<UserIdentityObject> callUsers = new ArrayList<UserIdentityObject>();
            UserProfileObject selfProfile = this.selfProfile;
            if (chosenUsers != null && chosenUsers.size() > 0) {
                // 将当前用户从被叫列表中剔除
                int index = Integer.MAX_VALUE;
                for (int i = 0; i < chosenUsers.size(); i++) {
                    UserIdentityObject find = chosenUsers.get(i);
                    if (find.uid == selfProfile.uid) {
                        index = i;
                        break;
                    }
                }
                if (index < chosenUsers.size()) {
                    chosenUsers.remove(index);
                }
                AppLogger2.log("tele_conf", TAG, "createConference, cid " + conversationId + ", users number " + chosenUsers.size());
            }
            if (chosenUsers != null && chosenUsers.size() > 0) {
                callUsers.addAll(chosenUsers);
                ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
                // The id stays -1 until the server answers. The caller and host are the user, and
                // calleeIds is rebuilt with the user first, then every chosen uid.
                conference.conferenceId = -1L;
                conference.callerId = selfProfile.uid;
                conference.callHost = selfProfile.uid;
                conference.callerNick = selfProfile.nick;
                conference.conversationId = this.conversationId;
                conference.calleeIds.clear();
                conference.calleeIds.add(selfProfile.uid);
                for (int i = 0; i < callUsers.size(); i++) {
                    conference.calleeIds.add(callUsers.get(i).uid);
                }
                ConferenceManager.getInstance().setConferenceId(conference.conferenceId.longValue());
                ConferenceManager.getInstance().setCalleeIds(conference.calleeIds);
                ConferenceManager.getInstance().setCallerId(conference.callerId.longValue());
                ConferenceManager.getInstance().setCallHost(conference.callHost.longValue());
                ConferenceManager.getInstance().setConversationId(conference.conversationId);
                ConferenceManager.getInstance().setCallerNick(conference.callerNick);
                ConferenceManager.getInstance().setConferenceType(confType);
                // 更新界面
                ownerNickText.setText(selfProfile.nick);
                ownerAvatar.setUser(UserIdentityObject.getUserIdentityObject(selfProfile), 1, true);
                // A user action appends the callees and, for the host, the tail cell. The other
                // path keeps the grid and marks every existing member with status 1.
                if (isUsrOper) {
                    memberAdapter.addMembers(callUsers, true, false, 1);
                    /** 判断添加人按钮 */
                    int desiredNum = maxCallees - memberAdapter.getCount();
                    if (desiredNum > 0 && ConfPermission.isHost()) {
                        AppLogger2.log("tele_conf", TAG, "addTail true, from getDataFromConversation");
                        String desString = getString(R.string.conf_txt_guide_add_member_tip, maxMembers);
                        memberAdapter.addTail(desString, true);
                    }
                } else {
                    memberAdapter.setAllStatus(true, 1);
                }
                shouldCreate = true;
            } else {
                ConferenceManager.getInstance().setState(ConfState.ENDED);
                AppLogger2.log("tele_conf", TAG, "getDataFromConversation, exitActivity 1");
                exitActivity();
                shouldCreate = false;
            }
        }
        // 真正开启创建操作
        if (shouldCreate) {
            // 30秒超时提示
            if (mainHandler != null) {
                mainHandler.removeCallbacks(createTimeoutRunnable);
                mainHandler.postDelayed(createTimeoutRunnable, 30 * 1000L);
            }
            // Removing before posting keeps one pending timeout even across repeated creates, and
            // callStartTime is taken right after so the alarms match this request.
            callStartTime = System.currentTimeMillis();
            ConferenceManager.getInstance().createFinished = false;
            ConfMemberHelper memberHelper = this.memberHelper;
            AppLogger2.log("tele_conf", ConfMemberHelper.TAG, "createConference");
            ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
            // Offline, no request is sent and memberHelper.onCreateFailed(true) reports the
            // failure; the waiting layout and record below are still shown.
            if (!DisplayUtils.isNetworkConnected(AppContextHolder.getInstance().getContext())) {
                NetworkTips.showNoNetwork(AppContextHolder.getInstance().getContext());
                memberHelper.onCreateFailed(true);
            } else {
                AppLogger2.log("tele_conf", "conference_call",
                        "create conference at " + TimeFormatUtils.formatTime(System.currentTimeMillis()));
                ConferenceManager.getInstance().setCallStatus(0);
                ConferenceRequester requester = memberHelper.requester;
                ConferenceModel model = conference.toIDLModel();
                ConfResultListeners.OnCreateListener createListener = memberHelper.createListener;
                ConferenceIService service = ServiceLocator2.get(ConferenceIService.class);
                // If the model or the service is missing, nothing is sent and only the 30-second
                // timeout ends the wait.
                if (model != null && service != null) {
                    service.createConference(model, new CreateConferenceCallback(requester, createListener));
                }
            }
            createCount++;
            showWaitingLayout();
            durationLayout.setVisibility(View.GONE);
            // ConfUtils.isCallingMinor picks both the record text and whether the page counts as
            // in the conference.
            if (!ConfUtils.isCallingMinor(this)) {
                recordAdapter.addRecord(System.currentTimeMillis(), getString(R.string.conf_txt_created), 0);
                isInConference = true;
            } else {
                recordAdapter.addRecord(
                        System.currentTimeMillis(),
                        getString(R.string.conf_wait_calling_minor),
                        0);
                isInConference = false;
            }
        }
    }

    /**
     * Marks the page as in the conference and pulls members through memberHelper. The success for
     * oper 3 and type 31 hides the loading row and starts the timer; a failure only hides the row.
     */
    private void enterConference() {
        isInConference = true;
        AppLogger2.log("tele_conf", TAG, "enterConference, conference info is "
                + ConferenceManager.getInstance().getCallerId() + ", " + ConferenceManager.getInstance().getConferenceId());
        // 拉取会议成员
        ConfMemberHelper memberHelper = this.memberHelper;
        ConferenceObject conference = ConferenceManager.getInstance().getConferenceObject();
        if (conference != null) {
            AppLogger2.log("tele_conf", ConfMemberHelper.TAG, "pullMembers " + conference.conferenceId);
            memberHelper.requester.pullMembers(conference.toIDLModel(), memberHelper.pullListener);
        }
        memberLoadingLayout.setVisibility(View.VISIBLE);
        // The starting record is added only to an empty list, so records restored from
        // ConferenceManager are not duplicated. It uses the conference start time, or now if none
        // is known.
        if (recordAdapter != null && recordAdapter.getCount() <= 0) {
            String startTxt = getString(R.string.conf_txt_starting);
            long startTime = ConferenceManager.getInstance().getStartTime();
            if (startTime <= 0L) {
                startTime = System.currentTimeMillis();
            }
            recordAdapter.addRecord(startTime, startTxt, 0);
        }
    }

    /**
     * Exits this activity on the next main loop turn
     */
    synchronized final void exitActivity() {
        // Runs once: it hides the waiting layout and notepad, sends any notepad text to the user's
        // own chat, and finishes on the next main loop turn.
        AppLogger2.log("tele_conf", TAG, "exitActivity, isActivityExiting, " + isActivityExiting);
        if (!isActivityExiting) {
            isActivityExiting = true;
            hideWaitingLayout();
            hideNotepadDialog();
            sendNotepadToSelf(true);
            MainHandler.get().post(new Runnable() {
                @Override
                public void run() {
                    // Cleared first because finish() does nothing while the flag is set.
                    isActivityExiting = false;
                    finish();
                }
            });
        }
    }

    /**
     * Opens the contact picker for the people to add, with those already in the grid chosen.
     */
    private void openMemberChooser() {
        // Every grid user is passed as preselected; the picker is limited to maxCallees, and its
        // result arrives through the chooser broadcast receiver registered in onCreate.
        ArrayList<UserIdentityObject> chosen = new ArrayList<UserIdentityObject>();
        for (int i = 0; i < memberAdapter.getCount(); i++) {
            ConfAvatar avatar = memberAdapter.getMember(i);
            if (avatar != null && avatar.user != null) {
                chosen.add(avatar.user);
            }
        }
        Bundle params = new Bundle();
        params.putInt("choose_mode", 0);
        params.putString("title", getString(R.string.dt_conference_make_call));
        params.putInt("count_limit", maxCallees);
        params.putInt("count_limit_tips", R.string.conference_choose_limit);
        params.putString("conversation_id", conversationId);
        params.putParcelableArrayList("key_request_select_user_list", chosen);
        ContactInterface.getInstance().openContactChooser(this, params);
    }

    /**
     * Closes the page (the dialogs of a conference that could not start end here).
     */
    final void closePage() {
        exitActivity();
    }

    /**
     * Marks everybody as disconnected and exits this activity after one second
     */
    synchronized final void exitActivitySlowly() {
        // Like exitActivity, but it also freezes the controls and stops the timer. For the host it
        // sets every grid member with a user to status 0; for others only the own status. The
        // one-second delay leaves that state on screen before finishing.
        AppLogger2.log("tele_conf", TAG, "exitActivitySlowly, isActivityExiting, " + isActivityExiting);
        if (!isActivityExiting) {
            isActivityExiting = true;
            hideWaitingLayout();
            hideNotepadDialog();
            sendNotepadToSelf(true);
            durationLayout.setVisibility(View.GONE);
            hangupView.setClickable(false);
            muteNotepadLayout.setVisibility(View.GONE);
            singleNotepadLayout.setVisibility(View.GONE);
            netExceptionLayout.setVisibility(View.GONE);
            hideJoinLayout();
            stopDurationTimer();
            if (memberAdapter != null) {
                if (ConfPermission.isHost()) {
                    int count = memberAdapter.getCount();
                    for (int i = 0; i < count; i++) {
                        if (memberAdapter.getMember(i).user != null) {
                            // 所有成员设置为挂断并更新列表
                            memberAdapter.setStatusAt(i, 0, true);
                        }
                    }
                } else {
                    memberAdapter.setStatus(Long.valueOf(UserInfoManager.getInstance().getUid()), 0, true);
                }
            }
            MainHandler.get().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isActivityExiting = false;
                    finish();
                }
            }, 1000L);
        }
    }

    final void showWaitingLayout() {
        waitingForCallLayout.setVisibility(View.VISIBLE);
        dotsProgressBar.start();
    }

    void hideWaitingLayout() {
        waitingForCallLayout.setVisibility(View.GONE);
        dotsProgressBar.stop();
    }

    /**
     * Shown only for the host with a non-empty password; the red dot stays until
     * ConferenceManager.pwdShareViewed is set.
     */
    private void updateConfPwdView() {
        if (ConfPermission.isHost() && !TextUtils.isEmpty(confPassword)) {
            AppLogger2.log("tele_conf", TAG, "Conf pwd enter show");
            subtitleLayout.setVisibility(View.VISIBLE);
            pwdShareView.setVisibility(View.VISIBLE);
            boolean shown = ConferenceManager.getInstance().pwdShareViewed;
            if (shown) {
                pwdShareRedDot.setVisibility(View.GONE);
            } else {
                pwdShareRedDot.setVisibility(View.VISIBLE);
            }
        } else {
            pwdShareView.setVisibility(View.GONE);
        }
    }

    /**
     * The user counts as in the conference when their uid is in the grid or in the owner slot.
     */
    final boolean isUserInConference() {
        return memberAdapter.containsUser(AppContextHolder.getInstance().getAuthInfo().getCurrentUid()) ||
                ownerAvatar.isOwner(AppContextHolder.getInstance().getAuthInfo().getCurrentUid());
    }

    /**
     * set alpha of {@link View}.
     */
    public static void setViewAlpha(View view, float alpha) {
        // Before Honeycomb there is no setAlpha, so a zero-length AlphaAnimation with fillAfter
        // holds the alpha instead.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(alpha, alpha);
            alphaAnimation.setDuration(0);
            alphaAnimation.setFillAfter(true);
            view.startAnimation(alphaAnimation);
        } else {
            view.setAlpha(alpha);
        }
    }

    /**
     * The first call while not in the conference starts the timer; the class-level lock and second
     * check keep two callers from both starting it. The start time prefers an existing value, then
     * ConferenceManager's, then now.
     */
    private void resumeFromService() {
        if (!isInConference) {
            synchronized (TeleConfRunningActivity.class) {
                if (!isInConference) {
                    isInConference = true;
                    if (startTime <= 0) {
                        startTime = ConferenceManager.getInstance().getStartTime();
                        if (startTime <= 0) {
                            startTime = System.currentTimeMillis();
                        }
                    }
                    startDurationTimer();
                }
            }
        }
    }

    /**
     * Member status refresher; created in onResume, nulled by cancelRefresh and onDestroy.
     */
    private Runnable refreshRunnable;

    /**
     * Nulling after removal makes onResume build a new instance.
     */
    private void cancelRefresh() {
        if (refreshRunnable != null) {
            mainHandler.removeCallbacks(refreshRunnable);
            refreshRunnable = null;
        }
    }

    final void updateNetworkView() {
        // Posted so that callers such as the timer tick never touch views directly. It acts only
        // while a conference runs. Offline, it shows the network banner, disables mute and join,
        // clears controlsEnabled and hides the member loading row; online, it restores them. Since
        // each tick calls this, the join button is made visible every second while online, and the
        // tick then decides whether the surrounding joinLayout is shown.
        MainHandler.get().post(new Runnable() {
            @Override
            public void run() {
                if (ConferenceManager.getInstance().isConferenceRunning()) {
                    if (!DisplayUtils.isNetworkConnected(TeleConfRunningActivity.this)) {
                        netExceptionLayout.setVisibility(View.VISIBLE);
                        muteButton.setClickable(false);
                        joinButton.setVisibility(View.GONE);
                        joinButton.setClickable(false);
                        joinButton.setTextColor(getResources().getColor(R.color.conf_white_6_0));
                        joinButton.setBackgroundResource(R.drawable.conf_panel_unable_bg_shape);
                        controlsEnabled = false;
                        if (memberLoadingLayout.getVisibility() == View.VISIBLE) {
                            memberLoadingLayout.setVisibility(View.GONE);
                        }
                    } else {
                        netExceptionLayout.setVisibility(View.GONE);
                        muteButton.setClickable(true);
                        joinButton.setVisibility(View.VISIBLE);
                        joinButton.setClickable(true);
                        joinButton.setTextColor(getResources().getColorStateList(R.color.color_white_black_blue_selector));
                        joinButton.setBackgroundResource(R.drawable.conf_panel_mute_bg);
                        controlsEnabled = true;
                    }
                }
            }
        });
    }

    /**
     * A background Timer fires every 1000 ms starting at once and posts each tick to the main
     * thread, where it updates the duration, the network view and the join, mute and notepad
     * controls. The null check means calling it again while running does nothing.
     */
    private void startDurationTimer() {
        if (durationTimer == null) {
            durationTimer = new Timer();
            durationTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    MainHandler.get().post(new Runnable() {
                        @Override
                        public void run() {
                            long currentMillis = System.currentTimeMillis();
                            durationMillis = currentMillis - startTime;
                            // 手机时间有改动的话，自适应更改
                            if (durationMillis < 0) {
                                // With startTime 100,000 and a clock reading 90,000 the difference
                                // is -10,000, so startTime becomes 90,000, the shown duration
                                // restarts at 0 and ConferenceManager stores the new start.
                                startTime = currentMillis;
                                durationMillis = 0L;
                                ConferenceManager.getInstance().setStartTime(startTime);
                            }
                            updateNetworkView();
                            // When the user is in neither the grid nor the owner slot, only the
                            // join entry is offered.
                            if (!isUserInConference()) {
                                // 未入会，显示Join，隐藏静音及便笺
                                hideMuteNotepadViews();
                                showJoinButton();
                            } else {
                                // The flags set by other code are consumed here, after onNewIntent
                                // and onResume have already acted on them.
                                if (ConferenceManager.getInstance().justJoined) {
                                    ConferenceManager.getInstance().justJoined = false;
                                    confStarted = true;
                                }
                                if (ConferenceManager.getInstance().justLeft) {
                                    ConferenceManager.getInstance().justLeft = false;
                                }
                                // Own status comes from the grid, except for the host, who sits in
                                // the owner slot. Status 0 offers join, status 2 shows the mute
                                // and notepad controls, and any other status hides both.
                                int myStatus = memberAdapter.getStatus(
                                        Long.valueOf(AppContextHolder.getInstance().getAuthInfo().getCurrentUid()));
                                if (ConfPermission.isHost()) {
                                    myStatus = ownerAvatar.getStatus();
                                }
                                if (myStatus == 0) {
                                    hideMuteNotepadViews();
                                    showJoinButton();
                                } else if (myStatus == 2) {
                                    updateMuteView();
                                    hideJoinLayout();
                                } else {
                                    hideMuteNotepadViews();
                                    hideJoinLayout();
                                }
                            }
                            // The cast applies to durationMillis before the division; 125,000 ms
                            // gives 125 seconds.
                            int seconds = (int) durationMillis / 1000;
                            if (durationLayout != null) {
                                durationLayout.setVisibility(View.VISIBLE);
                                durationText.setText(TimeFormatUtils.formatDuration(seconds));
                            }
                            // Only durations of a minute or more are logged, once per tick.
                            if (seconds >= 60) {
                                AppLogger2.log("tele_conf", TAG,
                                        StringUtils2.concat(new String[]{"Duration: ", String.valueOf(seconds)}));
                            }
                        }
                    });
                }
            }, 0L, 1000L);
        }
    }

    private void stopDurationTimer() {
        // Cancelling and nulling lets a later startDurationTimer create a new timer.
        if (durationTimer != null) {
            durationTimer.cancel();
            durationTimer = null;
        }
    }

    /**
     * Chains the second animation stage after the first. Showing makes the avatar visible at the
     * start, then scales the panel in; hiding removes the panel, then shrinks the avatar and hands
     * off to HideAnimatorListener.
     */
    final class ToggleAnimatorListener implements Animator.AnimatorListener {
        private boolean show;

        public ToggleAnimatorListener(boolean show) {
            this.show = show;
        }

        @Override
        public void onAnimationStart(Animator animation) {
            if (show) {
                animationAvatarLayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (show) {
                actionPanel.setVisibility(View.VISIBLE);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(actionPanel, "scaleX", 0.5f, 1.0f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(actionPanel, "scaleY", 0.5f, 1.0f);
                AnimatorSet set = new AnimatorSet();
                set.addListener(new HideAnimatorListener(true));
                set.play(animatorX).with(animatorY);
                set.setDuration(300L);
                set.start();
            } else {
                actionPanel.setVisibility(View.GONE);
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(animationAvatarLayout, "scaleX", 1.0f, 0.75f);
                ObjectAnimator animatorY = ObjectAnimator.ofFloat(animationAvatarLayout, "scaleY", 1.0f, 0.75f);
                AnimatorSet set = new AnimatorSet();
                set.addListener(new HideAnimatorListener(false));
                set.play(animatorX).with(animatorY);
                set.setDuration(200L);
                set.start();
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Acts only at the end of the hide path, hiding the avatar and the whole overlay; on the show
     * path it does nothing.
     */
    final class HideAnimatorListener implements Animator.AnimatorListener {
        private boolean show;

        public HideAnimatorListener(boolean show) {
            this.show = show;
        }

        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            if (!show) {
                animationAvatarLayout.setVisibility(View.GONE);
                animationLayout.setVisibility(View.GONE);
            }
        }

        @Override
        public void onAnimationCancel(Animator animation) {
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }
    }

    /**
     * Receives operation results from ConfEventListeners and ConfMemberHelper and routes them by
     * oper and type codes onto this page.
     */
    public final class ConfOperCallback {
        final TeleConfRunningActivity activity = TeleConfRunningActivity.this;

        public ConfOperCallback() {
        }

        public final void onConfOperSuccess(int oper, int type) {
            AppLogger2.log("tele_conf", TAG,
                    StringUtils2.concat("IConfOperResult, onSuccess, ", String.valueOf(oper), ", ", String.valueOf(type)));
            // oper 1 is the create result: success or failure cancels the create timeout. oper 2 covers
            // member alarms, and oper 3 type 31 ends the member pull started by enterConference.
            switch (oper) {
                case 1: {
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(createTimeoutRunnable);
                    }
                    // 创建成功，播放提示音
                    notifyId = ConfUtils.startRinging(null, 0.3f);
                    try {
                        MediaPlayer player = MediaPlayer.create(TeleConfRunningActivity.this, R.raw.yoyo);
                        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                            }
                        });
                        player.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 2:
                    // A success clears the matching pending alarm, so a later failure for the same
                    // action reports nothing.
                    if (24 == type || 25 == type) {
                        if (inviteFailAlarm != null) {
                            inviteFailAlarm = null;
                        }
                    } else if (23 == type) {
                        if (callFailAlarm != null) {
                            callFailAlarm = null;
                        }
                    }
                    break;
                case 3:
                    if (31 == type) {
                        // A pull result arriving after the page started closing is only logged.
                        if (isActivityExiting || isExiting) {
                            AppLogger2.log("tele_conf", TAG, "Conference is exiting or died");
                        } else {
                            // Marks the conference RUNNING, takes its start time and starts the
                            // timer. The waiting layout stays up only when the own status is 1.
                            startTime = ConferenceManager.getInstance().getStartTime();
                            ConferenceManager.getInstance().setState(ConfState.RUNNING);
                            startDurationTimer();
                            memberLoadingLayout.setVisibility(View.GONE);
                            long myId = AppContextHolder.getInstance().getAuthInfo().getCurrentUid();
                            int status = memberAdapter.getStatus(Long.valueOf(myId));
                            if (status == 1) {
                                showWaitingLayout();
                            } else {
                                hideWaitingLayout();
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }

        public final void onConfOperFailed(int oper, int type, String errorCode, String err) {
            AppLogger2.log("tele_conf", TAG, "IConfOperResult, onFailed, " + oper);
            // An empty or non-numeric code leaves errCode at 0, so only the message-based branches
            // can match; "400090" parses to 400090.
            int errCode = 0;
            try {
                if (!TextUtils.isEmpty(errorCode)) {
                    errCode = Integer.parseInt(errorCode);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            switch (oper) {
                case 1:
                    if (mainHandler != null) {
                        mainHandler.removeCallbacks(createTimeoutRunnable);
                    }
                    hideWaitingLayout();
                    // The checks run in order: time-over, the limit dialog, the two balance codes,
                    // no privilege, then any other message except code 408, which shows an error
                    // and reports a permission alarm. An empty message or code 408 lands in the
                    // last branch, which resets the page to its join state and logs the create
                    // failure.
                    if (isTimeOverError(errorCode)) {
                        showTimeOverDialog();
                    } else if (400053 == errCode) {
                        ConfLimitDialog.show(TeleConfRunningActivity.this, true, err);
                    } else if (400090 == errCode && !TextUtils.isEmpty(err)) {
                        // 余额不足
                        boolean isAudioConf = TeleConfConfigCenter.getInstance().isVoipConfValid();
                        showEmpBalanceOutDialog(err, isAudioConf);
                    } else if (400091 == errCode && !TextUtils.isEmpty(err)) {
                        // 余额不足，有主组织时可去充值
                        boolean isAudioConf = TeleConfConfigCenter.getInstance().isVoipConfValid();
                        // Without a main org corpId there is nowhere to recharge, so the dialog
                        // without the recharge button is used.
                        String corpId = getMainOrgCorpId();
                        if (TextUtils.isEmpty(corpId)) {
                            showEmpBalanceOutDialog(err, isAudioConf);
                        } else {
                            showBalanceOutDialog(err, corpId, isAudioConf);
                        }
                    } else if (400080 == errCode) {
                        boolean isAudioConf = TeleConfConfigCenter.getInstance().isVoipConfValid();
                        showNoPrivilegeDialog(err, isAudioConf);
                    } else if (!TextUtils.isEmpty(err) && errCode != 408) {
                        showErrorDialog(err);
                        TeleConfAlarmHelper.AlarmAction failAlarm = new TeleConfAlarmHelper.AlarmAction();
                        failAlarm.alarmType = TeleConfAlarmHelper.AlarmType.TYPE_CONF_CALL_FAIL;
                        failAlarm.id = String.valueOf(ConferenceManager.getInstance().getConferenceId());
                        failAlarm.actionType = "permission";
                        failAlarm.actionTime = callStartTime;
                        failAlarm.actionReason = err;
                        TeleConfAlarmHelper.instance().alarm(failAlarm);
                    } else {
                        hideWaitingLayout();
                        cancelRefresh();
                        stopDurationTimer();
                        durationLayout.setVisibility(View.GONE);
                        showJoinButton();
                        recordAdapter.addRecord(System.currentTimeMillis(), getString(R.string.conf_txt_create_failed_tip), 0);
                    }
                    break;
                case 2:
                    // Member operation failures are reported only with a message and a code other
                    // than 408. Type 21 reports both the member-add alarm and createFailAlarm and
                    // cancels their timeouts; 24 and 25 report the invite alarm; 23 the call
                    // alarm.
                    if (!TextUtils.isEmpty(err) && errCode != 408) {
                        if (21 == type) {
                            if (memAddFailAlarm != null) {
                                memAddFailAlarm.actionReason = err;
                                TeleConfAlarmHelper.instance().alarm(memAddFailAlarm);
                                memAddFailAlarm = null;
                                // 已经立即告警，则不再等待
                                if (mainHandler != null) {
                                    mainHandler.removeCallbacks(memAddTimeoutRunnable);
                                }
                            }
                            if (createFailAlarm != null) {
                                createFailAlarm.actionReason = err;
                                TeleConfAlarmHelper.instance().alarm(createFailAlarm);
                                createFailAlarm = null;
                                if (mainHandler != null) {
                                    mainHandler.removeCallbacks(notepadTimeoutRunnable);
                                }
                            }
                        } else if (24 == type || 25 == type) {
                            if (inviteFailAlarm != null) {
                                inviteFailAlarm.actionReason = err;
                                TeleConfAlarmHelper.instance().alarm(inviteFailAlarm);
                                inviteFailAlarm = null;
                            }
                        } else if (23 == type) {
                            if (callFailAlarm != null) {
                                callFailAlarm.actionReason = err;
                                TeleConfAlarmHelper.instance().alarm(callFailAlarm);
                                callFailAlarm = null;
                            }
                        }
                    }
                    break;
                case 3:
                    if (31 == type) {
                        // 关闭成员loading显示
                        memberLoadingLayout.setVisibility(View.GONE);
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * The close is skipped only while recovering with recovery enabled. A forced close exits
         * on the next loop turn; otherwise members are marked 0 and the page closes after one
         * second.
         */
        public final void onFinishActivity(boolean force) {
            synchronized (ConfOperCallback.this) {
                if (!isRecovering || !TeleConfigManager.getInstance().recoverEnabled) {
                    AppLogger2.log("tele_conf", TAG, "onFinishActivity, needSuddenly " + force);
                    if (force) {
                        exitActivity();
                    } else {
                        exitActivitySlowly();
                    }
                }
            }
        }
    }

    /**
     * Pending alarms cleared by a success for oper 2 with the matching type, or reported with the
     * reason by onConfOperFailed.
     */
    TeleConfAlarmHelper.AlarmAction inviteFailAlarm;
    TeleConfAlarmHelper.AlarmAction callFailAlarm;
}
