/*
 * Short-lived, transparent screen that reads a list of users, a preferred call type and a
 * conversation id from its Intent, starts the matching call and then closes itself. onCreate reads
 * the extras, registers a local receiver that closes the screen when a system call is created or
 * cancelled, and dispatches. With no network it warns and exits; a VoIP preference calls the first
 * other user directly; any other preference asks ConferenceAPIImpl which call types are supported.
 * The server answer chooses between a blocking dialog, the call-selection screen, a mobile-data
 * warning or the video call, and onDestroy unregisters the receiver.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.customdialog.StCenterTipDialog;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.operation.Navigation;
import com.alibaba.android.teleconf.operation.TeleConfVideoHelper;
import com.alibaba.android.teleconf.sdk.api.ConferenceAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeReqModel;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeRspModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class TeleConfCallingActivity extends DingtalkBaseActivity {

    /**
     * Each method first checks AndroidInstantRuntime with a fixed key. When it reports support,
     * the call and its arguments are handed to this object and the method's own body is skipped;
     * the same pattern repeats in the inner classes.
     */
    private static transient IpChange $ipChange;
    /**
     * Users to call, read from the choose_user_identities extra; it is null when the extra is
     * absent, and dispatchCall then does nothing.
     */
    private List<UserIdentityObject> userIdentities;
    /**
     * Preferred call type from conf_call_to_user_type. It drives the VoIP shortcut in
     * dispatchCall, the preferType sent to the server and the video type chosen in startVideoCall.
     */
    private CallTypeEnum callType;
    /**
     * Conversation id sent with the server request and passed on to the selection screen, the
     * video call and the VoIP call.
     */
    private String conversationId;
    /**
     * Loading indicator, hidden before any warning or dialog replaces it; it is null-checked at
     * each use because findViewById can return null.
     */
    private View progressView;


    /**
     * Only read in callVoipUser; while it is null or empty, the callee's mobile is set to null
     * there.
     */
    private String mobile = null;

    /**
     * Guarded by AndTools.isActivityActive, so callbacks and dialog buttons can all call it.
     * Passing 0 as the enter animation plays no animation for the revealed screen, while this one
     * fades out.
     */
    private void finishActivity() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11547")) {
            ipChange2.ipc$dispatch("11547", new Object[]{this});
        } else if (AndTools.isActivityActive(this)) {
            finish();
            overridePendingTransition(0, R.anim.conf_redpacktes_alpha_out);
        }
    }

    /**
     * Builds a CallTypeReqModel from the conversation, the preferred type and the callee uids,
     * then asks the server which call types are supported. The observer is wrapped by the event
     * butler's newCallback together with this activity, and its success branch chooses the next
     * screen.
     */
    private void requestCallType(final List<UserIdentityObject> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11232")) {
            ipChange2.ipc$dispatch("11232", new Object[]{this, list});
            return;
        }
        final CallTypeReqModel callTypeReqModel = new CallTypeReqModel();
        // An empty conversation id is sent as null rather than as an empty string.
        if (!TextUtils.isEmpty(this.conversationId)) {
            callTypeReqModel.cid = this.conversationId;
        } else {
            callTypeReqModel.cid = null;
        }
        // preferType stays null when no call type was given. Later every offered type then fails
        // the match, which leads to the selection screen.
        if (this.callType != null) {
            callTypeReqModel.preferType = Integer.valueOf(this.callType.valueOf());
        } else {
            callTypeReqModel.preferType = null;
        }
        // Null entries and the current user are left out of the callee list; duplicate uids are
        // kept as given.
        callTypeReqModel.calleeUidList = new ArrayList();
        for (UserIdentityObject userIdentityObject : list) {
            if (userIdentityObject != null && userIdentityObject.uid != UserEngine.getInstance().getCurrentUid()) {
                callTypeReqModel.calleeUidList.add(Long.valueOf(userIdentityObject.uid));
            }
        }
        TraceUtils.trace("tele_conf", "TeleConfCallingActivity", "Get call type with " + callTypeReqModel.preferType);
        ConferenceAPIImpl.getInstance().getSupportedCallType(callTypeReqModel, ((EventButler) Doraemon.getArtifact("EVENTBUTLER")).newCallback(new ConfObserverCenter.OperConfObserver<CallTypeRspModel>() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
            public void onOperFailed(String str, String str2, Throwable th) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "10674")) {
                    ipChange.ipc$dispatch("10674", new Object[]{this, str, str2, th});
                    return;
                }
                // On failure the server message str2 is shown as a warning, and the screen closes.
                TraceUtils.trace("tele_conf", "TeleConfCallingActivity", "Get call type fail " + str + ", " + str2);
                if (TeleConfCallingActivity.this.progressView != null) {
                    TeleConfCallingActivity.this.progressView.setVisibility(View.GONE);
                }
                Navigation.showWarning(TeleConfCallingActivity.this, str2);
                TeleConfCallingActivity.this.finishActivity();
            }

            @Override // com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter.OperConfObserver
            public void onOperSuccess(CallTypeRspModel callTypeRspModel) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "10695")) {
                    ipChange.ipc$dispatch("10695", new Object[]{this, callTypeRspModel});
                } else if (callTypeRspModel == null || callTypeRspModel.callTypeList == null) {
                } else {
                    // An empty list means no call type is allowed. preventList and cause go to a
                    // dialog, and the screen closes only when that dialog's button is pressed.
                    if (callTypeRspModel.callTypeList.isEmpty()) {
                        if (TeleConfCallingActivity.this.progressView != null) {
                            TeleConfCallingActivity.this.progressView.setVisibility(View.GONE);
                        }
                        TeleConfCallingActivity.this.showPreventDialog(callTypeRspModel.preventList, callTypeRspModel.cause);
                        return;
                    }
                    // Searches the offered types for the preferred one. Example: a preferType of
                    // TYPE_VIDEO_CONF matches a list holding only TYPE_VIDEO_P2P, but a preferType
                    // of TYPE_VIDEO_P2P does not match a list holding only TYPE_VIDEO_CONF.
                    boolean matched = false;
                    for (Integer num : callTypeRspModel.callTypeList) {
                        if (num != null && callTypeReqModel.preferType != null) {
                            int intValue = callTypeReqModel.preferType.intValue();
                            CallTypeEnum videoConfType = CallTypeEnum.TYPE_VIDEO_CONF;
                            // a video conference request is also served by a p2p video call
                            if (intValue == num.intValue() || (intValue == videoConfType.valueOf() && (CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == num.intValue() || videoConfType.valueOf() == num.intValue()))) {
                                matched = true;
                                break;
                            }
                        }
                    }
                    // No match: the users go to the call-selection screen with the same
                    // conversation id, and this screen closes.
                    if (!matched) {
                        Navigation.gotoSelectForCall(TeleConfCallingActivity.this, TeleConfCallingActivity.this.userIdentities, TeleConfCallingActivity.this.conversationId);
                        TeleConfCallingActivity.this.finishActivity();
                    } else if (CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == callTypeReqModel.preferType.intValue() || CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == callTypeReqModel.preferType.intValue()) {
                        if (!AndTools.isWifi(null)) {
                            if (TeleConfCallingActivity.this.progressView != null) {
                                TeleConfCallingActivity.this.progressView.setVisibility(View.GONE);
                            }
                            TraceUtils.trace("tele_conf", "TeleConfCallingActivity", "Net is 3g");
                            // Returns without finishing, because the dialog's two buttons each
                            // close the screen themselves.
                            TeleConfCallingActivity.this.showThreeGWarning(TeleConfCallingActivity.this.userIdentities);
                            return;
                        }
                        TraceUtils.trace("tele_conf", "TeleConfCallingActivity", "Start video call");
                        // userIdentities is the full list, so it still holds any current-user
                        // entry that was left out of the server request.
                        TeleConfCallingActivity.this.startVideoCall(TeleConfCallingActivity.this.userIdentities);
                        TeleConfCallingActivity.this.finishActivity();
                    } else {
                        TeleConfCallingActivity.this.finishActivity();
                    }
                }
            }
        }, ConfObserverCenter.OperConfObserver.class, this));
    }

    /**
     * Reads the three extras; without an Intent the fields keep their defaults. A missing
     * call-type extra passes -1 to CallTypeEnum.get.
     */
    private void handleIntent() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11549")) {
            ipChange2.ipc$dispatch("11549", new Object[]{this});
            return;
        }
        Intent intent = getIntent();
        if (intent != null) {
            this.userIdentities = intent.getParcelableArrayListExtra("choose_user_identities");
            this.callType = CallTypeEnum.get(intent.getIntExtra("conf_call_to_user_type", -1));
            this.conversationId = intent.getStringExtra("conversation_id");
        }
    }

    /**
     * Runs once from onCreate. A null or empty list does nothing. When offline, it shows the
     * network warning and closes. TYPE_VOIP skips the server check and calls directly, and every
     * other type, including null, goes through requestCallType.
     */
    private void dispatchCall(List<UserIdentityObject> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11324")) {
            ipChange2.ipc$dispatch("11324", new Object[]{this, list});
        } else if (list != null && !list.isEmpty()) {
            if (AndTools.isNetworkConnected(null)) {
                if (this.callType == CallTypeEnum.TYPE_VOIP) {
                    startVoipCall(list);
                } else {
                    requestCallType(list);
                }
            } else {
                TraceUtils.trace("tele_conf", "TeleConfCallingActivity", "Net error");
                View view = this.progressView;
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
                Navigation.showNetworkWarning(this);
                finishActivity();
            }
        }
    }

    /**
     * Packs the launch options into a Bundle for Navigation.createVideoConfAllType.
     * conf_video_to_user_type is 0 for a TYPE_VIDEO_P2P preference and 1 for TYPE_VIDEO_CONF;
     * otherwise TeleConfVideoHelper derives it from the members. The 3G reminder is off because
     * both callers have already seen Wi-Fi or had the user confirm.
     */
    private void startVideoCall(List<UserIdentityObject> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11386")) {
            ipChange2.ipc$dispatch("11386", new Object[]{this, list});
        } else if (list != null && !list.isEmpty()) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("isFromService", false);
            bundle.putString("message", "conf_caller");
            int i = -1;
            if (this.callType != null) {
                if (CallTypeEnum.TYPE_VIDEO_P2P.valueOf() == this.callType.valueOf()) {
                    i = 0;
                } else if (CallTypeEnum.TYPE_VIDEO_CONF.valueOf() == this.callType.valueOf()) {
                    i = 1;
                }
            }
            if (i < 0) {
                i = TeleConfVideoHelper.instance().getConfTypeByMembers(list);
            }
            bundle.putInt("conf_video_to_user_type", i);
            bundle.putBoolean("conf_video_auto", true);
            bundle.putBoolean("conf_video_3g_remind_flag", false);
            bundle.putString("conversation_id", this.conversationId);
            Navigation.createVideoConfAllType(this, list, bundle);
        }
    }

    /**
     * Calls only the first entry that is not null and not the current user, then closes; if no
     * entry qualifies, the screen closes without a call. Example: [me, A, B] calls A only.
     */
    private void startVoipCall(List<UserIdentityObject> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11477")) {
            ipChange2.ipc$dispatch("11477", new Object[]{this, list});
        } else if (list != null && !list.isEmpty()) {
            View view = this.progressView;
            if (view != null) {
                view.setVisibility(View.GONE);
            }
            for (UserIdentityObject userIdentityObject : list) {
                if (userIdentityObject != null && userIdentityObject.uid != UserEngine.getInstance().getCurrentUid()) {
                    TraceUtils.trace("tele_conf", "TeleConfCallingActivity", "Start voip call");
                    callVoipUser(userIdentityObject);
                    finishActivity();
                    return;
                }
            }
            finishActivity();
        }
    }

    /**
     * Checks again that the callee is not the current user. It then overwrites the mobile field on
     * the list entry itself before starting the VoIP call with the conversation id.
     */
    private void callVoipUser(UserIdentityObject userIdentityObject) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11531")) {
            ipChange2.ipc$dispatch("11531", new Object[]{this, userIdentityObject});
        } else if (userIdentityObject != null && userIdentityObject.uid != UserEngine.getInstance().getCurrentUid()) {
            if (TextUtils.isEmpty(this.mobile)) {
                userIdentityObject.mobile = null;
            } else {
                userIdentityObject.mobile = this.mobile;
            }
            Navigation.createAVoIPCall(this, userIdentityObject, null, true, false, null, this.conversationId);
        }
    }

    /**
     * Set by registerCallReceiver and cleared by unregisterCallReceiver, so a second unregister
     * does nothing.
     */
    private BroadcastReceiver callReceiver;

    private void registerCallReceiver() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11613")) {
            ipChange2.ipc$dispatch("11613", new Object[]{this});
            return;
        }
        // Either a created or a cancelled system call closes this screen; other actions are
        // ignored.
        this.callReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "10608")) {
                    ipChange.ipc$dispatch("10608", new Object[]{this, context, intent});
                } else if ("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL".equals(intent.getAction()) || "com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL".equals(intent.getAction())) {
                    TeleConfCallingActivity.this.finishActivity();
                }
            }
        };
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.alibaba.dingtalk.telebase.action.CANCEL_SYSCALL");
        intentFilter.addAction("com.alibaba.dingtalk.telebase.action.CREATE_SYSCALL");
        // Registered with LocalBroadcastManager, so only broadcasts sent through that in-process
        // manager arrive here, not system-wide ones.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.callReceiver, intentFilter);
    }

    private void unregisterCallReceiver() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "12005")) {
            ipChange2.ipc$dispatch("12005", new Object[]{this});
        } else if (this.callReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(this.callReceiver);
            this.callReceiver = null;
        }
    }

    /**
     * Confirmation shown when a video call would run off Wi-Fi. OK starts the video call for the
     * given list and closes; Cancel only closes. Nothing is shown if the activity is no longer
     * active.
     */
    private void showThreeGWarning(final List<UserIdentityObject> list) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "12052")) {
            ipChange2.ipc$dispatch("12052", new Object[]{this, list});
        } else if (AndTools.isActivityActive(this)) {
            StCenterTipDialog.Builder from = StCenterTipDialog.from(this);
            from.setTitle(R.string.dt_conf_callselect_3g_warning_tip);
            from.setPositiveButton(R.string.login_ok, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "10798")) {
                        ipChange.ipc$dispatch("10798", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    TeleConfCallingActivity.this.startVideoCall(list);
                    TeleConfCallingActivity.this.finishActivity();
                }
            });
            from.setNegativeButton(R.string.login_cancel, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "10921")) {
                        ipChange.ipc$dispatch("10921", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    TeleConfCallingActivity.this.finishActivity();
                }
            });
            from.show();
        }
    }

    /**
     * Shown when the server allows no call type. It needs a non-empty cause as its title,
     * otherwise no dialog appears. Because it is not cancelable, only its button closes the
     * screen.
     */
    private void showPreventDialog(List<Long> list, String str) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "12147")) {
            ipChange2.ipc$dispatch("12147", new Object[]{this, list, str});
        } else if (AndTools.isActivityActive(this) && !TextUtils.isEmpty(str)) {
            StCenterTipDialog.Builder from = StCenterTipDialog.from(this);
            from.setTitle(str).setPositiveButton(R.string.dt_common_i_know, new DialogInterface.OnClickListener() {
                private static transient IpChange $ipChange;

                @Override // android.content.DialogInterface.OnClickListener
                public void onClick(DialogInterface dialogInterface, int i) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange, "11064")) {
                        ipChange.ipc$dispatch("11064", new Object[]{this, dialogInterface, Integer.valueOf(i)});
                        return;
                    }
                    TeleConfCallingActivity.this.finishActivity();
                }
            });
            from.setCancelable(false);
            from.show();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11725")) {
            ipChange2.ipc$dispatch("11725", new Object[]{this, bundle});
            return;
        }
        super.onCreate(bundle);
        // The value 1 requests portrait orientation; on API level 26 no orientation is requested.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(1);
        }
        // Makes the window background transparent, so the layout's progress view is the visible
        // content.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        setContentView(R.layout.activity_teleconf_checking_permission);
        // The order matters. The extras must be read before dispatchCall, and the receiver is
        // registered before dispatching so that a system call arriving meanwhile still closes the
        // screen. progressView is looked up before dispatch because dispatch may hide it.
        handleIntent();
        registerCallReceiver();
        this.progressView = findViewById(R.id.progress_layout);
        dispatchCall(this.userIdentities);
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange2 = $ipChange;
        if (AndroidInstantRuntime.support(ipChange2, "11902")) {
            ipChange2.ipc$dispatch("11902", new Object[]{this});
            return;
        }
        // Unregisters before super.onDestroy; the anonymous receiver holds a reference to this
        // activity.
        unregisterCallReceiver();
        super.onDestroy();
    }
}
