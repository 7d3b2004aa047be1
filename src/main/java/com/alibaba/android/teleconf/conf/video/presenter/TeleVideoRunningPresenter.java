/*
 * Ties the screen of a running video call or video conference to the shared session that
 * VideoConfEngine holds. The constructor reads the launch bundle (callees other than the current
 * user, conversation id, and whether this is a conference) and registers a local receiver for
 * member-picker results. initConf then creates, accepts, joins or recovers a session depending on
 * the engine state. After success, setupSession fills the main window, member list, local preview
 * and audio status, and then installs the status listener. Listener callbacks forward engine
 * events to the fragment only while it is attached, and otherwise fall back to toasts or leaving.
 * Most public methods delegate to confSession and return a fixed default when no session exists
 * yet.
 */
package com.alibaba.android.teleconf.conf.video.presenter;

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
import com.alibaba.android.teleconf.conf.util.RingUtilV3;
import com.alibaba.android.teleconf.conf.util.SessionUtilV3;
import com.alibaba.android.teleconf.conf.video.floatview.TeleConfFloatManager;
import com.alibaba.android.teleconf.conf.video.fragment.AbstractTeleRunningFragment;
import com.alibaba.android.teleconf.conf.video.session.VideoConfEngine;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSession;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionInfo;
import com.alibaba.android.teleconf.conf.video.session.VideoConfSessionStatusListener;
import com.alibaba.android.teleconf.data.ConfUserObject;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.operation.TeleConfSwitchManager;
import com.alibaba.android.teleconf.operation.TeleConfVideoHelper;
import com.alibaba.android.teleconf.operation.TeleVoiceTipHelper;
import com.alibaba.android.teleconf.presenters.conf.VoipConfContract;
import com.alibaba.android.teleconf.presenters.manger.VideoConfContract;
import com.alibaba.android.teleconf.seer.VideoMonitorUtil;
import com.alibaba.android.teleconf.utils.CheckCertifyUtil;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.SurfaceViewUtil;
import com.alibaba.android.teleconf.utils.TeleCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 单聊或者群时的presenter
 */
public class TeleVideoRunningPresenter extends BaseTelePresenter {

    private static final String TAG = "TeleVideoRunningPresenter";

    /**
     * The view that every engine event is forwarded to; isViewActive checks that it is still
     * attached, and nearly every callback tests that before touching it.
     */
    private final AbstractTeleRunningFragment runningFragment;
    /**
     * Launch bundle kept after construction so initConf can read the title, the special-invite
     * flag and the invite object, and getInviteConfId can read the invite later.
     */
    private final Bundle arguments;

    /**
     * True unless "conf_video_to_user_type" is 0; because the default is 1, a missing key counts
     * as a conference, and a null bundle leaves it false.
     */
    private boolean     conf;
    private String      conversationId;
    //单人视频里面的被叫者对象

    private ArrayList<UserIdentityObject> calleeIdentities;

    /**
     * Receives audio-route changes so voice tips match the current speaker, headset or Bluetooth
     * output.
     */
    private final TeleVoiceTipHelper voiceTipHelper = new TeleVoiceTipHelper();

    /**
     * Null until initConf or recoverFromSession runs; the accept and join callbacks replace it
     * with the session they return, so every delegate below null-checks it.
     */
    private VideoConfSession confSession;

    /**
     * Installed on the session by setupSession and recoverFromSession and removed by
     * releaseListener; each callback either checks isViewActive before touching runningFragment or
     * chooses a detached fallback.
     */
    private final VideoConfSessionStatusListener sessionStatusListener = new VideoConfSessionStatusListener() {

        @Override
        public void onAudioOutModeChanged(boolean speakerOn, boolean headsetPlugin, boolean bluetoothPlugin) {
            LogUtil.logD(TAG, "onAudioOutModeChanged " + speakerOn + "," + headsetPlugin + "," + bluetoothPlugin);

            if (!isViewActive()) {
                return;
            }
            // The event path calls onAudioOutModeChanged on the tip helper, while the initial sync
            // in notifyAudioOutMode calls setAudioOutMode instead.
            runningFragment.onAudioOutModeChanged(speakerOn, headsetPlugin, bluetoothPlugin);
            voiceTipHelper.onAudioOutModeChanged(speakerOn, headsetPlugin, bluetoothPlugin);
        }

        @Override
        public void onConfActionException(VoipConfContract.ConfAction action, String error, String errMsg) {
            LogUtil.logD(TAG, "onConfActionException " + action + "," + error);
            if (!isViewActive()) {
                return;
            }
            runningFragment.onConfActionException(action, error, errMsg);
        }

        @Override
        public void onConfActionSuccess(VoipConfContract.ConfAction action, VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onConfActionSuccess " + action + "," + sessionInfo);
            // A null info drops the event entirely, including the detached kick handling below.
            if (sessionInfo == null) {
                return;
            }
            if (isViewActive()) {
                runningFragment.onConfActionSuccess(action, sessionInfo);
            } else {
                // While the page is detached, a successful kick action in a conference shows the
                // removal reason for this user's conf user id and then leaves with the default
                // leaveConf(); in a single call nothing happens here.
                if (conf && action == VoipConfContract.ConfAction.ACTION_KICK_MEM) {
                    String reason = ResHelper.getString(R.string.st_conference_been_remove_tip);
                    CheckCertifyUtil.showCheckMemberLeaveReason(getConfId(), getMyConfUserId(), reason);
                    leaveConf();
                }
            }
        }

        @Override
        public void onConfError(final int error) {
            LogUtil.logD(TAG, "onConfError " + error);
            if (!isViewActive()) {
                return;
            }

            // Join and publish failures share one tip; the boolean tells the retry dialog which of
            // the two failed.
            if (error == VideoConfContract.VideoConfError.ERR_JoinFail.value() || error == VideoConfContract.VideoConfError.ERR_PublishFail.value()) {
                String tip = ResHelper.getString(R.string.dt_conf_video_member_status_join_failed);
                boolean isJoinFail = (error == VideoConfContract.VideoConfError.ERR_JoinFail.value());
                runningFragment.showRetryWaringDialog(tip, isJoinFail);
            } else if (error == VideoConfContract.VideoConfError.ERR_ServerError.value()) {
                // A server error with no session, or in a single call, shows a tip and leaves,
                // ending the call when this user is host, with closeWay -1.
                if (confSession == null || !confSession.isConf()) {
                    LogUtil.logD(TAG, "onConfError ServerError not conf");
                    String tip = ResHelper.getString(R.string.dt_conf_video_connect_error_alert);
                    runningFragment.showTip(tip);
                    leaveConf(isHost(), -1);
                } else {
                    LogUtil.logD(TAG, "onConfError ServerError findValidActivity");
                    // In a conference the server error needs a live activity to host a dialog that
                    // cannot be cancelled, so the user must pick one of the two exit buttons.
                    ActivityUtils.findValidActivity(new ActivityUtils.Finder() {
                        @Override
                        public void onFind(@NonNull Activity activity) {
                            LogUtil.logD(TAG, "onConfError ServerError show end dialog");
                            StCenterTipDialog.Builder builder = StCenterTipDialog.from(activity);
                            builder.setTitle(R.string.st_conference_net_error_please_exit_and_retry);
                            builder.setNegativeButton(R.string.st_conference_exit, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogUtil.logD(TAG, "onConfError ServerError show end dialog click NegativeButton");
                                    // Exit without retry: the monitor records false and the
                                    // conference is left without ending it.
                                    VideoMonitorUtil.onExceptionExitRetryState(false);
                                    leaveConf(false, -1);
                                }
                            });
                            builder.setPositiveButton(R.string.st_conference_exit_and_retry, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    LogUtil.logD(TAG, "onConfError ServerError show end dialog click PositiveButton");
                                    // Exit and retry: the monitor records true, and passing
                                    // needRetry makes leaveConf ask the engine to plan a retry
                                    // before it leaves.
                                    VideoMonitorUtil.onExceptionExitRetryState(true);
                                    leaveConf(false, -1, true);
                                }
                            });
                            builder.setCanceledOnTouchOutside(false);
                            builder.setCancelable(false);
                            builder.show();
                        }

                        @Override
                        public void onNonFind() {
                            // With no activity to show the dialog, a toast replaces it and the
                            // user leaves without retry.
                            LogUtil.logD(TAG, "onConfError ServerError not find activity");
                            AndTools.showToast(ResHelper.getString(R.string.dt_conf_video_connect_error_alert));
                            leaveConf(false, -1);
                        }
                    });
                }
            } else if (error == VideoConfContract.VideoConfError.ERR_CalleeNotConnect.value()) {
                // Only a single call reports that the callee did not connect; in a conference this
                // error is ignored.
                if (!isConf()) {
                    LogUtil.logD(TAG, "onConfError ServerError ERR_CalleeNotConnect");
                    if (runningFragment != null) {
                        runningFragment.showDialogTip(ResHelper.getString(R.string.dt_conference_voip_remote_is_reject_title));
                    }
                }
            }
        }

        @Override
        public void onConfTimeCount(String timeCount) {
            LogUtil.logD(TAG, "onConfTimeCount : " + timeCount);
            if (isViewActive()) {
                runningFragment.showTimeCount(timeCount);
            }
        }

        @Override
        public void onEndSession() {
            // Read before anything else so the same flag decides both the attached exit and the
            // detached toast; onMemberLeave sets it for single calls.
            boolean shouldShowEndTip = confSession != null && confSession.isShouldShowEndTip();
            LogUtil.logD(TAG, "onEndSession " + shouldShowEndTip);
            RingUtilV3.getInstance().stopRingtone();
            // An attached page exits itself and receives the flag; a detached one only gets a
            // toast, worded for a conference or for a call according to isConf().
            if (isViewActive()) {
                runningFragment.exitPage(shouldShowEndTip);
            } else {
                if (shouldShowEndTip) {
                    if (isConf()) {
                        AndTools.showToast(R.string.conf_txt_video_conf_ending);
                    } else {
                        AndTools.showToast(R.string.conf_txt_video_call_ending);
                    }
                }
            }
        }

        @Override
        public void onGetRemoteInfo(VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onGetRemoteInfo " + sessionInfo);
            // The first remote info marks the engine state as running, hands the remote surface to
            // the fragment and silences the ringtone.
            if (sessionInfo != null && isViewActive()) {
                VideoConfEngine.getInstance().setVideoConfState(VideoConfContract.VideoConfState.STATE_RUNNING);
                runningFragment.onGetRemoteInfo(sessionInfo.mUserSurfaceView);
                RingUtilV3.getInstance().stopRingtone();
            }
        }

        @Override
        public void onLocalVideoFrameDrawn() {
            LogUtil.logD(TAG, "onLocalVideoFrameDrawn!");

            // The own session info is re-rendered once the local camera has drawn a frame; a null
            // info or a detached page skips it.
            VideoConfSessionInfo mySessionInfo = getMySessionInfo();
            if (!isViewActive() || mySessionInfo == null) {
                return;
            }
            runningFragment.refreshItemView(mySessionInfo);
        }

        @Override
        public void onMemberJoin(VideoConfSessionInfo info) {
            LogUtil.logD(TAG, "onMemberJoin " + info);
            // Joins are announced with a tip and an updated member count only in conferences;
            // single calls ignore them.
            if (confSession != null && info != null) {
                if (confSession.isConf()) {
                    if (isViewActive()) {
                        String userName = SessionUtilV3.getUserName(info);
                        String reason = ResHelper.getString(R.string.st_video_conference_member_join);
                        runningFragment.showMemberStatusTip(userName, reason);
                        runningFragment.showMemberNumInfo();
                    }
                }
            }
        }

        @Override
        public void onMemberLeave(VideoConfSessionInfo info) {
            LogUtil.logD(TAG, " onMemberLeave " + info);
            if (confSession == null || info == null) {
                return;
            }
            // In a conference a leave only updates the tip and member count; the else branch
            // treats the other party leaving a single call as the end of the call.
            if (confSession.isConf()) {
                if (isViewActive()) {
                    String userName = SessionUtilV3.getUserName(info);
                    String reason = ResHelper.getString(R.string.st_video_conference_member_leave);
                    runningFragment.showMemberStatusTip(userName, reason);
                    runningFragment.showMemberNumInfo();
                }
            } else {
                // Marking the end tip here makes the later onEndSession show its ending message.
                confSession.setShouldShowEndTip(true);
                // Remote switch from the dictionary service, defaulting to false, that allows
                // leaving even when this user is neither host nor on the page.
                final boolean leaveWhenNoFloat = AguaEntry.getInstance().getDictValue("st_conference_module", "video_no_float_end_member_leaved", Boolean.FALSE).booleanValue();
                LogUtil.logD(TAG, "onMemberLeave leave session leaveWhenNoFloat = " + leaveWhenNoFloat);
                // Leaves (ending if host, closeWay 2) when the switch is on, this user is host or
                // the page is attached; for example, a guest whose page is detached and whose
                // switch is off issues no leave here, and only the ringtone stops.
                if (leaveWhenNoFloat || confSession.isHost() || isViewActive()) {
                    leaveConf(isHost(), 2);
                }

                RingUtilV3.getInstance().stopRingtone();
                LogUtil.logD(TAG, "single leave chat");
            }
        }

        @Override
        public void onMemberListChanged(List<VideoConfSessionInfo> list) {
            LogUtil.logD(TAG, "onMemberNumbersChanged");
            if (isViewActive()) {
                runningFragment.setConfMemberList(list);
            }
        }

        @Override
        public void onNetworkChanged(boolean isConnect) {
            LogUtil.logD(TAG, "onNetworkChanged " + isConnect);
            if (!isViewActive()) {
                return;
            }
            // pullConferenceInfoWithMembers does nothing without a session. The pull therefore
            // only happens after reconnecting and when a session exists.
            if (isConnect && confSession != null) {
                pullConferenceInfoWithMembers();
            }
            runningFragment.onNetworkChanged(isConnect);
        }

        @Override
        public void onPhoneCall(boolean offHook) {
            LogUtil.logD(TAG, "onPhoneCall offHook = " + offHook);
            // Incoming phone-call state (offHook) is passed through to the fragment only while it
            // is attached.
            if (isViewActive()) {
                runningFragment.onPhoneCall(offHook);
            }
        }

        @Override
        public void onScreenOff() {
            LogUtil.logW(TAG, "onScreenOff");
            if (isViewActive()) {
                runningFragment.onScreenOff();
            }
        }

        @Override
        public void onSessionChanged() {
            LogUtil.logD(TAG, "onSessionChanged");
            // Session changes are ignored until a session exists and the page is attached.
            if (confSession == null || !isViewActive()) {
                return;
            }
            runningFragment.onSessionChanged();
        }

        @Override
        public void onShowTip(String tip) {
            LogUtil.logD(TAG, "showTip " + tip);
            if (isViewActive()) {
                runningFragment.showTip(tip);
            }
        }

        @Override
        public void onUserWillBecomeActive(VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onUserWillBecomeActive! " + sessionInfo);
            if (sessionInfo != null) {
                // The status is written onto the shared info object even when the page is
                // detached, so a later refresh sees 1 for active; the resign callback below uses
                // -1.
                sessionInfo.mUserActiveStatus = 1;
                if (isViewActive()) {
                    runningFragment.updateUserActiveStatus(sessionInfo);
                }
            }
        }

        @Override
        public void onUserWillResignActive(VideoConfSessionInfo sessionInfo) {
            LogUtil.logD(TAG, "onUserWillResignActive! " + sessionInfo);
            if (sessionInfo != null) {
                sessionInfo.mUserActiveStatus = -1;
                if (isViewActive()) {
                    runningFragment.updateUserActiveStatus(sessionInfo);
                }
            }
        }

    };

    /**
     * Reads launch arguments and registers the contact receiver at once; the receiver stays
     * registered until onViewDestroy, so that call must follow.
     */
    public TeleVideoRunningPresenter(AbstractTeleRunningFragment fragment, Bundle bundle) {
        runningFragment = fragment;
        this.arguments = bundle;
        if (bundle != null) {
            // Created only when a bundle is given; with a null bundle the list stays null and
            // getCalleeUserObj returns null.
            calleeIdentities = new ArrayList<UserIdentityObject>();
            ArrayList<UserIdentityObject> list = bundle.getParcelableArrayList("choose_user_identities");
            if (list != null) {
                // skip the current user, keep only the other participants
                long myUid = UserEngine.getInstance().getCurrentUid();
                for (UserIdentityObject item : list) {
                    // Null entries are dropped as well as the current user, so a list of only the
                    // caller leaves calleeIdentities empty.
                    if (item != null && item.uid != myUid) {
                        calleeIdentities.add(item);
                    }
                }
            }
            conversationId = bundle.getString("conversation_id");
            // For example, a value of 0 makes a single call, while 1, 2 or a missing key make a
            // conference.
            conf = bundle.getInt("conf_video_to_user_type", 1) != 0;
        }
        registerContactReceiver();
    }

    /**
     * Pushes the audio route to both the fragment and the tip helper with no attach check of its
     * own.
     */
    private void notifyAudioOutMode(boolean speakerOn, boolean headsetPlugin, boolean bluetoothPlugin) {
        runningFragment.onAudioOutModeChanged(speakerOn, headsetPlugin, bluetoothPlugin);
        voiceTipHelper.setAudioOutMode(speakerOn, headsetPlugin, bluetoothPlugin);
    }

    //注册联系人回调
    private BroadcastReceiver contactReceiver;

    /**
     * The receiver handles results from the member chooser opened by gotoConfMemberAddingPage and
     * turns chosen users into new conference members.
     */
    private void registerContactReceiver() {
        contactReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                LogUtil.logD(TAG, "contact broadcast " + action);
                if ("com.workapp.choose.people.from.group.member".equals(action) || "com.workapp.choose.people.from.contact".equals(action)) {
                    String activityIdentify = IntentUtils.getString(intent, "activity_identify");
                    // Only results tagged with the identity flag that gotoConfMemberAddingPage
                    // puts in its bundle are accepted; picks made for other screens are ignored.
                    if (!"video_conf_choose_member_identity_flag".equals(activityIdentify)) {
                        LogUtil.logD(TAG, "Add member identity is invalid");
                        return;
                    }

                    // Reads the presenter's session at delivery time, so a result arriving before
                    // a session exists is dropped.
                    VideoConfSession confSession = TeleVideoRunningPresenter.this.confSession;
                    if (confSession == null) {
                        LogUtil.logD(TAG, "Add member confSession is null");
                        return;
                    }

                    ArrayList<UserIdentityObject> list = intent.getParcelableArrayListExtra("choose_user_identities");
                    if (list != null && !list.isEmpty()) {
                        LogUtil.logE(TAG, StringUtils.getAppendString("Choose user from contact: ", String.valueOf(list.size())));
                        // Chosen identities are converted to conf users and added with a null info
                        // and false, unlike the recall path in handleConfAction, which passes the
                        // info and true.
                        confSession.addConfMembers(ConfUserObject.fromIdentityList(list), null, false);
                    }
                }
            }
        };

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.group.member");
        filter.addAction("com.workapp.choose.people.from.contact");
        // Registered with the application context on LocalBroadcastManager, so only in-process
        // broadcasts reach it.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(contactReceiver, filter);
    }

    /**
     * Runs after a create, accept or join succeeds; if the page is already gone it leaves instead
     * of binding views. The listener is installed last, after the member list, preview and status
     * have been pushed, so event callbacks update an already populated view.
     */
    private void setupSession() {
        if (!isViewActive()) {
            LogUtil.logD(TAG, "init view has destroy");
            leaveConf();
            return;
        }

        setupMainWindowAndMembers();
        showLocalPreview();
        syncConfStatus();
        if (confSession != null) {
            confSession.setSessionStatusListener(sessionStatusListener);
        }

        LogUtil.logD(TAG, "init view active");
    }

    /**
     * Initial status and audio route sync; it does nothing without a session.
     */
    private void syncConfStatus() {
        if (confSession == null) {
            return;
        }

        runningFragment.initConfStatus();
        notifyAudioOutMode(confSession.isSpeakerOn(), confSession.isHeadSetPlugin(), confSession.isBluetoothHeadsetConnected());
    }

    /**
     * Paired with registerContactReceiver from the constructor; it is called from onViewDestroy.
     */
    private void unregisterContactReceiver() {
        if (contactReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(contactReceiver);
        }
    }

    private void setupMainWindowAndMembers() {
        if (!isViewActive()) {
            return;
        }
        if (confSession != null) {
            // a conference shows the first member in the main window, a single call the second
            if (confSession.isConf()) {
                confSession.setMainWindowByPos(0);
            } else {
                confSession.setMainWindowByPos(1);
            }
            // The full info list, own entry included, is handed to the fragment once the main
            // window position is set.
            List<VideoConfSessionInfo> allSessionInfoList = confSession.getAllSessionInfoList();
            runningFragment.setConfMemberList(allSessionInfoList);
        }
    }

    private void showLocalPreview() {
        if (!isViewActive()) {
            return;
        }
        if (confSession != null) {
            // The session's current camera state is applied again before the local preview is
            // shown in the main surface.
            SurfaceView localPreview = confSession.getLocalPreview();
            enableCamera(isCameraEnabled());
            runningFragment.showMainSurfaceView(localPreview);
        }
    }

    public void enableCamera(boolean enable) {
        if (confSession != null) {
            confSession.enableCamera(enable);
        }
    }

    public void enableMic(boolean enable) {
        if (confSession != null) {
            confSession.enableMic(enable);
        }
    }

    public void enableSpeaker(boolean enable) {
        if (confSession != null) {
            confSession.enableSpeaker(enable);
        }
    }

    /**
     * Asks the engine to end the conference for everyone; success exits the page without an end
     * tip, and failure toasts the server message.
     */
    public void endConf() {
        LogUtil.logD(TAG, "endConf");
        VideoConfEngine.getInstance().endConfBySelf(new TeleCallback<VideoConfSession>() {
            @Override
            public void onFail(String error, String errMsg) {
                LogUtil.logD(TAG, "endConf onFail: code = " + error + " reason = " + errMsg);
                AndTools.showToast(errMsg);
            }

            @Override
            public void onSuccess(VideoConfSession data) {
                LogUtil.logD(TAG, "endConf onSuccess");
                if (runningFragment != null) {
                    runningFragment.exitPage(false);
                }
            }
        });
    }

    public List<VideoConfSessionInfo> getAllSessionInfoList() {
        if (confSession != null) {
            return confSession.getAllSessionInfoList();
        }
        return null;
    }

    public UserIdentityObject getCalleeUserObj() {
        // Single calls have one callee, so the first remaining entry after the current user was
        // filtered out is used.
        if (calleeIdentities != null && calleeIdentities.size() > 0) {
            return calleeIdentities.get(0);
        }
        return null;
    }

    /**
     * Empty unless a session exists, the session uses the new UI and it has a non-empty conference
     * code.
     */
    public String getConfCode() {
        if (confSession == null) {
            return "";
        }
        if (!isUserNewUi()) {
            return "";
        }
        if (!TextUtils.isEmpty(confSession.getConferenceCode())) {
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
     * Builds four lines: title, host nick, conference code, and a closing tip whose text comes
     * from the dictionary service with a string resource as default.
     */
    public String getCopySessionInfo() {
        if (confSession == null) {
            return "";
        }
        String codeTip = AguaEntry.getInstance().getDictValue("st_conference_module", "code_copy_last_tip", ResHelper.getString(R.string.st_conference_code_copy_last_tip));
        return ResHelper.getString(R.string.st_conference_conf_title_mh) + getTitle() +
                "\n" + ResHelper.getString(R.string.st_conference_host_mh) + confSession.getCreatorNick() +
                "\n" + ResHelper.getString(R.string.st_conference_into_conf_code_mh) + confSession.getConferenceCode() +
                "\n" + codeTip;
    }

    public String getCreatorNick() {
        if (confSession == null) {
            return "";
        }

        // The host sees the "me" label rather than their own nick.
        if (confSession.isHost()) {
            return ResHelper.getString(R.string.conf_txt_me_flag);
        }

        if (!TextUtils.isEmpty(confSession.getCreatorNick())) {
            return confSession.getCreatorNick();
        }

        return "";
    }

    public TeleConfSwitchManager.FuncGrayInfo getFuncGrayInfo() {
        if (confSession != null) {
            return confSession.getFuncGrayInfo();
        }
        return null;
    }

    /**
     * Conference id taken from the invite object in the launch bundle, or empty when there is
     * none.
     */
    public String getInviteConfId() {
        if (arguments != null) {
            VideoConfInviteObject invite = arguments.getParcelable("conf_video_from_page");
            if (invite != null) {
                return invite.conferenceId;
            }
        }
        return "";
    }

    /**
     * Returns 1 rather than 0 when no session exists, unlike getTotalNumber.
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

    public String getMyConfUserId() {
        // Empty when either the session or the own info is missing, so callers such as the kick
        // handling get "" rather than null.
        if (confSession == null || confSession.getMySessionInfo() == null) {
            return "";
        }
        return confSession.getMySessionInfo().getConfUserId();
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
     * Falls back to a default title formatted with the creator nick when the session has no title.
     */
    public String getTitle() {
        if (confSession == null) {
            return "";
        }
        if (!TextUtils.isEmpty(confSession.getConfTitle())) {
            return confSession.getConfTitle();
        }

        String title = ResHelper.getString(R.string.st_conference_launch_default_title2, confSession.getCreatorNick());
        return title;
    }

    public int getTotalNumber() {
        if (confSession != null) {
            return confSession.getTotalNumber();
        }
        return 0;
    }

    /**
     * Opens the contact chooser preloaded with the current members; the result returns through
     * contactReceiver, which matches the identity flag set here.
     */
    public void gotoConfMemberAddingPage() {
        LogUtil.logD(TAG, "gotoConfMemberAddingPage " + confSession);
        if (confSession == null) {
            return;
        }

        // The float-window flag is cleared before the chooser opens, and it is cleared even if the
        // page is detached and no chooser opens.
        TeleConfFloatManager.getInstance().mIsFloatWindowEnable = false;

        ArrayList<UserIdentityObject> list = new ArrayList<UserIdentityObject>();
        List<VideoConfSessionInfo> infoList = getMemberSessionInfoList();
        if (infoList != null) {
            for (VideoConfSessionInfo sessionInfo : infoList) {
                if (sessionInfo != null && sessionInfo.getConfUser() != null) {
                    // Only the uid is copied into each preselected identity.
                    UserIdentityObject userObj = new UserIdentityObject();
                    userObj.uid = sessionInfo.getConfUser().uid;
                    list.add(userObj);
                }
            }
        }

        Bundle bundle = new Bundle();
        int maxNum = TeleConfVideoHelper.instance().getSupportMaxNumber();
        bundle.putInt("choose_mode", 0);
        bundle.putString("activity_identify", "video_conf_choose_member_identity_flag");
        bundle.putInt("count_limit", maxNum);
        bundle.putInt("count_limit_tips", R.string.st_conf_choose_limit_tips);
        bundle.putString("count_limit_str", ResHelper.getString(R.string.st_conf_choose_limit_tips));
        bundle.putString("title", ResHelper.getString(R.string.and_conference_video_call));
        bundle.putBoolean("hide_org_external", false);
        // A running conference passes current members under the request key; otherwise they go
        // under the selected-members key.
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            bundle.putParcelableArrayList("key_request_select_user_list", list);
        } else {
            bundle.putParcelableArrayList("seleced_members", list);
        }
        bundle.putBoolean("show_group", true);
        // The friends-only mode replaces the title put above and limits the chooser to friends.
        if (CheckCertifyUtil.isOnlySelectFriends()) {
            bundle.putString("title", ResHelper.getString(R.string.st_conference_my_friends));
            bundle.putBoolean("show_friends_only", true);
        }
        if (isViewActive()) {
            ContactInterface.getInterfaceImpl().navToChoosePage(runningFragment.getActivity(), bundle);
        }
    }

    /**
     * Mute, kick and recall go to the session; any other action does nothing. Recall re-adds the
     * member's conf user together with its info and true.
     */
    public void handleConfAction(VideoConfSessionInfo sessionInfo, VoipConfContract.ConfAction action) {
        LogUtil.logD(TAG, "handleConfAction " + sessionInfo + "," + action);
        switch (action) {
            case ACTION_MUTE_MEM:
                muteOpConfMember(sessionInfo);
                break;
            case ACTION_KICK_MEM:
                if (confSession != null) {
                    confSession.kickOutConfMember(sessionInfo);
                }
                break;
            case ACTION_RECALL_MEM:
                if (confSession != null) {
                    confSession.addConfMembers(Collections.singletonList(sessionInfo.getConfUser()), sessionInfo, true);
                }
                break;
        }
    }

    public void handleSubscribeByPos(int newMain, int newSub) {
        if (confSession != null) {
            confSession.handleSubscribeByPos(newMain, newSub);
        }
    }

    /**
     * Picks a start path from the engine state: calling creates, called accepts, joining accepts
     * as a conference, running recovers, and any other state reports invalid parameters. Each
     * success path ends in setupSession.
     */
    public void initConf() {
        VideoConfContract.VideoConfState state = VideoConfEngine.getInstance().getVideoConfState();
        confSession = VideoConfEngine.getInstance().getConfSession();
        LogUtil.logD(TAG, StringUtils.getAppendString("initConf ", String.valueOf(state), String.valueOf(confSession)));
        // The caller obtains a session first, a required one for conferences and a new one for
        // single calls, then creates the conference with the bundle's title, special-invite flag
        // and callees.
        if (state == VideoConfContract.VideoConfState.STATE_CALLING) {
            if (conf) {
                confSession = VideoConfEngine.getInstance().requireSession(true);

            } else {
                confSession = VideoConfEngine.getInstance().createSession(false);
            }
            String title = arguments.getString("conf_video_conf_title");
            boolean specialInvite = arguments.getBoolean("conf_special_invite", false);
            VideoConfEngine.getInstance().createConf(conf, conversationId, title, specialInvite, calleeIdentities, new TeleCallback<VideoConfSession>() {
                @Override
                public void onFail(String error, String errMsg) {
                    LogUtil.logD(TAG, "createConf fail");
                    if (isViewActive()) {
                        runningFragment.onConfActionException(VoipConfContract.ConfAction.ACTION_CREATE_CONF, error, errMsg);
                    }
                }

                @Override
                public void onSuccess(VideoConfSession data) {
                    LogUtil.logD(TAG, "createConf success");
                    // The returned session is used only for its id; confSession keeps the one
                    // obtained above.
                    if (data != null) {
                        LogUtil.logE("comment_list", "TeleVideoRunningPresent refactor STATE_CALLING confId:" + data.getConferenceId());
                        runningFragment.onConfInitSuccess(data.getConferenceId(), false);
                    }
                    setupSession();
                }
            });
        } else if (state == VideoConfContract.VideoConfState.STATE_CALLED) {
            // An invitee accepts with the conf flag from the bundle, and the accepted session
            // replaces confSession before setupSession runs.
            VideoConfInviteObject invite = arguments.getParcelable("conf_video_from_page");
            VideoConfEngine.getInstance().acceptConf(conf, invite, new TeleCallback<VideoConfSession>() {
                @Override
                public void onFail(String error, String errMsg) {
                    LogUtil.logD(TAG, "accept conf fail" + error + "," + errMsg);
                    if (isViewActive()) {
                        runningFragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, error, errMsg);
                    }
                }

                @Override
                public void onSuccess(VideoConfSession confSession) {
                    LogUtil.logD(TAG, "accept conf success");
                    TeleVideoRunningPresenter.this.confSession = confSession;
                    if (confSession != null) {
                        LogUtil.logE("comment_list", "TeleVideoRunningPresent refactor STATE_CALLED confId:" + confSession.getConferenceId());
                        runningFragment.onConfInitSuccess(confSession.getConferenceId(), false);
                    }
                    setupSession();
                }
            });
        } else if (state == VideoConfContract.VideoConfState.STATE_JOINING) {
            // The return value of the preview check is not used; joining always accepts as a
            // conference, whatever the conf flag says.
            if (confSession != null) {
                SurfaceViewUtil.isSurfaceViewValid(confSession.getLocalPreview());
            }
            VideoConfInviteObject invite = (VideoConfInviteObject) arguments.getParcelable("conf_video_from_page");
            VideoConfEngine.getInstance().acceptConf(true, invite, new TeleCallback<VideoConfSession>() {
                @Override
                public void onFail(String error, String errMsg) {
                    LogUtil.logD(TAG, "join session fail" + error + "," + errMsg);
                    if (isViewActive()) {
                        runningFragment.onConfActionException(VoipConfContract.ConfAction.ACTION_JOIN_CONF, error, errMsg);
                    }
                }

                @Override
                public void onSuccess(VideoConfSession confSession) {
                    LogUtil.logD(TAG, "join session success");
                    TeleVideoRunningPresenter.this.confSession = confSession;
                    if (confSession != null) {
                        runningFragment.onConfInitSuccess(confSession.getConferenceId(), false);
                    }
                    setupSession();
                }
            });
        } else if (state == VideoConfContract.VideoConfState.STATE_RUNNING) {
            LogUtil.logD(TAG, "recover conf");
            // Passing false makes recovery reset the subscribe positions.
            recoverFromSession(false);
        } else if (isViewActive()) {
            // Any other engine state is reported as a create failure with "invalid_params" and an
            // empty message.
            runningFragment.onConfActionException(VoipConfContract.ConfAction.ACTION_CREATE_CONF, "invalid_params", "");
        }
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
        return conf;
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

    @Override
    protected boolean isViewActive() {
        // Attachment of runningFragment is the single test for whether UI work may run.
        return AndTools.isFragmentAttached(runningFragment);
    }

    public void leaveConf() {
        // Default leave: ends the conference when this user is host, with closeWay 2.
        leaveConf(isHost(), 2);
    }

    public void leaveConfWhenStart() {
        //正在进行入会操作时，点击退出，需要在这里停止入会操作
        if (TeleVideoConfDataCenter.getInstance().isSessionCreating()) {
            LogUtil.logD(TAG, "destroy when isCreating");
            // Stops an in-progress session creation before the normal leave runs.
            VideoConfEngine.getInstance().leaveConfWhenStart();
        }
        leaveConf();
    }

    public void muteOpConfMember(VideoConfSessionInfo sessionInfo) {
        if (confSession != null) {
            confSession.muteConfMember(sessionInfo);
        }
    }

    public void muteOpenAllConfMember(boolean openMic, final TeleCallback<Object> callback) {
        if (confSession != null) {
            confSession.muteOpenConfAllMembers(openMic, callback);
        }
    }

    @Override
    public void onViewDestroy() {
        unregisterContactReceiver();
    }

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
     * Rebinds to the engine's existing session, or exits the page when none is left. For example,
     * initConf passes false, so handleSubscribeResetPos runs; passing true keeps the current
     * subscriptions.
     */
    public void recoverFromSession(boolean isRunningState) {
        LogUtil.logD(TAG, "recoverFromSession");
        confSession = VideoConfEngine.getInstance().getConfSession();
        if (confSession == null) {
            LogUtil.logD(TAG, "mConfSession recoverFromSession fail");

            if (isViewActive()) {
                runningFragment.exitPage(false);
            }
            return;
        }
        syncConfStatus();
        pullConferenceInfoWithMembers();
        LogUtil.logE("comment_list", "TeleVideoRunningPresent refactor STATE_RUNNING confId:" + confSession.getConferenceId());
        // true tells the fragment that this init is a recovery and not a fresh start.
        runningFragment.onConfInitSuccess(confSession.getConferenceId(), true);
        runningFragment.refreshAllView(true);
        notifyAudioOutMode(confSession.isSpeakerOn(), confSession.isHeadSetPlugin(), confSession.isBluetoothHeadsetConnected());
        // The listener is attached after the full refresh, the same order setupSession uses.
        confSession.setSessionStatusListener(sessionStatusListener);
        if (!isRunningState) {
            confSession.handleSubscribeResetPos();
        }
    }

    public void releaseListener() {
        // Detaches the status listener so engine events stop reaching this presenter; the session
        // itself stays with the engine.
        if (confSession != null) {
            confSession.setSessionStatusListener(null);
        }
    }

    public void setMainWindowByPos(int newMain) {
        if (confSession != null) {
            confSession.setMainWindowByPos(newMain);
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

    public void updateMemberManager(@NonNull VideoConfSessionInfo sessionInfo) {
        LogUtil.logD(TAG, "updateMemberManager");
        if (confSession != null) {
            confSession.updateConfManager(sessionInfo);
        }
    }

    public void updateSpecialInvite(boolean specialInvite) {
        LogUtil.logD(TAG, "updateSpecialInvite " + specialInvite);
        if (confSession != null) {
            confSession.updateSpecialInvite(specialInvite);
        }
    }

    /**
     * Leaves without a retry plan.
     */
    public void leaveConf(boolean isEndConf, final int closeWay) {
        leaveConf(isEndConf, closeWay, false);
    }

    public void leaveConf(boolean isEndConf, final int closeWay, boolean needRetry) {
        LogUtil.logD(TAG, "leaveConf " + isEndConf + "," + closeWay);
        // The retry is planned on the engine before leaving, so the leave itself can be followed
        // by the retry.
        if (needRetry) {
            VideoConfEngine.getInstance().planEndConfAndRetry();
        }
        VideoConfEngine.getInstance().leaveConf(isEndConf, closeWay);
    }

}
