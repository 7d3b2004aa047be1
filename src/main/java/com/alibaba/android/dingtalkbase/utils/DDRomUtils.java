/*
 * Identifies the device maker from Build.BRAND and reads a maker-specific value from system
 * properties, then compares it as a version. Brand checks lowercase the brand, match fixed
 * strings, and return false if reading it throws. getRomVersion picks one property key from the
 * first matching brand test and reads it through getRomVersionByProperty, which calls
 * android.os.SystemProperties.get by reflection. compareRomVersion strips that value down to
 * digits and dots and hands it to VersionUtil.compareVersion, and several other checks reuse
 * getRomVersion directly.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.os.Build;
import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.lang.reflect.Method;
import java.util.Locale;

public class DDRomUtils {
    /**
     * Consulted at the top of every method in this class. When AndroidInstantRuntime.support
     * accepts the method's key, the arguments go to ipc$dispatch, its result is cast to the return
     * type and returned, and the method body is skipped.
     */
    private static transient IpChange $ipChange;

    private static final String TAG = "DDRomUtils";

    /**
     * 比较ROM的版本号
     * @param versionRightNow 期望的版本号
     *
     * @return 当前ROM的版本号与期望的版本号经 VersionUtil.compareVersion 比较的结果，
     *           获取不到当前ROM的版本号时返回-2
     */
    public static int compareRomVersion(String versionRightNow) {
		if(AndroidInstantRuntime.support($ipChange,"56507")){
			return (Integer)$ipChange.ipc$dispatch("56507",new Object[]{versionRightNow});
		}

        String version =  getRomVersion();
        if (TextUtils.isEmpty(version)) {
            return -2;
        }

        //清除 version 中的所有非数字和句号的字符
        String versionTemp = version.replaceAll("[^0-9\\.]", "");
        // A value with no digits or dots, such as a code name, strips to empty and is reported as
        // -2, like a missing version.
        if (TextUtils.isEmpty(versionTemp)) {
            return -2;
        }

        // For example, a raw value "V12.5.1" arrives here as "12.5.1". versionRightNow is passed
        // on without the same cleaning.
        return VersionUtil.compareVersion(versionTemp, versionRightNow);

    }

    /**
     * 获取 ROM 版本号
     * @return ROM 版本号，获取失败时为空字符串
     */
    public static String getRomVersion() {
		if(AndroidInstantRuntime.support($ipChange,"56514")){
			return (String)$ipChange.ipc$dispatch("56514",new Object[]{});
		}

        // Starts empty, so a brand that matches no branch yields "", which compareRomVersion and
        // isMiuiRom both treat as no version.
        String version = "";

        if (DDRomUtils.isHuaweiRom() || DDRomUtils.isHonorRom()) {
            version = DDRomUtils.getRomVersionByProperty("ro.build.version.emui");
        } else if (DDRomUtils.isXiaomiRom()) {
            version = DDRomUtils.getRomVersionByProperty("ro.miui.ui.version.name");
        } else if (DDRomUtils.isOppoRom()) {
            // This branch falls back to a second key when the first reads empty. It returns
            // directly instead of through version.
            String oppoVersion = DDRomUtils.getRomVersionByProperty("ro.rom.different.version");
            if (TextUtils.isEmpty(oppoVersion)) {
                oppoVersion = DDRomUtils.getRomVersionByProperty("ro.build.version.opporom");
            }
            return oppoVersion;
        }  else if (DDRomUtils.isVivoRom()) {
            version = DDRomUtils.getRomVersionByProperty("ro.vivo.rom.version");
        } else if (DDRomUtils.isLeTvRom()) {
            version = DDRomUtils.getRomVersionByProperty("ro.letv.release.version");
        } else if (DDRomUtils.isSmartisanRom()) {
            // This branch and the next store a product code name or device name in version.
            // isJianGuoRom and isMeizuMx3 depend on that, because they compare getRomVersion
            // against fixed lowercase names.
            version = DDRomUtils.getRomVersionByProperty("ro.product.codename");
        } else if (DDRomUtils.isMeizuRom()) {
            version = DDRomUtils.getRomVersionByProperty("ro.product.device");
        }

        return version;
    }

    /**
     * 通过访问系统属性获取 ROM 属性的值
     * @param propertyKey 属性的键的字符串
     */
    public static String getRomVersionByProperty(String propertyKey) {
		if(AndroidInstantRuntime.support($ipChange,"56521")){
			return (String)$ipChange.ipc$dispatch("56521",new Object[]{propertyKey});
		}

        if (TextUtils.isEmpty(propertyKey)) {
            return "";
        }

        String propertyValue = "";
        try {
            // SystemProperties is not part of the public SDK, so it is reached by reflection. Any
            // failure, such as a missing class or method, an access error or an invocation error,
            // is swallowed and leaves propertyValue as "".
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method get = clz.getDeclaredMethod("get", String.class);

            // get is static, so the receiver passed to invoke is ignored; only propertyKey
            // matters.
            propertyValue = (String) get.invoke(clz, propertyKey);

        } catch (Exception e) {
        }

        return propertyValue;
    }

    /**
     * 是否是 荣耀 的手机
     */
    public static boolean isHonorRom() {
		if(AndroidInstantRuntime.support($ipChange,"56524")){
			return (Boolean)$ipChange.ipc$dispatch("56524",new Object[]{});
		}

        try {
            // Any Throwable, including a NullPointerException from a null BRAND, becomes false.
            // The same pattern guards each brand check below.
            return Build.BRAND.toLowerCase().equals("honor");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是华为的 EMUI
     */
    public static boolean isHuaweiEmotionUI() {
		if(AndroidInstantRuntime.support($ipChange,"56529")){
			return (Boolean)$ipChange.ipc$dispatch("56529",new Object[]{});
		}

        String romVersion = getRomVersion();

        // Every call writes a trace line with the value read. The test itself is a case-sensitive
        // prefix match on the raw property value.
        TraceUtils.trace("dingtalkbase", TAG, StringUtils.getAppendString("[isHuaweiEmotionUI] romVersion:", romVersion));
        return romVersion != null && romVersion.startsWith("EmotionUI");
    }

    /**
     * 是否是 华为，荣耀 的手机
     */
    public static boolean isHuaweiRom() {
		if(AndroidInstantRuntime.support($ipChange,"56535")){
			return (Boolean)$ipChange.ipc$dispatch("56535",new Object[]{});
		}

        try {
            String brand = Build.BRAND.toLowerCase(Locale.ROOT);
            // Accepts two brand strings, so getRomVersion's first branch reads the same property
            // for either brand.
            return "huawei".equals(brand) || "honor".equals(brand);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是坚果手机
     */
    public static boolean isJianGuoRom() {
		if(AndroidInstantRuntime.support($ipChange,"56537")){
			return (Boolean)$ipChange.ipc$dispatch("56537",new Object[]{});
		}

        String romVersion = getRomVersion();
        // Exact match after lowercasing the whole value, so any prefix, suffix or version digits
        // make it false.
        return romVersion != null && romVersion.toLowerCase().equals("jianguo");
    }

    /**
     * 是否是乐视的手机
     */
    public static boolean isLeTvRom() {
		if(AndroidInstantRuntime.support($ipChange,"56543")){
			return (Boolean)$ipChange.ipc$dispatch("56543",new Object[]{});
		}

        try {
            String brand = Build.BRAND.toLowerCase();
            // Three brand spellings are accepted.
            return "le".equals(brand) || "letv".equals(brand) || "leeco".equals(brand);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是 魅族 mx3 手机
     */
    public static boolean isMeizuMx3() {
		if(AndroidInstantRuntime.support($ipChange,"56550")){
			return (Boolean)$ipChange.ipc$dispatch("56550",new Object[]{});
		}

        String romVersion = getRomVersion();
        return romVersion != null && romVersion.toLowerCase().equals("mx3");
    }

    /**
     * 是否是 魅族 手机
     */
    public static boolean isMeizuRom() {
		if(AndroidInstantRuntime.support($ipChange,"56553")){
			return (Boolean)$ipChange.ipc$dispatch("56553",new Object[]{});
		}

        try {
            return Build.BRAND.toLowerCase().equals("meizu");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是 MIUI ROM
     */
    public static boolean isMiuiRom() {
		if(AndroidInstantRuntime.support($ipChange,"56558")){
			return (Boolean)$ipChange.ipc$dispatch("56558",new Object[]{});
		}

        // Requires both the brand match and a non-empty property value; the content of the value
        // is not inspected.
        if (!isXiaomiRom()) {
            return false;
        }

        String romVersion = getRomVersion();
        return !TextUtils.isEmpty(romVersion);
    }

    /**
     * 是否是 一加 手机
     */
    public static boolean isOnePlusRom() {
		if(AndroidInstantRuntime.support($ipChange,"56560")){
			return (Boolean)$ipChange.ipc$dispatch("56560",new Object[]{});
		}

        try {
            return Build.BRAND.toLowerCase().equals("oneplus");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是 Oppo 手机
     */
    public static boolean isOppoRom() {
		if(AndroidInstantRuntime.support($ipChange,"56562")){
			return (Boolean)$ipChange.ipc$dispatch("56562",new Object[]{});
		}

        try {
            return Build.BRAND.toLowerCase().equals("oppo");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是 三星 手机
     */
    public static boolean isSamsungRom() {
		if(AndroidInstantRuntime.support($ipChange,"56566")){
			return (Boolean)$ipChange.ipc$dispatch("56566",new Object[]{});
		}

        try {
            return Build.BRAND.toLowerCase().equals("samsung");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是 锤子 手机
     */
    public static boolean isSmartisanRom() {
		if(AndroidInstantRuntime.support($ipChange,"56568")){
			return (Boolean)$ipChange.ipc$dispatch("56568",new Object[]{});
		}

        try {
            return Build.BRAND.toLowerCase().equals("smartisan");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是 VIVO 手机
     */
    public static boolean isVivoRom() {
		if(AndroidInstantRuntime.support($ipChange,"56569")){
			return (Boolean)$ipChange.ipc$dispatch("56569",new Object[]{});
		}

        try {
            return Build.BRAND.toLowerCase().equals("vivo");
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否是 小米 手机
     */
    public static boolean isXiaomiRom() {
		if(AndroidInstantRuntime.support($ipChange,"56570")){
			return (Boolean)$ipChange.ipc$dispatch("56570",new Object[]{});
		}

        try {
            return Build.BRAND.toLowerCase().equals("xiaomi");
        } catch (Throwable t) {
            return false;
        }
    }

}
