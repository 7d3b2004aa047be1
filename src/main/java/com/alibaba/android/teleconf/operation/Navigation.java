/*
 * Routes the app into the video conference and call screens. Public entry points first check their
 * input, then stop with a toast or dialog when there is no network, a phone call is active, a
 * conference is already running or a live stream holds the audio; otherwise they ask the navigator
 * for a page route. Each route call passes an IntentRewriter callback that adds the task flags and
 * the extras the target page reads, such as the invite object, the selected user identities and
 * the message role. Creation goes through gotoTeleConf, which may wait for an async gray-switch
 * lookup before navToTeleConf picks the voip, start or main page. Joining by id first pulls the
 * running conference list, guarded by a shared pull flag on TeleConfVideoHelper, then hands the
 * match to joinVideoConf.
 */
package com.alibaba.android.teleconf.operation;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.activities.TeleConfGlobalDialogActivity;
import com.alibaba.android.teleconf.data.TeleVideoConfDataCenter;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.CallTypeEnum;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferenceInfoModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullListModel;
import com.alibaba.android.teleconf.sdk.idl.model.MultiVideoConferencePullListResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.android.teleconf.utils.VideoConfUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 视频会议跳转管理类
 */
public class Navigation {
    /**
     * Handler consulted at the top of every method here: when AndroidInstantRuntime.support
     * returns true for the method's key, the arguments are handed to it and the local body does
     * not run.
     */
    private static transient IpChange $ipChange;

    /**
     * Shared by the three code-entry methods. After the same four busy checks, isCode true opens
     * the code input route and false opens the code start route; isInputCode is only forwarded as
     * an extra. For example, gotoIntoConfInputCode passes (null, true, false) and reaches the
     * input page with no invite extra.
     */
    private static void gotoConfByCode(Context context, final VideoConfInviteObject videoConfInviteObject, final boolean isCode, final boolean isInputCode) {
        boolean z = true;
        boolean z2 = false;
        if (AndroidInstantRuntime.support($ipChange, "55758")) {
            $ipChange.ipc$dispatch("55758", new Object[]{context, videoConfInviteObject, Boolean.valueOf(isCode), Boolean.valueOf(isInputCode)});
            return;
        }
        LogUtil.logD("Navigation", "gotoConfStart: isCode = " + isCode);
        // A null context falls back to the application, so the network check and the navigator
        // still get a context; the rewriter's FLAG_ACTIVITY_NEW_TASK lets the page start from that
        // non-activity context.
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        // The checks run in a fixed order, and the first one that fails shows its toast and
        // returns. So with no network the user sees only the network message, even if a call is
        // also active.
        if (!AndTools.isNetworkConnected(context)) {
            LogUtil.logW("Navigation", "gotoIntoConfStart: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        if (AndTools.isPhoneUsing(null)) {
            LogUtil.logD("Navigation", "Phone call is running creating conf will return.");
            AndTools.showToast(R.string.audio_in_focues);
            return;
        }
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            LogUtil.logD("Navigation", "Video conference is running.");
            TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
            return;
        }
        if (TeleConfTools.isLiveActive()) {
            LogUtil.logD("Navigation", "Live is running.");
            AndTools.showToast(R.string.dt_live_audio_in_focused);
            return;
        }
        // z mirrors isCode and z2 is its negation, so z2 true selects the start route and false
        // the input route.
        if (!isCode) {
            z = false;
        }
        if (!z) {
            z2 = true;
        }
        DoraemonTools.getNavigator(context).to(z2 ? "https://qr.dingtalk.com/page/videoConferenceCodeStart" : "https://qr.dingtalk.com/page/videoConferenceCodeInput", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "55594")) {
                    return (Intent) $ipChange.ipc$dispatch("55594", new Object[]{this, intent});
                }
                // NEW_TASK allows the start from the application context, CLEAR_TOP finishes
                // activities above an existing instance instead of stacking a new one, and
                // EXCLUDE_FROM_RECENTS keeps the page out of the recent-apps list.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                if (videoConfInviteObject != null) {
                    intent.putExtra("conf_video_from_page", (Parcelable) videoConfInviteObject);
                }
                // Both flags are always set. conf_video_from_code is true even on the start route,
                // so the page cannot use it to tell the two routes apart;
                // conf_video_from_input_code carries that difference for the start-route callers.
                intent.putExtra("conf_video_from_code", true);
                intent.putExtra("conf_video_from_input_code", isInputCode);
                // A message extra already on the intent is kept; only a missing one defaults to
                // the caller role.
                if (!intent.hasExtra("message")) {
                    intent.putExtra("message", "conf_caller");
                }
                return intent;
            }
        });
    }

    /**
     * Computes whether this is a fresh creation, runs the busy checks, records a click statistic,
     * and then reaches navToTeleConf, either directly or after an async gray-info lookup.
     */
    private static void gotoTeleConf(Context context, List<UserIdentityObject> list, final Bundle bundle, final boolean isVoip) {
        boolean z;
        if (AndroidInstantRuntime.support($ipChange, "55785")) {
            $ipChange.ipc$dispatch("55785", new Object[]{context, list, bundle, Boolean.valueOf(isVoip)});
            return;
        }
        // Creation flag: false for voip. With a bundle, it is true only when
        // conf_video_to_user_type is 1 (also the default) and conf_goto_conf_going is unset. With
        // no bundle it is true. For example, a bundle holding type 0 yields false, so a non-voip
        // call opens the main route.
        if (isVoip) {
            z = false;
        } else if (bundle != null) {
            int i = bundle.getInt("conf_video_to_user_type", 1);
            boolean z3 = bundle.getBoolean("conf_goto_conf_going", false);
            z = i == 1 && !z3;
        } else {
            z = true;
        }
        LogUtil.logD("Navigation", "gotoTeleConf: isVoip = " + isVoip + "  isConfCreating = " + z);
        // Made final, together with list2 and z4, so the gray-info callback can use these values
        // after this method has returned.
        final Context context2 = context == null ? DingtalkBase.getInstance().getApplication() : context;
        if (!AndTools.isNetworkConnected(context2)) {
            LogUtil.logW("Navigation", "gotoTeleConf: isNetworkConnected = false");
            AndTools.showToast(R.string.st_common_network_exception);
            return;
        }
        LogUtil.logD("Navigation", "Go to video-conf.");
        if (AndTools.isPhoneUsing(null)) {
            LogUtil.logD("Navigation", "Phone call is running creating conf will return.");
            AndTools.showToast(R.string.audio_in_focues);
            return;
        }
        if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
            LogUtil.logD("Navigation", "Video conference is running.");
            TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
            return;
        }
        if (TeleConfTools.isLiveActive()) {
            LogUtil.logD("Navigation", "Live is running.");
            AndTools.showToast(R.string.dt_live_audio_in_focused);
            return;
        }
        // Recorded only after every check passes, so blocked attempts are not counted.
        DoraemonTools.getStatistics().ctrlClicked(null, "videoconf_conf_create_click", null);
        final List<UserIdentityObject> list2 = list;
        final boolean z4 = z;
        // Unless the bundle carries conf_video_from_conf_start, the new-RTC switch is fetched from
        // TeleConfSwitchManager and navigation waits for its callback. The method returns at once,
        // so nothing after this branch may assume the page has opened.
        if (bundle == null || !bundle.getBoolean("conf_video_from_conf_start")) {
            TeleConfSwitchManager.getInstance().checkMemberGrayInfo(true, new TeleConfSwitchManager.OnCheckMemberGrayInfoCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onCall(@NonNull TeleConfSwitchManager.FuncGrayInfo funcGrayInfo) {
                    if (AndroidInstantRuntime.support($ipChange, "55550")) {
                        $ipChange.ipc$dispatch("55550", new Object[]{this, funcGrayInfo});
                        return;
                    }
                    // The switch value from the lookup becomes the conf_video_gray_new_rtc extra
                    // set in navToTeleConf.
                    boolean z2 = funcGrayInfo.newRtcSwitch;
                    Navigation.navToTeleConf(context2, isVoip, z4, z2, list2, bundle);
                }
            });
            return;
        }
        // Bundles marked as coming from conference start carry their own switch value, which
        // defaults to true when the key is absent, and navigate synchronously.
        navToTeleConf(context2, isVoip, z, bundle.getBoolean("conf_video_gray_new_rtc", true), list, bundle);
    }

    /**
     * Delegates to the ten-argument form with the three optional middle values fixed to false,
     * null and null, passing str3 last.
     */
    public static void createAVoIPCall(Context context, UserIdentityObject userIdentityObject, String str, boolean z, boolean z2, String str2, String str3) {
        if (AndroidInstantRuntime.support($ipChange, "55660")) {
            $ipChange.ipc$dispatch("55660", new Object[]{context, userIdentityObject, str, Boolean.valueOf(z), Boolean.valueOf(z2), str2, str3});
            return;
        }
        createAVoIPCall(context, userIdentityObject, str, z, z2, str2, false, null, null, str3);
    }

    /**
     * Opens the permission-checking page for a call; a null context does nothing. The network
     * check is skipped when i equals the value of CallTypeEnum.TYPE_SYS, so that type goes on
     * offline while the others get the warning dialog.
     */
    public static void createForCall(Context context, final List<UserIdentityObject> list, final String str, final int i) {
        if (AndroidInstantRuntime.support($ipChange, "55698")) {
            $ipChange.ipc$dispatch("55698", new Object[]{context, list, str, Integer.valueOf(i)});
        } else if (context != null) {
            if (!AndTools.isNetworkConnected(context) && i != CallTypeEnum.TYPE_SYS.valueOf()) {
                showNetworkWarning(context);
            } else if (AndTools.isPhoneUsing(null)) {
                LogUtil.logD("Navigation", "System-call is running");
                AndTools.showToast(R.string.audio_in_focues);
            } else if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                LogUtil.logD("Navigation", "Video-conf is running.");
                TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
            } else if (TeleConfTools.isLiveActive()) {
                LogUtil.logD("Navigation", "Live streaming is running.");
                AndTools.showToast(R.string.dt_live_audio_in_focused);
            } else {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/page/checking_permission", new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.doraemon.navigator.IntentRewriter
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "55464")) {
                            return (Intent) $ipChange.ipc$dispatch("55464", new Object[]{this, intent});
                        }
                        // The call type is always added; the conversation id and user list are
                        // added only when present. The list must be an ArrayList instance, because
                        // it is cast before it is added.
                        intent.putExtra("conf_call_to_user_type", i);
                        if (!TextUtils.isEmpty(str)) {
                            intent.putExtra("conversation_id", str);
                        }
                        if (list != null) {
                            intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList) list);
                        }
                        // Started from a receiver or the application, the page needs a task.
                        if (!(context instanceof Activity)) {
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        return intent;
                    }
                });
                // Applied on the calling activity right after the start request, giving the page a
                // fade-in entry and no exit animation for the caller.
                if (context instanceof Activity) {
                    ((Activity) context).overridePendingTransition(R.anim.conf_redpacktes_alpha_in, 0);
                }
            }
        }
    }

    /**
     * Non-voip shortcut for the four-argument createVideoConfAllType.
     */
    public static void createVideoConfAllType(Context context, List<UserIdentityObject> list, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55711")) {
            $ipChange.ipc$dispatch("55711", new Object[]{context, list, bundle});
            return;
        }
        createVideoConfAllType(context, list, bundle, false);
    }

    /**
     * Route choice: z (voip) wins, then z2 (creating) picks the start page, otherwise the main
     * conference page. For example, a single call from gotoVoipConf arrives with z true and opens
     * the voip route, whatever z2 is.
     */
    private static void navToTeleConf(@NonNull Context context, boolean z, boolean z2, final boolean z3, final List<UserIdentityObject> list, final Bundle bundle) {
        String str;
        if (AndroidInstantRuntime.support($ipChange, "55850")) {
            $ipChange.ipc$dispatch("55850", new Object[]{context, Boolean.valueOf(z), Boolean.valueOf(z2), Boolean.valueOf(z3), list, bundle});
            return;
        }
        if (z) {
            str = "https://qr.dingtalk.com/page/videoConferenceNewVoipV3";
        } else if (z2) {
            str = "https://qr.dingtalk.com/page/videoConferenceStart";
        } else {
            str = "https://qr.dingtalk.com/page/videoConferenceV3";
        }
        LogUtil.logD("Navigation", "navToTeleConf path = " + str);
        DoraemonTools.getNavigator(context).to(str, new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "55567")) {
                    return (Intent) $ipChange.ipc$dispatch("55567", new Object[]{this, intent});
                }
                // Same three task flags as the code-entry path, for the same reasons.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                // Bundle extras go in first, so the later steps see or override them: a message
                // already in the bundle survives, but any conf_video_gray_new_rtc in it is
                // replaced by z3.
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // An empty list adds no choose_user_identities extra; a non-empty one must be an
                // ArrayList for the cast.
                if (list != null && !list.isEmpty()) {
                    intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList) list);
                }
                if (!intent.hasExtra("message")) {
                    intent.putExtra("message", "conf_caller");
                }
                intent.putExtra("conf_video_gray_new_rtc", z3);
                return intent;
            }
        });
    }

    /**
     * Opens the detail page for one conference id; a null or empty id only logs a warning and
     * navigates nowhere.
     */
    public static void gotoConfDetail(Context context, final String str) {
        if (AndroidInstantRuntime.support($ipChange, "55728")) {
            $ipChange.ipc$dispatch("55728", new Object[]{context, str});
            return;
        }
        LogUtil.logD("Navigation", "gotoConfDetail: conferenceId = " + str);
        if (TextUtils.isEmpty(str)) {
            LogUtil.logW("Navigation", "gotoConfDetail: conferenceId = null");
            return;
        }
        // Null context falls back to the application context for the navigator.
        Context application = context == null ? DingtalkBase.getInstance().getApplication() : context;
        DoraemonTools.getNavigator(application).to("dtxuexi://appclient/page/video_conference_detail", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "55609")) {
                    return (Intent) $ipChange.ipc$dispatch("55609", new Object[]{this, intent});
                }
                // The id is the only extra; the page gets none of the task flags the conference
                // routes add.
                intent.putExtra("conferenceId", str);
                return intent;
            }
        });
    }

    /**
     * Opens the code input route with no invite; see gotoConfByCode for how the flags map to
     * routes.
     */
    public static void gotoIntoConfInputCode(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "55738")) {
            $ipChange.ipc$dispatch("55738", new Object[]{context});
            return;
        }
        gotoConfByCode(context, null, true, false);
    }

    /**
     * Opens the code start route carrying the invite, with conf_video_from_input_code false.
     */
    public static void gotoIntoConfStartFromCode(Context context, VideoConfInviteObject videoConfInviteObject) {
        if (AndroidInstantRuntime.support($ipChange, "55744")) {
            $ipChange.ipc$dispatch("55744", new Object[]{context, videoConfInviteObject});
            return;
        }
        gotoConfByCode(context, videoConfInviteObject, false, false);
    }

    /**
     * Same start route as gotoIntoConfStartFromCode, differing only in conf_video_from_input_code
     * being true.
     */
    public static void gotoIntoConfStartFromInputCode(Context context, VideoConfInviteObject videoConfInviteObject) {
        if (AndroidInstantRuntime.support($ipChange, "55752")) {
            $ipChange.ipc$dispatch("55752", new Object[]{context, videoConfInviteObject});
            return;
        }
        gotoConfByCode(context, videoConfInviteObject, false, true);
    }

    /**
     * With a null id, the two-argument form opens the reservation order page rather than a detail
     * page.
     */
    public static void gotoReservedConf(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "55767")) {
            $ipChange.ipc$dispatch("55767", new Object[]{context});
            return;
        }
        gotoReservedConf(context, null);
    }

    /**
     * Opens member selection for a call; a null context does nothing. Unlike createForCall, it
     * checks neither the network nor a live stream, only a phone call and a running conference,
     * and adds no task flags.
     */
    public static void gotoSelectForCall(Context context, final List<UserIdentityObject> list, final String str) {
        if (AndroidInstantRuntime.support($ipChange, "55777")) {
            $ipChange.ipc$dispatch("55777", new Object[]{context, list, str});
        } else if (context != null) {
            if (AndTools.isPhoneUsing(null)) {
                LogUtil.logD("Navigation", "System call is running return.");
                AndTools.showToast(R.string.audio_in_focues);
            } else if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                LogUtil.logD("Navigation", "Video-conf is running.");
                TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
            } else {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to("https://qr.dingtalk.com/page/call_select_member", new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override // com.alibaba.doraemon.navigator.IntentRewriter
                    public Intent onIntentRewrite(Intent intent) {
                        if (AndroidInstantRuntime.support($ipChange, "55514")) {
                            return (Intent) $ipChange.ipc$dispatch("55514", new Object[]{this, intent});
                        }
                        if (!TextUtils.isEmpty(str)) {
                            intent.putExtra("conversation_id", str);
                        }
                        if (list != null) {
                            intent.putParcelableArrayListExtra("choose_user_identities", (ArrayList) list);
                        }
                        return intent;
                    }
                });
            }
        }
    }

    /**
     * Creates a video conference with no members or extras. This calls gotoTeleConf directly, so
     * the member and platform checks of createVideoConfAllType do not apply; with no bundle the
     * creation flag is true, which gives the start route.
     */
    public static void gotoVideoConf(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "55796")) {
            $ipChange.ipc$dispatch("55796", new Object[]{context});
            return;
        }
        LogUtil.logD("Navigation", "gotoVideoConf");
        gotoTeleConf(context, null, null, false);
    }

    /**
     * Defaults to a multi-person voip call (isSingle false).
     */
    public static void gotoVoipConf(Context context, List<UserIdentityObject> list, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55811")) {
            $ipChange.ipc$dispatch("55811", new Object[]{context, list, bundle});
            return;
        }
        gotoVoipConf(context, list, false, bundle);
    }

    /**
     * Derives the voip flag from the invite: confType 2 selects voip in the three-argument form. A
     * null invite does nothing.
     */
    public static void joinVideoConf(VideoConfInviteObject videoConfInviteObject, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55830")) {
            $ipChange.ipc$dispatch("55830", new Object[]{videoConfInviteObject, bundle});
        } else if (videoConfInviteObject != null) {
            joinVideoConf(videoConfInviteObject, bundle, videoConfInviteObject.confType == 2);
        }
    }

    /**
     * Non-voip recovery onto the main conference route.
     */
    public static void recoverVideoConf(Context context, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55865")) {
            $ipChange.ipc$dispatch("55865", new Object[]{context, bundle});
            return;
        }
        recoverVideoConf(context, bundle, false);
    }

    /**
     * Shows the no-network warning through TeleConfGlobalDialogActivity with an acknowledge
     * button; a null context is ignored.
     */
    public static void showNetworkWarning(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "55878")) {
            $ipChange.ipc$dispatch("55878", new Object[]{context});
        } else if (context != null) {
            TeleConfGlobalDialogActivity.showWarningDialog(context, context.getString(R.string.dt_common_i_know), context.getString(R.string.dt_conference_make_call_no_net_warning2));
        }
    }

    /**
     * Both the context and the message must be non-null; otherwise nothing is shown.
     */
    public static void showWarning(Context context, String str) {
        if (AndroidInstantRuntime.support($ipChange, "55881")) {
            $ipChange.ipc$dispatch("55881", new Object[]{context, str});
        } else if (context != null && str != null) {
            TeleConfGlobalDialogActivity.showWarningDialog(context, context.getString(R.string.dt_common_i_know), str);
        }
    }

    /**
     * Delegates with every optional trailing value set to false or null.
     */
    public static void createAVoIPCall(Context context, UserIdentityObject userIdentityObject, String str, boolean z, boolean z2, String str2) {
        if (AndroidInstantRuntime.support($ipChange, "55673")) {
            $ipChange.ipc$dispatch("55673", new Object[]{context, userIdentityObject, str, Boolean.valueOf(z), Boolean.valueOf(z2), str2});
            return;
        }
        createAVoIPCall(context, userIdentityObject, str, z, z2, str2, false, null, null, null);
    }

    /**
     * Reached from gotoVoipConf with z true. It requires a context and a non-empty member list,
     * refuses x86 devices with only a log line, and does nothing at all unless the new video
     * engine switch in TeleConfConfigCenter is open.
     */
    public static void createVideoConfAllType(Context context, List<UserIdentityObject> list, Bundle bundle, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "55717")) {
            $ipChange.ipc$dispatch("55717", new Object[]{context, list, bundle, Boolean.valueOf(z)});
        } else if (context != null && list != null && !list.isEmpty()) {
            if (VideoConfUtil.isX86Platform()) {
                LogUtil.logD("Navigation", "Video not support x86 platform");
            } else if (TeleConfConfigCenter.getInstance().isVideoNewEngineOverallOpen()) {
                gotoTeleConf(context, list, bundle, z);
            }
        }
    }

    public static void gotoReservedConf(Context context, final String str) {
        if (AndroidInstantRuntime.support($ipChange, "55771")) {
            $ipChange.ipc$dispatch("55771", new Object[]{context, str});
            return;
        }
        LogUtil.logD("Navigation", "gotoReservedConf: conferenceId = " + str);
        Context application = context == null ? DingtalkBase.getInstance().getApplication() : context;
        // A non-empty id opens the reserved conference detail page with conferenceId; an empty or
        // null id opens the order page with no extra.
        DoraemonTools.getNavigator(application).to(!TextUtils.isEmpty(str) ? "dtxuexi://appclient/page/reserved_conference_detail" : "dtxuexi://appclient/page/reserved_conference_order", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "55579")) {
                    return (Intent) $ipChange.ipc$dispatch("55579", new Object[]{this, intent});
                }
                if (!TextUtils.isEmpty(str)) {
                    intent.putExtra("conferenceId", str);
                }
                return intent;
            }
        });
    }

    /**
     * Builds the bundle the voip page reads: caller role; user type 0 for a single call or 1 for a
     * group; the caller's bundle nested under conf_video_extra_param; and auto start, the 3G
     * reminder and camera status 1. Passing isVoip true into createVideoConfAllType makes
     * gotoTeleConf's creation flag false and makes navToTeleConf pick the voip route.
     */
    public static void gotoVoipConf(Context context, List<UserIdentityObject> list, boolean z, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55819")) {
            $ipChange.ipc$dispatch("55819", new Object[]{context, list, Boolean.valueOf(z), bundle});
            return;
        }
        LogUtil.logD("Navigation", "gotoVoipConf: isSingle = " + z);
        Bundle bundle2 = new Bundle();
        bundle2.putString("message", "conf_caller");
        bundle2.putInt("conf_video_to_user_type", !z ? 1 : 0);
        // The peer is set only when the list has an entry; a single call with an empty list gets
        // none, and createVideoConfAllType then stops on the empty list anyway.
        if (z && list != null && list.size() > 0) {
            bundle2.putParcelable("conf_single_peer", list.get(0));
        }
        if (bundle != null) {
            bundle2.putBundle("conf_video_extra_param", bundle);
        }
        bundle2.putBoolean("conf_video_auto", true);
        bundle2.putBoolean("conf_video_3g_remind_flag", true);
        bundle2.putInt("conf_video_camera_status", 1);
        createVideoConfAllType(context, list, bundle2, true);
    }

    /**
     * Opens the page for an invite unless that same conference is already running here. z4 (the
     * start page) is true only when a bundle is given, the call is not voip, the invite calltype
     * is 1, conf_goto_conf_going is unset, and the message is neither the callee role nor the
     * exact caller role.
     */
    public static void joinVideoConf(VideoConfInviteObject videoConfInviteObject, Bundle bundle, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "55838")) {
            $ipChange.ipc$dispatch("55838", new Object[]{videoConfInviteObject, bundle, Boolean.valueOf(z)});
            return;
        }
        LogUtil.logD("Navigation", "joinVideoConf " + videoConfInviteObject + ",isVoip" + z);
        if (videoConfInviteObject == null) {
            return;
        }
        boolean z3 = false;
        boolean z4 = true;
        if (bundle == null || z) {
            z4 = false;
        } else {
            // For example, the pull path in gotoVideoConf sends the message
            // conf_caller:conf_calling, which matches neither role string, so for a calltype-1
            // invite z4 stays true and the start route opens.
            boolean z5 = 1 == videoConfInviteObject.calltype;
            String string = bundle.getString("message");
            boolean z6 = "conf_callee".equals(string) || "conf_caller".equals(string);
            boolean z7 = bundle.getBoolean("conf_goto_conf_going", false);
            if (!z5 || z7 || z6) {
                z4 = false;
            }
        }
        LogUtil.logD("Navigation", "joinVideoConf: isVoip = " + z + " isConfStart = " + z4);
        boolean isConfRunning = TeleVideoConfDataCenter.getInstance().isConfRunning();
        String conferenceId = TeleVideoConfDataCenter.getInstance().getConferenceId();
        // A running conference with a different id does not block the join; only a matching id
        // ends in the log line below.
        if (!isConfRunning || !TextUtils.equals(conferenceId, videoConfInviteObject.conferenceId)) {
            // Always uses the application context, which the NEW_TASK flag in the rewriter lets
            // the page start from.
            final Application application = DingtalkBase.getInstance().getApplication();
            if (!AndTools.isNetworkConnected(application)) {
                AndTools.showToast(R.string.dt_conference_no_network_exp);
                return;
            }
            // The new-RTC value is parsed from the invite's appFunctionSwitch JSON for the log
            // line.
            boolean z8 = TeleConfSwitchManager.getInstance().getGrayInfoFromJson(videoConfInviteObject.appFunctionSwitch).newRtcSwitch;
            LogUtil.logD("Navigation", StringUtils.getAppendString("Receive a video conf ,conferenceId:", videoConfInviteObject.conferenceId, " isVoip:", String.valueOf(z), " title:", videoConfInviteObject.title, " newRtc:", String.valueOf(z8)));
            if (z) {
                z3 = true;
            }
            final boolean z10 = z4;
            final VideoConfInviteObject videoConfInviteObject2 = videoConfInviteObject;
            final Bundle bundle2 = bundle;
            // Route priority: voip first, then the start page when z4 holds, else the main page.
            DoraemonTools.getNavigator(application).to(z3 ? "https://qr.dingtalk.com/page/videoConferenceNewVoipV3" : z10 ? "https://qr.dingtalk.com/page/videoConferenceCodeStart" : "https://qr.dingtalk.com/page/videoConferenceV3", new IntentRewriter() {
                private static transient IpChange $ipChange;

                @Override // com.alibaba.doraemon.navigator.IntentRewriter
                public Intent onIntentRewrite(Intent intent) {
                    if (AndroidInstantRuntime.support($ipChange, "55627")) {
                        return (Intent) $ipChange.ipc$dispatch("55627", new Object[]{this, intent});
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    Bundle bundle = bundle2;
                    if (bundle != null) {
                        intent.putExtras(bundle);
                    }
                    // The invite is added after the bundle extras, so it replaces any
                    // conf_video_from_page the bundle held.
                    intent.putExtra("conf_video_from_page", (Parcelable) videoConfInviteObject2);
                    return intent;
                }
            });
        } else {
            LogUtil.logD("Navigation", "joinVideoConf has same conference begin " + conferenceId);
        }
    }

    /**
     * Reopens the running conference's page; z picks the voip route. Its flags leave out
     * EXCLUDE_FROM_RECENTS, unlike the creation and join paths.
     */
    public static void recoverVideoConf(Context context, final Bundle bundle, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "55868")) {
            $ipChange.ipc$dispatch("55868", new Object[]{context, bundle, Boolean.valueOf(z)});
            return;
        }
        if (context == null) {
            context = DingtalkBase.getInstance().getApplication();
        }
        // A null context falls back to the application context, which the NEW_TASK flag below
        // makes usable.
        LogUtil.logD("Navigation", "Recover a video conf, newRTC = " + TeleVideoConfDataCenter.getInstance().isNewRTC());
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(z ? "https://qr.dingtalk.com/page/videoConferenceNewVoipV3" : "https://qr.dingtalk.com/page/videoConferenceV3", new IntentRewriter() {
            private static transient IpChange $ipChange;

            @Override // com.alibaba.doraemon.navigator.IntentRewriter
            public Intent onIntentRewrite(Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "55637")) {
                    return (Intent) $ipChange.ipc$dispatch("55637", new Object[]{this, intent});
                }
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                if (bundle != null) {
                    intent.putExtras(bundle);
                }
                // Set after the bundle extras, so the talker role always replaces any message the
                // bundle carried.
                intent.putExtra("message", "conf_talker");
                return intent;
            }
        });
    }

    /**
     * Starts a one-to-one voip call; a null context or user does nothing. No network shows the
     * warning dialog, and busy states show a toast. Otherwise the user is wrapped in a one-element
     * list, and str travels as conf_voip_other_net in the extra bundle to gotoVoipConf as a single
     * call.
     */
    public static void createAVoIPCall(Context context, UserIdentityObject userIdentityObject, String str, boolean z, boolean z2, String str2, boolean z3, String str3, String str4, String str5) {
        if (AndroidInstantRuntime.support($ipChange, "55682")) {
            $ipChange.ipc$dispatch("55682", new Object[]{context, userIdentityObject, str, Boolean.valueOf(z), Boolean.valueOf(z2), str2, Boolean.valueOf(z3), str3, str4, str5});
        } else if (context != null && userIdentityObject != null) {
            if (!AndTools.isNetworkConnected(context)) {
                showNetworkWarning(context);
            } else {
                LogUtil.logD("Navigation", "Create a voip call to " + userIdentityObject.uid);
                if (AndTools.isPhoneUsing(null)) {
                    LogUtil.logD("Navigation", "System call is running.");
                    AndTools.showToast(R.string.audio_in_focues);
                } else if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                    LogUtil.logD("Navigation", "Video-conf is running.");
                    TeleVideoConfDataCenter.getInstance().showOnGoingTipToast();
                } else if (TeleConfTools.isLiveActive()) {
                    LogUtil.logD("Navigation", "Live streaming is running.");
                    AndTools.showToast(R.string.dt_live_audio_in_focused);
                } else {
                    List<UserIdentityObject> arrayList = new ArrayList<>();
                    arrayList.add(userIdentityObject);
                    Bundle bundle = new Bundle();
                    bundle.putString("conf_voip_other_net", str);
                    gotoVoipConf(context, arrayList, true, bundle);
                }
            }
        }
    }

    /**
     * Creates a non-voip video conference with members and extras, calling gotoTeleConf directly
     * and so skipping createVideoConfAllType's checks.
     */
    public static void gotoVideoConf(Context context, List<UserIdentityObject> list, Bundle bundle) {
        if (AndroidInstantRuntime.support($ipChange, "55801")) {
            $ipChange.ipc$dispatch("55801", new Object[]{context, list, bundle});
            return;
        }
        LogUtil.logD("Navigation", "gotoVideoConf");
        gotoTeleConf(context, list, bundle, false);
    }

    /**
     * Joins a running conference by id after pulling the current user's conference list. z must be
     * true, and a null context or empty id also does nothing. The pull flag blocks a second pull
     * until a callback of the first one clears it.
     */
    public static void gotoVideoConf(Context context, final String str, boolean z) {
        if (AndroidInstantRuntime.support($ipChange, "55804")) {
            $ipChange.ipc$dispatch("55804", new Object[]{context, str, Boolean.valueOf(z)});
        } else if (context != null && !TextUtils.isEmpty(str) && z) {
            if (TeleConfVideoHelper.instance().getConfPullFlag()) {
                LogUtil.logD("Navigation", "Video conf pulling running");
                return;
            }
            MultiVideoConferencePullListModel multiVideoConferencePullListModel = new MultiVideoConferencePullListModel();
            multiVideoConferencePullListModel.userId = UserEngine.getInstance().getCurrentUid();
            multiVideoConferencePullListModel.pullType = 1;
            // Set before the request. Each callback clears it as its first step, so every exit
            // path of either callback releases it.
            TeleConfVideoHelper.instance().setConfPullFlag(true);
            MeetingConfMgrAPIImpl.pullConferenceList(multiVideoConferencePullListModel, new ConfObserverCenter.OperConfObserver<MultiVideoConferencePullListResultModel>() {
                private static transient IpChange $ipChange;

                @Override
                public void onOperFailed(String str, String str2, Throwable th) {
                    if (AndroidInstantRuntime.support($ipChange, "55483")) {
                        $ipChange.ipc$dispatch("55483", new Object[]{this, str, str2, th});
                        return;
                    }
                    // An empty code is treated as 408 and shows the no-network toast; any other
                    // code goes to showErrorToast with the code and message. Any Exception thrown
                    // while converting the code or showing the toast is caught and only logged.
                    LogUtil.logD("Navigation", StringUtils.getAppendString("Pull run-video conf fail ", str, ",", str2));
                    TeleConfVideoHelper.instance().setConfPullFlag(false);
                    try {
                        int i = 408;
                        if (!TextUtils.isEmpty(str)) {
                            i = ConvertVoUtil.toInteger(str);
                        }
                        if (i == 408) {
                            AndTools.showToast(R.string.dt_conference_no_network_exp);
                        } else {
                            AndTools.showErrorToast(str, str2);
                        }
                    } catch (Exception e) {
                        LogUtil.logD("Navigation", " onOperFailed Exception" + e.getMessage());
                    }
                }

                @Override
                public void onOperSuccess(MultiVideoConferencePullListResultModel multiVideoConferencePullListResultModel) {
                    if (AndroidInstantRuntime.support($ipChange, "55494")) {
                        $ipChange.ipc$dispatch("55494", new Object[]{this, multiVideoConferencePullListResultModel});
                        return;
                    }
                    TeleConfVideoHelper.instance().setConfPullFlag(false);
                    boolean z2 = false;
                    // Only a non-null result whose code is null or 200 and whose list is non-empty
                    // reaches the search; every other case falls through to the terminated toast
                    // at the end.
                    if (multiVideoConferencePullListResultModel != null) {
                        Integer num = multiVideoConferencePullListResultModel.code;
                        if (num == null || num.intValue() == 200) {
                            List<MultiVideoConferenceInfoModel> list = multiVideoConferencePullListResultModel.videoConfs;
                            if (list == null || list.isEmpty()) {
                                z2 = true;
                            }
                            if (!z2) {
                                LogUtil.logD("Navigation", "Pull video conf.");
                                // A conference that started here while the pull was in flight ends
                                // the flow quietly, with no toast.
                                if (TeleVideoConfDataCenter.getInstance().isConfRunning()) {
                                    LogUtil.logD("Navigation", "Video conf running.");
                                    return;
                                }
                                MultiVideoConferenceInfoModel multiVideoConferenceInfoModel = null;
                                // The first entry whose non-empty conferenceId equals the
                                // requested id wins; null entries are skipped.
                                Iterator<MultiVideoConferenceInfoModel> it = multiVideoConferencePullListResultModel.videoConfs.iterator();
                                while (true) {
                                    if (!it.hasNext()) {
                                        break;
                                    }
                                    MultiVideoConferenceInfoModel next = it.next();
                                    if (next != null && !TextUtils.isEmpty(next.conferenceId) && next.conferenceId.equals(str)) {
                                        multiVideoConferenceInfoModel = next;
                                        break;
                                    }
                                }
                                // The id is absent from the running list, so the conference is
                                // reported as terminated.
                                if (multiVideoConferenceInfoModel == null) {
                                    LogUtil.logD("Navigation", "Video info invalid");
                                    AndTools.showToast(R.string.conf_txt_terminated);
                                    return;
                                }
                                // Joins as user type 1, with a message that joinVideoConf treats
                                // as neither the caller nor the callee role.
                                Bundle bundle = new Bundle();
                                bundle.putInt("conf_video_to_user_type", 1);
                                bundle.putString("message", "conf_caller:conf_calling");
                                // The one-argument join derives voip from the converted invite's
                                // confType.
                                Navigation.joinVideoConf(VideoConfInviteObject.fromIDL(multiVideoConferenceInfoModel), bundle);
                                return;
                            }
                        }
                    }
                    // The logged code defaults to 0 for a null result or a missing code. For
                    // example, a 500 response logs 500, while an empty list under code 200 logs
                    // 200; both show the terminated toast.
                    int i = 0;
                    if (!(multiVideoConferencePullListResultModel == null || multiVideoConferencePullListResultModel.code == null)) {
                        i = multiVideoConferencePullListResultModel.code.intValue();
                    }
                    LogUtil.logD("Navigation", StringUtils.getAppendString("Pull run-video conf fail ", String.valueOf(i)));
                    AndTools.showToast(R.string.conf_txt_terminated);
                }
            });
        }
    }
}
