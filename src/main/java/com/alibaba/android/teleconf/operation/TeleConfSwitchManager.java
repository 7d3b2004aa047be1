/*
 * Turns the server's per-member function switches for video conferences into a FuncGrayInfo and
 * uses them to open the video conference record list. checkMemberGrayInfo asks
 * MeetingConfMgrAPIImpl for the member's switches, parses the returned JSON with
 * getGrayInfoFromJson and hands the result to the caller's callback only on success.
 * navVideoConfRecordListPage checks the context and the network first, then runs that request and
 * passes newUISwitch on to openVideoConfList. openVideoConfList writes the switch into the launch
 * Intent as an extra, which getUseNewUiFromIntent reads back on the opened page. The manager keeps
 * no state, and its single instance comes from a holder class.
 */
package com.alibaba.android.teleconf.operation;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.teleconf.R;
import com.alibaba.android.teleconf.sdk.api.MeetingConfMgrAPIImpl;
import com.alibaba.android.teleconf.sdk.idl.model.CheckMemberGrayResultModel;
import com.alibaba.android.teleconf.sdk.observers.ConfObserverCenter;
import com.alibaba.android.teleconf.utils.LogUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 会议功能灰度开关管理类
 */
public class TeleConfSwitchManager {

    private static transient IpChange $ipChange;

    /**
     * 视频会议功能灰度信息
     */
    public static class FuncGrayInfo {

        private static transient IpChange $ipChange;
        /**
         * These initial values are the same defaults getGrayInfoFromJson passes to optBoolean, so
         * a missing key and a failed parse give the same result.
         */
        public boolean forceMuteSwitch = false;    // 入会强制闭麦开关
        public boolean inviteModeSwitch = true;    // 邀请模式开关
        public boolean joinMuteSwitch = false;    // 入会自动闭麦开关
        public boolean newRtcSwitch = true;    // 新RTC开关
        public boolean newUISwitch = true;    // 新UI开关

        @Override
        @NonNull
        public String toString() {
            IpChange change = $ipChange;
            if (AndroidInstantRuntime.support(change, "57177")) {
                return (String) change.ipc$dispatch("57177", new Object[]{this});
            }
            return "FuncGrayInfo{"
                    + "inviteModeSwitch=" + inviteModeSwitch
                    + ", forceMuteSwitch=" + forceMuteSwitch
                    + ", joinMuteSwitch=" + joinMuteSwitch
                    + ", newUISwitch=" + newUISwitch
                    + ", newRtcSwitch=" + newRtcSwitch
                    + '}';
        }
    }

    public interface OnCheckMemberGrayInfoCallback {
        /**
         * @param funcGrayInfo 会议功能灰度信息
         */
        void onCall(@NonNull FuncGrayInfo funcGrayInfo);
    }

    private TeleConfSwitchManager() {
    }

    /**
     * Opens the record list page through the Doraemon navigator, putting grayNewUi into the Intent
     * before any caller rewrite is applied.
     */
    private void openVideoConfList(final Context context, final IntentRewriter intentRewriter, final boolean grayNewUi) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57226")) {
            change.ipc$dispatch("57226", new Object[]{this, context, intentRewriter, Boolean.valueOf(grayNewUi)});
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context)
                .to("https://qr.dingtalk.com/page/videoConfList", new IntentRewriter() {
                    private static transient IpChange $ipChange;

                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "57156")) {
                            return (Intent) change.ipc$dispatch("57156", new Object[]{this, intent});
                        }
                        // The extra is set before the caller's rewriter runs, so that rewriter can
                        // still override it; with no rewriter, the Intent is returned with just
                        // this extra added.
                        intent.putExtra("conf_video_gray_new_ui", grayNewUi);
                        IntentRewriter rewriter = intentRewriter;
                        return rewriter != null ? rewriter.onIntentRewrite(intent) : intent;
                    }
                });
    }

    public static TeleConfSwitchManager getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57214")) {
            return (TeleConfSwitchManager) change.ipc$dispatch("57214", new Object[0]);
        }
        // The holder class is only loaded on first access, so the instance is created lazily and
        // once, with JVM class initialisation providing the thread safety.
        return SwitchManagerHolder.INSTANCE;
    }

    /**
     * 请求获取会议功能灰度信息
     *
     * @param grayCallback 灰度信息回调，在灰度信息获取成功回调
     */
    public void checkMemberGrayInfo(OnCheckMemberGrayInfoCallback grayCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57197")) {
            change.ipc$dispatch("57197", new Object[]{this, grayCallback});
            return;
        }
        // Passes showError as false, so failures are only logged and no toast is shown.
        checkMemberGrayInfo(false, grayCallback);
    }

    /**
     * 请求获取会议功能灰度信息
     *
     * @param showError    请求失败时是否需要提示
     * @param grayCallback 灰度信息回调，在灰度信息获取成功回调
     */
    public void checkMemberGrayInfo(final boolean showError, final OnCheckMemberGrayInfoCallback grayCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57203")) {
            change.ipc$dispatch("57203", new Object[]{this, Boolean.valueOf(showError), grayCallback});
            return;
        }
        LogUtil.logD("TeleConfSwitchManager", "checkMemberGrayInfo");
        MeetingConfMgrAPIImpl.checkMemberGrayInfo(new ConfObserverCenter.OperConfObserver<CheckMemberGrayResultModel>() {
            private static transient IpChange $ipChange;

            @Override
            public void onOperFailed(String code, String message, Throwable throwable) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "57162")) {
                    change.ipc$dispatch("57162", new Object[]{this, code, message, throwable});
                    return;
                }
                LogUtil.logE("TeleConfSwitchManager", "checkMemberGrayInfo ,onOperFailed code = " + code + "  msg = " + message);
                // No toast for errors that RequestCallback.isBaxiaError accepts, or when showError
                // is false. A blank message falls back to the generic unknown-error string. The
                // caller's callback is not invoked on failure.
                if (!RequestCallback.isBaxiaError(throwable) && showError) {
                    if (TextUtils.isEmpty(message)) {
                        AndTools.showToast(R.string.st_conference_lwp_error_unknown);
                    } else {
                        AndTools.showToast(message);
                    }
                }
            }

            @Override
            public void onOperSuccess(CheckMemberGrayResultModel checkMemberGrayResultModel) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "57165")) {
                    change.ipc$dispatch("57165", new Object[]{this, checkMemberGrayResultModel});
                    return;
                }
                LogUtil.logD("TeleConfSwitchManager", "checkMemberGrayInfo onOperSuccess");
                // A null result is logged and dropped, so the callback is not called and the
                // caller gets no signal either way.
                if (checkMemberGrayResultModel == null) {
                    LogUtil.logE("TeleConfSwitchManager", "checkMemberGrayInfo result is null");
                    return;
                }
                FuncGrayInfo grayInfoFromJson = TeleConfSwitchManager.this.getGrayInfoFromJson(checkMemberGrayResultModel.appFunctionSwitch);
                LogUtil.logD("TeleConfSwitchManager", "checkMemberGrayInfo grayInfo = " + grayInfoFromJson);
                OnCheckMemberGrayInfoCallback onCheckMemberGrayInfoCallback = grayCallback;
                if (onCheckMemberGrayInfoCallback != null) {
                    onCheckMemberGrayInfoCallback.onCall(grayInfoFromJson);
                }
            }
        });
    }

    /**
     * 解析灰度信息
     */
    @NonNull
    public FuncGrayInfo getGrayInfoFromJson(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57209")) {
            return (FuncGrayInfo) change.ipc$dispatch("57209", new Object[]{this, str});
        }
        LogUtil.logD("TeleConfSwitchManager", "getGrayInfoFromJson json : " + str);
        FuncGrayInfo funcGrayInfo = new FuncGrayInfo();
        // An empty or null string skips parsing, giving all defaults: inviteMode, newUI and newRtc
        // on, and both mute switches off.
        if (!TextUtils.isEmpty(str)) {
            try {
                // The constructor throws before any field is set, so invalid JSON leaves every
                // switch at its default. For valid JSON, each missing key keeps its default; for
                // example, {"newUISwitch":false} changes only newUISwitch.
                JSONObject switchJson = new JSONObject(str);
                funcGrayInfo.inviteModeSwitch = switchJson.optBoolean("inviteModeSwitch", true);
                funcGrayInfo.forceMuteSwitch = switchJson.optBoolean("forceMuteSwitch", false);
                funcGrayInfo.joinMuteSwitch = switchJson.optBoolean("joinMuteSwitch", false);
                funcGrayInfo.newUISwitch = switchJson.optBoolean("newUISwitch", true);
                funcGrayInfo.newRtcSwitch = switchJson.optBoolean("newRtcSwitch", true);
            } catch (JSONException e) {
                LogUtil.logE("TeleConfSwitchManager", "getGrayInfoFromJson json error : " + e);
            }
        }
        return funcGrayInfo;
    }

    public boolean getUseNewRtcFromIntent(Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57220")) {
            return ((Boolean) change.ipc$dispatch("57220", new Object[]{this, intent})).booleanValue();
        } else if (intent == null) {
            // A null intent gives false, but an intent without the extra gives true. Callers
            // therefore get different answers for "no intent" and "no flag".
            return false;
        } else {
            // openVideoConfList does not put this extra, so an intent that reaches this page
            // through it yields true here.
            return intent.getBooleanExtra("conf_video_gray_new_rtc", true);
        }
    }

    public boolean getUseNewUiFromIntent(Intent intent) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57223")) {
            return ((Boolean) change.ipc$dispatch("57223", new Object[]{this, intent})).booleanValue();
        } else if (intent == null) {
            return false;
        } else {
            return intent.getBooleanExtra("conf_video_gray_new_ui", true);
        }
    }

    /**
     * 打开视频会议记录列表页面
     *
     * 需要先判断网络状态，网络无法连接时，返回不进行跳转
     *
     * @param context       上下文Context
     * @param intentRewriter Intent重写器，在用于重写打开视频会议记录列表的Intent
     */
    public void navVideoConfRecordListPage(final Context context, final IntentRewriter intentRewriter) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "57231")) {
            change.ipc$dispatch("57231", new Object[]{this, context, intentRewriter});
            return;
        }
        // A null context is only logged, with no toast and no request.
        if (context == null) {
            LogUtil.logE("TeleConfSwitchManager",
                    "navVideoConfRecordListPage but context is null");
        } else if (!AndTools.isNetworkConnected(null)) {
            LogUtil.logW("TeleConfSwitchManager",
                    "navVideoConfRecordListPage: isNetworkConnected = false");
            // With no network, a toast is shown and no gray-info request is sent.
            AndTools.showToast(R.string.st_common_network_exception);
        } else {
            // showError is true here, so a failed request tells the user why the page did not
            // open, and on success the page opens with the newUISwitch value.
            checkMemberGrayInfo(true, new OnCheckMemberGrayInfoCallback() {
                private static transient IpChange $ipChange;

                @Override
                public void onCall(@NonNull FuncGrayInfo funcGrayInfo) {
                    IpChange change = $ipChange;
                    if (AndroidInstantRuntime.support(change, "57147")) {
                        change.ipc$dispatch("57147", new Object[]{this, funcGrayInfo});
                        return;
                    }
                    TeleConfSwitchManager.this.openVideoConfList(context, intentRewriter,
                            funcGrayInfo.newUISwitch);
                }
            });
        }
    }

    private static final class SwitchManagerHolder {
        private static final TeleConfSwitchManager INSTANCE = new TeleConfSwitchManager();
    }
}
