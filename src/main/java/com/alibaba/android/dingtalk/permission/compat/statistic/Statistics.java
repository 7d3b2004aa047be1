/*
 * Turns permission events into trace lines. Each statistic overload joins the event Type, the
 * permission array and the calling Fragment or Context into one string and passes it to
 * TraceUtils.trace. The Type enum names the stage being recorded: system request, self-check,
 * rationale, grant, denial, never-ask and the two explain-dialog choices.
 */
package com.alibaba.android.dingtalk.permission.compat.statistic;

import android.content.Context;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Arrays;

/**
 * @Title: Statistics
 * @Description: 统计相关
 */
public class Statistics {
    private static transient IpChange $ipChange;

    public static void statistic(Fragment fragment, String[] permissions, Type type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15810")) {
            change.ipc$dispatch("15810", new Object[]{fragment, permissions, type});
            return;
        }
        // Arrays.toString prints a null array as null, so a null permissions argument still
        // produces a line; the fragment appears through its toString.
        TraceUtils.trace("Permission type=" + type + ", permissions=" + Arrays.toString(permissions) + ", fragment="
                + fragment);
    }

    public static void statistic(Context context, String[] permissions, Type type) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15858")) {
            change.ipc$dispatch("15858", new Object[]{context, permissions, type});
            return;
        }
        // Same message as the Fragment overload, except that the last field is labelled context.
        TraceUtils.trace("Permission type=" + type + ", permissions=" + Arrays.toString(permissions) + ", context="
                + context);
    }

    /**
     * Constant names reach the trace output verbatim through string concatenation, so renaming a
     * constant changes what gets logged.
     */
    public enum Type {
        /**
         * 请求系统权限
         */
        requestPermissions,
        /**
         * 权限是否已经授予
         */
        hasSelfPermissions,
        /**
         * 显示权限说明
         */
        showRation,
        /**
         * 授权
         */
        grant,
        /**
         * 拒绝
         */
        onDenied,
        /**
         * 不再提醒，用户拒绝停止提示
         */
        onNeverAsk,
        /**
         * 解释权限用户选择取消
         */
        explainDialogCancel,
        /**
         * 解释权限用户选择跳转
         */
        explainDialogGoSetting,
    }
}
