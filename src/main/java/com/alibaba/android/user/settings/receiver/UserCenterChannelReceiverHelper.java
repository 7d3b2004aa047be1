/*
 * Bridges in-process local broadcasts to the ServiceHub notify service. addReceiver registers one
 * receiver on the application's LocalBroadcastManager for six actions. Each matching broadcast is
 * re-sent as a NotifyData event under service "internal.broadcast", with a method name chosen by
 * action. mUpdateReceiver records whether a registration is live, so repeated adds register once
 * and removeReceiver on an unregistered helper does nothing.
 */
package com.alibaba.android.user.settings.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.service.hub.ServiceHub;
import com.calteno.open.service.hub.notify.NotifyData;

public class UserCenterChannelReceiverHelper {
    private static transient IpChange $ipChange;
    public static String TAG = "UserCenterChannelReceiverHelper";
    /**
     * Non-null exactly while registered with LocalBroadcastManager; both addReceiver and
     * removeReceiver rely on this.
     */
    public BroadcastReceiver mUpdateReceiver;


    public void addReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "77962")) {
            $ipChange.ipc$dispatch("77962", new Object[]{this});
            return;
        }
        // Without this check, a second call would register another receiver while the old one
        // stayed registered, and each broadcast would be sent on twice.
        if (mUpdateReceiver != null) {
            return;
        }
        mUpdateReceiver = new BroadcastReceiver() {
            private static transient IpChange $ipChange;

            @Override
            public void onReceive(Context context, Intent intent) {
                if (AndroidInstantRuntime.support($ipChange, "77957")) {
                    $ipChange.ipc$dispatch("77957", new Object[]{this, context, intent});
                    return;
                }
                String action = intent.getAction();
                // Stays empty for any action outside the four groups, including a null action,
                // since equals is called on the literals; an empty method skips the notify below.
                String method = "";
                // Several actions share one method: both profile actions become
                // userInfoDidUpdateNotification and both org actions become
                // organizationInfoDidUpdateNotification, so subscribers cannot tell which one
                // fired.
                if ("action_update_xuexi_score".equals(action)) {
                    method = "studyScoreDidUpdateNotification";

                } else if ("com.workapp.PROFILE_NICK_NAME_CHANGED".equals(action)
                        || "com.workapp.PROFILE_CHANGED".equals(action)) {
                    method = "userInfoDidUpdateNotification";
                } else if ("user_center_org_info_changed".equals(action)
                        || "com.workapp.org_employee_change".equals(action)) {
                    method = "organizationInfoDidUpdateNotification";
                } else if ("mokey_reset_approve_change".equals(action)) {
                    method = "userCenterTabStatusDidChangeNotification";
                }
                Logger.d(TAG, "add mUpdateReceiver  Action " + action + "   method = " + method);
                if (StringUtil.isNotEmpty(method)) {
                    // The event payload is null; listeners learn only the method name, never the
                    // intent's extras.
                    ServiceHub.getNotifyService().notifyEvent(new NotifyData.Builder().setService("internal.broadcast").setMethod(method).setEvent(null).build());
                }
            }
        };
        IntentFilter updateFilter = new IntentFilter();
        updateFilter.addAction("action_update_xuexi_score");
        updateFilter.addAction("com.workapp.PROFILE_NICK_NAME_CHANGED");
        updateFilter.addAction("com.workapp.PROFILE_CHANGED");
        updateFilter.addAction("user_center_org_info_changed");
        updateFilter.addAction("com.workapp.org_employee_change");
        updateFilter.addAction("mokey_reset_approve_change");
        // The filter lists the same six actions that onReceive maps; an action added to only one
        // of the two is either never delivered or delivered and dropped.
        LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).registerReceiver(mUpdateReceiver, updateFilter);
        TraceUtils.trace(TAG, TAG, "add Receiver  ");

    }

    public void removeReceiver() {
        if (AndroidInstantRuntime.support($ipChange, "77965")) {
            $ipChange.ipc$dispatch("77965", new Object[]{this});
            return;
        }
        if (mUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication()).unregisterReceiver(mUpdateReceiver);
            // Clearing the field lets a later addReceiver register again.
            mUpdateReceiver = null;
            TraceUtils.trace(TAG, TAG, "remove Receiver  ");
        }
    }
}
