/*
 * Checks whether a pid/uid holds a permission on API 19 to 22 and returns androidx
 * PermissionChecker's result codes. checkPermission first asks the Context for the grant. It then
 * maps the permission to an app-op index by reflecting over AppOpsManager's hidden sOpPerms array.
 * Finally it calls the hidden AppOpsManager.checkOp through reflection. If either reflective step
 * fails, the Context grant alone decides the result.
 */
package com.alibaba.android.dingtalk.permission.compat.util.compat;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * rt 19版本 权限检查工具
 */
public class PermissionChecker19 {

    private static transient IpChange $ipChange;


    /**
     * 权限校验实现
     * {@link androidx.core.content.PermissionChecker#checkPermission(Context, String, int, int, String)}
     *
     * @param context    上下文
     *                   检查的上下文
     * @param permission 权限
     *                   需要检查的权限
     * @param pid        owner的进程id
     * @param uid        owner的用户id
     * @param packageName 包名
     * @return 0 表示已授权，-1 表示权限被拒绝，-2 表示 AppOps 拒绝
     */
    static int checkPermission(@NonNull Context context, @NonNull String permission, int pid, int uid, String packageName) {
        // Before running its own logic, each method hands off to $ipChange when
        // AndroidInstantRuntime.support accepts that method's key.
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18501")) {
            return (int)change.ipc$dispatch("18501", new Object[]{context, permission, pid, uid, packageName});
        }
        // A Context denial returns -1 at once, so app ops only matter for permissions that are
        // already granted.
        if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        final int opIndex = getOpIndex(permission);
        if (opIndex == -1) {
            return PackageManager.PERMISSION_GRANTED;
        }
        // With no package name, the first package sharing the uid is used, and a uid with no
        // packages is denied.
        if (null == packageName) {
            String[] packagesForUid = context.getPackageManager()
                    .getPackagesForUid(uid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            packageName = packagesForUid[0];
        }

        final int mode = checkAppOp(context, uid, opIndex, packageName);
        // Any mode other than MODE_ALLOWED, such as MODE_IGNORED, gives -2, which lets callers
        // tell an app-op denial apart from a plain denial.
        if (mode != AppOpsManager.MODE_ALLOWED) {
            return PERMISSION_DENIED_APP_OP;
        } else {
            return PackageManager.PERMISSION_GRANTED;
        }
    }

    private static int getOpIndex(@NonNull String permission) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18529")) {
            return (int)change.ipc$dispatch("18529", new Object[]{permission});
        }
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                // sOpPerms is indexed by op code, so the matching position is the op passed to
                // checkOp; if several ops share a permission, the first match wins.
                final Field opsField = AppOpsManager.class.getDeclaredField("sOpPerms");
                opsField.setAccessible(true);
                String[] ops = (String[])opsField.get(null);
                if (null != ops) {
                    for (int i = 0; i < ops.length; i++) {
                        if (TextUtils.equals(ops[i], permission)) {
                            return i;
                        }
                    }
                }
            } catch (Exception r) {
            }
        }
        // Reached below API 19, when nothing matches, or when reflection throws; checkPermission
        // then returns granted.
        return -1;
    }

    private static int checkAppOp(@NonNull Context context, int uid, int op, @NonNull String packageName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "18471")) {
            return (int)change.ipc$dispatch("18471", new Object[]{context, uid, op, packageName});
        }
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                AppOpsManager manager = (AppOpsManager)context.getSystemService(Context.APP_OPS_SERVICE);
                Method method =
                    AppOpsManager.class.getDeclaredMethod("checkOp", new Class[] {int.class, int.class, String.class});
                method.setAccessible(true);
                return (int)method.invoke(manager, op, uid, packageName);
            } catch (Exception e) {
            }
        }
        // 0 equals AppOpsManager.MODE_ALLOWED, so a failed reflective call counts as allowed.
        return 0;
    }


    private static final int PERMISSION_DENIED_APP_OP = -2;
}
