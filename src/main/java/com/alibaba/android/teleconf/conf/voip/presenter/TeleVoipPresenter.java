/*
 * Drives a VoIP call or multi-party conference screen. initConf reads the engine's state and then
 * creates, joins or recovers a session, which is stored in the session field. Session status
 * callbacks are relayed to the fragment only while it is attached, and a detached view makes most
 * callbacks return early. joinInProgress blocks overlapping join requests, and exitRequested marks
 * a user-requested leave so onEndSession can close the page without an "ended" message. The
 * constructor registers a local broadcast receiver for member-selection results, and onViewDestroy
 * must be called to unregister it.
 */
package com.alibaba.android.teleconf.conf.voip.presenter;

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
import com.alibaba.android.teleconf.conf.voip.fragment.AbstractTeleVoipFragment;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfEngine;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSession;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionInfo;
import com.alibaba.android.teleconf.conf.voip.session.VoipConfSessionStatusListener;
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
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Conf call Voip
 *
 */
public class TeleVoipPresenter {
    public static final String TAG = "TeleVoipPresenter";

    /**
     * The view this presenter drives. Every callback checks isViewActive before touching it,
     * because engine and network callbacks can arrive after it detaches.
     */
    private final AbstractTeleVoipFragment fragment;

    /**
     * Fixed at construction and passed to the engine's create and accept calls. It also picks the
     * toast text in onEndSession when the view is gone, and decides whether a member leaving ends
     * the call.
     */
    private final boolean conf;
    private final Bundle args;
    /**
     * Read from the constructor bundle. It is null when the screen was not opened from an invite,
     * and joinConf then returns at once.
     */
    private final VideoConfInviteObject inviteObject;

    /**
     * Receives audio-route changes from the session listener and from applyAudioOutMode. Its
     * toasts are turned on only once the session starts.
     */
    private final TeleVoiceTipHelper voiceTipHelper = new TeleVoiceTipHelper();

    /**
     * Null until createConf, acceptConf2 or recoverFromSession supplies it. Until then the public
     * accessors return false, "" or null, and the action methods do nothing.
     */
    private VoipConfSession session;

    /**
     * Set just before the join request and cleared on every outcome (no network, server failure,
     * server success). A second joinConf while a request is pending is only logged and ignored.
     */
    private boolean joinInProgress = false;
    /**
     * Written by leaveConf(boolean) before the engine is asked to leave. onEndSession reads it to
     * exit without an "ended" message, and clears it when the view is attached.
     */
    private boolean exitRequested = false;

    public TeleVoipPresenter(AbstractTeleVoipFragment fragment, boolean conf, Bundle bundle) {
        this.fragment = fragment;
        this.conf = conf;
        this.args = bundle;
        // The bundle must be non-null here; a missing invite entry just leaves inviteObject null.
        this.inviteObject = bundle.getParcelable("conf_video_from_page");
        // Registered in the constructor so member-selection results are handled for the whole
        // lifetime, up to onViewDestroy.
        registerChooseReceiver();
    }

    /**
     * 接听会议
     * @param isConf
     * @param inviteObject
     */
    private void acceptConf2(boolean isConf, VideoConfInviteObject inviteObject) {
        // Reached from joinConf's success path, with an invite object rebuilt from the server's
        // response. On success it stores the session and wires it up through initSession. On
        // failure the fragment gets a join-conf exception.
        LogUtil.logD(TAG, "acceptConf " + isConf);
        VoipConfEngine.getInstance().acceptConf(isConf, inviteObject, new TeleCallback<VoipConfSession>() {
            @Override
            public void onFail(String errCode, String errMsg) {
                LogUtil.logD(TAG, "acceptConf fail " + errCode + "," + errMsg);
                if (isViewActive()) {
                    fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, errCode, errMsg);
                }

            }

            @Override
            public void onSuccess(VoipConfSession session) {
                LogUtil.logD(TAG, "acceptConf success");
                // The field must be set before initSession, which reads it to attach the listener
                // and apply the audio route.
                TeleVoipPresenter.this.session = session;
                initSession();
                if (isViewActive() && isConf()) {
                    // Only a non-host in a conference that currently has everyone muted gets the
                    // mute-all tip. For a host, or when not muted, nothing is shown.
                    if (!isHost() && isMuteAll()) {
                        fragment.showTip(ResHelper.getString(R.string.dt_conf_video_receive_mute_all_tips));
                    }
                }

             }
        });
    }

    private void createConf() {
        // Used when the engine is in the calling state. It drops the current user from the chosen
        // identities, then asks the engine to create the call or conference for that conversation.
        List<UserIdentityObject> identities = removeSelfIdentity(args.getParcelableArrayList("choose_user_identities"));
        String cid = args.getString("conversation_id");
        VoipConfEngine.getInstance().createVoipConf(conf, cid, identities, new TeleCallback<VoipConfSession>() {
            @Override
            public void onFail(String errCode, String errMsg) {
                LogUtil.logD(TAG, "createVoipConf fail " + errCode + "," + errMsg);
                if (isViewActive()) {
                    fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_CREATE_CONF, errCode, errMsg);
                }
            }

            @Override
            public void onSuccess(VoipConfSession session) {
                LogUtil.logD(TAG, "createVoipConf " + session);
                TeleVoipPresenter.this.session = session;
                initSession();
            }
        });

        // Right after issuing the create request, attaches the shared listener to whatever session
        // the engine already holds, without waiting for onSuccess. initSession attaches it again
        // once the callback delivers the session.
        session = VoipConfEngine.getInstance().getConfSession();
        if (session != null) {
            session.setVoipStatusListener(sessionStatusListener);
        }
    }

    private List<UserIdentityObject> removeSelfIdentity(List<UserIdentityObject> userIdentityObjectList) {
        // Edits the given list in place and returns the same object. A null or empty list comes
        // back unchanged.
        if (CollectionUtil.isEmpty(userIdentityObjectList)) {
            return userIdentityObjectList;
        }

        long currentUid = UserEngine.getInstance().getCurrentUid();
        UserIdentityObject selfIdentity = null;
        // Only the first entry whose uid equals the current user is removed, and null entries are
        // skipped. For example, uids [7, 42, 7] with current user 7 become [42, 7].
        for (UserIdentityObject temp: userIdentityObjectList) {
            if (temp != null && temp.uid == currentUid) {
                selfIdentity = temp;
                break;
            }
        }

        if (selfIdentity != null) {
            userIdentityObjectList.remove(selfIdentity);
        }
        return userIdentityObjectList;
    }

    /**
     * One listener instance is shared by every session this presenter attaches. Most callbacks
     * return early when the fragment is detached, but onSessionStart updates the engine state
     * first, and onMemberLeave, onNetStatusDisconnect and onShowTip act without that check.
     */
    private final VoipConfSessionStatusListener sessionStatusListener = new VoipConfSessionStatusListener() {

        @Override
        public void onNetworkChanged(boolean isNetworkConnect) {
            LogUtil.logD(TAG, "onNetworkChanged " + isNetworkConnect);
            if (!isViewActive()) {
                return;
            }
            // On reconnect, conference info is pulled from the server before the fragment is told
            // the network is back.
            if (isNetworkConnect && session != null) {
                session.pullConferenceInfo();
            }
            fragment.onNetworkChanged(isNetworkConnect);
        }

        @Override
        public void onPhoneCall(boolean hasPhoneCall) {
            LogUtil.logD(TAG, "onPhoneCall " + hasPhoneCall);
            // When a phone call comes in, reads the current session state and asks the fragment to
            // show the mic as off and to update hands-free if the speaker was on. Nothing happens
            // when the call ends.
            if (hasPhoneCall && isViewActive()) {
                if (isMicOpen()) {
                    fragment.updateMicStatus(false);
                }
                if (isSpeakerOn()) {
                    fragment.updateHandFreeStatus();
                }
            }
        }

        @Override
        public void onAudioOutModeChanged(boolean isSpeakerOn, boolean isWireHeadsetPlugin, boolean isBTHeadsetPlugin) {
            LogUtil.logD(TAG, "onAudioOutModeChanged " + isSpeakerOn + "," + isWireHeadsetPlugin + "," + isBTHeadsetPlugin);
            if (!isViewActive()) {
                return;
            }

            fragment.onAudioOutModeChanged(isSpeakerOn, isWireHeadsetPlugin, isBTHeadsetPlugin);
            // The fragment is updated first, then the voice-tip helper, which may speak or toast
            // about the new route.
            voiceTipHelper.onAudioOutModeChanged(isSpeakerOn, isWireHeadsetPlugin, isBTHeadsetPlugin);
        }

        @Override
        public void onSessionStart(VoipConfSession voipSession) {
            LogUtil.logD(TAG, "onSessionStart");
            // Marks the engine as running even when the view is gone, so a later initConf takes
            // the recoverFromSession branch.
            VoipConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_RUNNING);

            if (!isViewActive() || null == voipSession) {
                return;
            }

            fragment.onSessionStart(voipSession);
            voiceTipHelper.setShowToast(true);
        }

        @Override
        public void onConfActionException(VoipConfContract.ConfAction action, String errCode, String errMsg) {
            LogUtil.logD(TAG, StringUtils.getAppendString("onConfActionException ", String.valueOf(action), errCode, errMsg));
            if (!isViewActive()) {
                return;
            }

            fragment.onConfActionException(action, errCode, errMsg);
        }

        @Override
        public void onConfActionSuccess(VoipConfContract.ConfAction action, VoipConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onConfActionSuccess " + action + "," + sessionInfo);
            if (!isViewActive()) {
                return;
            }

            fragment.onConfActionSuccess(action, sessionInfo);
        }

        @Override
        public void onConfTimeCount(String timeTip) {
            if (!isViewActive()) {
                return;
            }

            fragment.showTimeCount(timeTip);
        }

        @Override
        public void onConfError(VideoConfContract.VideoConfError error) {
            LogUtil.logD(TAG, "onConfError " + error);
            if (!isViewActive()) {
                return;
            }

            // Join and publish failures leave through leaveConf() with exitRequested false, then
            // exit with a join-failed message. A server error exits first and then leaves with
            // reason -1. Callee failures only report busy (true) versus not connected (false),
            // without leaving. Any other error is ignored.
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
            }
        }

        @Override
        public void onEndSession() {
            LogUtil.logD(TAG, "onEndSession");
            if (!isViewActive()) {
                // With the view gone, only a toast is shown, and only when the end was not
                // user-requested. The text follows the presenter's conf flag.
                if (!exitRequested) {
                    if (isConf()) {
                        AndTools.showToast(R.string.st_conference_voip_conf_ending);
                    } else {
                        AndTools.showToast(R.string.dt_conference_voip_call_ended_title);
                    }
                }

                return;
            }
            // With the view attached, the session's own conf flag picks the message. A
            // user-requested end clears the flag and exits silently; any other end exits with a
            // conference-ended or call-ended message.
            if (session != null && session.isConf()) {
                if (exitRequested) {
                    exitRequested = false;
                    fragment.exitPage();
                } else {
                    fragment.exitPage(ResHelper.getString(R.string.st_conference_conf_ending));
                }
            } else {
                if (exitRequested) {
                    exitRequested = false;
                    fragment.exitPage();
                } else {
                    fragment.exitPage(ResHelper.getString(R.string.dt_conference_voip_call_ended_title));
                }
            }
        }

        @Override
        public void onMemberListChanged(List<VoipConfSessionInfo> sessionInfoList) {
            if (!isViewActive()) {
                return;
            }
            fragment.showConfMemberList(sessionInfoList);
        }

        @Override
        public void onMemberLeave(VoipConfSessionInfo sessionInfo) {
            // In a one-to-one call, any member leaving makes this side leave too, with
            // exitRequested false, so the later onEndSession shows the call-ended message.
            // Conferences ignore this event.
            if (!isConf()) {
                leaveConf();
            }
        }

        @Override
        public void onNetStatusDisconnect() {
            LogUtil.logD(TAG, "onNetStatusDisconnect");
            // Only one-to-one calls react to a lost connection, by opening the failure page for
            // the main session's user.
            if (session != null && !session.isConf()) {
                VoipConfSessionInfo mainSession = session.getMainSessionInfo();
                if (mainSession != null) {
                    gotoFailPage(mainSession.getConfUser());

                }
            }
        }

        @Override
        public void onShowTip(String tip) {
            LogUtil.logD(TAG, "onShowTip : " + tip);
            // Shown directly as a toast, whether or not the fragment is attached.
            AndTools.showToast(tip);
        }
    };

    /**
     * Opens the VoIP failure page for the given user and leaves the conference.
     * @param confUser
     */
    private void gotoFailPage(final ConfUserObject confUser) {
        LogUtil.logD(TAG, "gotoFailActivity " + confUser);
        // A null user or a detached view returns here, so in those cases the conference is not
        // left either.
        if (null == confUser || !isViewActive()) return;
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        // Opens the failure page through the navigator artifact. The rewriter adds the user's id,
        // display name, media id and the local bad-network reason text as intent extras.
        navigator.from(fragment.getContext()).to("https://qr.app.example/conference/voip_fail.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("user_id", confUser.uid);
                intent.putExtra("user_name", confUser.getShowUserNick());
                intent.putExtra("media_id", confUser.getShowMediaId());
                intent.putExtra("conf_limit_reason", 
                        com.calteno.open.foundation.utils.ui.ResHelper.getString(R.string.dt_conference_voip_local_badnet_title));
                return intent;
            }
        });
        // The conference is left after the failure page is launched, with exitRequested false.
        leaveConf();
    }

    private void applyAudioOutMode(boolean isSpeakerOn, boolean isWireHeadsetPlugin, boolean isBTHeadsetPlugin) {
        // Pushes the session's current audio route to the view and the tip helper when a session
        // is first wired up. Live route changes go through the listener's onAudioOutModeChanged
        // instead.
        fragment.onAudioOutModeChanged(isSpeakerOn, isWireHeadsetPlugin, isBTHeadsetPlugin);
        voiceTipHelper.setAudioOutMode(isSpeakerOn, isWireHeadsetPlugin, isBTHeadsetPlugin, false);
    }

    private BroadcastReceiver chooseMemberReceiver;
    private void registerChooseReceiver() {
        chooseMemberReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.logD(TAG, "action = " + action);
                // Both chooser actions carry selection results. Results from other choose pages
                // are dropped by checking the identify flag that gotoConfMemberAddPage puts in its
                // bundle.
                if ("com.workapp.choose.people.from.group.member".equals(action) || "com.workapp.choose.people.from.contact".equals(action)) {
                    // 如果不是添加会议成员页面
                    String identify = IntentUtils.getString(intent, "activity_identify");
                    if (!"voip_conf_choose_member_identity_flag".equals(identify)) {
                        LogUtil.logD(TAG, "Add member identity is invalid");
                        return;
                    }

                    // The field is read once into a local, so the null check and the add call use
                    // the same session.
                    VoipConfSession voipSession = session;
                    if (voipSession == null) {
                        LogUtil.logD(TAG, "Add member voipSession is null");
                        return;
                    }

                    List<UserIdentityObject> userIdentityObjectList = intent.getParcelableArrayListExtra("choose_user_identities");
                    // An empty or missing selection adds nobody.
                    if (!CollectionUtil.isEmpty(userIdentityObjectList)) {
                        voipSession.addConfMemebers(ConfUserObject.fromIdentityList(userIdentityObjectList), null, false);
                    }
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.group.member");
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        // Registered on the application's local broadcast manager, so it outlives the fragment
        // until unregisterChooseReceiver runs.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(chooseMemberReceiver, intentFilter);
    }

    private void initSession() {
        // If the fragment detached before create or accept succeeded, the new session is left
        // instead of being kept without a screen.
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
     * 恢复当前会议
     */
    private void recoverFromSession() {
        // Used when the engine is already running. It reuses the engine's session, or closes the
        // page when there is none. Otherwise it refreshes conference info, attaches the listener
        // and hands the session to the fragment.
        LogUtil.logD(TAG,"recoverFromSession");
        session = VoipConfEngine.getInstance().getConfSession();
        if (session == null) {
            LogUtil.logD(TAG,"mConfSession recoverFromSession fail");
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
        // The guard covers the case where no receiver was ever created.
        if (chooseMemberReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(chooseMemberReceiver);
        }
    }

    private void refreshMemberList() {
        if (session == null) {
            return;
        }

        if (isViewActive()) {
            fragment.showConfMemberList(session.getAllSessionInfoList());
        }
    }

    /**
     * enable mic
     * @param enableMic
     */
    public void enableMic(boolean enableMic) {
        if (session != null) {
            session.enableMic(enableMic);
        }
    }

     /**
     * get conference id
     * @return
     */
    public String getConferenceId() {
        if (session != null) {
            return session.getConferenceId();
        } else {
            // Returns an empty string rather than null when there is no session.
            return "";
        }
    }

     /*
     * get sessioninfo by position
     * @param pos
     */
    public VoipConfSessionInfo getSessionInfoByPos(int pos) {
        if (session != null) {
            return session.getSessionInfoByPos(pos);
        } else {
            return null;
        }
    }

    /**
     * add conf member
     */
    public void gotoConfMemberAddPage() {
        LogUtil.logD(TAG,"gotoConfMemberAddPage");
        // Does nothing until a session exists.
        if (session == null) return;

        ArrayList<UserIdentityObject> initUserIds = new ArrayList<>();
        List<VoipConfSessionInfo> memberSessionInfos = session.getMemberSessionInfoList();
        if (memberSessionInfos != null) {
            // Only the uid of each current member is copied. These stub identities are handed to
            // the chooser as the already-selected users, and null entries or entries without a
            // user are skipped.
            for (VoipConfSessionInfo info : memberSessionInfos) {
                if (info != null && info.getConfUser() != null) {
                    UserIdentityObject identityObject = new UserIdentityObject();
                    identityObject.uid = info.getConfUser().uid;
                    initUserIds.add(identityObject);
                }
            }
        }

        Bundle bundle = new Bundle();

        // The configured member cap becomes the chooser's count limit.
        int supportMaxNumber = TeleConfConfigCenter.getInstance().getConfMemNum();
        LogUtil.logD(TAG,"supportMaxNumber = " + supportMaxNumber);

        bundle.putInt("choose_mode", 0);
        bundle.putString("activity_identify", "voip_conf_choose_member_identity_flag");
        bundle.putInt("count_limit", supportMaxNumber);
        bundle.putInt("count_limit_tips", R.string.st_conf_choose_limit_tips);
        bundle.putString("count_limit_str", ResHelper.getString(R.string.st_conf_choose_limit_tips));
        bundle.putString("title", ResHelper.getString(R.string.dt_conference_select_member_title));
        bundle.putBoolean("hide_org_external", false);
        // The preselected list goes under a different key depending on whether the data center
        // reports a conference running (in-meeting) or not (pre-meeting).
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            // 会中
            bundle.putParcelableArrayList("key_request_select_user_list", initUserIds);
        } else {
            // 会前
            bundle.putParcelableArrayList("seleced_members", initUserIds);
        }

        bundle.putBoolean("show_group", true); // 显示群组Tab

        // When only friends may be chosen, the title set above is replaced and the chooser is
        // limited to friends.
        if(CheckCertifyUtil.isOnlySelectFriends()){
            bundle.putString("title", ResHelper.getString(R.string.st_conference_my_friends));
            bundle.putBoolean("show_friends_only", true);
        }

        // The identify flag set above is what lets chooseMemberReceiver accept the result.
        if (isViewActive()) {
            ContactInterface.getInterfaceImpl().navToChoosePage(fragment.getActivity(), bundle);
        }
    }

    /**
     * handle conf action
     * @param sessionInfo
     * @param confAction
     */
    public void handleConfAction(VoipConfSessionInfo sessionInfo, VoipConfContract.ConfAction confAction) {
        // Null arguments, and actions other than mute, kick and recall, are ignored. Recall
        // re-adds the member's user together with its existing session info and the flag set to
        // true.
        if (sessionInfo == null || confAction == null) return;
        switch (confAction) {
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

    /**
     * init conf
     */
    public void initConf() {

        // Maps the engine state to an entry path: calling creates, called or joining joins,
        // running recovers. Any other state closes the page with an empty message.
        VideoConfContract.VideoConfState state = VoipConfEngine.getInstance().getVideoConfState();
        LogUtil.logD(TAG, "init conf state = " + state);

        if (state == VideoConfContract.VideoConfState.STATE_CALLING) {
            createConf();
        } else if (state == VideoConfContract.VideoConfState.STATE_CALLED || state == VideoConfContract.VideoConfState.STATE_JOINING) {
            joinConf();
        } else if (state == VideoConfContract.VideoConfState.STATE_RUNNING) {
            recoverFromSession();
        } else {
            if (isViewActive()) {
                fragment.exitPage("");
            }
        }
    }

    /**
     * get current isconf
     * @return
     */
    public boolean isConf() {
        return conf;
    }

    /**
     * isHost
     * @return
     */
    public boolean isHost() {
        return (session != null && session.isHost());
    }

    /**
     * mic is open
     * @return
     */
    public boolean isMicOpen() {
        if (session != null) {
            return session.isMicOpen();
        }
        return false;
    }

    /**
     * isMuteAll
     * @return
     */
    public boolean isMuteAll() {
        // False when there is no session.
        return (session != null && session.isMuteAll());
    }

    /**
     * isSessionMember
     * @param sessionInfo
     * @return
     */
    public boolean isSessionMember(VoipConfSessionInfo sessionInfo) {
        // Membership is checked with contains on the full session-info list, so it depends on
        // VoipConfSessionInfo equality. It is false with no session or an empty list.
        if (session != null) {
            List<VoipConfSessionInfo> sessionInfos = session.getAllSessionInfoList();
            if (sessionInfos != null && !sessionInfos.isEmpty()) {
                return sessionInfos.contains(sessionInfo);
            }
        }
        return false;
    }

    /**
     * speaker is open
     * @return
     */
    public boolean isSpeakerOn() {
        if (session != null) {
            return session.isSpeakerOn();
        }
        return false;
    }

    /**
     * join conf
     */
    public void joinConf() {
        if (inviteObject == null) {
            return;
        }

        // Guards against re-entry while the previous join request is still pending.
        if (joinInProgress) {
            LogUtil.logD(TAG, "joinConf but isJoinConferenceRunning: conferenceId = " + inviteObject.conferenceId);
            return;
        }

        joinInProgress = true;
        LogUtil.logD(TAG, "joinConf: conferenceId = " + inviteObject.conferenceId);
        // Without network the flag is reset right away, so a later retry is not blocked.
        if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW(TAG, "joinConf: isNetworkConnected = false");
            AndTools.showToast(R.string.dt_conference_no_network_exp);
            joinInProgress = false;
            return;
        }
        MultiVideoConferenceGetModel extraRequestParamModel = new MultiVideoConferenceGetModel();
        extraRequestParamModel.conferenceId = inviteObject.conferenceId;
        MultiVideoConferenceJoinReqModel joinReqModel = new MultiVideoConferenceJoinReqModel();
        joinReqModel.conferenceId = inviteObject.conferenceId;
        // The join request carries the current user's uid as a string, the invite's default camera
        // and mic states, and join mode 0.
        long uid = UserEngine.getInstance().getCurrentUid();
        joinReqModel.confUserId = String.valueOf(uid);
        joinReqModel.cameraStatus = inviteObject.defaultMemberCameraStatus;
        joinReqModel.micStatus = inviteObject.defaultMemberMicStatus;
        joinReqModel.joinMode = 0;
        MeetingConfMgrAPIImpl.joinConference(joinReqModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferenceInfoModel>() {
            @Override
            public void onOperFailed(String errorCode, String reason, Throwable exception) {
                joinInProgress = false;
                LogUtil.logD(TAG, StringUtils.getAppendString("joinConference failed ", errorCode, ", reason ", reason));
                if (isViewActive()) {
                    fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, errorCode, reason);
                }
            }

            @Override
            public void onOperSuccess(MultiVideoConferenceInfoModel responseModel) {
                joinInProgress = false;
                // A null response clears the flag but tells the view nothing.
                if (responseModel == null) {
                    LogUtil.logW(TAG, "joinConference infoModel is null");
                    return;
                }

                // Any status other than 1 is handled as an ended conference, as the log says. The
                // conference list is refreshed and the view gets a join exception with code "-1".
                if (responseModel.confStatus.intValue() != 1) {
                    LogUtil.logD(TAG, "joinConference: conf is end");
                    TeleConfListManager.getInstance().notifyListChange();
                    if (isViewActive()) {
                        fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, "-1", ResHelper.getString(R.string.conf_txt_terminated));
                    }
                    return;
                }

                if (isViewActive()) {
                    // Accepts with an invite object rebuilt from the server response, not the one
                    // from the bundle.
                    acceptConf2(conf, VideoConfInviteObject.fromIDL(responseModel));
                }
            }
        });
    }

    /**
     *
     * leaveConf
     * @param exitPage
     */
    public void leaveConf(boolean exitPage) {
        // The flag must be stored before asking the engine to leave, because onEndSession reads it
        // when the session ends. This path passes reason 2, while the server-error path passes -1.
        this.exitRequested = exitPage;
        VoipConfEngine.getInstance().leaveConf(isHost(), 2);
    }

    public void loadCallerInfo() {
        // Fetches profiles for the invite's member ids, links each to its matching conference
        // user, and splits them into the caller and the callees for the view.
        List<Long> uidList = VideoConfInviteObject.getMemberIdList(inviteObject);
        if (CollectionUtil.isEmpty(uidList)) {
            return;
        }

        // Keyed by uid, so if two conference users share a uid, the later one wins.
        final Map<Long, ConfUserObject> confUserMap = new HashMap<>();
        for (ConfUserObject confUserObject : inviteObject.getConfUserList()) {
            confUserMap.put(confUserObject.uid, confUserObject);
        }

        LogUtil.logD(TAG, "userProfileObjects uidLst size = " + uidList.size());
        ContactInterface.getInterfaceImpl().getUserProfileList(uidList, new ApiEventListener<List<UserProfileObject>>() {
            @Override
            public void onException(String errorCode, String reason) {
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onDataReceived(List<UserProfileObject> userProfileObjects) {

                if (CollectionUtil.isEmpty(userProfileObjects)) {
                    LogUtil.logD(TAG, "userProfileObjects is empty");
                    return;
                }
                LogUtil.logD(TAG, "userProfileObjects model size = " + userProfileObjects.size());

                UserIdentityObject caller = null;
                List<UserIdentityObject> callees = new ArrayList<>();
                for (UserProfileObject userProfileObject : userProfileObjects) {
                    if (userProfileObject == null) {
                        continue;
                    }

                    ConfUserObject confUser = confUserMap.get(userProfileObject.uid);
                    UserIdentityObject userIdentityObject = UserIdentityObject.getUserIdentityObject(userProfileObject);
                    if (confUser != null) {
                        // Profiles with no matching conference user are still shown; they just
                        // link to nothing.
                        confUser.linkIdentity(userIdentityObject);
                    }
                    // Example: with callerId 5 and profiles for uids 5, 8 and 9, the caller is 5
                    // and the callees are [8, 9]. If no profile matches callerId, caller stays
                    // null.
                    if (userProfileObject.uid == inviteObject.callerId) { // caller
                        caller = userIdentityObject;
                    } else { // callees
                        callees.add(userIdentityObject);
                    }
                }

                if (isViewActive()) {
                    fragment.showMemberInfo(caller, callees);
                }
            }
        });
    }

    /*
     * mute_or_open all conf memebers
     * @param callback
     */
    public void muteOrOpenConfMembers(TeleCallback<Object> callback) {
        if (session != null) {
            session.muteOrOpenConfMembers(callback);
        }
    }

    /**
     * onViewDestroy
     */
    public void onViewDestroy() {
        // Only the broadcast receiver is released here; the conference itself is not left.
        unregisterChooseReceiver();
    }

    /**
     * update mic status
     */
    public void updateMicStatus() {
        if (session != null) {
            session.updateMicStatus();
        }
    }

    /**
     * update speaker status
     */
    public void updateSpeakerState() {
        if (session != null) {
            session.updateSpeakerState();
        }
    }

    /**
     * leaveConf
     */
    public void leaveConf() {
        // Leaves without marking the exit as requested, so onEndSession exits with the "ended"
        // message.
        leaveConf(false);
    }
}
