/*
 * Small helpers for live stream screens: showing or dismissing a loading dialog on an activity and
 * checking whether the active connection is mobile data.
 */
package com.alibaba.android.livestream.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class CommonUtils {
    private static transient IpChange $ipChange;

    /**
     * Does nothing unless AndTools considers the activity active and it is a DingtalkBaseActivity,
     * so other activity types or finished ones are skipped without error.
     */
    public static void showLoadingDialog(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49383")) {
            ipChange.ipc$dispatch("49383", new Object[]{activity});
        } else if (AndTools.isActivityActive(activity) && (activity instanceof DingtalkBaseActivity)) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
    }

    /**
     * Applies the same active and type checks as showLoadingDialog before dismissing.
     */
    public static void dismissLoadingDialog(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49372")) {
            ipChange.ipc$dispatch("49372", new Object[]{activity});
        } else if (AndTools.isActivityActive(activity) && (activity instanceof DingtalkBaseActivity)) {
            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
        }
    }

    /**
     * Reads the active network from the connectivity service; type 0 is
     * ConnectivityManager.TYPE_MOBILE, so Wi-Fi or any other type returns false, as does having no
     * active network.
     */
    public static boolean isMobileNetwork(Context context) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49378")) {
            return ((Boolean) ipChange.ipc$dispatch("49378", new Object[]{context})).booleanValue();
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
        NetworkInfo activeNetworkInfo = manager.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == 0) {
            return true;
        }
        return false;
    }
}
