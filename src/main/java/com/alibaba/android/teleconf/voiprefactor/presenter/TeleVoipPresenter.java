/*
 * Drives the screen for a one-to-one voice call or a multi-party voice conference, and passes
 * session events on to the fragment. initConf is the entry point. Based on the engine's state it
 * creates a conference, joins one (fetching its info first and then accepting), or resumes a
 * running session. Each path attaches sessionStatusListener to the shared VoipConfSession once one
 * exists, and most public methods then forward to that session only when it is non-null. Fragment
 * callbacks are guarded by isViewActive. A local broadcast receiver, registered in the constructor
 * and removed in onViewDestroy, passes members picked on the chooser page back into the session.
 */
package com.alibaba.android.teleconf.voiprefactor.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfConfigCenter;
import com.alibaba.android.teleconf.operation.TeleVoiceTipHelper;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceGetModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceJoinReqModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;
import com.alibaba.android.teleconf.utils.TeleConfListManager;
import com.alibaba.android.teleconf.voiprefactor.fragment.AbstractTeleVoipFragment;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfEngine;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSession;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.voiprefactor.session.VoipConfSessionStatusListener;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeleVoipPresenter {

    public static final String TAG = "TeleVoipPresenter";

    /**
     * Keeps its own record of the audio output mode; its toasts are enabled only once a session
     * has started while the view is attached.
     */
    private final TeleVoiceTipHelper voiceTipHelper = new TeleVoiceTipHelper();

    private final AbstractTeleVoipFragment fragment;
    /**
     * Fixed at construction. True means a multi-party conference, false means a one-to-one call,
     * where a member leaving or a network drop ends the call.
     */
    private final boolean confMode;
    private final Bundle arguments;
    /**
     * Read from the launch arguments and possibly null; joinConf returns immediately when it is
     * null.
     */
    private final VideoConfInviteObject inviteObject;

    /**
     * Re-entry guard for joinConf. It is cleared on every exit path: no network, RPC failure and
     * RPC success.
     */
    private boolean joinInProgress = false;

    private VoipConfSession session;
    private BroadcastReceiver chooseMemberReceiver;

    /**
     * Set by leaveConf(notifyExit) just before the engine is asked to leave. onEndSession reads it
     * to close the page silently instead of showing an "ended" message, then clears it (only in
     * the attached-view branch).
     */
    private boolean pendingExit = false;
    /**
     * Single listener shared by every session this presenter attaches to; most callbacks drop
     * their UI work when the fragment is no longer attached.
     */
    private final VoipConfSessionStatusListener sessionStatusListener = new VoipConfSessionStatusListener() {

        @Override
        public void onAudioOutModeChanged(boolean isSpeaker, boolean isHeadset, boolean isBluetooth) {
            LogUtil.logD(TAG, "onAudioOutModeChanged ".concat(String.valueOf(isSpeaker)).concat(",").concat(String.valueOf(isHeadset)).concat(",").concat(String.valueOf(isBluetooth)));
            if (isViewActive()) {
                fragment.onAudioOutModeChanged(isSpeaker, isHeadset, isBluetooth);
                // Both the fragment and the tip helper are told, so the on-screen toggle and any
                // voice-mode tip stay in step.
                voiceTipHelper.onAudioOutModeChanged(isSpeaker, isHeadset, isBluetooth);
            }
        }

        @Override
        public void onConfActionException(VoipConfContract.ConfAction action, String errCode, String reason) {
            LogUtil.logD(TAG, StringUtils.getAppendString("onConfActionException ", String.valueOf(action), errCode, reason));
            if (isViewActive()) {
                fragment.onConfActionException(action, errCode, reason);
            }
        }

        @Override
        public void onConfActionSuccess(VoipConfContract.ConfAction action, VoipConfSessionInfo confSessionInfo) {
            LogUtil.logD(TAG, "onConfActionSuccess ".concat(String.valueOf(action)).concat(",").concat(String.valueOf(confSessionInfo)));
            if (isViewActive()) {
                fragment.onConfActionSuccess(action, confSessionInfo);
            }
        }

        @Override
        public void onConfError(VideoConfContract.VideoConfError error) {
            LogUtil.logD(TAG, "onConfError ".concat(String.valueOf(error)));
            if (!isViewActive()) {
                return;
            }
            // Join or publish failures leave the conference before exiting with a join-failed
            // message. A server error exits first and then asks the engine to leave directly. The
            // two callee failures differ only in the busy flag given to the fragment; other errors
            // are ignored here.
            switch (error) {
                case ERR_JoinFail:
                case ERR_PublishFail:
                    leaveConf();
                    fragment.exitPage(ResHelper.getString(R.string.dt_conf_video_member_status_join_failed));
                    break;
                case ERR_ServerError:
                    fragment.exitPage(ResHelper.getString(R.string.dt_conf_video_connect_error_alert));
                    VoipConfEngine.getInstance().leaveConf(isHost(), -1);
                    break;
                case ERR_CalleeNotConnect:
                    fragment.onCalleeConnectFail(false);
                    break;
                case ERR_CalleeBusy:
                    fragment.onCalleeConnectFail(true);
                    break;
                default:
                break;
            }
        }

        @Override
        public void onConfTimeCount(String text) {
            if (isViewActive()) {
                fragment.showTimeCount(text);
            }
        }

        @Override
        public void onEndSession() {
            LogUtil.logD(TAG, "onEndSession");
            if (isViewActive()) {
                // Conference and one-to-one endings use different messages, but in both cases a
                // requested exit (pendingExit) closes the page with no message.
                if (session != null && session.isConf()) {
                    if (pendingExit) {
                        pendingExit = false;
                        fragment.exitPage();
                    } else {
                        fragment.exitPage(ResHelper.getString(R.string.st_conference_conf_ending));
                    }
                } else {
                    if (pendingExit) {
                        pendingExit = false;
                        fragment.exitPage();
                    } else {
                        fragment.exitPage(ResHelper.getString(R.string.dt_conference_voip_call_ended_title));
                    }
                }
            } else {
                // With no attached view there is no page to close, so the ending is shown as a
                // toast unless the user asked to leave.
                if (!pendingExit) {
                    if (isConf()) {
                        AndTools.showToast(R.string.st_conference_voip_conf_ending);
                    } else {
                        AndTools.showToast(R.string.dt_conference_voip_call_ended_title);
                    }
                }
            }
        }

        @Override
        public void onMemberLeave(VoipConfSessionInfo memberSessionInfo) {
            // In a one-to-one call the other party leaving means the call is over, so this side
            // leaves too; conferences carry on.
            if (!confMode) {
                leaveConf();
            }
        }

        @Override
        public void onMemberListChanged(List<VoipConfSessionInfo> memberSessionInfoList) {
            if (isViewActive()) {
                fragment.showConfMemberList(memberSessionInfoList);
            }
        }

        @Override
        public void onNetStatusDisconnect() {
            LogUtil.logD(TAG, "onNetStatusDisconnect");
            // Only one-to-one calls react here: the main session info supplies the peer's user
            // data for the failure page, and gotoFailActivity then leaves the call.
            if (session != null && !session.isConf()) {
                VoipConfSessionInfo memberSessionInfo = session.getMainSessionInfo();
                if (memberSessionInfo != null) {
                    gotoFailActivity(memberSessionInfo.getConfUser());
                }
            }
        }

        @Override
        public void onNetworkChanged(boolean isConnect) {
            LogUtil.logD(TAG, "onNetworkChanged " + isConnect);
            if (isViewActive()) {
                // On reconnect the conference info is pulled again so member state missed while
                // offline is refreshed before the fragment updates.
                if (isConnect && session != null) {
                    session.pullConferenceInfo();
                }
                fragment.onNetworkChanged(isConnect);
            }
        }

        @Override
        public void onPhoneCall(boolean isPhoneCall) {
            LogUtil.logD(TAG, "onPhoneCall " + isPhoneCall);
            // Only the start of a phone call matters. The fragment is asked to show the mic closed
            // and to refresh hands-free, and only if each was on.
            if (isPhoneCall && isViewActive()) {
                if (isMicOpen()) {
                    fragment.updateMicStatus(false);
                }
                if (isSpeakerOn()) {
                    fragment.updateHandFreeStatus();
                }
            }
        }

        @Override
        public void onSessionStart(VoipConfSession session) {
            LogUtil.logD(TAG, "onSessionStart");
            // The engine state is set to RUNNING even when the view is detached, so a later
            // initConf takes the recoverFromSession path.
            VoipConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_RUNNING);
            if (isViewActive() && session != null) {
                fragment.onSessionStart(session);
                voiceTipHelper.setShowToast(true);
            }
        }

        @Override
        public void onShowTip(String resName) {
            LogUtil.logD(TAG, "onShowTip : " + resName);
            // Shown without an isViewActive check, so the tip appears even after the fragment
            // detaches.
            AndTools.showToast(resName);
        }
    };

    /**
     * Expects the launch Bundle; the invite object is read from the "conf_video_from_page"
     * parcelable. The chooser receiver is registered here, so every presenter built must be paired
     * with an onViewDestroy call.
     */
    public TeleVoipPresenter(AbstractTeleVoipFragment fragment, boolean isConf, Bundle arguments) {
        this.fragment = fragment;
        this.confMode = isConf;
        this.arguments = arguments;
        this.inviteObject = arguments.getParcelable("conf_video_from_page");

        registerChooseReceiver();
    }

    /**
     * Second step of joining, reached from joinConf once the server confirms the conference is
     * live. The invite built from the server reply is passed, not the one from the launch
     * arguments.
     */
    private void acceptConf2(boolean isConf, VideoConfInviteObject inviteObject) {
        LogUtil.logD(TAG, "acceptConf ".concat(String.valueOf(isConf)));
        VoipConfEngine.getInstance().acceptConf(isConf, inviteObject, new TeleCallback<VoipConfSession>() {
            @Override
            public void onFail(String code, String msg) {
                LogUtil.logD(TAG, "acceptConf fail " + code + "," + msg);
                if (isViewActive()) {
                    fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, code, msg);
                }
            }

            @Override
            public void onSuccess(VoipConfSession session) {
                LogUtil.logD(TAG, "acceptConf success");
                TeleVoipPresenter.this.session = session;
                initSession();
                // A non-host joining a conference where everyone is muted is told so, since their
                // mic will start muted.
                if (isViewActive() && isConf() && !isHost()) {
                    if (isMuteAll()) {
                        fragment.showTip(ResHelper.getString(R.string.dt_conf_video_receive_mute_all_tips));
                    }
                }
            }
        });
    }

    /**
     * Strips the current user out of the chosen identities, so the creator is not invited to their
     * own conference, before asking the engine to create it.
     */
    private void createConf() {
        List<UserIdentityObject> memberIdentityList = removeSelfIdentity(arguments
                .getParcelableArrayList("choose_user_identities"));
        String conversationId = arguments.getString("conversation_id");
        VoipConfEngine.getInstance().createVoipConf(confMode, conversationId, memberIdentityList,
                new TeleCallback<VoipConfSession>() {
                    @Override
                    public void onFail(String code, String msg) {
                        LogUtil.logD(TAG, "createVoipConf fail " + code + "," + msg);
                        if(isViewActive()){
                            fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_CREATE_CONF, code, msg);
                        }
                    }

                    @Override
                    public void onSuccess(VoipConfSession session) {
                        LogUtil.logD(TAG, "createVoipConf " + session);
                        TeleVoipPresenter.this.session = session;
                        initSession();
                    }
                });

        // Attaches the listener to whatever session the engine holds right after the create call,
        // without waiting for onSuccess. Events raised before the callback still reach this
        // presenter; initSession attaches again on success.
        session = VoipConfEngine.getInstance().getConfSession();
        if (session != null) {
            session.setVoipStatusListener(sessionStatusListener);
        }
    }

    /**
     * Removes the current user from the list in place and returns the same list; a null or empty
     * list is returned unchanged. Only the first match is removed. Example: uids [5, 9, 7] with
     * current uid 9 become [5, 7].
     */
    private List<UserIdentityObject> removeSelfIdentity(List<UserIdentityObject> memberList) {
        if (CollectionUtil.isEmpty(memberList)) {
            return memberList;
        }
        long currentUid = UserEngine.getInstance().getCurrentUid();
        UserIdentityObject identityObject = null;
        for (UserIdentityObject member : memberList) {
            if (member != null && member.uid == currentUid) {
                identityObject = member;
                break;
            }
        }
        if (identityObject != null) {
            memberList.remove(identityObject);
        }
        return memberList;
    }

    /**
     * Opens the failure page for the given peer and then leaves the call. Nothing happens when the
     * user is null or the view is detached, and then the call is not left either.
     */
    private void gotoFailActivity(final ConfUserObject confUser) {
        LogUtil.logD(TAG, "gotoFailActivity " + confUser);
        if (confUser == null || !isViewActive()) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                .from(fragment.getContext()).to("https://qr.example/conference/voip_fail.html",
                    new IntentRewriter() {
                        @Override
                        public Intent onIntentRewrite(Intent intent) {
                            // The peer's uid, display nick and media id, plus a bad-network reason
                            // string, are carried as extras for the failure page to show.
                            intent.putExtra("user_id", confUser.uid);
                            intent.putExtra("user_name", confUser.getShowUserNick());
                            intent.putExtra("media_id", confUser.getShowMediaId());
                            intent.putExtra("conf_limit_reason", com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.dt_conference_voip_local_badnet_title));
                            return intent;
                        }
                    });
        leaveConf();
    }

    private void applyAudioOutMode(boolean isSpeakerOn, boolean isHeadsetPluged, boolean isBluetoothMode) {
        fragment.onAudioOutModeChanged(isSpeakerOn, isHeadsetPluged, isBluetoothMode);
        voiceTipHelper.setAudioOutMode(isSpeakerOn, isHeadsetPluged, isBluetoothMode, false);
    }

    private void registerChooseReceiver() {
        // Accepts results only from the two chooser actions and only when "activity_identify"
        // matches the flag that gotoConfMemberAddPage puts in its request, so picks made for other
        // screens are ignored.
        chooseMemberReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.logD(TAG, "action = " + action);
                if ("com.workapp.choose.people.from.group.member".equals(action)
                        || "com.workapp.choose.people.from.contact".equals(action)) {
                    String activityIdentify = IntentUtils.getString(intent, "activity_identify");
                    if (!"voip_conf_choose_member_identity_flag".equals(activityIdentify)) {
                        LogUtil.logD(TAG, "Add member identity is invalid");
                        return;
                    }

                    // Reads the field once into a local so the null check and the add use the same
                    // session.
                    VoipConfSession session = TeleVoipPresenter.this.session;
                    if (session == null) {
                        LogUtil.logD(TAG, "Add member voipSession is null");
                        return;
                    }

                    final ArrayList<UserIdentityObject> chooseUserIdentities = intent.getParcelableArrayListExtra("choose_user_identities");
                    if (!CollectionUtil.isEmpty(chooseUserIdentities)) {
                        // An empty or missing pick list adds nothing.
                        session.addConfMemebers(ConfUserObject.fromIdentityList(chooseUserIdentities),null, false);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.group.member");
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        // Registered against the application context through LocalBroadcastManager, so it outlives
        // the fragment until unregisterChooseReceiver runs.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(chooseMemberReceiver, intentFilter);
    }

    /**
     * Runs after create or accept succeeds. If the view has already gone, the new session is left
     * at once rather than kept running with no screen. Otherwise the listener is attached and the
     * current audio route and member list are pushed to the fragment.
     */
    private void initSession() {
        if (isViewActive()) {
            if (session != null) {
                session.setVoipStatusListener(sessionStatusListener);
                applyAudioOutMode(session.isSpeakerOn(), session.isHeadSetPlugin(), session.isBluetoothHeadsetConnected());
            }

            refreshMemberList();
            LogUtil.logD(TAG, "initSession success");
        } else {
            leaveConf();
            LogUtil.logD(TAG, "initSession fail ,view not active");
        }
    }

    private boolean isViewActive() {
        return AndTools.isFragmentAttached(fragment);
    }

    /**
     * Rejoins a session that is already running, for example when the screen is reopened. With no
     * engine session the page simply closes. Otherwise fresh info is pulled and the listener
     * attached before the fragment rebuilds from the session.
     */
    private void recoverFromSession() {
        LogUtil.logD(TAG, "recoverFromSession");
        session = VoipConfEngine.getInstance().getConfSession();
        if (session == null) {
            LogUtil.logD(TAG, "mConfSession recoverFromSession fail");
            if (isViewActive()) {
                fragment.exitPage();
            }
            return;
        }

        session.pullConferenceInfo();
        session.setVoipStatusListener(sessionStatusListener);
        if (isViewActive()) {
            fragment.recoverFromSession(session);
        }
    }

    private void unregisterChooseReceiver() {
        if (chooseMemberReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(chooseMemberReceiver);
        }
    }

    private void refreshMemberList() {
        if (session != null && isViewActive()) {
            fragment.showConfMemberList(session.getAllSessionInfoList());
        }
    }

    public void enableMic(boolean isOpen) {
        if (session != null) {
            session.enableMic(isOpen);
        }
    }

    public String getConferenceId() {
        // Returns an empty string, not null, when there is no session.
        return session != null ? session.getConferenceId() : "";
    }

    public VoipConfSessionInfo getSessionInfoByPos(int position) {
        return session != null ? session.getSessionInfoByPos(position) : null;
    }

    /**
     * Builds uid-only identities for the current members so the chooser can show who is already
     * in, then opens it with the same identify flag the receiver checks. The cast is valid because
     * memberList is created as an ArrayList.
     */
    public void gotoConfMemberAddPage() {
        LogUtil.logD(TAG, "gotoConfMemberAddPage");
        if (session == null) return;

        List<UserIdentityObject> memberList = new ArrayList<>();
        List<VoipConfSessionInfo> sessionInfoList = session.getMemberSessionInfoList();
        if (sessionInfoList != null) {
            for (VoipConfSessionInfo sessionInfo : sessionInfoList) {
                if (sessionInfo != null && sessionInfo.getConfUser()!= null) {
                    UserIdentityObject identityObject = new UserIdentityObject();
                    identityObject.uid = sessionInfo.getConfUser().uid;
                    memberList.add(identityObject);
                }
            }
        }

        Bundle bundle = new Bundle();
        // The configured conference size becomes the chooser's selection limit.
        int supportMaxNumber = TeleConfConfigCenter.getInstance().getConfMemNum();
        LogUtil.logD(TAG, "supportMaxNumber = " + supportMaxNumber);
        bundle.putInt("choose_mode", 0);
        bundle.putString("activity_identify", "voip_conf_choose_member_identity_flag");
        bundle.putInt("count_limit", supportMaxNumber);
        bundle.putInt("count_limit_tips", R.string.st_conf_choose_limit_tips);
        bundle.putString("count_limit_str", ResHelper.getString(R.string.st_conf_choose_limit_tips));
        bundle.putString("title", ResHelper.getString(R.string.dt_conference_select_member_title));
        bundle.putBoolean("hide_org_external", false);

        // A running conference passes existing members as request-select users; otherwise they are
        // passed as preselected members under a different key.
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            bundle.putParcelableArrayList("key_request_select_user_list", (ArrayList<UserIdentityObject>) memberList);
        } else {
            bundle.putParcelableArrayList("seleced_members", (ArrayList<UserIdentityObject>) memberList);
        }
        bundle.putBoolean("show_group", true);
        // Friends-only mode replaces the title set earlier and tells the chooser to list friends
        // only.
        if (CheckCertifyUtil.isOnlySelectFriends()) {
            bundle.putString("title", ResHelper.getString(R.string.st_conference_my_friends));
            bundle.putBoolean("show_friends_only", true);
        }
        if (isViewActive()) {
            ContactInterface.getInterfaceImpl().navToChoosePage(fragment.getActivity(), bundle);
        }
    }

    /**
     * Does nothing if either argument is null. Recalling a member re-adds that single user and
     * passes the existing session info, with true as the final flag.
     */
    public void handleConfAction(VoipConfSessionInfo sessionInfo, VoipConfContract.ConfAction action) {
        if (sessionInfo == null || action == null) {
            return;
        }

        switch (action) {
            case ACTION_MUTE_MEM:
                if (session != null) {
                    session.muteConfMember(sessionInfo);
                }
                break;
            case ACTION_KICK_MEM:
                if (session != null) {
                    session.kickoutConfMember(sessionInfo);
                }
                break;
            case ACTION_RECALL_MEM:
                if (session != null) {
                    session.addConfMemebers(Collections.singletonList(sessionInfo.getConfUser()), sessionInfo, true);
                }
                break;
            default:
                break;
        }
    }

    public void initConf() {
        // Picks the start-up path from the engine state: CALLING creates, CALLED or JOINING joins,
        // RUNNING recovers, and any other state closes the page with an empty message.
        VideoConfContract.VideoConfState videoConfState = VoipConfEngine.getInstance().getVideoConfState();
        LogUtil.logD(TAG, "init conf state = " + videoConfState);
        if (videoConfState == VideoConfContract.VideoConfState.STATE_CALLING) {
            createConf();
        } else if (videoConfState == VideoConfContract.VideoConfState.STATE_CALLED || videoConfState == VideoConfContract.VideoConfState.STATE_JOINING) {
            joinConf();
        } else if (videoConfState == VideoConfContract.VideoConfState.STATE_RUNNING) {
            recoverFromSession();
        } else {
            if (isViewActive()) {
                fragment.exitPage("");
            }
        }
    }

    public boolean isConf() {
        return confMode;
    }

    public boolean isHost() {
        return session != null && session.isHost();
    }

    public boolean isMicOpen() {
        return session != null && session.isMicOpen();
    }

    public boolean isMuteAll() {
        return session != null && session.isMuteAll();
    }

    /**
     * True only when a session exists and its full info list contains the given entry, compared by
     * equals.
     */
    public boolean isSessionMember(VoipConfSessionInfo sessionInfo) {
        if (session == null) {
            return false;
        }
        List<VoipConfSessionInfo> allSessionInfo = session.getAllSessionInfoList();
        return allSessionInfo != null && !allSessionInfo.isEmpty() && allSessionInfo.contains(sessionInfo);
    }

    public boolean isSpeakerOn() {
        return session != null && session.isSpeakerOn();
    }

    /**
     * First step of joining. It sends a join request for the invited conference with the invite's
     * default camera and mic status. On success it checks the returned status and hands off to
     * acceptConf2. Repeated calls while a request is in flight are dropped.
     */
    public void joinConf() {
        if (inviteObject == null) {
            return;
        }
        if (joinInProgress) {
            LogUtil.logD(TAG, "joinConf but isJoinConferenceRunning: conferenceId = " + inviteObject.conferenceId);
            return;
        }
        joinInProgress = true;
        LogUtil.logD(TAG, "joinConf: conferenceId = " + inviteObject.conferenceId);
        // Without a network it shows a toast and stops, clearing the guard so the user can retry.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "joinConf: isNetworkConnected = false");
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            joinInProgress = false;
            return;
        }
        MultiVideoConferenceGetModel getModel = new MultiVideoConferenceGetModel();
        getModel.conferenceId = inviteObject.conferenceId;
        MultiVideoConferenceJoinReqModel joinModel = new MultiVideoConferenceJoinReqModel();
        joinModel.conferenceId = inviteObject.conferenceId;
        joinModel.confUserId = String.valueOf(UserEngine.getInstance().getCurrentUid());
        joinModel.cameraStatus = inviteObject.defaultMemberCameraStatus;
        joinModel.micStatus = inviteObject.defaultMemberMicStatus;
        joinModel.joinMode = 0;
        MeetingConfMgrAPIImpl.joinConference(joinModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel>() {
            @Override
            public void onOperFailed(String errCode, String reason, final Throwable throwable) {
                joinInProgress = false;
                LogUtil.logD(TAG, StringUtils.getAppendString("joinConference failed ", errCode, ", reason ", reason));
                if (isViewActive()) {
                    fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, errCode, reason);
                }
            }

            @Override
            public void onOperSuccess(MultiVideoConferenceInfoModel infoModel) {
                joinInProgress = false;
                if (infoModel == null) {
                    LogUtil.logW(TAG, "joinConference infoModel is null");
                    return;
                }
                // Any status other than 1 is treated as an ended conference, as the log says. The
                // conference list is refreshed and the fragment gets a join exception with code
                // "-1".
                if (infoModel.confStatus != 1) {
                    LogUtil.logD(TAG, "joinConference: conf is end");
                    TeleConfListManager.getInstance().notifyListChange();
                    if (isViewActive()) {
                        fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, "-1", ResHelper.getString(R.string.conf_txt_terminated));
                    }
                    return;
                }
                if (isViewActive()) {
                    acceptConf2(confMode, VideoConfInviteObject.fromIDL(infoModel));
                }
            }
        });
    }

    public void leaveConf() {
        leaveConf(false);
    }

    /**
     * pendingExit must be set before the engine call, because the resulting onEndSession reads it
     * to decide whether to show an "ended" message. The plain leaveConf() passes false, so a
     * message is shown.
     */
    public void leaveConf(boolean notifyExit) {
        this.pendingExit = notifyExit;
        VoipConfEngine.getInstance().leaveConf(isHost(), 2);
    }

    /**
     * Fetches profiles for every uid in the invite, links each profile to the matching
     * ConfUserObject, and splits the results into the caller and the other members for the
     * fragment.
     */
    public void loadCallerInfo() {
        List<Long> uidLst = VideoConfInviteObject.getMemberIdList(inviteObject);
        if (CollectionUtil.isEmpty(uidLst)) {
            return;
        }

        final Map<Long, ConfUserObject> uidToUser = new HashMap<Long, ConfUserObject>();
        // When two conf users share a uid, the later one wins in this map.
        for (ConfUserObject confUser : inviteObject.getConfUserList()) {
            uidToUser.put(confUser.uid, confUser);
        }

        LogUtil.logD(TAG, "userProfileObjects uidLst size = " + uidLst.size());
        ContactInterface.getInterfaceImpl().getUserProfileList(uidLst, new ApiEventListener<List<UserProfileObject>>() {

            @Override
            public void onDataReceived(List<UserProfileObject> userProfileObjects) {
                if (CollectionUtil.isEmpty(userProfileObjects)) {
                    LogUtil.logD(TAG, "userProfileObjects is empty");
                    return;
                }

                LogUtil.logD(TAG, "userProfileObjects model size = " + userProfileObjects.size());
                UserIdentityObject callerInfo = null;
                List<UserIdentityObject> memberList = new ArrayList<>();
                for (UserProfileObject userInfo : userProfileObjects) {
                    if (userInfo == null) {
                        continue;
                    }

                    ConfUserObject confUser = uidToUser.get(userInfo.uid);
                    final UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(userInfo);
                    if (confUser != null) {
                        confUser.linkIdentity(identity);
                    }

                    // Profiles are matched to the caller by uid. If no caller profile comes back,
                    // callerInfo stays null and the fragment receives null.
                    if (userInfo.uid == inviteObject.callerId) {
                        callerInfo = identity;
                    } else {
                        memberList.add(identity);
                    }
                }

                if (isViewActive()) {
                    fragment.showMemberInfo(callerInfo, memberList);
                }
            }

            // Profile fetch errors and progress are ignored, so the header simply stays without
            // member info.
            @Override
            public void onException(String errCode, String reason) {

            }

            @Override
            public void onProgress(Object data, int progress) {

            }
        });
    }

    public void muteOrOpenConfMembers(TeleCallback<Object> callback) {
        if (session != null) {
            session.muteOrOpenConfMembers(callback);
        }
    }

    /**
     * Must be called when the view is destroyed to balance the registration made in the
     * constructor.
     */
    public void onViewDestroy() {
        unregisterChooseReceiver();
    }

    public void updateMicStatus() {
        if (session != null) {
            session.updateMicStatus();
        }
    }

    public void updateSpeakerState() {
        if (session != null) {
            session.updateSpeakerState();
        }
    }
}
