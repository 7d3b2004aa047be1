/*
 * Shows a toast telling the user which permissions were denied. Permissions.message turns the
 * array into readable text, which is inserted into the dt_permission_denied_message string
 * resource before ToastUtils shows it.
 */
package com.alibaba.android.dingtalk.permission.compat.util;

import android.content.Context;

import com.alibaba.android.dingtalk.permission.compat.R;
import com.alibaba.android.dingtalk.permission.compat.constant.Permissions;
import com.alibaba.android.dingtalk.permission.compat.util.common.ToastUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @Title: PermissionDeniedUtils
 * @Description: 权限拒绝util
 */
public class PermissionDeniedUtils {
    private static transient IpChange $ipChange;

    /**
     * 权限拒绝Toast
     */
    public static void showToast(Context context, String[] permissions) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15903")) {
            change.ipc$dispatch("15903", new Object[]{context, permissions});
            return;
        }
        // A null context, a null array or an empty array returns without a toast, so a message
        // with an empty permission list is never shown.
        if (context == null || permissions == null || permissions.length <= 0) {
            return;
        }
        String msg = Permissions.message(context, permissions);
        String toastMsg = context.getString(R.string.dt_permission_denied_message, msg);
        ToastUtils.show(context, toastMsg);
    }
}
