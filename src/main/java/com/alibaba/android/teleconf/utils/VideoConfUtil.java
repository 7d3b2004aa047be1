/*
 * Static helpers for the conference module that keep no state. They join account ids into one
 * comma-separated string, report the device's first CPU ABI and whether it is x86, and decide from
 * dictionary values, device brand and SDK level whether a surface shadow workaround applies.
 * isX86Platform builds on getCpuABI, and the others stand alone.
 */
package com.alibaba.android.teleconf.utils;

import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class VideoConfUtil {
    /**
     * Every method first asks AndroidInstantRuntime whether this hook handles its key; if so, the
     * call goes to ipc$dispatch and its result is returned instead of running the body.
     */
    private static transient IpChange $ipChange;

    /**
     * The caller's own id always leads, followed by each list entry in order: selfID 7 with [3, 5]
     * gives "7,3,5". A null or empty list gives just "7", and a null entry is written as "null".
     */
    public static String convertFromList(long selfID, List<Long> accountList) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63888")) {
            return (String) ipChange.ipc$dispatch("63888", new Object[]{Long.valueOf(selfID), accountList});
        }
        StringBuilder result = new StringBuilder(String.valueOf(selfID));
        if (accountList != null && accountList.size() > 0) {
            result.append(",");
            for (int i = 0; i < accountList.size(); i++) {
                result.append(String.valueOf(accountList.get(i)));
                if (i < accountList.size() - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }

    public static String getCpuABI() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63897")) {
            return (String) ipChange.ipc$dispatch("63897", new Object[0]);
        }
        // Below SDK 21 the single Build.CPU_ABI field is used; from 21 on, the first entry of
        // SUPPORTED_ABIS is taken, and an empty array yields null.
        if (Build.VERSION.SDK_INT < 21) {
            return Build.CPU_ABI;
        }
        String[] abis = Build.SUPPORTED_ABIS;
        String cpuABI = null;
        if (abis != null && abis.length > 0) {
            cpuABI = abis[0];
        }
        return cpuABI;
    }

    public static boolean isFixSurfaceNavShadow() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63905")) {
            return ((Boolean) ipChange.ipc$dispatch("63905", new Object[0])).booleanValue();
        }
        boolean result = false;
        // All three values come from the AguaEntry dictionary under the conference module key,
        // with the literal as the default argument: an enable switch, a comma-separated brand list
        // and a minimum SDK level.
        if (AguaEntry.getInstance().getDictValue("st_conference_module", "fix_surface_nav_shadow", (Boolean) true).booleanValue()) {
            String brands = AguaEntry.getInstance().getDictValue("st_conference_module", "fix_surface_nav_shadow_brands", "OPPO,OnePlus");
            int minSdk = AguaEntry.getInstance().getDictValue("st_conference_module", "fix_surface_nav_shadow_sdk_int", 34).intValue();
            if (!TextUtils.isEmpty(brands)) {
                String buildBrand = Build.BRAND;
                if (!TextUtils.isEmpty(buildBrand)) {
                    // Matching is a case-insensitive substring test against the whole list text,
                    // so with the list "abc,def" both "DEF" and "c,d" match; the SDK level must
                    // also reach the minimum.
                    if (brands.toLowerCase().contains(buildBrand.toLowerCase()) && Build.VERSION.SDK_INT >= minSdk) {
                        result = true;
                    }
                    LogUtil.logD("VideoConfUtil", "isFixSurfaceNavShadow = " + result + " Build.BRAND = " + buildBrand);
                }
            }
        }
        return result;
    }

    public static boolean isX86Platform() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63908")) {
            return ((Boolean) ipChange.ipc$dispatch("63908", new Object[0])).booleanValue();
        }
        String cpuABI = getCpuABI();
        // The prefix test accepts both "x86" and "x86_64", and a null ABI counts as not x86.
        if (TextUtils.isEmpty(cpuABI) || !cpuABI.startsWith("x86")) {
            return false;
        }
        return true;
    }

    public static List<ApmtConfRecordItem> getVideoConfListCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63902")) {
            return (List) ipChange.ipc$dispatch("63902", new Object[0]);
        }
        // Without a dispatch this returns null, so callers must treat null as no cached list.
        return null;
    }

    public static void saveVideoConfListCache(List<ApmtConfRecordItem> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "63912")) {
            ipChange.ipc$dispatch("63912", new Object[]{list});
        }
    }
}
