/*
 * Finds the current process's name by scanning the running app processes for its own pid, caches
 * it, and falls back to the package name when the scan fails. The process helpers compare that
 * name with the package name or strip the "package:" prefix. For example, package "pkg" in process
 * "pkg:remote" gives getSubProcId "remote" and isInMainProc false.
 */
package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

import java.util.List;

/**
 * 进程信息工具
 */
public class ProcUtil {
    /**
     * Empty means not resolved yet. It is only written with a valid name, so a failed lookup is
     * retried on the next call.
     */
    private static String procName = ""; // 缓存

    @Nullable
    private static RunningAppProcessInfo findProcInfo(int pid) {
        ActivityManager am = (ActivityManager)SharelibCtx.ctx().getSystemService(Context.ACTIVITY_SERVICE);

        RunningAppProcessInfo proc = null;
        List<RunningAppProcessInfo> list = null;

        if (null == am)
            LogEx.e("", "null ActivityManager");
        else {
            // Any Throwable from getRunningAppProcesses is logged and handled like an empty list.
            try {
                list = am.getRunningAppProcesses();
            } catch (Throwable t) {
                LogEx.e("", "getRunningAppProcesses failed: " + t.toString());
            }

            if (null == list || list.isEmpty())
                LogEx.w("", "getRunningAppProcesses null or empty");
            else {
                // 查找此 pid 对应的 proc
                for (RunningAppProcessInfo one: list) {
                    // Stops at the first entry whose pid matches.
                    if (one.pid == pid) {
                        proc = one;
                        break;
                    }
                }

                if (null == proc)
                    LogEx.w("", "didn't find pid: " + pid);
                else
                    LogEx.w("", "succ find pid " + pid + ", name: " + proc.processName);
            }
        }

        return proc;
    }

    /**
     * App 重要度级别
     * @return 进程重要度级别
     */
    public static int getAppImportance() {
        RunningAppProcessInfo proc = findProcInfo(android.os.Process.myPid());
        // Returns -1 when the current pid is not in the list.
        return null != proc ? proc.importance : -1;
    }

    /**
     * 获取进程名
     * @return 返回进程名，不能为空
     */
    public static String getMyProcName() {
        if (!StrUtil.isValidStr(procName)) {
            RunningAppProcessInfo info = findProcInfo(android.os.Process.myPid());
            String name = null != info ? info.processName : null;

            if (StrUtil.isValidStr(name))
                LogEx.w("", "get proc name succ: " + name);
            else {
                // With the package name as fallback, isInMainProc returns true even in a
                // sub-process whose entry was not found.
                name = SharelibCtx.ctx().getPackageName();
                if (StrUtil.isValidStr(name))
                    LogEx.e("", "get proc name failed, default to package name: " + name);
                else
                    LogEx.e("", "get proc name failed, and Context.getPackageName is null, abnormal!");
            }

            // If both the scan and the package name fail, the cache is left unchanged and its
            // current value is returned.
            if (StrUtil.isValidStr(name)) {
                procName = name;
            }
        }
        return procName;
    }

    /**
     * 获取进程标识
     * @param mainProcId 主进程 id
     * @return 在主进程返回 mainProcId，否则返回子进程标识
     */
    public static String getProcId(String mainProcId) {
        // In a sub-process this returns getSubProcId, which may be "" if the name lacks the
        // "package:" prefix.
        if (isInMainProc())
            return mainProcId;
        else
            return getSubProcId();
    }

    /**
     * 获取进程标识
     * @return 返回进程标识，可能为空
     */
    public static String getProcId() {
        return getProcId("main");
    }

    /**
     * 获取子进程标识
     * @return 返回进程标识，可能为空
     */
    public static String getSubProcId() {
        // Example: package "pkg" and process "pkg:remote" give "remote"; the main process "pkg"
        // does not start with "pkg:", so the result is "".
        String head = SharelibCtx.ctx().getPackageName() + ":";

        String str = null;
        if (getMyProcName().startsWith(head)) {
            str = getMyProcName().substring(head.length());
        }

        if (!StrUtil.isValidStr(str))
            str = "";

        return str;
    }

    /**
     * 是否在主进程
     * @return 是返回 true，否则 false
     */
    public static boolean isInMainProc() {
        // The comparison ignores case.
        return getMyProcName().equalsIgnoreCase(SharelibCtx.ctx().getPackageName());
    }

    /**
     * 是否在指定子进程
     * @param subProcId 子进程标识
     * @return 是返回 true，否则 false
     */
    public static boolean isInSubProc(String subProcId) {
        // This local variable hides the static cache of the same name.
        String procName = SharelibCtx.ctx().getPackageName() + ":" + subProcId;
        return getMyProcName().equalsIgnoreCase(procName);
    }
}
