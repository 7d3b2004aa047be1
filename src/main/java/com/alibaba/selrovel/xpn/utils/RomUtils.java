/*
 * Tells which phone maker a device belongs to by comparing android.os.Build fields with fixed
 * names, ignoring case. Each check first offers the call to the runtime dispatch hook, then wraps
 * the lookup in a catch-all so any failure reads as false. The checks are independent, so one
 * device can pass more than one; an Honor device, for example, passes isHuaweiRom by brand and can
 * also pass isNewHonorRom by manufacturer.
 */
package com.alibaba.selrovel.xpn.utils;

import android.os.Build;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class RomUtils {
    private static transient IpChange $ipChange;

    public static boolean isHuaweiRom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11580")) {
            return ((Boolean) ipChange.ipc$dispatch("11580", new Object[0])).booleanValue();
        }
        try {
            String brand = Build.BRAND;
            // Huawei and Honor brands both count as Huawei here; a BRAND of "HONOR" returns true
            // because the match ignores case.
            if ("huawei".equalsIgnoreCase(brand) || "honor".equalsIgnoreCase(brand)) {
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static boolean isNewHonorRom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11629")) {
            return ((Boolean) ipChange.ipc$dispatch("11629", new Object[0])).booleanValue();
        }
        try {
            // Tests MANUFACTURER rather than BRAND, unlike the other checks in this class.
            return "honor".equalsIgnoreCase(Build.MANUFACTURER);
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static boolean isOnePlusRom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11677")) {
            return ((Boolean) ipChange.ipc$dispatch("11677", new Object[0])).booleanValue();
        }
        try {
            return "oneplus".equalsIgnoreCase(Build.BRAND);
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static boolean isOppoRom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11719")) {
            return ((Boolean) ipChange.ipc$dispatch("11719", new Object[0])).booleanValue();
        }
        try {
            String brand = Build.BRAND;
            // Realme counts as Oppo; "REALME" and "Oppo" both match.
            if ("oppo".equalsIgnoreCase(brand) || "realme".equalsIgnoreCase(brand)) {
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static boolean isVivoRom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11747")) {
            return ((Boolean) ipChange.ipc$dispatch("11747", new Object[0])).booleanValue();
        }
        try {
            return "vivo".equalsIgnoreCase(Build.BRAND);
        } catch (Throwable throwable) {
            return false;
        }
    }

    public static boolean isXiaomiRom() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "11756")) {
            return ((Boolean) ipChange.ipc$dispatch("11756", new Object[0])).booleanValue();
        }
        try {
            String brand = Build.BRAND;
            // Lower-cases BRAND before equals, so "Redmi" becomes "redmi" and matches. A null
            // BRAND throws here and the catch returns false, whereas the other checks put the
            // literal first and get false without throwing.
            if (brand.toLowerCase().equals("xiaomi") || brand.toLowerCase().equals("redmi")) {
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            return false;
        }
    }
}
