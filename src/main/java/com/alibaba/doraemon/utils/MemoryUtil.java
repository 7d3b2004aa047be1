/*
 * Reads device and process memory figures from Android APIs, as strings or raw arrays. getMemInfo
 * fills four MB values from /proc/meminfo through a reflective call, and the string helpers
 * combine them. The heap methods shift byte sizes down to KB, and the PSS and private-dirty
 * methods query ActivityManager for one process.
 */
package com.alibaba.doraemon.utils;

import android.app.ActivityManager;
import android.app.Application;
import android.os.Debug;

import java.lang.reflect.Method;

public class MemoryUtil {
    public MemoryUtil() {
    }

    public static String getTotalMem() {
        long[] memInfo = getMemInfo();
        return Long.toString(memInfo[0]) + "M";
    }

    public static String getFreeMem() {
        long[] memInfo = getMemInfo();
        // Free is MemFree plus Buffers plus Cached, so {3800, 200, 50, 1500} gives 1750M.
        return Long.toString(memInfo[1] + memInfo[2] + memInfo[3]) + "M";
    }

    public static String getFreeAndTotalMem() {
        long[] memInfo = getMemInfo();
        return Long.toString(memInfo[1] + memInfo[2] + memInfo[3]) + "M" + "/" + Long.toString(memInfo[0]) + "M";
    }

    public static String trans2FreeAndTotalMem(long[] memInfo) {
        return Long.toString(memInfo[1] + memInfo[2] + memInfo[3]) + "M" + "/" + Long.toString(memInfo[0]) + "M";
    }

    public static long[] getHeapDalvik() {
        // Subtraction binds tighter than the shift, so the second entry is (total - free) >> 10,
        // the used heap in KB; the first is the total.
        long[] ret = new long[]{Runtime.getRuntime().totalMemory() >> 10, Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() >> 10};
        return ret;
    }

    public static long[] getHeapNative() {
        long[] ret = new long[]{Debug.getNativeHeapSize() >> 10, Debug.getNativeHeapAllocatedSize() >> 10};
        return ret;
    }

    public static long[] getVM() {
        // Order is used VM heap, total VM heap, native allocated, native size and global alloc
        // size, all in KB.
        long[] ret = new long[]{Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory() >> 10, Runtime.getRuntime().totalMemory() >> 10, Debug.getNativeHeapAllocatedSize() >> 10, Debug.getNativeHeapSize() >> 10, Debug.getGlobalAllocSize() >> 10};
        return ret;
    }

    public static long[] getMemInfo() {
        long[] ret = new long[4];
        try {
            Class e = Class.forName("android.os.Process");
            // The method is found by reflection; if lookup or invocation throws, the catch leaves
            // all four entries at zero.
            Method method = e.getMethod("readProcLines", new Class[]{String.class, String[].class, long[].class});
            String[] result1 = new String[]{"MemTotal:", "MemFree:", "Buffers:", "Cached:"};
            long[] lines1 = new long[]{30L, -30L, 0L, 0L};
            if (null != method) {
                method.invoke((Object) null, new Object[]{"/proc/meminfo", result1, lines1});

                for (int i = 0; i < 4; ++i) {
                    // /proc/meminfo reports kB, so dividing by 1024 gives MB with truncation, e.g.
                    // 3891200 becomes 3800.
                    ret[i] = lines1[i] / 1024L;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static long[] getPSS(Application app, int pid) {
        long[] mem = new long[3];
        // A negative pid skips the query and returns three zeros.
        if (pid >= 0) {
            ActivityManager am = (ActivityManager) app.getSystemService("activity");
            int[] pids = new int[]{pid};
            android.os.Debug.MemoryInfo[] dinfo = am.getProcessMemoryInfo(pids);
            // Only one pid is passed, so the single result is at index 0; entries are native,
            // Dalvik and total PSS.
            android.os.Debug.MemoryInfo info = dinfo[0];
            mem[0] = (long) info.nativePss;
            mem[1] = (long) info.dalvikPss;
            mem[2] = (long) info.getTotalPss();
        } else {
            mem[2] = 0L;
            mem[1] = 0L;
            mem[0] = 0L;
        }

        return mem;
    }

    public static long[] getPrivDirty(Application app, int pid) {
        long[] mem = new long[3];
        ActivityManager am = (ActivityManager) app.getSystemService("activity");
        int[] pids = new int[]{pid};
        android.os.Debug.MemoryInfo[] dinfo = am.getProcessMemoryInfo(pids);
        android.os.Debug.MemoryInfo info = dinfo[0];
        // Same layout as getPSS (native, Dalvik, total), but with no pid check.
        mem[0] = (long) info.nativePrivateDirty;
        mem[1] = (long) info.dalvikPrivateDirty;
        mem[2] = (long) info.getTotalPrivateDirty();

        return mem;
    }
}
