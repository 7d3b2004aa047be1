/*
 * Reacts to auth broadcasts for logout, kickout, login and disable by clearing session state and,
 * when the app is in the foreground, showing a reason and routing to login. Every broadcast first
 * resets the token-expire status through AuthLogoutUtils and ends with a logout trace naming the
 * action and the foreground flag. Kickout and disable remove the auth token, clear local cache and
 * user data, and notify live streaming, contacts and feeds; logout only resets status and
 * navigates; login is only traced. The received Context is kept in a field because goToLoginPage
 * reads it from there instead of taking a parameter.
 */
package com.alibaba.android.rimet.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.alrebex.android.R;

import com.alibaba.android.dingtalk.userbase.AccountInterface;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.rimet.biz.FinishActivity;
import com.alibaba.android.rimet.utils.AuthLogoutUtils;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class TokenExpireReceiver extends BroadcastReceiver {

    private static transient IpChange $ipChange;

    static final String logTag = TokenExpireReceiver.class.getSimpleName();

    /**
     * Extra read for the toast text on kickout.
     */
    public static final String KEY_TOKEN_EXPIRE_REASON = "msg";

    /**
     * Assigned at the start of each onReceive before any branch runs, so goToLoginPage always sees
     * the current broadcast's context.
     */
    private Context context;

    /**
     * Uses LifecycleMonitor's background flag to choose between clearing the task through
     * FinishActivity and opening the password sign-up screen.
     */
    private void goToLoginPage() {
        if (!AndroidInstantRuntime.support($ipChange, "43977")) {
            LifecycleMonitor lifecycleMonitor = (LifecycleMonitor) Doraemon.getArtifact("LIFECYCLE");
            // Callers reach here only after AndTools.isAppForeground returned true, so this branch
            // runs only when LifecycleMonitor still reports background at that moment.
            if (null != lifecycleMonitor && lifecycleMonitor.isBackground() && context != null) {
                try {
                    //退出前台页面
                    Intent intent = new Intent(context, FinishActivity.class);
                    // NEW_TASK is needed to start an activity from a receiver context, and
                    // CLEAR_TASK removes the activities already in that task.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    // A failed start is only traced; no fall back to the sign-up screen follows.
                    TraceUtils.trace("user_lg", logTag, StringUtils.getAppendString("Go to finish exp: ", e.getMessage()));
                }
            } else {
                // Also reached when the monitor artifact is null or the stored context is null.
                AccountInterface.getInterfaceImpl().navToSignUpWithPwd(context, true);
            }
        } else {
            $ipChange.ipc$dispatch("43977", new Object[]{this});
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!AndroidInstantRuntime.support($ipChange, "43987")) {
            this.context = context;

            AuthLogoutUtils.tokenExpireReceiverResetStatus();
            // Read once, so every branch and the closing trace use the same foreground value.
            boolean isActive = AndTools.isAppForeground(context);
            if ("com.alibaba.wukong.auth.LOGOUT".equals(intent.getAction())) {
                Log.e(logTag, "ACTION_REFRESH_TOKEN_EXPIRE go to login");
                TraceUtils.trace("user_lg", logTag, "ACTION_REFRESH_TOKEN_EXPIRE go to logout");
                AuthLogoutUtils.authLogoutResetStatus();
                String kickOutReason = intent.getStringExtra("kick_out_reason");
                if (isActive) {
                    // An empty or missing kick_out_reason falls back to the account_expire string.
                    if (TextUtils.isEmpty(kickOutReason)) {
                        AndTools.showToast(this.context.getString(R.string.account_expire), Toast.LENGTH_LONG);
                    } else {
                        AndTools.showToast(kickOutReason, Toast.LENGTH_LONG);
                    }
                    goToLoginPage();
                }
            } else if ("com.alibaba.wukong.auth.KICKOUT".equals(intent.getAction())) {
                Log.e(logTag, "ACTTION_KICKOUT go to login");
                TraceUtils.trace("user_lg", logTag, "ACTTION_KICKOUT go to logout");
                LiveStreamingInterface.getInterfaceImpl().onLogout();
                AccountInterface.getInterfaceImpl().removeAuthToken();
                DingtalkBase.getInstance().getBaseDDContext().clearLocalCache();
                // Session data is cleared whether or not the app is in the foreground; only the
                // toast and navigation depend on that flag.
                UserEngine.getInstance().clear();
                if (isActive) {
                    String msg = intent.getStringExtra(KEY_TOKEN_EXPIRE_REASON);
                    AndTools.showToast(msg, Toast.LENGTH_LONG);
                    goToLoginPage();
                }
                ContactInterface.getInterfaceImpl().clearConfigSwitchService();
                UCFeedsInterface.getInterfaceImpl().onLogout();

                AuthLogoutUtils.onLogout();
            } else if ("com.alibaba.wukong.auth.LOGIN".equals(intent.getAction())) {
                // Login only records a trace and changes no state.
                TraceUtils.trace("user_lg", logTag, "clearProtocolRequest go to logout");
            } else if ("com.alibaba.wukong.auth.DISABLE".equals(intent.getAction())) {
                TraceUtils.trace("user_lg", logTag, "ENV_DISABLE go to logout");
                LiveStreamingInterface.getInterfaceImpl().onLogout();
                AccountInterface.getInterfaceImpl().removeAuthToken();
                DingtalkBase.getInstance().getBaseDDContext().clearLocalCache();
                UserEngine.getInstance().clear();
                // Reads the "reason" extra rather than kickout's "msg"; an empty reason skips the
                // toast but still navigates.
                String msg = intent.getStringExtra("reason");
                if (isActive) {
                    if (!TextUtils.isEmpty(msg)) {
                        AndTools.showToast(msg, Toast.LENGTH_LONG);
                    }
                    goToLoginPage();
                }

                ContactInterface.getInterfaceImpl().clearConfigSwitchService();
                // Same cleanup as kickout, except that here AuthLogoutUtils.onLogout runs before
                // the feeds logout.
                AuthLogoutUtils.onLogout();
                UCFeedsInterface.getInterfaceImpl().onLogout();
            }
            // Runs for every action, including unmatched ones, so each broadcast leaves exactly
            // one login trace.
            AccountInterface.getInterfaceImpl().traceLoginUtils("logout", "action: %s, app: %s", new String[]{intent.getAction(), String.valueOf(isActive)});
        } else {
            $ipChange.ipc$dispatch("43987", new Object[]{this, context, intent});
        }
    }
}
