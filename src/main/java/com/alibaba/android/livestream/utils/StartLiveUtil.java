/*
 * Runs the checks a user must pass before starting a live stream in a group conversation, and
 * shows a dialog or toast for whichever check fails. The public entry startLiveStreamByCheck asks
 * for camera and then microphone permission, and then checks the network, video conferences, org
 * authorization and group word bans. When those pass, it calls startLiveStreamByCheckExclusive,
 * which inspects the user's existing live channels. That in turn calls
 * startLiveStreamByCheckCertify, which checks certification and runs face verification before
 * opening the creation screen. Each stage runs inside the callback of the one before, so the order
 * is fixed and a failed stage ends the chain.
 */
package com.alibaba.android.livestream.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.certify.CertifyStatus;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.EventButlerUtil;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.dingtalkbase.widgets.dialog.DDAlertDialog;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.livebase.data.object.LiveChannelInfoObject;
import com.alibaba.android.livebase.data.object.LiveInfoRspObject;
import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.navigator.LiveNavigator;
import com.alibaba.dingtalk.runtimebase.DefaultFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Iterator;
import java.util.Map;

/**
 * Holds only static methods and keeps no per-stream state of its own. What it reads comes from
 * LiveStreamEngine, UserEngine and the services it calls.
 */
public class StartLiveUtil {
    /**
     * Every method and anonymous listener here begins by reading its own $ipChange. When
     * AndroidInstantRuntime.support accepts it for that method's id, the arguments are boxed into
     * an array, handed to ipc$dispatch, and the body below is skipped; otherwise the written body
     * runs.
     */
    private static transient IpChange $ipChange;

    /**
     * Shown by startLiveStreamByCheck when none of the user's org employee records passes
     * isCcpOrgAuth. The dialog only informs: it is cancelable and its single confirm button just
     * closes it, so the start flow ends here.
     */
    static void showCcpOrgNotAuthDialog(final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50106")) {
            ipChange.ipc$dispatch("50106", new Object[]{context});
            return;
        }
        LogUtils.logD("StartLiveUtil", "showCcpOrgNotAuthDialog");
        // builder is final so the anonymous listener can capture it. The listener closes the
        // dialog through builder rather than through the DialogInterface it receives.
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_authorg_user_allow_launch2)).setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50069")) {
                    ipChange.ipc$dispatch("50069", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                LogUtils.logD("StartLiveUtil", "showCcpOrgNotAuthDialog onClick PositiveButton");
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Reached from startLiveStreamByCheckCertify when the certify status is anything other than
     * Pass_Audit. It is not cancelable and is not closed by touches outside it, so the user must
     * choose a button. The positive button opens the personal certification page with the same
     * context; the negative button only logs.
     */
    static void showCertifyDialog(final Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50113")) {
            ipChange.ipc$dispatch("50113", new Object[]{context});
            return;
        }
        LogUtils.logD("StartLiveUtil", "showCertifyDialog");
        StCenterTipDialog.Builder builder = StCenterTipDialog.from(context);
        builder.setCancelable(false);
        builder.setCanceledOnTouchOutside(false);
        builder.setTitle(TransformUtil.getChar(R.string.st_livestream_uncertify_when_launching)).setPositiveButton(TransformUtil.getChar(R.string.st_livestream_forwarding_certify), new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49837")) {
                    ipChange.ipc$dispatch("49837", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                LogUtils.logD("StartLiveUtil", "showCertifyDialog onClick PositiveButton");
                // Navigation only. Nothing here re-runs the start checks afterward, so the user
                // must begin again from startLiveStreamByCheck once certified.
                ContactInterface.getInterfaceImpl().navToPersionCertifyPage(context);
            }
        }).setNegativeButton(R.string.dt_common_cancel, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50091")) {
                    ipChange.ipc$dispatch("50091", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                LogUtils.logD("StartLiveUtil", "showCertifyDialog onClick NegativeButton");
            }
        });
        builder.show();
    }

    /**
     * Used by startLiveStreamByCheckExclusive when the live info lists a channel for this cid
     * whose creator is the current uid. liveInfo is captured by both buttons: continue rebuilds
     * the streaming screen from it, and terminate stops it through LiveStreamEngine.
     */
    private static void showLiveExceptionDialog(final Context context, final LiveChannelInfoObject liveInfo) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50119")) {
            ipChange.ipc$dispatch("50119", new Object[]{context, liveInfo});
            return;
        }
        DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_exception_please_continue_live)).setPositiveButton(TransformUtil.getChar(R.string.st_livestream_continue_live), new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50023")) {
                    ipChange.ipc$dispatch("50023", new Object[]{this, dialog, Integer.valueOf(which)});
                } else if (!AndTools.isNetworkAvailable(DingtalkBase.getInstance().getApplication())) {
                    AndTools.showToast(R.string.st_common_network_exception);
                } else {
                    // The bundle carries what the streaming activity reads to resume from the
                    // server record: start time, status, group cid, the channel creation result,
                    // the whole channel object, and its newRtcSwitch flag boxed as a Boolean. The
                    // keys must match the ones that activity reads.
                    Bundle bundle = new Bundle();
                    bundle.putLong("intent_key_live_begin_time", liveInfo.startTime);
                    bundle.putLong("intent_key_living_status", liveInfo.status);
                    bundle.putString("intent_key_group_cid", liveInfo.cid);
                    bundle.putSerializable("intent_key_group_channel_result", liveInfo.liveChannelCreateResultObject);
                    bundle.putSerializable("key_push_live_stream_object", liveInfo);
                    bundle.putSerializable("intent_key_gray_new_rtc", Boolean.valueOf(liveInfo.newRtcSwitch));
                    // Opens the streaming activity with this bundle. It does not wait for or check
                    // any result.
                    LiveNavigator.nav2LiveStreamingActivity(context, bundle);
                }
            }
        }).setNegativeButton(TransformUtil.getChar(R.string.st_livestream_terminate_live), new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49969")) {
                    ipChange.ipc$dispatch("49969", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                // Stops the listed stream through the engine. This path does not start a new
                // stream afterward.
                LiveStreamEngine.getInstance().stopLiveWhitControl(liveInfo);
            }
        });
        builder.show();
    }

    /**
     * Shown when the group already has a live channel created by someone other than uid. It is
     * informational, and its confirm button only dismisses it.
     */
    private static void showOthersLiveOnGoingDialog(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50125")) {
            ipChange.ipc$dispatch("50125", new Object[]{context});
            return;
        }
        LogUtils.logD("StartLiveUtil", "showOthersLiveOnGoingDialog");
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_living_wait_retry)).setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50049")) {
                    ipChange.ipc$dispatch("50049", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                LogUtils.logD("StartLiveUtil", "showOthersLiveOnGoingDialog onClick PositiveButton");
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Shown when the current uid created a live channel in a different group, which blocks
     * starting one here. The dialog only informs, and its confirm button closes it.
     */
    private static void showUserLaunchedInOtherGroupDialog(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50128")) {
            ipChange.ipc$dispatch("50128", new Object[]{context});
            return;
        }
        final DDAlertDialog.Builder builder = new DDAlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setMessage(TransformUtil.getChar(R.string.st_livestream_user_launched_in_other_group)).setPositiveButton(R.string.dt_common_confirm, new DialogInterface.OnClickListener() {
            private static transient IpChange $ipChange;

            @Override // android.content.DialogInterface.OnClickListener
            public void onClick(DialogInterface dialog, int which) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "50035")) {
                    ipChange.ipc$dispatch("50035", new Object[]{this, dialog, Integer.valueOf(which)});
                    return;
                }
                builder.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Last stage of the chain, called by startLiveStreamByCheckExclusive only when no blocking
     * channel was found. It fetches the user's certify status: Pass_Audit leads to face
     * verification and, on success, the creation screen, while any other status shows
     * showCertifyDialog. newRtcSwitch is passed straight through to
     * nav2CreateLiveStreamingActivity, and uid is only logged.
     */
    private static void startLiveStreamByCheckCertify(final Context context, final String cid, long uid, final boolean newRtcSwitch) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50141")) {
            ipChange.ipc$dispatch("50141", new Object[]{context, cid, Long.valueOf(uid), Boolean.valueOf(newRtcSwitch)});
            return;
        }
        LogUtils.logD("live_stream", "StartLiveUtilstartLiveStreamByCheckCertify  cid = " + cid + " uid = " + uid + " newRtcSwitch = " + newRtcSwitch);
        ContactInterface.getInterfaceImpl().certifyStatus(new ApiEventListener<Integer>() {
            private static transient IpChange $ipChange;

            @Override
            public void onException(String code, String msg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49959")) {
                    ipChange.ipc$dispatch("49959", new Object[]{this, code, msg});
                    return;
                }
                // A failed status query shows the server message as a toast, logs the code, and
                // stops; no dialog or retry follows.
                AndTools.showToast(msg);
                LogUtils.logE("live_stream", "StartLiveUtil startLiveStreamByCheckCertify ,getFaceCertifyId, code =   " + code + "  msg = " + msg);
            }

            @Override
            public void onDataReceived(Integer status) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49955")) {
                    ipChange.ipc$dispatch("49955", new Object[]{this, status});
                } else if (CertifyStatus.Pass_Audit.typeValue() == status.intValue()) {
                    // context is cast to Activity here, so callers must pass an Activity. The
                    // request carries the current user's mobile number and the current time in
                    // milliseconds converted to a string.
                    LightAppRuntimeReverseInterface.getInterfaceImpl().faceCertify((Activity) context, UserEngine.getInstance().getCurrentMobile(), String.valueOf(System.currentTimeMillis()), new DefaultFaceVerifyCallback() {
                        private static transient IpChange $ipChange;

                        @Override
                        public void onError(String action, int errorCode, String message) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "49865")) {
                                ipChange.ipc$dispatch("49865", new Object[]{this, action, Integer.valueOf(errorCode), message});
                                return;
                            }
                            // Errors are left to DefaultFaceVerifyCallback's own handling, and the
                            // creation screen is not opened.
                            super.onError(action, errorCode, message);
                        }

                        @Override
                        public void onResponse(String action, String msg, boolean success, String error, Map<String, String> result) {
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "49878")) {
                                ipChange.ipc$dispatch("49878", new Object[]{this, action, msg, Boolean.valueOf(success), error, result});
                            } else if (result == null || !result.containsKey("resultStatus")) {
                            } else {
                                // A null result map, or one without resultStatus, ends silently.
                                // Only the exact string "9000" in resultStatus opens the creation
                                // screen with cid and newRtcSwitch; any other value is logged
                                // together with the whole map.
                                if ("9000".equals(result.get("resultStatus"))) {
                                    LiveNavigator.nav2CreateLiveStreamingActivity(context, cid, newRtcSwitch);
                                } else {
                                    LogUtils.logE("live_stream", "StartLiveUtil startLiveStreamByCheckCertify ,result map:" + result);
                                }
                            }
                        }
                    });
                } else {
                    StartLiveUtil.showCertifyDialog(context);
                }
            }

            @Override
            public void onProgress(Object o, int curProgress) {
                // Progress updates carry no work here; only the dispatch check runs.
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49963")) {
                    ipChange.ipc$dispatch("49963", new Object[]{this, o, Integer.valueOf(curProgress)});
                }
            }
        });
    }

    /**
     * Middle stage, called once the group ban checks pass. It refuses while this process already
     * holds a live stream session. Otherwise it asks the server for the live channels tied to uid
     * and decides from them whether the user may create a new stream in cid.
     */
    static void startLiveStreamByCheckExclusive(final Context context, final String cid, final long uid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50143")) {
            ipChange.ipc$dispatch("50143", new Object[]{context, cid, Long.valueOf(uid)});
            return;
        }
        LogUtils.logD("StartLiveUtil", "startLiveStreamByCheckExclusive: cid = " + cid + " uid = " + uid);
        // A non-null session from LiveStreamEngine gives a wait-and-retry toast, and no request is
        // made.
        if (LiveStreamEngine.getInstance().getLiveStreamSession() != null) {
            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_living_wait_retry));
        } else {
            // Only uid is supplied to the lookup, with null as the first argument; the comparison
            // against cid happens on the client below.
            LiveStreamingInterface.getInterfaceImpl().getLiveInfo(null, uid, new ApiEventListener<LiveInfoRspObject>() {
                private static transient IpChange $ipChange;

                @Override
                public void onException(String s, String s1) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49848")) {
                        ipChange.ipc$dispatch("49848", new Object[]{this, s, s1});
                    } else {
                        // Shows s1 as a toast, and the start flow does not continue after a failed
                        // lookup.
                        AndTools.showToast(s1);
                    }
                }

                @Override
                public void onDataReceived(LiveInfoRspObject liveInfoRspObject) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49844")) {
                        ipChange.ipc$dispatch("49844", new Object[]{this, liveInfoRspObject});
                        return;
                    }
                    if (liveInfoRspObject != null) {
                        if (liveInfoRspObject.infoObjects != null) {
                            // The loop stops at the first channel that either belongs to cid or
                            // was created by uid, so list order decides which dialog appears.
                            // Example: with cid "g2" and uid 7, the list [{cid g1, creator 7},
                            // {cid g2, creator 9}] shows the other-group dialog from the first
                            // entry and never reaches g2.
                            Iterator<LiveChannelInfoObject> it = liveInfoRspObject.infoObjects.iterator();
                            while (it.hasNext()) {
                                LiveChannelInfoObject next = it.next();
                                // Same group: the user's own channel leads to the
                                // continue-or-terminate dialog, and someone else's leads to the
                                // wait dialog. Either way the return skips certification.
                                if (TextUtils.equals(next.cid, cid)) {
                                    if (uid == next.creator) {
                                        StartLiveUtil.showLiveExceptionDialog(context, next);
                                    } else {
                                        StartLiveUtil.showOthersLiveOnGoingDialog(context);
                                    }
                                    return;
                                } else if (uid == next.creator) {
                                    StartLiveUtil.showUserLaunchedInOtherGroupDialog(context);
                                    return;
                                }
                            }
                        }
                    }
                    // Reached when the response is null, its list is null, or every entry fails
                    // both tests. A null response yields false for newRtcSwitch rather than an
                    // exception, so the flow still proceeds to certification.
                    boolean newRtcSwitch = liveInfoRspObject != null && liveInfoRspObject.newRtcSwitch;
                    StartLiveUtil.startLiveStreamByCheckCertify(context, cid, uid, newRtcSwitch);
                }

                @Override
                public void onProgress(Object o, int curProgress) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "49852")) {
                        ipChange.ipc$dispatch("49852", new Object[]{this, o, Integer.valueOf(curProgress)});
                    }
                }
            });
        }
    }

    /**
     * Public entry point. context must be an Activity because it is cast for the permission
     * requests and later for face verification. cid is the group conversation id used for the ban
     * checks and channel matching, and uid is passed down to the live-info lookup. Each check runs
     * inside the previous one's callback, so a denial or failure ends the chain with a log, toast
     * or dialog.
     */
    public static void startLiveStreamByCheck(final Context context, final String cid, final long uid) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "50138")) {
            ipChange.ipc$dispatch("50138", new Object[]{context, cid, Long.valueOf(uid)});
            return;
        }
        LogUtils.logD("StartLiveUtil", "startLiveStreamByCheck: cid = " + cid);
        PermissionCheckUtil.checkCameraPermission((Activity) context, true, new com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener
            public void onPermissionGranted(boolean grant) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "49832")) {
                    ipChange.ipc$dispatch("49832", new Object[]{this, Boolean.valueOf(grant)});
                    return;
                }
                LogUtils.logD("StartLiveUtil", "startLiveStreamByCheck: checkCameraPermission grant = " + grant);
                // A camera denial stops here after logging. Audio permission is only requested
                // once the camera is granted.
                if (grant) {
                    PermissionCheckUtil.checkAudioRecordPermission((Activity) context, true, new com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener() {
                        private static transient IpChange $ipChange;

                        @Override // com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil.OnPermissionCheckListener
                        public void onPermissionGranted(boolean grant) {
                            boolean ccpOrgAuth;
                            IpChange ipChange = $ipChange;
                            if (AndroidInstantRuntime.support(ipChange, "49829")) {
                                ipChange.ipc$dispatch("49829", new Object[]{this, Boolean.valueOf(grant)});
                                return;
                            }
                            LogUtils.logD("StartLiveUtil", "startLiveStreamByCheck: checkAudioRecordPermission grant = " + grant);
                            // An audio denial likewise ends the flow with only a log line.
                            if (grant) {
                                // The checks run in the order network, ongoing video conference,
                                // then video conference being created. The first that fails shows
                                // its own toast, and nothing after it runs.
                                if (!AndTools.isNetworkAvailable(context.getApplicationContext())) {
                                    LogUtils.logD("StartLiveUtil", "startLiveStreamByCheck: isNetworkAvailable = false");
                                    AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_error_network_title));
                                } else if (TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()) {
                                    LogUtils.logD("StartLiveUtil", "startLiveStreamByCheck: isVideoConfOnGoing = true");
                                    TelConfInterface.getInterfaceImpl().showConfOnGoingToastTip();
                                } else if (TelConfInterface.getInterfaceImpl().isVideoConfCreating()) {
                                    LogUtils.logD("StartLiveUtil", "startLiveStreamByCheck: isVideoConfCreating = true");
                                    TelConfInterface.getInterfaceImpl().showConfCreatingToastTip();
                                } else {
                                    // ccpOrgAuth becomes true as soon as one org employee record
                                    // passes isCcpOrgAuth; a null profile, a null list or an empty
                                    // list yields false. Example: with records [a, b] where only b
                                    // passes, both are checked and the result is true; if neither
                                    // passes, the loop ends with false.
                                    UserProfileExtensionObject userProfile = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
                                    if (userProfile == null || userProfile.orgEmployees == null || userProfile.orgEmployees.size() == 0) {
                                        ccpOrgAuth = false;
                                    } else {
                                        Iterator<OrgEmployeeExtensionObject> it = userProfile.orgEmployees.iterator();
                                        while (true) {
                                            if (it.hasNext()) {
                                                if (UserEngine.getInstance().isCcpOrgAuth(it.next())) {
                                                    ccpOrgAuth = true;
                                                    break;
                                                }
                                            } else {
                                                ccpOrgAuth = false;
                                                break;
                                            }
                                        }
                                    }
                                    LogUtils.logD("StartLiveUtil", "startLiveStreamByCheck: isCcpOrgAuth = " + ccpOrgAuth);
                                    // Without an authorized org, the informational dialog is shown
                                    // and the conversation is never fetched.
                                    if (!ccpOrgAuth) {
                                        StartLiveUtil.showCcpOrgNotAuthDialog(context);
                                    } else {
                                        // The conversation for cid is fetched so its ban flags can
                                        // be read. The callback is wrapped by
                                        // EventButlerUtil.newCallback together with the Activity
                                        // before being passed to getConversation.
                                        IMEngine.getIMService(ConversationService.class).getConversation(EventButlerUtil.newCallback(new Callback<Conversation>() {
                                            private static transient IpChange $ipChange;

                                            @Override
                                            public void onSuccess(Conversation conversation) {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "49798")) {
                                                    ipChange.ipc$dispatch("49798", new Object[]{this, conversation});
                                                } else if (conversation == null) {
                                                    LogUtils.logE("live_stream", "StartLiveUtil 判断群禁言时，getConversation is null，cid = " + cid);
                                                } else {
                                                    // The group owner skips both ban checks. The
                                                    // comparison uses the current uid from UserEngine,
                                                    // not the uid argument. Other members are stopped
                                                    // first by a group-wide ban and then by a ban on
                                                    // themselves, each with its own toast.
                                                    if (UserEngine.getInstance().getCurrentUid() != conversation.getOwnerId()) {
                                                        if (conversation.isBanWords()) {
                                                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_all_banned_word_forbid_launch));
                                                            return;
                                                        } else if (conversation.isUserBanWords()) {
                                                            AndTools.showToast(TransformUtil.getChar(R.string.st_livestream_banned_word_forbid_launch));
                                                            return;
                                                        }
                                                    }
                                                    // Only here, with every earlier check passed, does
                                                    // control reach the channel lookup.
                                                    StartLiveUtil.startLiveStreamByCheckExclusive(context, cid, uid);
                                                }
                                            }

                                            @Override
                                            public void onException(String code, String reason) {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "49795")) {
                                                    ipChange.ipc$dispatch("49795", new Object[]{this, code, reason});
                                                    return;
                                                }
                                                // A failed conversation lookup is only logged; the
                                                // user sees no message and the flow stops.
                                                LogUtils.logE("live_stream", "StartLiveUtil 判断群禁言时，getConversation onException ，code = " + code + " ,reason = " + reason);
                                            }

                                            @Override
                                            public void onProgress(Conversation conversation, int progress) {
                                                IpChange ipChange = $ipChange;
                                                if (AndroidInstantRuntime.support(ipChange, "49797")) {
                                                    // Progress updates carry no work here; only the
                                                    // dispatch check runs.
                                                    ipChange.ipc$dispatch("49797", new Object[]{this, conversation, Integer.valueOf(progress)});
                                                }
                                            }
                                        }, Callback.class, (Activity) context), cid);
                                    }
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
