/*
 * Drives the page for a running video call or video conference. The constructor reads the launch
 * Bundle and registers a contact-pick receiver. initConf then looks at the engine's current state
 * and creates, accepts, joins or recovers a session. On success, initSession or recoverFromSession
 * pushes the member list, preview and audio state to the fragment and attaches the single
 * sessionStatusListener. That listener passes session events to the fragment only while
 * isViewActive holds; when no page is attached it falls back to toasts, leaving the session, or
 * logging only. Most public methods forward to confSession and return "", false, null, 0 or 1 when
 * no session exists yet.
 */
package com.alibaba.android.teleconf.refactor.presenter;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.ActivityUtils;
import com.alibaba.android.dingtalkbase.utils.IntentUtils;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.operation.TeleConfVideoHelper;
import com.alibaba.android.teleconf.operation.TeleVoiceTipHelper;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.refactor.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.refactor.fragment.AbstractTeleRunningFragment;
import com.alibaba.android.teleconf.refactor.session.VideoConfEngine;
import com.alibaba.android.teleconf.refactor.session.VideoConfSession;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.refactor.session.VideoConfSessionStatusListener;
import com.alibaba.android.teleconf.refactor.util.RingUtil;
import com.alibaba.android.teleconf.refactor.util.SessionUtil;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TeleVideoRunningPresenter extends BaseTelePresenter {

    private static final String TAG = "TeleVideoRunningPresenter";

    /**
     * Launch arguments from the page. The constructor accepts null here, and getInviteConfId
     * checks for null again before reading the invite object.
     */
    private final Bundle arguments;
    private String conversationId;
    /**
     * Set from "conf_video_to_user_type": true unless the value is 0. It picks requireSession or
     * createSession when calling, it is what isConf returns, and it sets the toast text in
     * onEndSession. Several listener callbacks check confSession.isConf instead, so the two flags
     * are separate.
     */
    private boolean confMode;
    /**
     * Null until initConf fetches it from the engine. The accept and join callbacks replace it
     * with their result, and recoverFromSession fetches it again. Every accessor below checks for
     * null before using it.
     */
    private VideoConfSession confSession;
    /**
     * Null only when the Bundle was null; otherwise it holds the picked users minus the current
     * user. It is passed to createConf, and its first element is the callee for getCalleeUserObj.
     */
    private ArrayList<UserIdentityObject> chosenUsers;

    private final AbstractTeleRunningFragment fragment;
    private BroadcastReceiver contactReceiver;

    /**
     * Gets the audio route two ways: setAudioOutMode for the first push through
     * notifyAudioOutMode, and onAudioOutModeChanged for later changes reported by the session.
     */
    private final TeleVoiceTipHelper voiceTipHelper = new TeleVoiceTipHelper();

    /**
     * One instance, attached to the session in initSession and recoverFromSession and detached by
     * releaseListener. Callbacks read confSession when they run, so they follow any replacement
     * made by initConf or recoverFromSession.
     */
    private final VideoConfSessionStatusListener sessionStatusListener = new VideoConfSessionStatusListener() {

        @Override
        public void onScreenOff() {
            LogUtil.logD(TAG, "onScreenOff");
            if (isViewActive()) {
                fragment.onScreenOff();
            }
        }

        @Override
        public void onAudioOutModeChanged(boolean isSpeakerOn, boolean isHeadSetPlugIn, boolean isBluetoothHeadsetConnected) {
            LogUtil.logD(TAG, "onAudioOutModeChanged " + isSpeakerOn + "," + isHeadSetPlugIn + "," + isBluetoothHeadsetConnected);
            if (isViewActive()) {
                fragment.onAudioOutModeChanged(isSpeakerOn, isHeadSetPlugIn, isBluetoothHeadsetConnected);
                // Both the fragment and the tip helper are updated only while the page is
                // attached. Changes that happen while detached reach neither, but syncAudioStatus
                // pushes the current route again on init or recovery.
                voiceTipHelper.onAudioOutModeChanged(isSpeakerOn, isHeadSetPlugIn, isBluetoothHeadsetConnected);
            }
        }

        @Override
        public void onGetRemoteInfo(VideoConfSessionInfo remoteInfo) {
            LogUtil.logD(TAG, "onGetRemoteInfo " + remoteInfo);
            if (remoteInfo == null) {
                return;
            }
            // The first remote info marks the call running and stops the ringtone, even when
            // no page is attached.
            VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_RUNNING);
            if (isViewActive()) {
                fragment.onGetRemoteInfo(remoteInfo.mUserSurfaceView);
            }
            RingUtil.getInstance().stopRingtone();
        }

        @Override
        public void onShowTip(String tipString) {
            LogUtil.logD(TAG, "showTip " + tipString);
            if (isViewActive()) {
                fragment.showTip(tipString);
            }
        }

        @Override
        public void onMemberJoin(VideoConfSessionInfo info) {
            LogUtil.logD(TAG, "onMemberJoin " + info);
            // Join tips and the member count refresh happen only in conference sessions; for a
            // one-to-one session this callback does nothing.
            if (confSession == null || info == null || !confSession.isConf()) {
                return;
            }

            if (isViewActive()) {
                String nickName = SessionUtil.getUserName(info);
                String joinString = ResHelper.getString(R.string.st_video_conference_member_join);
                fragment.showMemberStatusTip(nickName, joinString);
                fragment.showMemberNumInfo();
            }
        }

        @Override
        public void onMemberLeave(VideoConfSessionInfo info) {
            LogUtil.logD(TAG, " onMemberLeave " + info);
            if (confSession == null || info == null) {
                return;
            }

            // In a conference, a member leaving only updates the tip and count. In a one-to-one
            // call, the other side leaving ends the call from this side.
            if (confSession.isConf()) {
                if (isViewActive()) {
                    String leaveString = ResHelper.getString(R.string.st_video_conference_member_leave);
                    String nickName = SessionUtil.getUserName(info);
                    fragment.showMemberStatusTip(nickName, leaveString);
                    fragment.showMemberNumInfo();
                }
            } else {
                // Set so that onEndSession later shows the exit tip, or a toast when no page is
                // attached.
                confSession.setShouldShowEndTip(true);
                // Remote switch with a default of false.
                boolean leaveWhenNoFloat = AguaEntry.getInstance().getDictValue("st_conference_module", "video_no_float_end_member_leaved", Boolean.FALSE).booleanValue();
                LogUtil.logD(TAG, "onMemberLeave leave session leaveWhenNoFloat = " + leaveWhenNoFloat);
                // Leaves when the switch is on, when this user hosts, or when a page is attached.
                // It passes isHost() as isSessionEnd with reason 2, the same values the
                // no-argument leaveConf uses. A non-host with no page and the switch off does not
                // leave here; only the ringtone stops.
                if (leaveWhenNoFloat || confSession.isHost() || isViewActive()) {
                    leaveConf(isHost(), 2);
                }
                RingUtil.getInstance().stopRingtone();
                LogUtil.logD(TAG, "single leave chat");
            }
        }

        @Override
        public void onNetworkChanged(boolean isConnect) {
            LogUtil.logD(TAG, "onNetworkChanged " + isConnect);
            if (isViewActive()) {
                // Pulls only after reconnecting and when a session exists. Otherwise only the
                // fragment is told.
                if (isConnect && confSession != null) {
                    pullConferenceInfoWithMembers();
                }
                fragment.onNetworkChanged(isConnect);
            }
        }

        @Override
        public void onMemberListChanged(List<VideoConfSessionInfo> members) {
            LogUtil.logD(TAG, "onMemberNumbersChanged");
            if (isViewActive()) {
                fragment.setConfMemberList(members);
            }
        }

        @Override
        public void onUserWillBecomeActive(VideoConfSessionInfo session) {
            LogUtil.logD(TAG, "onUserWillBecomeActive! " + session);
            if (session == null) {
                return;
            }
            // The status is written onto the event's info object itself, 1 here and -1 in the
            // resign callback. It is written even when no page is attached; only the redraw needs
            // one.
            session.mUserActiveStatus = 1;
            if (isViewActive()) {
                fragment.updateUserActiveStatus(session);
            }
        }

        @Override
        public void onUserWillResignActive(VideoConfSessionInfo session) {
            LogUtil.logD(TAG, "onUserWillResignActive! " + session);
            if (session == null) {
                return;
            }
            session.mUserActiveStatus = -1;
            if (isViewActive()) {
                fragment.updateUserActiveStatus(session);
            }
        }

        @Override
        public void onPhoneCall(boolean offHook) {
            LogUtil.logD(TAG, "onPhoneCall offHook = " + offHook);
            if (isViewActive()) {
                fragment.onPhoneCall(offHook);
            }
        }

        @Override
        public void onEndSession() {
            // Read first and defaults to false when there is no session. It is true only after
            // onMemberLeave set it in a one-to-one call.
            boolean shouldShowEndTip = confSession != null && confSession.isShouldShowEndTip();
            LogUtil.logD(TAG, "onEndSession " + shouldShowEndTip);
            RingUtil.getInstance().stopRingtone();
            if (isViewActive()) {
                fragment.exitPage(shouldShowEndTip);
            } else if (shouldShowEndTip) {
                if (isConf()) {
                    AndTools.showToast(R.string.conf_txt_video_conf_ending);
                } else {
                    AndTools.showToast(R.string.conf_txt_video_call_ending);
                }
            }
        }

        @Override
        public void onSessionChanged() {
            LogUtil.logD(TAG, "onSessionChanged");
            if (confSession != null && isViewActive()) {
                fragment.onSessionChanged();
            }
        }

        @Override
        public void onConfTimeCount(String timeCount) {
            LogUtil.logD(TAG, "onConfTimeCount : " + timeCount);
            if (isViewActive()) {
                fragment.showTimeCount(timeCount);
            }
        }

        @Override
        public void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo confSessionInfo) {
            LogUtil.logD(TAG, "onConfActionSuccess " + action + "," + confSessionInfo);
            if (confSessionInfo == null) {
                return;
            }
            if (isViewActive()) {
                fragment.onConfActionSuccess(action, confSessionInfo);
            } else if (confMode && action == VoipConfContract.ConfAction.ACTION_KICK_MEM) {
                String kickHint = ResHelper.getString(R.string.st_conference_been_remove_tip);
                CheckCertifyUtil.showCheckMemberLeaveReason(getConfId(), getMyConfUserId(), kickHint);
                leaveConf();
            }
        }

        @Override
        public void onConfActionException(VoipConfContract.ConfAction action, String code, String reason) {
            LogUtil.logD(TAG, "onConfActionException "+ action + "," + code);
            if (isViewActive()) {
                fragment.onConfActionException(action, code, reason);
            }
        }

        @Override
        public void onConfError(int error) {
            LogUtil.logD(TAG, "onConfError " + error);
            // Every error branch needs an attached page; with none, the error is only logged.
            if (!isViewActive()) {
                return;
            }
            // Join and publish failures share one tip. Only a join failure offers a retry; a
            // publish failure passes false.
            if (error == VideoConfContract.VideoConfError.ERR_JoinFail.value() || error == VideoConfContract.VideoConfError.ERR_PublishFail.value()) {
                String tip = ResHelper.getString(R.string.dt_conf_video_member_status_join_failed);
                boolean reTry = error == VideoConfContract.VideoConfError.ERR_JoinFail.value();
                fragment.showRetryWaringDialog(tip, reTry);
            } else if (error == VideoConfContract.VideoConfError.ERR_ServerError.value()) {
                // With no session or a one-to-one session, a server error shows a tip and leaves
                // right away with reason -1. In a conference, the user chooses through a dialog
                // shown on whatever valid activity is found.
                if (confSession == null || !confSession.isConf()) {
                    /**
                     * not conf video scene
                     */
                    LogUtil.logD(TAG, "onConfError ServerError not conf");
                    String tip = ResHelper.getString(R.string.dt_conf_video_connect_error_alert);
                    fragment.showTip(tip);
                    leaveConf(isHost(), -1);
                } else {
                    /**
                     * conf video scene
                     */
                    LogUtil.logD(TAG, "onConfError ServerError findValidActivity");
                    ActivityUtils.findValidActivity(new ActivityUtils.Finder() {
                        @Override
                        public void onFind(@NonNull Activity activity) {
                            LogUtil.logD(TAG, "onConfError ServerError show end dialog");
                            StCenterTipDialog.Builder b = StCenterTipDialog.from(activity);
                            b.setTitle(R.string.st_conference_net_error_please_exit_and_retry);
                            // Exit records false in the monitor and leaves with isSessionEnd false
                            // and reason -1.
                            b.setNegativeButton(R.string.st_conference_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialg, int which) {
                                    LogUtil.logD(TAG, "onConfError ServerError show end dialog click NegativeButton");
                                    VideoMonitorUtil.onExceptionExitRetryState(false);
                                    leaveConf(false, -1);
                                }
                            });
                            // Exit-and-retry records true and leaves with retry set, so the
                            // engine's retry plan is requested before the leave.
                            b.setPositiveButton(R.string.st_conference_exit_and_retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialg, int which) {
                                    LogUtil.logD(TAG, "onConfError ServerError show end dialog click PositiveButton");
                                    VideoMonitorUtil.onExceptionExitRetryState(true);
                                    leaveConf(false, -1, true);
                                }
                            });
                            // Both cancel paths are turned off, so the dialog closes only through
                            // one of its two buttons, and both buttons leave.
                            b.setCanceledOnTouchOutside(false);
                            b.setCancelable(false);
                            b.show();
                        }

                        @Override
                        public void onNonFind() {
                            LogUtil.logD(TAG, "onConfError ServerError not find activity");
                            String tip = ResHelper.getString(R.string.dt_conf_video_connect_error_alert);
                            AndTools.showToast(tip);
                            leaveConf(false, -1);
                        }
                    });
                }
            } else if (error == VideoConfContract.VideoConfError.ERR_CalleeNotConnect.value() && !isConf()) {
                LogUtil.logD(TAG, "onConfError ServerError ERR_CalleeNotConnect");
                if (fragment != null) {
                    String liveResource = ResHelper.getString(R.string.dt_conference_voip_remote_is_reject_title);
                    fragment.showDialogTip(liveResource);
                }
            }
        }
    };

    /**
     * Filters the picked users, reads the conversation id and mode, and registers the contact
     * receiver at once, so onViewDestroy must run to unregister it. Example: picked users {current
     * uid 7, uid 9, null} with current uid 7 leave chosenUsers as [uid 9].
     */
    public TeleVideoRunningPresenter(AbstractTeleRunningFragment fragment, Bundle bundle) {
        this.fragment = fragment;
        this.arguments = bundle;
        if (arguments != null) {
            chosenUsers = new ArrayList<>();
            ArrayList<UserIdentityObject> users = arguments.getParcelableArrayList("choose_user_identities");
            if (users != null) {
                /**
                 * 首次添加成员时，过滤掉本人
                 */
                long selfUserId = UserEngine.getInstance().getCurrentUid();
                for (UserIdentityObject user : users) {
                    if (user != null && user.uid != selfUserId) {
                        chosenUsers.add(user);
                    }
                }
            }
            conversationId = arguments.getString("conversation_id");
            // A missing key gives 1, so true. A value of 0 gives false, a one-to-one call. Any
            // other value, such as 2, also gives true.
            confMode = arguments.getInt("conf_video_to_user_type", 1) != 0;
        }
        registerContactReceiver();
    }

    /**
     * Sends the route both to the fragment and to the tip helper's initial setter, without
     * checking isViewActive. Its callers, syncAudioStatus and recoverFromSession, have already
     * checked for a session.
     */
    private void notifyAudioOutMode(boolean isSpeakerOn, boolean isHeadSetPlugIn, boolean isBluetoothHeadsetConnected) {
        fragment.onAudioOutModeChanged(isSpeakerOn, isHeadSetPlugIn, isBluetoothHeadsetConnected);
        voiceTipHelper.setAudioOutMode(isSpeakerOn, isHeadSetPlugIn, isBluetoothHeadsetConnected);
    }

    @Override
    protected boolean isViewActive() {
        return AndTools.isFragmentAttached(fragment);
    }

    private void registerContactReceiver() {
        // Only in-process local broadcasts on the application context reach this receiver, and
        // only the two actions added to the filter below.
        contactReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.logD(TAG, "contact broadcast " + action);
                if ("com.workapp.choose.people.from.group.member".equals(action) || "com.workapp.choose.people.from.contact".equals(action)) {
                    String identity = IntentUtils.getString(intent, "activity_identify");
                    // Accepts only picks that carry the flag gotoConfMemberAddingPage puts under
                    // "activity_identify"; picks opened for other purposes are ignored.
                    if (!"video_conf_choose_member_identity_flag".equals(identity)) {
                        LogUtil.logD(TAG, "Add member identity is invalid");
                        return;
                    }
                    // Copied to a local so the null check and the add call use the same session
                    // even if the field is replaced in between.
                    VideoConfSession session = confSession;
                    if (session == null) {
                        LogUtil.logD(TAG, "Add member confSession is null");
                        return;
                    }
                    ArrayList<UserIdentityObject> identities = intent.getParcelableArrayListExtra("choose_user_identities");
                    // A missing or empty pick list adds no one. Otherwise the identities are
                    // turned into conference users and added with no session info and false; the
                    // recall action passes true.
                    if (identities != null && !identities.isEmpty()) {
                        LogUtil.logE(TAG, StringUtils.getAppendString("Choose user from contact: ", String.valueOf(identities.size())));
                        session.addConfMembers(ConfUserObject.fromIdentityList(identities), null, false);
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.group.member");
        filter.addAction("com.workapp.choose.people.from.contact");
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(contactReceiver, filter);
    }

    private void unregisterContactReceiver() {
        if (null != contactReceiver) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(contactReceiver);
        }
    }

    /**
     * Does nothing when detached or when there is no session. The main window is set before the
     * list is pushed, so the fragment gets the list with the main window already chosen.
     */
    private void refreshMemberList() {
        if (!isViewActive()) {
            return;
        }
        if (confSession != null) {
            // Conferences use position 0 as the main window and one-to-one calls use position 1.
            if (confSession.isConf()) {
                confSession.setMainWindowByPos(0);
            } else {
                confSession.setMainWindowByPos(1);
            }
            List<VideoConfSessionInfo> confSessionInfos = confSession.getAllSessionInfoList();
            fragment.setConfMemberList(confSessionInfos);
        }
    }

    private void showLocalPreview() {
        if (!isViewActive()) {
            return;
        }
        if (confSession != null) {
            SurfaceView localView = confSession.getLocalPreview();
            // Reapplies the session's own camera flag before the preview surface is shown, so the
            // shown preview matches that flag.
            enableCamera(isCameraEnabled());
            fragment.showMainSurfaceView(localView);
        }
    }

    public void enableCamera(boolean isEnable) {
        if (confSession != null) {
            confSession.enableCamera(isEnable);
        }
    }
    public void enableMic(boolean isEnable) {
        if (confSession != null) {
            confSession.enableMic(isEnable);
        }
    }
    public void enableSpeaker(boolean isEnable) {
        if (confSession != null) {
            confSession.enableSpeaker(isEnable);
        }

    }

    /**
     * On failure, the server message is shown as a toast and the page stays. On success, the page
     * exits without the end tip.
     */
    public void endConf() {
        LogUtil.logD(TAG, "endConf");
        VideoConfEngine.getInstance().endConfBySelf(new TeleCallback<VideoConfSession>() {
            @Override
            public void onFail(String code, String message) {
                LogUtil.logD(TAG, "endConf onFail: code = " + code + " reason = " + message);
                AndTools.showToast(message);
            }

            @Override
            public void onSuccess(VideoConfSession data) {
                LogUtil.logD(TAG, "endConf onSuccess");
                if (fragment != null) {
                    fragment.exitPage(false);
                }
            }
        });
    }

    /**
     * Returns null rather than an empty list when there is no session, so callers must check for
     * it.
     */
    public List<VideoConfSessionInfo> getAllSessionInfoList() {
        if (confSession != null) {
            return confSession.getAllSessionInfoList();
        }
        return null;
    }

    public UserIdentityObject getCalleeUserObj() {
        if (chosenUsers != null && chosenUsers.size() > 0) {
            return chosenUsers.get(0);
        }
        return null;
    }

    /**
     * Returns the code only for new-UI sessions with a non-empty code; otherwise "".
     */
    public String getConfCode() {
        if (confSession == null) {
            return "";
        }
        if (isUserNewUi() && !TextUtils.isEmpty(confSession.getConferenceCode())) {
            return confSession.getConferenceCode();
        }
        return "";
    }

    public String getConfDurationStr() {
        if (confSession != null) {
            return confSession.getConfDurationStr();
        }
        return "";
    }

    public String getConfId() {
        if (confSession != null) {
            return confSession.getConferenceId();
        }
        return "";
    }

    /**
     * Builds four lines: title (getTitle, so the default-title fallback applies), host nick, entry
     * code, and a closing tip from remote config that falls back to a resource string. Unlike
     * getConfCode, the code here is not limited to the new UI.
     */
    public String getCopySessionInfo() {
        if (confSession == null) {
            return "";
        }
        String defaultTip = ResHelper.getString(R.string.st_conference_code_copy_last_tip);
        String copyLastTip = AguaEntry.getInstance().getDictValue("st_conference_module", "code_copy_last_tip", defaultTip);

        String info = ResHelper.getString(R.string.st_conference_conf_title_mh) + getTitle() + "\n" +
                ResHelper.getString(R.string.st_conference_host_mh) + confSession.getCreatorNick() + "\n" +
                ResHelper.getString(R.string.st_conference_into_conf_code_mh) + confSession.getConferenceCode() + "\n" +
                copyLastTip;
        return info;
    }

    public String getCreatorNick() {
        if (confSession == null) {
            return "";
        }

        // The host sees the "me" flag string instead of their own nick. Others get the creator
        // nick, or "" when it is empty.
        if (confSession.isHost()) {
            return ResHelper.getString(R.string.conf_txt_me_flag);
        } else {
            if (!TextUtils.isEmpty(confSession.getCreatorNick())) {
                return confSession.getCreatorNick();
            }
            return "";
        }
    }

    public TeleConfSwitchManager.FuncGrayInfo getFuncGrayInfo() {
        if (confSession != null) {
            return confSession.getFuncGrayInfo();
        }
        return null;
    }

    /**
     * Reads the same "conf_video_from_page" object that initConf hands to acceptConf, and returns
     * "" when the Bundle or the object is missing.
     */
    public String getInviteConfId() {
        if (arguments != null) {
            VideoConfInviteObject obj = arguments.getParcelable("conf_video_from_page");
            if (obj != null) {
                return obj.conferenceId;
            }
        }
        return "";
    }

    /**
     * Falls back to 1 with no session, while getTotalNumber falls back to 0.
     */
    public int getJoinedNumber() {
        if (confSession != null) {
            return confSession.getJoinedNumber();
        }
        return 1;
    }

    public VideoConfSessionInfo getMainWindowSessionInfo() {
        if (confSession != null) {
            return confSession.getMainWindowInfo();
        }
        return null;
    }

    public List<VideoConfSessionInfo> getMemberSessionInfoList() {
        if (confSession != null) {
            return confSession.getMemberSessionInfoList();
        }
        return null;
    }

    /**
     * Returns "" when either the session or its own info is missing.
     */
    public String getMyConfUserId() {
        if (confSession != null && confSession.getMySessionInfo() != null) {
            return confSession.getMySessionInfo().getConfUserId();
        }
        return "";
    }

    public VideoConfSessionInfo getMySessionInfo() {
        if (confSession != null) {
            return confSession.getMySessionInfo();
        }
        return null;
    }

    public VideoConfSessionInfo getSessionInfoByPos(int pos) {
        if (confSession != null) {
            return confSession.getSessionInfoByPos(pos);
        }
        return null;
    }
    public VideoConfSessionInfo getSubWindowSessionInfo() {
        if (confSession != null) {
            return confSession.getSubWindowInfo();
        }
        return null;
    }

    /**
     * An empty title falls back to the default title formatted with the creator nick.
     */
    public String getTitle() {
        if (confSession == null) {
            return "";
        }
        if (!TextUtils.isEmpty(confSession.getConfTitle())) {
            return confSession.getConfTitle();
        }
        return ResHelper.getString(R.string.st_conference_launch_default_title2, confSession.getCreatorNick());
    }

    public int getTotalNumber() {
        if (confSession != null) {
            return confSession.getTotalNumber();
        }
        return 0;
    }

    /**
     * Clears the float window flag before building the picker request. The flag stays cleared even
     * if the page turns out to be detached and no navigation happens. The picked users come back
     * through contactReceiver, matched by the identity flag set below.
     */
    public void gotoConfMemberAddingPage() {
        LogUtil.logD(TAG, "gotoConfMemberAddingPage " + confSession);
        if (confSession == null) {
            return;
        }
        TeleConfFloatManager.getInstance().mIsFloatWindowEnable = false;
        ArrayList<UserIdentityObject> selectedMembers = new ArrayList<UserIdentityObject>();
        List<VideoConfSessionInfo> confSessionInfos = getMemberSessionInfoList();
        if (confSessionInfos != null) {
            for (VideoConfSessionInfo memberSessionInfo : confSessionInfos) {
                if (memberSessionInfo != null && memberSessionInfo.getConfUser() != null) {
                    // Only the uid is copied into each preselected entry.
                    UserIdentityObject userIdentityObject = new UserIdentityObject();
                    userIdentityObject.uid = memberSessionInfo.getConfUser().uid;
                    selectedMembers.add(userIdentityObject);
                }
            }
        }

        Bundle params = new Bundle();
        // The pick limit is the helper's maximum supported member count, passed with a limit tip.
        int count = TeleConfVideoHelper.instance().getSupportMaxNumber();
        params.putInt("choose_mode", 0);
        params.putString("activity_identify", "video_conf_choose_member_identity_flag");
        params.putInt("count_limit", count);
        params.putInt("count_limit_tips", R.string.st_conf_choose_limit_tips);
        params.putString("count_limit_str", ResHelper.getString(R.string.st_conf_choose_limit_tips));
        String title = ResHelper.getString(R.string.and_conference_video_call);
        params.putString("title", title);
        boolean hideExternal = false;
        params.putBoolean("hide_org_external", hideExternal);
        // The current members are passed under a different key depending on whether the data
        // center reports a running conference.
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            params.putParcelableArrayList("key_request_select_user_list", selectedMembers);
        } else {
            params.putParcelableArrayList("seleced_members", selectedMembers);
        }
        params.putBoolean("show_group", true);
        // Friends-only mode replaces the title set earlier and adds the friends-only flag.
        if (CheckCertifyUtil.isOnlySelectFriends()) {
            params.putString("title", ResHelper.getString(R.string.st_conference_my_friends));
            params.putBoolean("show_friends_only", true);//屏蔽外部通讯录
        }
        if (isViewActive()) {
            ContactInterface.getInterfaceImpl().navToChoosePage(fragment.getActivity(), params);
        }
    }

    /**
     * Mute goes through muteOpConfMember. Kick and recall need a session. Recall adds the member's
     * user again, passing that member's info and true. Any other action is only logged.
     */
    public void handleConfAction(VideoConfSessionInfo session, VoipConfContract.ConfAction action) {
        LogUtil.logD(TAG, "handleConfAction " + session + "," + action);
        switch (action) {
            case ACTION_MUTE_MEM: {
                muteOpConfMember(session);
                break;
            }
            case ACTION_KICK_MEM: {
                if (confSession != null) {
                    confSession.kickOutConfMember(session);
                }
                break;
            }
            case ACTION_RECALL_MEM: {
                if (confSession != null) {
                    confSession.addConfMembers(Collections.singletonList(session.getConfUser()), session, true);
                }
                break;
            }
        }
    }

    public void handleSubscribeByPos(int rowIndex, int pos) {
        if (confSession != null) {
            confSession.handleSubscribeByPos(rowIndex, pos);
        }
    }

    /**
     * Conf Session Related
     */

    public void initConf() {
        // The calling, called and joining branches read arguments without checking it, so those
        // branches need a non-null launch Bundle. The session fetched here is replaced in those
        // branches.
        VideoConfContract.VideoConfState confState = VideoConfEngine.getInstance().getVideoConfState();
        confSession = VideoConfEngine.getInstance().getConfSession();
        LogUtil.logD(TAG, StringUtils.getAppendString("initConf ", String.valueOf(confState), String.valueOf(confSession)));
        // As the caller, the session is obtained before createConf. Unlike the accept and join
        // paths, onSuccess keeps that session and does not assign the result to confSession.
        if (confState == VideoConfContract.VideoConfState.STATE_CALLING) {
            if (confMode) {
                confSession = VideoConfEngine.getInstance().requireSession(true);
            } else {
                confSession = VideoConfEngine.getInstance().createSession(false);
            }
            String title = arguments.getString("conf_video_conf_title");
            boolean isSpecialInvite = arguments.getBoolean("conf_special_invite", false);
            VideoConfEngine.getInstance().createConf(confMode, conversationId, title, isSpecialInvite, chosenUsers, new TeleCallback<VideoConfSession>() {
                @Override
                public void onFail(String code, String message) {
                    LogUtil.logD(TAG, "createConf fail");
                    if (isViewActive()) {
                        fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_CREATE_CONF, code, message);
                    }
                }

                @Override
                public void onSuccess(VideoConfSession result) {
                    LogUtil.logD(TAG, "createConf success");
                    if (result != null) {
                        LogUtil.logE("comment_list", "TeleVideoRunningPresent refactor STATE_CALLING confId:" + result.getConferenceId());
                        // Called without checking isViewActive, with false for a fresh start;
                        // recoverFromSession passes true.
                        fragment.onConfInitSuccess(result.getConferenceId(), false);
                    }
                    // Runs even when the result is null. initSession itself checks whether the
                    // page is attached and leaves if it is not.
                    initSession();
                }
            });
        } else if (confState == VideoConfContract.VideoConfState.STATE_CALLED) {
            // As the callee, this accepts in the mode confMode gives, using the invite object from
            // the launch Bundle.
            VideoConfInviteObject inviteObject = arguments.getParcelable("conf_video_from_page");

            VideoConfEngine.getInstance().acceptConf(confMode, inviteObject, new TeleCallback<VideoConfSession>() {
                @Override
                public void onFail(String code, String message) {
                    LogUtil.logD(TAG, "accept conf fail" + code + "," + message);
                    if (isViewActive()) {
                        fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, code, message);
                    }
                }

                @Override
                public void onSuccess(VideoConfSession result) {
                    LogUtil.logD(TAG, "accept conf success");
                    confSession = result;
                    if (result != null) {
                        LogUtil.logE("comment_list", "TeleVideoRunningPresent refactor STATE_CALLED confId:" + result.getConferenceId());
                        fragment.onConfInitSuccess(result.getConferenceId(), false);
                    }
                    initSession();
                }
            });
        } else if (confState == VideoConfContract.VideoConfState.STATE_JOINING) {
            if (confSession != null) {
                SurfaceViewUtil.isSurfaceViewValid(confSession.getLocalPreview());
            }
            VideoConfInviteObject inviteObject = arguments.getParcelable("conf_video_from_page");
            // Joining always accepts in conference mode (true), whatever confMode says.
            VideoConfEngine.getInstance().acceptConf(true, inviteObject, new TeleCallback<VideoConfSession>() {
                @Override
                public void onFail(String code, String message) {
                    LogUtil.logD(TAG, "join session fail" + code + "," + message);
                    if (isViewActive()) {
                        fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, code, message);
                    }
                }

                @Override
                public void onSuccess(VideoConfSession result) {
                    LogUtil.logD(TAG, "join session success");
                    confSession = result;
                    if (result != null) {
                        fragment.onConfInitSuccess(result.getConferenceId(), false);
                    }
                    initSession();
                }
            });

        } else if (confState == VideoConfContract.VideoConfState.STATE_RUNNING) {
            LogUtil.logD(TAG, "recover conf");
            // Recovery passes false, so subscription positions are reset.
            recoverFromSession(false);
        } else {
            // Any other state is reported to the fragment as a create failure with code
            // "invalid_params".
            if (isViewActive()) {
                fragment.onConfActionException(VoipConfContract.ConfAction.ACTION_CREATE_CONF, "invalid_params", "");
            }
        }
    }

    /**
     * Order matters: the member list is pushed first (it sets the main window), then the preview,
     * then the audio state, and the listener is attached last. Events sent before that point are
     * not passed on by this presenter. If the page is gone when the callback arrives, it leaves
     * the session instead of keeping it with no UI.
     */
    private void initSession() {
        if (isViewActive()) {
            refreshMemberList();
            showLocalPreview();
            syncAudioStatus();
            if (confSession != null) {
                confSession.setSessionStatusListener(sessionStatusListener);
            }
            LogUtil.logD(TAG, "init view active");
        } else {
            LogUtil.logD(TAG, "init view has destroy");
            leaveConf();
        }
    }

    private void syncAudioStatus() {
        if (confSession == null) {
            return;
        }
        // The fragment sets its status views before the current speaker, headset and Bluetooth
        // state is pushed.
        fragment.initConfStatus();
        notifyAudioOutMode(confSession.isSpeakerOn(), confSession.isHeadSetPlugin(), confSession.isBluetoothHeadsetConnected());
    }

    public boolean isBluetoothHeadsetConnected() {
        if (confSession != null) {
            return confSession.isBluetoothHeadsetConnected();
        }
        return false;
    }

    public boolean isCameraEnabled() {
        if (confSession != null) {
            return confSession.isCameraEnabled();
        }
        return false;
    }

    public boolean isConf() {
        return confMode;
    }

    public boolean isEnableOpenMic() {
        if (confSession != null) {
            return confSession.isEnableOpenMic();
        }
        return false;
    }

    public boolean isHeadSetPlugin() {
        if (confSession != null) {
            return confSession.isHeadSetPlugin();
        }
        return false;
    }

    public boolean isHost() {
        if (confSession != null) {
            return confSession.isHost();
        }
        return false;
    }

    public boolean isIntoMute() {
        if (confSession != null) {
            return confSession.isIntoMute();
        }
        return false;
    }

    public boolean isManager() {
        if (confSession != null) {
            return confSession.isManager();
        }
        return false;
    }

    public boolean isMicOpen() {
        if (confSession != null) {
            return confSession.isMicOpen();
        }
        return false;
    }

    public boolean isMuteAll() {
        if (confSession != null) {
            return confSession.isMuteAll();
        }
        return false;
    }

    public boolean isSpeakerOn() {
        if (confSession != null) {
            return confSession.isSpeakerOn();
        }
        return false;
    }

    public boolean isSpecialInvite() {
        if (confSession != null) {
            return confSession.isSpecialInvite();
        }
        return false;
    }

    public boolean isUserNewUi() {
        if (confSession != null) {
            return confSession.isUserNewUi();
        }
        return false;
    }

    /**
     * The default leave: isHost() as isSessionEnd, with reason 2.
     */
    public void leaveConf() {
        leaveConf(isHost(), 2);
    }

    /**
     * If the data center says the session is still being created, the engine is told to abort that
     * start first. The normal leave runs either way.
     */
    public void leaveConfWhenStart() {
        if (TeleVideoConfDataCenter.getInstance().isSessionCreating()) {
            LogUtil.logD(TAG, "destroy when isCreating");
            VideoConfEngine.getInstance().leaveConfWhenStart();
        }
        leaveConf();
    }

    public void muteOpConfMember(VideoConfSessionInfo session) {
        if (confSession != null) {
            confSession.muteConfMember(session);
        }
    }

    public void muteOpenAllConfMember(boolean openAll, TeleCallback<Object> callback) {
        if (confSession != null) {
            confSession.muteOpenConfAllMembers(openAll, callback);
        }
    }

    /**
     * Unregisters only the contact receiver. Detaching the session listener is done separately, in
     * releaseListener.
     */
    @Override
    public void onViewDestroy() {
        unregisterContactReceiver();
    }

    /**
     *  Conf interface related
     */

    public void pullConferenceInfoBySetting() {
        LogUtil.logD(TAG, "pullConferenceInfoBySetting");
        if (confSession != null) {
            confSession.pullConferenceInfoBySetting();
        }
    }

    public void pullConferenceInfoWithMembers() {
        LogUtil.logD(TAG, "pullConferenceInfoWithMembers");
        if (confSession != null) {
            confSession.pullConferenceInfo();
        }
    }

    public void pullConferenceMembers() {
        LogUtil.logD(TAG, "updateConferenceMembers");
        if (confSession != null) {
            confSession.pullConferenceMembers();
        }
    }

    /**
     * With no engine session, the page exits with no end tip. Otherwise it syncs audio, pulls info
     * and members, reports success with recovered true, refreshes every view, and pushes the audio
     * route a second time. It then attaches the listener and, unless forceUpdateFinish is true,
     * resets subscription positions. The fragment is called here without checking isViewActive.
     */
    public void recoverFromSession(boolean forceUpdateFinish) {
        LogUtil.logD(TAG, "recoverFromSession");
        confSession = VideoConfEngine.getInstance().getConfSession();
        if (confSession == null) {
            LogUtil.logD(TAG, "mConfSession recoverFromSession fail");
            if (isViewActive()) {
                fragment.exitPage(false);
            }
            return;
        }
        syncAudioStatus();
        pullConferenceInfoWithMembers();
        LogUtil.logE("comment_list", "TeleVideoRunningPresent refactor STATE_RUNNING confId:" + confSession.getConferenceId());
        fragment.onConfInitSuccess(confSession.getConferenceId(), true);
        fragment.refreshAllView(true);
        notifyAudioOutMode(confSession.isSpeakerOn(), confSession.isHeadSetPlugin(), confSession.isBluetoothHeadsetConnected());
        confSession.setSessionStatusListener(sessionStatusListener);
        if (!forceUpdateFinish) {
            confSession.handleSubscribeResetPos();
        }
    }

    /**
     * Stops callbacks into this presenter; the session itself is not left.
     */
    public void releaseListener() {
        if (confSession != null) {
            confSession.setSessionStatusListener(null);
        }
    }

    public void setMainWindowByPos(int rowIndex) {
        if (confSession != null) {
            confSession.setMainWindowByPos(rowIndex);
        }
    }

    public void switchCamera() {
        if (confSession != null) {
            confSession.switchCamera();
        }
    }

    public void switchMainWindow() {
        if (confSession != null) {
            confSession.switchMainWindow();
        }
    }

    public void switchSubscribeMainSubPos(int mainPos, int subPos) {
        LogUtil.logD(TAG, "switchSubscribeMainSubPos " + mainPos + "," + subPos);
        if (confSession != null) {
            confSession.switchSubscribeMainSubPos(mainPos, subPos);
        }
    }

    public void updateIntoMute(boolean intoMute) {
        LogUtil.logD(TAG, "updateIntoMute " + intoMute);
        if (confSession != null) {
            confSession.updateIntoMute(intoMute);
        }
    }

    public void updateMemberManager(@NonNull VideoConfSessionInfo memberSession) {
        LogUtil.logD(TAG, "updateMemberManager");
        if (confSession != null) {
            confSession.updateConfManager(memberSession);
        }
    }

    public void updateSpecialInvite(boolean isSpecialInvite) {
        LogUtil.logD(TAG, "updateSpecialInvite " + isSpecialInvite);
        if (confSession != null) {
            confSession.updateSpecialInvite(isSpecialInvite);
        }
    }

    /**
     * Reasons seen in this class are 2 for normal leaves and -1 for error leaves.
     */
    public void leaveConf(boolean isSessionEnd, int reason) {
        leaveConf(isSessionEnd, reason, false);
    }

    public void leaveConf(boolean isSessionEnd, int reason, boolean retry) {
        LogUtil.logD(TAG, "leaveConf " + isSessionEnd + "," + reason);
        // With retry, the engine's retry plan is requested before the leave call.
        if (retry) {
            VideoConfEngine.getInstance().planEndConfAndRetry();
        }
        VideoConfEngine.getInstance().leaveConf(isSessionEnd, reason);
    }
}
