/*
 * Checks whether the calling process itself holds a permission, using its own pid, uid and package
 * name. On API 19 to 22 it uses PermissionChecker19's reflective app-op check. Every other level,
 * including those below 19, goes to androidx PermissionChecker. Both paths return 0 for granted,
 * -1 for denied and -2 for an app-op denial.
 */
package com.alibaba.android.dingtalk.permission.compat.util.compat;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;
import androidx.core.content.PermissionChecker;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 权限检查类
 */
public class PermissionCheckerCompat {

    private static transient IpChange $ipChange;

    public static int checkSelfPermission(@NonNull Context context, @NonNull String permission) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18665")) {
            return (int)change.ipc$dispatch("18665", new Object[]{context, permission});
        }
        // 权限校验
        int currentSdkVersion = android.os.Build.VERSION.SDK_INT;
        if (currentSdkVersion >= 19 && currentSdkVersion < 23) {
            return PermissionChecker19.checkPermission(context, permission, Process.myPid(), Process.myUid(),
                    context.getPackageName());
        } else {
            return PermissionChecker.checkPermission(context, permission, Process.myPid(), Process.myUid(),
                    context.getPackageName());
        }
    }

}
