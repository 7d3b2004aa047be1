/*
 * Reports the device's primary CPU ABI and classifies it as ARM or x86 by its name prefix.
 */
package com.alibaba.android.livestream.utils;

import android.os.Build;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class LiveStreamUtils {
    private static transient IpChange $ipChange;

    public static String getCpuABI() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49429")) {
            return (String) ipChange.ipc$dispatch("49429", new Object[0]);
        }
        // Before API 21 only the single Build.CPU_ABI exists; from 21 on the first entry of
        // SUPPORTED_ABIS is the preferred one, and an empty list yields null.
        if (Build.VERSION.SDK_INT < 21) {
            return Build.CPU_ABI;
        }
        String[] ABIs = Build.SUPPORTED_ABIS;
        if (ABIs == null || ABIs.length <= 0) {
            return null;
        }
        return ABIs[0];
    }

    public static boolean isArmPlatform() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49434")) {
            return ((Boolean) ipChange.ipc$dispatch("49434", new Object[0])).booleanValue();
        }
        String cpuABI = getCpuABI();
        // Treats an unknown (null or empty) ABI as ARM, so armeabi-v7a, arm64-v8a and an unknown
        // value all return true.
        if (TextUtils.isEmpty(cpuABI) || cpuABI.startsWith("arm")) {
            return true;
        }
        return false;
    }

    public static boolean isX86Platform() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "49442")) {
            return ((Boolean) ipChange.ipc$dispatch("49442", new Object[0])).booleanValue();
        }
        String cpuABI = getCpuABI();
        // An unknown ABI gives false here; the prefix also matches x86_64.
        return !TextUtils.isEmpty(cpuABI) && cpuABI.startsWith("x86");
    }
}
