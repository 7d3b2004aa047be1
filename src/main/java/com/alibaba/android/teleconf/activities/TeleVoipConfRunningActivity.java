/*
 * Runs the in-call screen of a multi-person VoIP conference, both as the ringing screen for an
 * incoming invitation and as the main panel with a member grid once a call is placed or joined.
 * onCreate reads the intent, binds views and registers event-bus listeners, then takes one of
 * three paths based on the presenter's call state: a new conference for the caller, an incoming
 * ring for a callee, or re-attaching to a call in progress. The presenter drives the call, and
 * reports back through the ViewCallback methods, which update the adapter-backed grid, the control
 * buttons and the audio-route display. ConfSession holds the conference state shared with other
 * screens, including the floating window that onStop shows and onStart hides. While a conference
 * is live, a task scheduled in onResume and cancelled in onPause pulls the member list every 15
 * seconds.
 */
package com.alibaba.android.teleconf.activities;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.app.AlertDialog;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.dialog.ActionMenuDialog;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.widgets.AvatarImageView;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter;
import com.alibaba.android.teleconf.adapters.TeleConferenceAdapter.ConferenceType;
import com.alibaba.android.teleconf.data.TeleConfMemStatusObject;
import com.alibaba.android.teleconf.operation.BaseFloatingManager.FloatingType;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract.ConfAction;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract.Presenter;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract.RingType;
import com.alibaba.android.teleconf.sdk.idl.model.UserInfoCard;
import com.alibaba.android.teleconf.sdk.objects.ConferenceObject;
import com.alibaba.android.teleconf.widget.MenuDialog;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout;
import com.alibaba.android.teleconf.widget.TeleConfCallControlLayout.AudioMode;
import com.alibaba.android.teleconf.widget.TeleConfOneLineAvatarView;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.openav.external.IAVSession.AVCallState;
import com.alibaba.wukong.openav.external.utils.VoiceModeManager.VoiceMode;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TimerTask;

import unnamed.AppContextHolder;
import unnamed.AppLogger2;
import unnamed.AudioDeviceHelper;
import unnamed.BasePresenter;
import unnamed.AlertDialogBuilder;
import unnamed.ConfCalleeStore;
import unnamed.ConfEvent;
import unnamed.ConfEventBus;
import unnamed.ConfListeners;
import unnamed.ConfListeners$1;
import unnamed.ConfListeners$2;
import unnamed.ConfListeners$3;
import unnamed.ConfRunHelper;
import unnamed.ConfSession;
import unnamed.ConfStarter;
import unnamed.ConfTaskScheduler;
import unnamed.ContactCallbackFactory;
import unnamed.FloatingCallbacks;
import unnamed.ConfAvatar;
import unnamed.ConfFloatingController;
import unnamed.MainHandler;
import unnamed.PermissionHelper;
import unnamed.PermissionUtils;
import unnamed.R;
import unnamed.StringJoiner;
import unnamed.ToastUtil;
import unnamed.UserCardEvents;
import unnamed.UserCardLoader;
import unnamed.UserInfoManager;
import unnamed.VoiceModeMenu;

public class TeleVoipConfRunningActivity extends DingtalkBaseActivity implements VoipConfContract.ViewCallback {

    // 打印一些关键日志，必须有日志TAG
    static final String logTag = TeleVoipConfRunningActivity.class.getSimpleName();
    /**
     * Stays null until setPresenter receives a non-null value. Almost every handler checks it
     * first, so actions made before a presenter exists are ignored.
     */
    Presenter presenter;

    /**
     * True when this device started the conference. It is read from the intent in onCreate and
     * decides whether onCreate builds a new conference and which buttons the HOLD state shows.
     */
    private boolean isCaller;
    /**
     * Set just before the member chooser is opened and cleared again in onStart. While it is true,
     * onStop leaves the floating window hidden, because the screen is only covered by the chooser.
     */
    private boolean addingMember = false;
    private ConferenceObject conference;
    /**
     * Member count passed in by the intent. The CALLED view compares it with chosenUsers to decide
     * whether the avatar row should show that more members exist than are listed.
     */
    private int confUserNumber;

    //Main panel views
    private View mainPanel;
    private View minimizeButton;
    private View addMemberButton;
    private ImageView redDot;
    private TextView nickShow;
    private TextView timeShow;
    private GridView userGrid;
    private View muteButton;
    private TeleConfCallControlLayout controlLayout;

    private UserIdentityObject peerUser;
    /**
     * Members chosen before the call, from the intent. On the caller path, onCreate removes the
     * current user's entry in place before building the conference.
     */
    private List<UserIdentityObject> chosenUsers;
    private String conversationId;

    //Called panel views
    private View calledPanel;
    private AvatarImageView callerAvatar;
    private TextView callerNickname;
    TextView callerCompany;
    TextView callerPosition;
    private TeleConfOneLineAvatarView calleeMembers;
    /**
     * Backs the member grid and is the view's record of who is in the conference. Most updates
     * pass notify=false and then call notifyDataSetChanged once, so the grid redraws a single time
     * per batch.
     */
    TeleConferenceAdapter adapter;
    private IconFontTextView muteIcon;
    private TextView muteText;
    /**
     * Largest member count allowed by TeleConfConfigCenter. It caps both the add-member chooser
     * and the number of members onMembersAdded accepts.
     */
    private int memberLimit;

    /**
     * Non-null only while the periodic member pull is scheduled. onPause cancels it and sets it
     * back to null so that startMemberRefresh can schedule a fresh task on the next resume.
     */
    private TimerTask refreshTask;
    /**
     * Holds the three event-bus listeners registered in onCreate. onDestroy unregisters the same
     * three fields, so they must not be replaced in between.
     */
    private ConfListeners eventListeners;
    private VoiceModeMenu audioMenu;
    /**
     * Set once the record-permission dialog has been shown. If answering then fails, the answer
     * button leaves the activity open so the dialog stays on screen.
     */
    private boolean recordDenied = false;
    /**
     * Local mirror of the caller's "mute all" toggle. The TALKING view reloads it from
     * ConfSession, and the mute-all click writes it back there.
     */
    private boolean allMuted;

    @Override
    public void setPresenter(BasePresenter presenter) {
        // The cast assumes any non-null presenter handed to this view implements
        // VoipConfContract.Presenter. A null value just clears the field and skips initialisation.
        this.presenter = (Presenter) presenter;
        if (this.presenter == null) {
            return;
        }

        // Picks the uid the presenter is initialised with, using peerUser, chosenUsers and
        // isCaller. onCreate fills these from the intent before it constructs ConfStarter.
        // String.valueOf of a long is never empty, so a non-null peerUser always yields a usable
        // uid.
        String peerUid;
        if (peerUser != null) {
            peerUid = String.valueOf(peerUser.uid);
        } else {
            peerUid = null;
        }
        // Falls back to the first chosen member who is not the current user and remembers that
        // member as peerUser. For example, with no peerUser and a chosen list of [me, A, B],
        // peerUid becomes A's uid and peerUser becomes A.
        if (TextUtils.isEmpty(peerUid) && chosenUsers != null && !chosenUsers.isEmpty()) {
            // pick the first chosen member that is not the current user
            for (UserIdentityObject member : chosenUsers) {
                if (member == null || member.uid == UserInfoManager.getInstance().getCurrentUid()) {
                    continue;
                }
                peerUid = String.valueOf(member.uid);
                peerUser = member;
                break;
            }
        }
        if (!TextUtils.isEmpty(peerUid)) {
            // The second argument is true on the callee side, because it passes the inverse of
            // isCaller.
            this.presenter.initWithUser(peerUid, !isCaller);
        } else {
            // With no peer to initialise against, the session is marked ENDED before finishing, so
            // that other code reading ConfSession does not treat a conference as still starting.
            AppLogger2.log("tele_conf", logTag, "Invalid user when presenter init");
            ConfSession.getInstance().setState(ConfEvent.ENDED);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppLogger2.log("tele_conf", logTag, "Create for panel");
        Window window = getWindow();
        window.setBackgroundDrawableResource(R.color.conf_call_and_video_bg_color);
        // These flags keep the screen awake and let the call screen wake the device and show over
        // the lock screen, which an incoming ring needs.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
               | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
               | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
               | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        Context context = getApplicationContext();
        context.getSystemService(Context.AUDIO_SERVICE);
        // Points the hardware volume keys at the voice-call stream. Note that onKeyDown takes over
        // those keys whenever a presenter exists.
        setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);

        ConfRunHelper.init(null);

        setContentView(R.layout.activity_teleconf_voip_conf_running);

        // A failure while reading the extras is only printed. The fields then keep their defaults:
        // isCaller false, and null for the lists and the peer.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                this.conversationId = intent.getStringExtra("conversation_id");
                this.chosenUsers = intent.getParcelableArrayListExtra("choose_user_identities");
                this.peerUser = (UserIdentityObject) intent.getParcelableExtra("user");
                this.confUserNumber = intent.getIntExtra("conf_user_number", 0);
                String conferenceMessage = intent.getStringExtra("message");
                // An explicit "message" of caller or callee wins. Only when neither value is
                // present does the boolean "from" extra decide, and it defaults to false, which
                // means callee.
                if ("conf_caller".equals(conferenceMessage)) {
                    this.isCaller = true;
                } else if ("conf_callee".equals(conferenceMessage)) {
                    this.isCaller = false;
                } else {
                    this.isCaller = intent.getBooleanExtra("from", false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        //Main panel
        this.mainPanel = findViewById(R.id.conf_main_panel);
        this.minimizeButton = findViewById(R.id.conf_minimize);
        // The minimise button starts hidden. Its click handler also ignores presses in any state
        // other than TALKING.
        this.minimizeButton.setVisibility(View.GONE);
        this.minimizeButton.setOnClickListener(panelClickListener);
        this.addMemberButton = findViewById(R.id.conf_add_mem);
        this.addMemberButton.setOnClickListener(panelClickListener);
        this.redDot = (ImageView) findViewById(R.id.shortcut_adding_red_dot);
        this.nickShow = (TextView) findViewById(R.id.conf_main_nick_show);
        this.timeShow = (TextView) findViewById(R.id.conf_time_show);
        this.userGrid = (GridView) findViewById(R.id.conf_user_grid);
        this.muteButton = findViewById(R.id.conf_control_mute);
        muteButton.setOnClickListener(panelClickListener);
        this.muteIcon = (IconFontTextView) findViewById(R.id.conf_control_mute_icon);
        this.muteText = (TextView) findViewById(R.id.conf_control_mute_txt);
        this.controlLayout = (TeleConfCallControlLayout) findViewById(R.id.conf_control_btns);
        controlLayout.setLeftOnClickListener(leftClickListener);
        controlLayout.setMiddleClickListener(middleClickListener);
        controlLayout.setRightClickListener(rightClickListener);
        // The control layout must know the side before the first updateButtonsUI call, which
        // happens later in this method or in onResume.
        controlLayout.setCaller(isCaller);

        //Called panel
        this.calledPanel = findViewById(R.id.conf_called_panel);
        this.callerAvatar = (AvatarImageView) findViewById(R.id.conf_caller_avatar);
        this.callerNickname = (TextView) findViewById(R.id.conf_caller_nickname);
        this.callerCompany = (TextView) findViewById(R.id.conf_caller_company);
        this.callerPosition = (TextView) findViewById(R.id.conf_caller_position);
        this.calleeMembers = (TeleConfOneLineAvatarView) findViewById(R.id.conf_callee_mems);
        this.adapter = new TeleConferenceAdapter(this);
        adapter.setConferenceType(ConferenceType.CONF_VOIP);
        this.userGrid.setAdapter(adapter);
        this.userGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against stale positions, since the grid can be clicked while members are
                // being added or removed.
                if (adapter == null
                        || position < 0 || position >= adapter.getCount()) {
                    return;
                }
                final ConfAvatar member = adapter.getAvatar(position);
                if (member == null || member.user == null
                        || presenter == null) {
                    AppLogger2.log("tele_conf", logTag, "Invalid user clk for show menu");
                    return;
                }
                // Each menu item is built up front. Which items are added depends on whether this
                // device is the conference's caller, whether the tapped member is the current
                // user, and that member's status code.
                boolean callerSend = ConfSession.getInstance().isCaller();
                boolean isMe = member.user.uid == UserInfoManager.getInstance().getCurrentUid();
                ActionMenuDialog.MenuWrapper kick = new ActionMenuDialog.MenuWrapper(null, getString(R.string.and_conf_video_conference_kickoff_txt));
                kick.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
                kick.setMenuNameColor(getResources().getColor(R.color.ui_common_alert_bg_color));
                // Every action callback re-checks the presenter, because the dialog can outlive
                // the state in which it was opened.
                kick.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // kickout user
                        ContactCallbackFactory.getStatistics().ctrlClicked("phone_voip_conference_avatar_remove_click");
                        AppLogger2.log("tele_conf", logTag, "Kickout user");
                        if (presenter != null) {
                            presenter.kickMember(member.user);
                        }
                    }
                });
                ActionMenuDialog.MenuWrapper reCall = new ActionMenuDialog.MenuWrapper(null, getString(R.string.and_conf_video_conference_recall_txt));
                reCall.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
                reCall.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // recall user
                        ContactCallbackFactory.getStatistics().ctrlClicked("phone_voip_conference_avatar_recall_click");
                        AppLogger2.log("tele_conf", logTag, "Recall user");
                        if (presenter != null) {
                            presenter.callMember(member.user);
                        }
                    }
                });
                ActionMenuDialog.MenuWrapper mute = new ActionMenuDialog.MenuWrapper(null, getString(R.string.conf_txt_mute_her));
                mute.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
                mute.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // mute user
                        ContactCallbackFactory.getStatistics().ctrlClicked("phone_voip_conference_avatar_mute_click");
                        AppLogger2.log("tele_conf", logTag, "Mute user");
                        if (presenter != null) {
                            presenter.muteMember(member.user, true);
                        }
                    }
                });
                ActionMenuDialog.MenuWrapper unMute = new ActionMenuDialog.MenuWrapper(null, getString(R.string.conf_txt_cancel_mute));
                unMute.setMenuType(ActionMenuDialog.MenuWrapper.MenuType.MENU_TYPE_GRAVITY_CENTER);
                unMute.setOnClickListener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel mute user
                        ContactCallbackFactory.getStatistics().ctrlClicked("phone_voip_conference_avatar_unmute_click");
                        AppLogger2.log("tele_conf", logTag, "Unmute user");
                        if (presenter != null) {
                            presenter.muteMember(member.user, false);
                        }
                    }
                });

                // Menu rules for the tapped member. For yourself, the menu holds a mute or unmute
                // item but is shown only to the caller. For others with status 2, only the caller
                // gets mute or unmute. For others with status 0, anyone gets recall. The caller
                // can always kick. A callee tapping another member with status 2 therefore gets no
                // dialog at all.
                boolean popFlag = false;
                ActionMenuDialog dlg = new ActionMenuDialog(TeleVoipConfRunningActivity.this);
                if (isMe) {
                    if (member.isMuted()) {
                        dlg.addMenu(unMute);
                    } else {
                        dlg.addMenu(mute);
                    }
                    if (callerSend) {
                        popFlag = true;
                    }
                } else {
                    int relation = member.getStatus();
                    // The local relation variable holds the member's status code from getStatus;
                    // the branch follows the same codes used elsewhere in this file.
                    if (relation == 2) {
                        if (callerSend) {
                            if (member.isMuted()) {
                                dlg.addMenu(unMute);
                            } else {
                                dlg.addMenu(mute);
                            }
                            popFlag = true;
                        }
                    } else if (relation == 0) {
                        dlg.addMenu(reCall);
                        popFlag = true;
                    }
                    if (callerSend) {
                        dlg.addMenu(kick);
                        popFlag = true;
                    }
                }
                // The dialog is shown only when at least one item that should be visible was
                // added, as tracked by popFlag. The title prefers the member's alias and falls
                // back to the nickname.
                if (dlg != null && popFlag) {
                    String name;
                    if (TextUtils.isEmpty(member.user.alias)) {
                        name = member.user.nick;
                    } else {
                        name = member.user.alias;
                    }
                    dlg.setTitle(name);
                    dlg.show();
                    ContactCallbackFactory.getStatistics().ctrlClicked("phone_voip_conference_avatar_click");
                    AppLogger2.log("tele_conf", logTag, StringJoiner.join("Show control menu: ", name));
                }
            }
        });

        hideToolbar();
        // The presenter is still null here, so a ConfStarter is built with this view. The code
        // below checks presenter again, so conference setup runs only if a presenter has been set
        // by then.
        if (presenter == null) {
            new ConfStarter(this);
        }

        eventListeners = new ConfListeners(this, this.adapter);
        if (eventListeners != null) {
            ConfListeners listeners = eventListeners;
            // Each listener is created only if absent, then all three are registered on
            // ConfEventBus. onDestroy unregisters exactly these fields.
            if (listeners.userListener == null) {
                listeners.userListener = new ConfListeners$1(listeners);
            }
            if (listeners.memberListener == null) {
                listeners.memberListener = new ConfListeners$2(listeners);
            }
            if (listeners.statusListener == null) {
                listeners.statusListener = new ConfListeners$3(listeners);
            }
            ConfEventBus.getInstance().register(listeners.userListener);
            ConfEventBus.getInstance().register(listeners.memberListener);
            ConfEventBus.getInstance().register(listeners.statusListener);
        }

        this.memberLimit = TeleConfConfigCenter.getInstance().getConfMemNum();
        this.audioMenu = new VoiceModeMenu(this);

        //state, creator, members for new conf
        if (presenter != null) {
            // A non-null call state means a call session already exists: either an invitation is
            // ringing on this device, or an existing call is being reopened. A null state means no
            // session, which only the caller may start from here.
            AVCallState state = presenter.getCallState();
            if (state != null) {
                conference = ConfSession.getInstance().getConference();
                presenter.setConference(conference);
                // Any existing state other than CALLING or TALKING is handled as an incoming
                // invitation. The session moves to INCOMING, the ring starts, and the caller's
                // card is loaded to fill in the company and position lines.
                if (AVCallState.CALLING != state
                        && AVCallState.TALKING != state) {
                    ConfSession.getInstance().setState(ConfEvent.INCOMING);
                    this.presenter.playRing(RingType.RING_INCOMING);
                    if (peerUser != null) {
                        long callerId = peerUser.uid;
                        AppLogger2.log("tele_conf", logTag, StringJoiner.join("load user ", String.valueOf(callerId)));
                        // The card arrives asynchronously through the event butler. The callback
                        // checks that the activity is still alive before touching views, because
                        // the user may already have left.
                        UserCardLoader.getInstance().loadUserCard(callerId, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new UserCardEvents.CardCallback() {
                            @Override
                            public void onDataReceived(Object object) {
                                UserInfoCard info = (UserInfoCard) object;
                                if (info != null && ToastUtil.isActivityAlive(TeleVoipConfRunningActivity.this)) {
                                    // An empty company or title hides its row, so blank lines
                                    // never take up space on the called panel.
                                    if (!TextUtils.isEmpty(info.orgName)) {
                                        callerCompany.setVisibility(View.VISIBLE);
                                        callerCompany.setText(info.orgName);
                                    } else {
                                        callerCompany.setVisibility(View.GONE);
                                    }
                                    if (!TextUtils.isEmpty(info.title)) {
                                        callerPosition.setVisibility(View.VISIBLE);
                                        callerPosition.setText(info.title);
                                    } else {
                                        callerPosition.setVisibility(View.GONE);
                                    }
                                    String msg = StringJoiner.join("User position ", info.title, " company ", info.orgName);
                                    AppLogger2.log("tele_conf", logTag, msg);
                                } else {
                                    AppLogger2.log("tele_conf", logTag, "Get user card info no show");
                                }
                            }

                            @Override
                            public void onException(String code, String reason, Throwable exception) {
                                AppLogger2.log("tele_conf", logTag, "Get user card info " + code + " " + reason);
                            }
                        }, UserCardEvents.CardCallback.class, this));
                    }
                } else {
                    // Reopening a call that is CALLING or TALKING only refreshes the member list.
                    // The view itself is redrawn in onResume.
                    if (ConfSession.getInstance().isInConference()) {
                        this.presenter.pullMembers();
                    }
                }
            } else {
                // A new conference can only be created by the caller. A callee arriving without a
                // call state ends the session and finishes.
                if (isCaller) {
                    // The current user always goes first in the member list passed to the adapter
                    // and in calleeIds.
                    List<UserIdentityObject> uis = new ArrayList<>();
                    uis.add(UserIdentityObject.getUserIdentityObject(ContactInterface.getInstance().getCurrentUser()));
                    //Caller conf create
                    if (chosenUsers != null && !chosenUsers.isEmpty()) {
                        // Only the first entry matching the current uid is removed, so the current
                        // user is not added twice. For example, a chosen list of [A, me, B]
                        // becomes [A, B], and uis then becomes [me, A, B].
                        int removeIndex = Integer.MAX_VALUE;
                        for (int index = 0; index < chosenUsers.size(); index++) {
                            UserIdentityObject temp = chosenUsers.get(index);
                            if (temp != null && temp.uid == UserInfoManager.getInstance().getCurrentUid()) {
                                removeIndex = index;
                                break;
                            }
                        }
                        if (removeIndex < chosenUsers.size()) {
                            chosenUsers.remove(removeIndex);
                        }
                        String createStr =
                                "createConference, cid "
                                        + conversationId + ", users number " + chosenUsers.size();
                        AppLogger2.log("tele_conf", logTag, createStr);
                    }
                    // If the current user was the only one chosen, the list is now empty, so there
                    // is no one to call. The session ends and the method returns before any view
                    // or presenter setup.
                    if (chosenUsers != null && !chosenUsers.isEmpty()) {
                        uis.addAll(chosenUsers);
                        // The shared conference object is filled in with the current user as
                        // caller and host, and with every member of uis, including the current
                        // user, as calleeIds. The same values are then copied into ConfSession so
                        // that other screens read a consistent setup.
                        conference = ConfSession.getInstance().getConference();
                        conference.conferenceId = -1L;
                        conference.callerId = UserInfoManager.getInstance().getCurrentUid();
                        conference.callHost = UserInfoManager.getInstance().getCurrentUid();
                        conference.callerNick = UserInfoManager.getInstance().getCurrentNick();
                        conference.conversationId = conversationId;
                        conference.calleeIds.clear();
                        for (int i = 0; i < uis.size(); i++) {
                            UserIdentityObject temp = uis.get(i);
                            if (temp != null) {
                                conference.calleeIds.add(temp.uid);
                            }
                        }
                        ConfSession.getInstance().setConferenceId(conference.conferenceId);
                        ConfSession.getInstance().setCalleeIds(conference.calleeIds);
                        ConfSession.getInstance().setCallerId(conference.callerId);
                        ConfSession.getInstance().setCallHost(conference.callHost);
                        ConfSession.getInstance().setConversationId(conference.conversationId);
                        ConfSession.getInstance().setCallerNick(conference.callerNick);
                        ConfSession.getInstance().setConfType(2);
                        if (peerUser != null) {
                            ConfSession.getInstance().peerUid = peerUser.uid;
                            ConfSession.getInstance().peerNick = peerUser.nick;
                        }
                        ConfSession.getInstance().callerSide = isCaller;
                    } else {
                        AppLogger2.log("tele_conf", logTag, "Invalid members goto finish");
                        ConfSession.getInstance().setState(ConfEvent.ENDED);
                        finish();
                        return;
                    }
                    // The view switches to the CALLING layout and shows the members before
                    // createConference is sent. The presenter must receive the conference first,
                    // because createConference works from it.
                    updateViewByState(AVCallState.CALLING);
                    // The arguments true, false and 1 are passed as given. Status 1 is the same
                    // status that onActionSuccess assigns to newly added members.
                    adapter.addMembers(uis, true, false, 1);
                    presenter.setConference(conference);
                    presenter.createConference();
                } else {
                    AppLogger2.log("tele_conf", logTag, "Invalid station for creating/loading conf");
                    ConfSession.getInstance().setState(ConfEvent.ENDED);
                    finish();
                }
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        AppLogger2.log("tele_conf", logTag, "Start for panel");
        if (this.presenter != null) {
            this.presenter.onViewStart();

            // Routes floating-window callbacks back to this screen's presenter while it is
            // visible.
            ConfFloatingController.getInstance().setFloatingListener(presenter.getFloatingListener());
        }

        // The floating window is hidden whenever the full screen is visible. onStop decides
        // whether to show it again.
        ConfFloatingController.getInstance().hideFloating(FloatingType.FLOATING_CONF);

        // Returning from the member chooser also passes through here, so the flag set before
        // launching the chooser is cleared.
        this.addingMember = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the periodic member pull while the screen is not in front. Nulling the field lets
        // onResume schedule a new task.
        if (this.refreshTask != null) {
            this.refreshTask.cancel();
            this.refreshTask = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passing null makes updateViewByState ask the presenter for the current state, so the
        // layout matches the call after any time spent in the background.
        updateViewByState(null);
        startMemberRefresh();
    }

    @Override
    protected void onStop() {
        super.onStop();
        AppLogger2.log("tele_conf", logTag, "Stop for panel");

        // Leaving the screen during a live conference shows the floating window, unless the user
        // only opened the member chooser.
        if (!addingMember && ConfSession.getInstance().isInConference()) {
            ConfFloatingController.getInstance().showFloating(FloatingType.FLOATING_CONF);
        } else {
            ConfFloatingController.getInstance().hideFloating(FloatingType.FLOATING_CONF);
        }
    }

    @Override
    protected void onDestroy() {
        AppLogger2.log("tele_conf", logTag, "Destroy for panel");
        // The floating window is hidden when the account is no longer logged in. Otherwise it is
        // left as onStop set it, so a live call keeps its floating window after this screen is
        // destroyed.
        boolean loginGood = AppContextHolder.getInstance().getAccountManager().isLogin();
        if (!loginGood) {
            ConfFloatingController.getInstance().hideFloating(FloatingType.FLOATING_CONF);
        }
        // The floating listener is cleared before the presenter is destroyed, so floating
        // callbacks never reach a destroyed presenter.
        ConfFloatingController.getInstance().setFloatingListener((FloatingCallbacks.Listener) null);

        if (this.presenter != null) {
            this.presenter.destroy();
        }

        // Unregisters the same three listener objects that onCreate registered.
        if (this.eventListeners != null) {
            ConfListeners listeners = this.eventListeners;
            ConfEventBus.getInstance().unregister(listeners.userListener);
            ConfEventBus.getInstance().unregister(listeners.memberListener);
            ConfEventBus.getInstance().unregister(listeners.statusListener);
        }
        if (this.audioMenu != null) {
            this.audioMenu.dismiss();
            this.audioMenu = null;
        }

        // Cancels scheduled work, including the member refresh task, before the helper initialised
        // in onCreate is released and super.onDestroy runs.
        ConfTaskScheduler.getInstance().cancelAll();
        ConfRunHelper.release();
        super.onDestroy();
    }

    @Override
    public final Activity getActivity() {
        return this;
    }

    @Override
    public final void onConfCreated(String uuid) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Conf created ", uuid));
    }

    @Override
    public final void onConfAccepted(String uuid) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Conf accepted ", uuid));
        // HOLD changes the buttons only on the callee side, where they switch to the accepting
        // layout.
        updateViewByState(AVCallState.HOLD);
    }

    @Override
    public final void onConfStarted(String uuid) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Conf started ", uuid));
        // Redraws from the presenter's current state, pulls members once right away, and starts
        // the 15-second refresh. The refresh does nothing if it is already running.
        updateViewByState(null);
        if (this.presenter != null) {
            this.presenter.pullMembers();
        }
        startMemberRefresh();
    }

    @Override
    public final void updateMemberStatus(List<TeleConfMemStatusObject> memberStatuses) {
        // A null or empty result leaves the grid untouched, so a failed pull never clears the
        // member list.
        if (memberStatuses == null || memberStatuses.isEmpty()) {
            return;
        }
        int memSize = memberStatuses.size();
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Conf pulled ", String.valueOf(memSize)));
        for (TeleConfMemStatusObject ms : memberStatuses) {
            // Entries without a user, or whose user cannot be converted to a UserIdentityObject,
            // are skipped.
            if (ms == null || ms.mUser == null) {
                continue;
            }
            UserIdentityObject mui = UserIdentityObject.getUserIdentityObject(ms.mUser);
            if (mui == null) {
                continue;
            }
            // Members not yet in the grid are added with their status. Existing members only have
            // their status updated. Every change passes notify=false, and one notifyDataSetChanged
            // at the end redraws the grid.
            if (!adapter.containsUser(mui.uid)) {
                adapter.addMember(mui, false, ms.mUserStatus);
            } else {
                adapter.setStatus(Long.valueOf(mui.uid), ms.mUserStatus, false);
            }
            // The muted flag is synced only for members with status 2.
            if (ms.mUserStatus == 2) {
                adapter.setMuted(mui.uid, ms.mBeMuted, false);
            }

            //Sync experience status
            adapter.updateExpStatus(Long.valueOf(mui.uid), ms.mUserExpStatus, false);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onActionSuccess(ConfAction action, Object extra) {
        // Actions without a type are ignored. The ones not matched below are only logged.
        if (action == null) {
            return;
        }
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Action ", action.toString(), " success"));
        // If someone muted the current user while talking, the local microphone is muted to match
        // the remote state. A mute for any other uid changes nothing here.
        if (ConfAction.ACTION_MUTE_MEM == action) {
            if (extra instanceof Long) {
                // when status is talking && current mute state is no mute, update current to mute
                Long uid = (Long) extra;
                if (uid != null && uid.longValue() == UserInfoManager.getInstance().getCurrentUid()) {
                    if (presenter != null) {
                        AVCallState currentState = this.presenter.getCallState();
                        if (currentState == AVCallState.TALKING && (!presenter.isMuted())) {
                            presenter.toggleMute();
                            this.controlLayout.updateSilenceUI(true);
                        }
                    }
                }
            }
        } else if (ConfAction.ACTION_UNMUTE_MEM == action) {
            // when status is talking && current mute state is mute, update current to unmute
            if (extra instanceof Long) {
                Long uid = (Long) extra;
                if (uid != null && uid.longValue() == UserInfoManager.getInstance().getCurrentUid()) {
                    if (presenter != null) {
                        AVCallState currentState = this.presenter.getCallState();
                        if (currentState == AVCallState.TALKING && presenter.isMuted()) {
                            presenter.toggleMute();
                            this.controlLayout.updateSilenceUI(false);
                        }
                    }
                }
            }
        } else if (ConfAction.ACTION_ADD_MEM == action) {
            // A successfully added member gets status 1, either by updating an existing tile or by
            // adding a new one. Both paths pass notify=true.
            if (extra instanceof UserIdentityObject) {
                UserIdentityObject user = (UserIdentityObject) extra;
                if (adapter != null && user != null) {
                    if (adapter.containsUser(user.uid)) {
                        adapter.setStatus(Long.valueOf(user.uid), 1, true);
                    } else {
                        adapter.addMember(user, true, 1);
                    }
                }
            }
        } else if (ConfAction.ACTION_KICK_MEM == action) {
            if (extra instanceof Long) {
                Long uid = (Long) extra;
                // A kicked member is removed only if the grid still holds that uid.
                if (uid != null && adapter != null && adapter.containsUser(uid.longValue())) {
                    adapter.removeMember(adapter.getUser(uid.longValue()), true);
                }
            }
        }
    }

    @Override
    public final void onActionFailed(ConfAction action, int resultCode, String msg) {
        if (action == null) {
            return;
        }
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Action ", action.toString(),
                " fail, ", String.valueOf(resultCode), ",", msg));
        // When creation fails, the server message is shown if one was sent, and the screen then
        // closes through onConfEnded after its two-second delay.
        if (action == ConfAction.ACTION_CREATE_CONF) {
            getString(R.string.conf_txt_create_failed_toast);
            if (msg != null) {
                ToastUtil.show("200", msg);
            }
            onConfEnded(null, resultCode, false);
        } else if (action == ConfAction.ACTION_INIT) {
            // A failed presenter init leaves no usable call, so the session ends and the screen
            // closes immediately.
            ConfSession.getInstance().setState(ConfEvent.ENDED);
            finish();
        }
    }

    @Override
    public final void onRecordPermissionDenied() {
        AppLogger2.log("tele_conf", logTag, "Record per denied");
        if (!ToastUtil.isActivityAlive(this)) {
            return;
        }

        // The dialog cannot be dismissed by back or an outside tap, so the user must choose. Both
        // buttons end the conference with code 200, and the positive button also opens the app
        // settings.
        final AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
        builder.setMessage(AppContextHolder.getInstance().getContext()
                .getString(R.string.and_conf_voip_record_permission_warn_tip))
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        builder.dismiss();
                        if (presenter != null) {
                            presenter.endConf(200);
                        }
                    }
                })
                .setPositiveButton(R.string.dt_conference_nav_to_settings, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        builder.dismiss();
                        PermissionHelper.openAppSettings();
                        if (presenter != null) {
                            presenter.endConf(200);
                        }
                    }
                });
        AlertDialog dlg = builder.create();
        if (dlg != null) {
            dlg.setCancelable(false);
            dlg.setCanceledOnTouchOutside(false);
            dlg.show();
        }

        // Read by the answer button: a failed answer then leaves this activity open, so the dialog
        // is not closed with it.
        this.recordDenied = true;
    }

    @Override
    public final void onVoipError(int errorCode, String errorMsg) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("VoIP conf error occur",
                String.valueOf(errorCode), ",", errorMsg));
        if (this.presenter != null) {
            // Every VoIP error ends the conference, passing the engine's error code as the result.
            this.presenter.endConf(errorCode);
        }
    }

    @Override
    public final void onVoipIdle() {
    }

    @Override
    public final void onVoipResumed() {

    }

    @Override
    public final void onLowVolumeWarning(int errCode, String errMsg) {
        // Only the low-volume error code with a non-empty message produces a warning dialog. Any
        // other code is ignored.
        if (errCode == VoipConfContract.VoipConfError.ERR_LOW_VOLUME.value() && !TextUtils.isEmpty(errMsg)) {
            AppLogger2.log("tele_conf", logTag, "Show low volume warning");
            showWarningDialog(errMsg);
        }
    }

    @Override
    public final void updateDuration(String duration) {
        // timeShow is null only before onCreate binds it, so early updates are dropped.
        if (this.timeShow != null) {
            this.timeShow.setText(duration);
        }
    }

    @Override
    public final void onConfEnded(String uuid, final int resultCode, boolean dismissed) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Conf ended ", uuid, ", ", String.valueOf(resultCode), ",", String.valueOf(dismissed)));
        if (this.presenter != null) {
            // The ring is stopped first, in case the conference ended while it was still ringing.
            this.presenter.stopRing();
        }
        // When the user was dismissed from the conference, a global dialog explains this and the
        // screen closes at once.
        if (dismissed) {
            TeleConfGlobalDialogActivity.showWarningDialog(this, getResources().getString(R.string.dt_common_i_know), getResources().getString(R.string.dt_conference_voip_conf_kickoff_tip));
            if (ToastUtil.isActivityAlive(this)) {
                finish();
            }
        } else {
            // For a normal end the screen waits 2000 ms before finishing. Any code other than 200
            // also shows the ending tip as a toast. For example, resultCode 200 just finishes
            // after two seconds.
            MainHandler.getInstance().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resultCode != 200) {
                        String msg = getString(R.string.dt_conference_voip_conf_ending_tip);
                        showToast(String.valueOf(resultCode), msg);
                    }
                    if (ToastUtil.isActivityAlive(TeleVoipConfRunningActivity.this)) {
                        finish();
                    }
                }
            }, 2000L);
        }
    }

    @Override
    public final void onMediaStarted() {
        // starting time 1s, to stop ringing
        AppLogger2.log("tele_conf", logTag, "Media start");
        // One second after media starts, the ring is stopped if it is still playing. The runnable
        // re-checks that the activity is alive and has a presenter, because it can run after the
        // screen has closed.
        MainHandler.getInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ToastUtil.isActivityAlive(TeleVoipConfRunningActivity.this)
                        && TeleVoipConfRunningActivity.this.presenter != null
                        && TeleVoipConfRunningActivity.this.presenter.isRinging()) {
                    AppLogger2.log("tele_conf", logTag, "Stop ring after media starting");
                    TeleVoipConfRunningActivity.this.presenter.stopRing();
                }
            }
        }, 1000L);
    }

    @Override
    public final void onUserEnterOrLeave(boolean enter, long muid) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("User ", String.valueOf(muid),
                " ", enter ? "enter" : "leave", " conference"));
    }

    @Override
    public final void onMembersAdded(List<UserIdentityObject> members) {
        if (members == null || members.size() == 0) {
            return ;
        }
        //Max add, Limit-Count of adapter, Actually get
        int max = this.memberLimit - adapter.getCount();
        if (max > members.size()) {
            max = members.size();
        }

        ConferenceObject co = ConfSession.getInstance().getConference();
        DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
        // The loop stops at the end of the list or once max members have been added. Skipped
        // entries do not count towards max.
        for (int i = 0, added = 0; i < members.size() && added < max; i++) {
            UserIdentityObject temp = members.get(i);
            // Skips null entries, members already in the grid, and the conference's caller.
            if (temp == null || adapter.containsUser(temp.uid)) {
                continue;
            }
            if (co.callerId.longValue() == temp.uid) {
                continue;
            }

            // Each accepted member is added to the shared calleeIds, shown in the grid with status
            // 1, and called through the presenter.
            co.calleeIds.add(temp.uid);
            adapter.addMember(temp, false, 1);
            added++;
            if (presenter != null) {
                presenter.callMember(temp);
            }

            sb.append(temp.uid);
            // Builds a comma-separated list of the added uids for the log. No comma follows the
            // member that reaches max.
            if (added < max) {
                sb.append(",");
            }
        }
        // The updated calleeIds are copied into ConfCalleeStore after the loop.
        ConfCalleeStore.getInstance().setCalleeIds(co.calleeIds);

        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Add mems: ", sb.toString()));

        adapter.notifyDataSetChanged();
    }

    @Override
    public final void onMembersPrevented(Map<Long, Integer> forbidIds) {
        // Members listed here were blocked from joining. Each one already in the grid gets its
        // experience status set to the returned code, or to -1 when the map holds no code for it.
        if (forbidIds == null || forbidIds.isEmpty() || adapter == null) {
            return;
        }

        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Member prevented ", String.valueOf(forbidIds.size())));
        for (Map.Entry<Long, Integer> entry : forbidIds.entrySet()) {
            if (entry == null) {
                continue;
            }
            Long muid = entry.getKey();
            if (muid != null && adapter.containsUser(muid.longValue())) {
                int mcode = entry.getValue() != null ? entry.getValue().intValue() : -1;
                adapter.updateExpStatus(muid, mcode, false);
            }
        }
        adapter.notifyDataSetChanged();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean changed = false;
        if (presenter != null) {
            // While a presenter exists, the volume keys adjust call volume through the presenter
            // and the key is consumed. Any other key, or any key with no presenter, returns false
            // without calling super.
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    presenter.adjustVolume(true);
                    changed = true;
                    break;

                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    presenter.adjustVolume(false);
                    changed = true;
                    break;

                default:
                    break;
            }
        }

        return changed;
    }

    @Override
    public final void onPhoneCallChanged(boolean pstn) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Phone call ", String.valueOf(pstn)));
        // An incoming or ongoing phone call ends the conference with code 200. Otherwise, or when
        // there is no presenter, only the audio-route display is refreshed, and that refresh
        // itself returns early without a presenter.
        if (pstn && presenter != null) {
            presenter.endConf(200);
        } else {
            updateAudioMode();
        }
    }

    @Override
    public final void onHeadsetPlugged() {
        AppLogger2.log("tele_conf", logTag, "Headset plugged in");
        if (presenter != null) {
            AVCallState state = presenter.getCallState();
            // While an invitation is still ringing (CALLED), headset changes are ignored.
            // Otherwise the audio route is redrawn, and a toast appears only during TALKING.
            if (state == AVCallState.CALLED) {
                return;
            }
            updateAudioMode();
            if (state == AVCallState.TALKING) {
                final String content = getString(R.string.conf_txt_voip_headset_in);
                ToastUtil.show("200", content);
            }
        }
    }

    @Override
    public final void onHeadsetUnplugged(boolean ear) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Headset plugged out ", String.valueOf(ear)));
        if (presenter != null) {
            AVCallState state = presenter.getCallState();
            if (state == AVCallState.CALLED) {
                return;
            }
            updateAudioMode();
            if (state == AVCallState.TALKING) {
                String content = null;
                // The ear flag picks which toast to show after unplugging: the earpiece-mode text
                // or the speaker-mode text.
                if (ear) {
                    content = getString(R.string.conf_txt_voip_headset_out_ear_mode);
                } else {
                    content = getString(R.string.conf_txt_voip_headset_out_speaker_mode);
                }
                ToastUtil.show("200", content);
            }
        }
    }

    @Override
    public final void onBluetoothHeadsetChanged(boolean enable) {
        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Bluetooth headset state ", String.valueOf(enable)));
        if (presenter != null) {
            AVCallState state = presenter.getCallState();
            // Bluetooth changes follow the same rule as wired headsets, except that during TALKING
            // they show a warning dialog instead of a toast.
            if (state == AVCallState.CALLED) {
                return;
            }
            updateAudioMode();
            if (state == AVCallState.TALKING) {
                final String content;
                if (!enable) {
                    content = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_bluetooth_headset_out);
                } else {
                    content = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_bluetooth_headset_in);
                }
                showWarningDialog(content);
            }
        }
    }

    @Override
    public final void showToast(String code, String msg) {
        ToastUtil.show(code, msg);
    }

    @Override
    public final boolean isActivityActive() {
        return ToastUtil.isActivityAlive(this);
    }

    private View.OnClickListener panelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();

            // Minimising works only during TALKING. It asks for a permission, warns with a toast
            // if it is refused, and finishes either way, so onStop then decides whether the
            // floating window appears.
            if (R.id.conf_minimize == id) {
                if (presenter != null) {
                    AVCallState state = presenter.getCallState();
                    if (state == null || state != AVCallState.TALKING) {
                        return;
                    }
                    ContactCallbackFactory.getStatistics().ctrlClicked("phone_voip_conference_minium_click");
                    AppLogger2.log("tele_conf", logTag, "Minimize window ");
                    PermissionHelper.requestPermission(TeleVoipConfRunningActivity.this,
                            new PermissionUtils.PermissionResultCallback() {
                                @Override
                                public void onPermissionResult(boolean granted) {
                                    AppLogger2.log("tele_conf", logTag, "Mini window after click");
                                    if (!granted) {
                                        String content = getString(R.string.dt_conference_notification_enter_warn);
                                        showToast("200", content);
                                    }
                                    finish();
                                }
                            });
                }
            } else if (R.id.conf_add_mem == id) {
                // At or above memberLimit the chooser is not opened. For example, with a limit of
                // 9 and 9 tiles, only the limit toast is shown.
                if (adapter != null && adapter.getCount() >= memberLimit) {
                    AppLogger2.log("tele_conf", logTag, "Invalid add action");
                    String msg = getString(R.string.choose_limit, memberLimit);
                    showToast("200", msg);
                } else {
                    // The flag is set before the chooser starts, so the onStop that follows does
                    // not show the floating window.
                    if (!addingMember) {
                        addingMember = true;
                    }
                    if (adapter != null) {
                        // The chooser receives every current member except the current user. The
                        // bundle key holding this list depends on whether a conference is already
                        // in progress.
                        List<UserIdentityObject> extra = new ArrayList<UserIdentityObject>();
                        for (int i = 0; i < adapter.getCount(); i++) {
                            ConfAvatar temp = adapter.getAvatar(i);
                            if (temp != null
                                    && temp.user != null
                                    && temp.user.uid != UserInfoManager.getInstance().getCurrentUid()) {
                                extra.add(temp.user);
                            }
                        }
                        AppLogger2.log("tele_conf", logTag, "Adding member");
                        Bundle attachOptions = new Bundle();
                        attachOptions.putInt("choose_mode", 0);
                        attachOptions.putString("activity_identify", "VOIP_CONF_ACTIVITY_CHOOSE_MEMBERS");
                        attachOptions.putInt("count_limit", memberLimit);
                        attachOptions.putInt("count_limit_tips", R.string.conference_choose_limit);
                        attachOptions.putString("title", getString(R.string.dt_conference_select_member_title));
                        if (TeleConfConfigCenter.getInstance().isFixlineValid()) {
                            attachOptions.putBoolean("intent_key_support_fix_line", true);
                        }
                        attachOptions.putBoolean("hide_org_external", false);
                        if (ConfSession.getInstance().isInConference()) {
                            attachOptions.putParcelableArrayList("key_request_select_user_list", (ArrayList<UserIdentityObject>) extra);
                        } else {
                            attachOptions.putParcelableArrayList("seleced_members", (ArrayList<UserIdentityObject>) extra);
                        }
                        ContactInterface.getInstance().startChooseMembers(TeleVoipConfRunningActivity.this, attachOptions);
                    }
                    String callbackLabel = "phone_voip_conference_add_member_via_caller_click";
                    if (!ConfSession.getInstance().isCaller()) {
                        callbackLabel = "phone_voip_conference_add_member_via_callee_click";
                    }
                    ContactCallbackFactory.getStatistics().ctrlClicked(callbackLabel);
                }
            } else if (R.id.conf_control_mute == id) {
                // Mute-all flips the local flag, redraws the button, tells the presenter and
                // stores the flag in ConfSession, where the TALKING view reads it back later.
                allMuted = !allMuted;
                updateMuteView(allMuted);
                if (presenter != null) {
                    presenter.muteAll(allMuted);
                }
                ConfSession.getInstance().setAllMuted(allMuted);
                String callbackLabel = "phone_voip_conference_mute_all_click";
                if (!allMuted) {
                    callbackLabel = "phone_voip_conference_unmute_all_click";
                }
                ContactCallbackFactory.getStatistics().ctrlClicked(callbackLabel);
                AppLogger2.log("tele_conf", logTag, StringJoiner.join("Mute all action ", String.valueOf(allMuted)));
            }
        }
    };

    private View.OnClickListener leftClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter != null) {
                AVCallState state = presenter.getCallState();
                // The left button rejects a ringing invitation. During CALLING or TALKING it
                // toggles the microphone instead.
                if (state == AVCallState.CALLED) {
                    presenter.stopRing();

                    presenter.reject();
                    AppLogger2.log("tele_conf", logTag, "Reject the voip-conf");
                } else if (state == AVCallState.CALLING || state == AVCallState.TALKING) {
                    presenter.toggleMute();
                    // After toggling, the real mute state is read back from the presenter rather
                    // than assumed. It then marks the current user's tile and is sent to the
                    // server through muteMember.
                    boolean mute = refreshSilenceState();
                    if (adapter != null) {
                        long uid = UserInfoManager.getInstance().getCurrentUid();
                        adapter.setMuted(uid, mute, true);
                        UserIdentityObject mo = adapter.getUser(uid);
                        if (mo != null) {
                            presenter.muteMember(mo, mute);
                        }
                    }
                    AppLogger2.log("tele_conf", logTag, "Mute the voip-conf: " + mute);
                }
            }
        }
    };

    private View.OnClickListener middleClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The middle button always ends the conference with code 200. The statistics label
            // only records whether the caller or a callee pressed it.
            String callbackLabel = "phone_voip_conference_stop_via_caller_click";
            if (!ConfSession.getInstance().isCaller()) {
                callbackLabel = "phone_voip_conference_stop_via_callee_click";
            }
            ContactCallbackFactory.getStatistics().ctrlClicked(callbackLabel);
            if (presenter != null) {
                presenter.endConf(200);
            }
        }
    };

    private View.OnClickListener rightClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (presenter != null) {
                AVCallState state = presenter.getCallState();
                // The right button answers a ringing invitation. If answering fails, the screen
                // closes unless the record-permission dialog was just shown.
                if (state == AVCallState.CALLED) {
                    presenter.stopRing();

                    boolean success = presenter.answer();
                    if (success) {
                        presenter.stopRing();
                    } else {
                        if (!recordDenied) {
                            finish();
                        }
                    }
                    AppLogger2.log("tele_conf", logTag, StringJoiner.join("Answer the call ", String.valueOf(success)));
                } else if (state == AVCallState.CALLING
                        || state == AVCallState.TALKING) {
                    // Without device switching or a connected Bluetooth headset, the right button
                    // just toggles between speaker and earpiece and shows a toast naming the new
                    // mode. Otherwise it opens a three-way route menu.
                    if (!AudioDeviceHelper.isDeviceSwitchEnabled() || !presenter.isBluetoothHeadsetPlugged()) {
                        VoiceMode mode = presenter.getVoiceMode();
                        String autoContent = null;
                        if (mode == VoiceMode.Speaker) {
                            presenter.setVoiceMode(VoiceMode.EarPhone);
                            autoContent = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_close_hands_free_tips);
                        } else {
                            presenter.setVoiceMode(VoiceMode.Speaker);
                            autoContent = AppContextHolder.getInstance().getContext().getString(R.string.dt_conference_voip_hands_free_tips);
                        }
                        updateAudioMode();
                        // Show info so that the user knows what happened
                        showToast("200", autoContent);
                        AppLogger2.log("tele_conf", logTag, StringJoiner.join("Turn on/off speaker"));
                    } else {
                        AppLogger2.log("tele_conf", logTag, "Show audio output mode dialog");
                        if (ToastUtil.isActivityAlive(TeleVoipConfRunningActivity.this) && presenter != null) {
                            if (audioMenu == null) {
                                audioMenu = new VoiceModeMenu(TeleVoipConfRunningActivity.this);
                            }
                            // The current route is highlighted in the menu. An empty Bluetooth
                            // device name falls back to the generic headset label.
                            VoiceMode mode = presenter.getVoiceMode();
                            MenuDialog.MenuWrapper speaker =
                                    VoiceModeMenu.createMenuItem(getString(R.string.dt_conference_voip_speaker_name), getString(R.string.icon_speaker_fill));
                            speaker.setHighlight(mode == VoiceMode.Speaker);
                            MenuDialog.MenuWrapper phone =
                                    VoiceModeMenu.createMenuItem(getString(R.string.dt_conference_voip_receiver_name), getString(R.string.icon_mobilephone_fill));
                            phone.setHighlight(mode == VoiceMode.EarPhone);
                            String bluetoothName = presenter.getBluetoothHeadsetName();
                            MenuDialog.MenuWrapper bluetooth =
                                    VoiceModeMenu.createMenuItem(TextUtils.isEmpty(bluetoothName) ?
                                                    getString(R.string.dt_conference_voip_bluetooth_headset_name) : bluetoothName,
                                    getString(R.string.icon_voip_bluetooth_fill));
                            bluetooth.setHighlight(mode == VoiceMode.BluetoothHeadset);

                            // The order of these items defines the indices handled in onItemClick
                            // below: 0 speaker, 1 earpiece, 2 Bluetooth. Both places must change
                            // together.
                            List<MenuDialog.MenuWrapper> wrappers = new ArrayList<MenuDialog.MenuWrapper>();
                            wrappers.add(speaker);
                            wrappers.add(phone);
                            wrappers.add(bluetooth);

                            audioMenu.listener = new VoiceModeMenu.Listener() {

                                @Override
                                public void onMenuClick(CharSequence[] menuItems, int holder) {
                                }

                                @Override
                                public void onItemClick(int which) {
                                    VoiceMode selected = null;
                                    switch (which) {
                                        case 0:
                                            selected = VoiceMode.Speaker;
                                            break;
                                        case 1:
                                            selected = VoiceMode.EarPhone;
                                            break;
                                        case 2:
                                            selected = VoiceMode.BluetoothHeadset;
                                            break;
                                        default:
                                            break;
                                    }
                                    if (presenter != null) {
                                        // Choosing the route that is already active does nothing.
                                        // Any other choice is applied and the route display is
                                        // redrawn.
                                        if (selected == presenter.getVoiceMode()) {
                                            return;
                                        }

                                        presenter.setVoiceMode(selected);
                                        updateAudioMode();
                                    }
                                }
                            };
                            audioMenu.show(TeleVoipConfRunningActivity.this.getString(R.string.dt_conference_voip_have_bluetooth_input), wrappers);
                        }
                    }
                }
            }
        }
    };

    /**
     * Switches the mute-all button between its two looks: the muted look with a filled background,
     * and the unmuted look with a white outline.
     */
    private void updateMuteView(boolean mute) {
        if (mute) {
            this.muteIcon.setText(R.string.icon_muteoff_fill);
            this.muteIcon.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));

            this.muteText.setTextColor(getResources().getColor(R.color.conf_call_and_video_bg_color));
            this.muteButton.setBackgroundResource(R.drawable.conf_panel_unmute_bg_shape);
        } else {
            this.muteIcon.setText(R.string.icon_mute_fill);
            this.muteIcon.setTextColor(getResources().getColor(R.color.pure_white));

            this.muteText.setTextColor(getResources().getColor(R.color.pure_white));
            this.muteButton.setBackgroundResource(R.drawable.conf_voip_switch_stroke_shape);
        }
    }

    /**
     * Maps the presenter's route and the device conditions onto the control layout's audio mode.
     * The mode comes from the presenter's voice mode and Bluetooth state, and the enable flag
     * decides whether the route button can be pressed.
     */
    final void updateAudioMode() {
        if (this.presenter == null || this.controlLayout == null) {
            return;
        }
        AudioMode uMode = null;
        VoiceMode mode = this.presenter.getVoiceMode();
        boolean enable;
        // During a phone call, or when a Bluetooth headset is connected but device switching is
        // disabled, the button is disabled and shows the plain receiver mode.
        if (this.presenter.isInPhoneCall()) {
            enable = false;
            uMode = AudioMode.MODE_N_RECEIVER;
        } else {
            boolean deviceSwitchEnable = AudioDeviceHelper.isDeviceSwitchEnabled();
            boolean bluetoothHeadsetPlugin = this.presenter.isBluetoothHeadsetPlugged();
            if (!deviceSwitchEnable && bluetoothHeadsetPlugin) {
                enable = false;
                uMode = AudioMode.MODE_N_RECEIVER;
            } else {
                enable = true;
                // With switching enabled and a headset connected, the S modes are used; otherwise
                // the N modes. For example, speaker output with a headset connected gives
                // MODE_S_SPEAKER, enabled. If the voice mode matches none of the three routes,
                // uMode stays null.
                boolean bluetoothheadsetValid = deviceSwitchEnable && bluetoothHeadsetPlugin;
                if (mode == VoiceMode.Speaker) {
                    if (bluetoothheadsetValid) {
                        uMode = AudioMode.MODE_S_SPEAKER;
                    } else {
                        uMode = AudioMode.MODE_N_SPEAKER;
                    }
                } else if (mode == VoiceMode.EarPhone) {
                    if (bluetoothheadsetValid) {
                        uMode = AudioMode.MODE_S_RECEIVER;
                    } else {
                        uMode = AudioMode.MODE_N_RECEIVER;
                    }
                } else if (mode == VoiceMode.BluetoothHeadset) {
                    uMode = AudioMode.MODE_S_BLUETOOTH;
                }
            }
        }
        this.controlLayout.setAudioMode(uMode, enable);
    }

    /**
     * Syncs the silence button with the presenter's mute state and returns that state. It returns
     * false without touching anything when the presenter or layout is missing.
     */
    private boolean refreshSilenceState() {
        boolean silence = false;
        if (this.presenter == null || this.controlLayout == null) {
            return silence;
        }
        silence = this.presenter.isMuted();
        this.controlLayout.updateSilenceUI(silence);
        return silence;
    }

    private void updateViewByState(AVCallState state) {
        // A null argument means "whatever the presenter reports now". If there is still no state,
        // the view is left as it is.
        if (state == null && presenter != null) {
            state = presenter.getCallState();
        }
        if (state == null) {
            return;
        }

        String msg = StringJoiner.join("Update view by state ", state.toString());
        AppLogger2.log("tele_conf", logTag, msg);
        switch (state) {
            case HOLD:
                // HOLD changes the buttons only for the callee. The caller keeps its current
                // layout.
                if (!this.isCaller) {
                    this.controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_ACCEPTING);
                }
                break;
            case CALLING:
                this.controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLING);
                this.mainPanel.setVisibility(View.VISIBLE);
                this.calledPanel.setVisibility(View.GONE);
                this.muteButton.setVisibility(View.GONE);
                break;
            case CALLED:
                this.controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_CALLED);
                this.mainPanel.setVisibility(View.GONE);
                this.calledPanel.setVisibility(View.VISIBLE);
                this.muteButton.setVisibility(View.GONE);
                if (peerUser != null) {
                    String name = TextUtils.isEmpty(this.peerUser.alias) ? peerUser.nick
                            : peerUser.alias;
                    this.callerAvatar.loadAvatar(name, peerUser.mediaId);
                    this.callerNickname.setText(name);
                }
                if (chosenUsers != null && !chosenUsers.isEmpty()) {
                    this.calleeMembers.setNickVisible(false);
                    // more is true when the conference holds more members than the chosen list
                    // besides the current user. For example, confUserNumber 6 with 4 chosen users
                    // gives 5 > 4, so more is true.
                    boolean more = confUserNumber - 1 <= chosenUsers.size() ? false : true;
                    this.calleeMembers.setUsers(chosenUsers, more);
                }
                break;
            case TALKING:
                this.controlLayout.updateButtonsUI(TeleConfCallControlLayout.ControlType.TYPE_TALKING);
                this.redDot.setImageDrawable(getResources().getDrawable(R.drawable.conf_common_green_dot_icon));
                this.mainPanel.setVisibility(View.VISIBLE);
                this.calledPanel.setVisibility(View.GONE);
                // Only the caller sees the mute-all button, and its state is restored from
                // ConfSession each time TALKING is drawn.
                if (ConfSession.getInstance().isCaller()) {
                    this.muteButton.setVisibility(View.VISIBLE);
                    allMuted = ConfSession.getInstance().isAllMuted();
                    updateMuteView(allMuted);
                } else {
                    this.muteButton.setVisibility(View.GONE);
                }
                if (this.presenter != null) {
                    updateAudioMode();
                    refreshSilenceState();
                }
                break;
            // Any terminal state shows the terminated toast and closes the screen.
            case CLOSE:
            case HANGUP:
            case IDLE:
                String terminateMsg = getString(R.string.conf_txt_terminated);
                ToastUtil.show("200", terminateMsg);
                finish();
                break;
            default:
                break;
        }
    }

    private void showWarningDialog(String msg) {
        // Nothing is shown if the activity is gone or the message is empty. The dialog can only be
        // closed with its single button.
        if (!ToastUtil.isActivityAlive(this) || TextUtils.isEmpty(msg)) {
            return;
        }

        final AlertDialogBuilder.DialogBuilder builder = new AlertDialogBuilder.DialogBuilder(this);
        builder.setMessage(msg).setPositiveButton(R.string.dt_common_i_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                builder.dismiss();
            }
        });
        builder.setCancelable(false);
        if (!builder.isShowing()) {
            builder.show();
        }
    }

    private void startMemberRefresh() {
        // Schedules the pull only during a live conference and only if no task is pending. The
        // first pull comes 15000 ms after scheduling, then one every 15000 ms until onPause
        // cancels it.
        if (ConfSession.getInstance().isInConference() && refreshTask == null) {
            refreshTask = new TimerTask() {
                @Override
                public void run() {
                    if (presenter != null) {
                        AppLogger2.log("tele_conf", logTag, "Refresh for members pulling");
                        presenter.pullMembers();
                    }
                }
            };
            ConfTaskScheduler.getInstance().schedule(refreshTask, 15000L, 15000L);
        }
    }
}
