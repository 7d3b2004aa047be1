/*
 * Works out whether the running process uses the 32-bit or 64-bit ABI, and caches that answer for
 * the life of the process. getAbiType computes the value once, through checkAbiType, using the
 * context held by TOCSoGroupConfigManager. On API 23 and up, checkAbiType asks Process.is64Bit
 * directly. On API 21–22 it uses isART64, which calls ClassLoader.findLibrary by reflection to see
 * where the "art" library is loaded from; if that reflection throws, it falls back to is64bitCPU.
 * getAbiTypeFromString maps a stored ABI name back to the enum.
 */
package com.calteno.open.so.dynamic.sdk.util;

import android.content.Context;
import android.os.Build;
import android.os.Process;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.so.dynamic.sdk.constant.TOCAbiTypeEnum;
import com.calteno.open.so.dynamic.sdk.impl.TOCLogger;
import com.calteno.open.so.dynamic.sdk.impl.TOCSoGroupConfigManager;

import java.lang.reflect.Method;

public class TOCAbiUtil {
    /**
     * When AndroidInstantRuntime reports support for a method's key, that method hands its
     * arguments to this object and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "TOCAbiUtil";

    /**
     * Cached result of checkAbiType, null until the first getAbiType call; there is no lock, so
     * concurrent first calls may each run the check.
     */
    private static TOCAbiTypeEnum sAbiType;

    @NonNull
    private static TOCAbiTypeEnum checkAbiType(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "12221")) {
            return (TOCAbiTypeEnum) $ipChange.ipc$dispatch("12221", new Object[]{context});
        }
        TOCLogger.i(TAG, "checkAbiType    Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        // Process.is64Bit exists from API 23 (M) and answers for this process itself, so no
        // probing is needed there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return Process.is64Bit() ? TOCAbiTypeEnum.ABI_64 : TOCAbiTypeEnum.ABI_32;
        } else if (TOCSoGroupConfigManager.getContext() == null) {
            return TOCAbiTypeEnum.ABI_32;
        }
        //不同 abi
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //只有 lollipop(>=21) 以上才可以使用 64
            return isART64(context) ? TOCAbiTypeEnum.ABI_64 : TOCAbiTypeEnum.ABI_32;
        }
        {
            return TOCAbiTypeEnum.ABI_32;
        }
    }

    @NonNull
    public static TOCAbiTypeEnum getAbiType() {
        if (AndroidInstantRuntime.support($ipChange, "12234")) {
            return (TOCAbiTypeEnum) $ipChange.ipc$dispatch("12234", new Object[0]);
        }
        if (sAbiType == null) {
            sAbiType = checkAbiType(TOCSoGroupConfigManager.getContext());
            TOCLogger.i(TAG, "sAbiType = " + sAbiType);
        }
        return sAbiType;
    }

    /**
     * Compares abi with each enum's getName exactly and case-sensitively; null or any other string
     * yields null, so callers must handle a null result.
     */
    public static TOCAbiTypeEnum getAbiTypeFromString(String abi) {
        if (AndroidInstantRuntime.support($ipChange, "12264")) {
            return (TOCAbiTypeEnum) $ipChange.ipc$dispatch("12264", new Object[]{abi});
        }
        if (abi == null) {
            return null;
        } else if (abi.equals(TOCAbiTypeEnum.ABI_32.getName())) {
            return TOCAbiTypeEnum.ABI_32;
        } else if (abi.equals(TOCAbiTypeEnum.ABI_64.getName())) {
            return TOCAbiTypeEnum.ABI_64;
        }
        return null;
    }

    private static boolean is64bitCPU() {
        if (AndroidInstantRuntime.support($ipChange, "12280")) {
            return ((Boolean) $ipChange.ipc$dispatch("12280", new Object[0])).booleanValue();
        }
        TOCLogger.i(TAG, "is64bitCPU   ");
        String cpuAbi = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // SUPPORTED_ABIS lists device ABIs in preference order, so index 0 is the primary one;
            // an empty array leaves cpuAbi null, which counts as 32-bit.
            if (Build.SUPPORTED_ABIS.length > 0) {
                cpuAbi = Build.SUPPORTED_ABIS[0];
            }
        } else {
            cpuAbi = Build.CPU_ABI;
        }
        // Only a name containing "arm64" counts as 64-bit: "arm64-v8a" gives true, while "x86_64"
        // or "armeabi-v7a" give false.
        if (cpuAbi == null || !cpuAbi.contains("arm64")) {
            return false;
        }
        TOCLogger.i(TAG, "is64bitCPU  CPU_ABI = " + cpuAbi);
        return true;
    }

    private static boolean isART64(@NonNull Context context) {
        if (AndroidInstantRuntime.support($ipChange, "12330")) {
            return ((Boolean) $ipChange.ipc$dispatch("12330", new Object[]{context})).booleanValue();
        }
        Method method;
        TOCLogger.i(TAG, "isART64 ");
        try {
            // findLibrary is protected on ClassLoader, so it is looked up by reflection and made
            // accessible; it returns the full path the loader would use for the named library, or
            // null.
            method = ClassLoader.class.getDeclaredMethod("findLibrary", String.class);
            method.setAccessible(true);
            ClassLoader classloader = context.getClassLoader();
            String art = (String) method.invoke(classloader, "art");
            if (art != null) {
                TOCLogger.i(TAG, "isART64  art = " + art);
                // A path inside a lib64 directory, such as /system/lib64/libart.so, is taken to
                // mean this process runs the 64-bit runtime.
                return art.contains("lib64");
            }
            return false;
        } catch (Exception e) {
            // Any reflection failure falls back to the CPU check, which describes the device's
            // primary ABI rather than this process.
            return is64bitCPU();
        }
    }
}
