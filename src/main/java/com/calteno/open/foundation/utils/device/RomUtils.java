/*
 * Identifies the device's ROM family and version from build fields, system properties read by
 * reflection, a secure setting and the activity configuration. The brand checks compare
 * Build.BRAND, lower-cased, against fixed names and turn any failure into false. getRomVersion
 * chains these checks to choose which system property holds the version, and compareRomVersion and
 * several is-checks build on that string. Each method first asks AndroidInstantRuntime whether a
 * replacement is registered under its key; if one is, it returns the dispatched result and skips
 * its own body.
 */
package com.calteno.open.foundation.utils.device;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.VersionUtil;

import java.lang.reflect.Method;

public class RomUtils {
    /**
     * Hook shared by every method here: when support reports a match for the method's key,
     * ipc$dispatch gets the arguments as an Object array, and its result is cast to the method's
     * return type.
     */
    private static transient IpChange $ipChange;

    /**
     * Returns the property value, or defaultValue when the value is empty or null
     * (TextUtils.isEmpty treats both alike) or when the class lookup, method lookup or invocation
     * throws. Passing the Class as receiver works because SystemProperties.get is static, so
     * invoke ignores it.
     */
    private static String getSystemPropertyOrDefault(String name, String defaultValue) {
        if (AndroidInstantRuntime.support($ipChange, "21892")) {
            return (String) $ipChange.ipc$dispatch("21892", new Object[]{name, defaultValue});
        }
        try {
            Class propertyClz = Class.forName("android.os.SystemProperties");
            Method getMethod = propertyClz.getDeclaredMethod("get", String.class);
            String value = (String) getMethod.invoke(propertyClz, name);
            if (!TextUtils.isEmpty(value)) {
                return value;
            }
        } catch (Throwable t) {
            return defaultValue;
        }

        return defaultValue;
    }

    /**
     * Returns -2 when no version string is known for this ROM or when nothing numeric is left
     * after filtering. Otherwise it returns whatever VersionUtil.compareVersion gives for the
     * filtered version against targetVersion.
     */
    public static int compareRomVersion(String targetVersion) {
        if (AndroidInstantRuntime.support($ipChange, "21877")) {
            return (Integer) $ipChange.ipc$dispatch("21877", new Object[]{targetVersion});
        }
        String romVersion = getRomVersion();
        if (TextUtils.isEmpty(romVersion)) {
            return -2;
        } else {
            // Keeps only digits and dots, so "V12.5.1" becomes "12.5.1" and "abc" becomes "",
            // which falls to the -2 branch.
            romVersion = romVersion.replaceAll("[^0-9.]", "");
            if (TextUtils.isEmpty(romVersion)) {
                return -2;
            } else {
                return VersionUtil.compareVersion(romVersion, targetVersion);
            }
        }
    }

    public static String getHarmonyOSVersion() {
        if (AndroidInstantRuntime.support($ipChange, "21886")) {
            return (String) $ipChange.ipc$dispatch("21886", new Object[0]);
        }
        // The fixed "2.0" is used when the platform-version property is empty or cannot be read.
        return getSystemPropertyOrDefault("hw_sc.build.platform.version", "2.0");
    }

    /**
     * 获取纯净增强模式状态
     * 非鸿蒙系统或读取失败时为 -1，0 为已开启
     */
    public static int getPureEnhancedModeState(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "21902")) {
            return (Integer) $ipChange.ipc$dispatch("21902", new Object[]{context});
        }
        if (!isHarmonyOS()) {
            return -1;
        }
        // Stays -1 when context is null or the read throws. Settings.Secure.getInt also returns -1
        // when the setting is absent, so callers cannot tell these cases apart.
        int state = -1;
        try {
            if (context != null) {
                ContentResolver resolver = context.getContentResolver();
                state = Settings.Secure.getInt(resolver, "pure_enhanced_mode_state", -1);
            }
        } catch (Exception e) {
        }
        return state;
    }

    /**
     * Resolves the version from the first brand family that matches, in a fixed order, and each
     * family reads its own system property. A device that matches none gets the empty string.
     * Every value comes through getRomVersionByProperty, so a failed read also yields the empty
     * string rather than an exception.
     */
    public static String getRomVersion() {
        if (AndroidInstantRuntime.support($ipChange, "21913")) {
            return (String) $ipChange.ipc$dispatch("21913", new Object[0]);
        }
        String version;
        if (!isHuaweiRom() && !isHonorRom()) {
            if (!isXiaomiRom() && !isRedmiRom()) {
                // This family reads a second property only when the first one is empty.
                if (isOppoRom()) {
                    version = getRomVersionByProperty("ro.rom.different.version");
                    if (TextUtils.isEmpty(version)) {
                        version = getRomVersionByProperty("ro.build.version.opporom");
                    }

                    return version;
                } else {
                    // The remaining families are tried in this order. For the last two, the value
                    // comes from a product codename or device property rather than a release
                    // number, and isJianGuoRom and isMeizuMx3 compare that value against fixed
                    // names.
                    return isVivoRom() ? getRomVersionByProperty("ro.vivo.rom.version") : (isLeTvRom() ? getRomVersionByProperty("ro.letv.release.version") : (isSmartisanRom() ? getRomVersionByProperty("ro.product.codename") : (isMeizuRom() ? getRomVersionByProperty("ro.product.device") : "")));
                }
            } else {
                return getRomVersionByProperty("ro.miui.ui.version.name");
            }
        } else {
            version = getRomVersionByProperty("ro.build.version.emui");
            return version;
        }
    }

    /**
     * Returns the empty string for an empty or null key and when the reflective read throws.
     * Otherwise it returns the raw result of get, with no default substitution, unlike
     * getSystemPropertyOrDefault.
     */
    public static String getRomVersionByProperty(String property) {
        if (AndroidInstantRuntime.support($ipChange, "21948")) {
            return (String) $ipChange.ipc$dispatch("21948", new Object[]{property});
        }
        if (TextUtils.isEmpty(property)) {
            return "";
        }
        String value = "";

        try {
            Class propertyClz = Class.forName("android.os.SystemProperties");
            Method getMethod = propertyClz.getDeclaredMethod("get", String.class);
            value = (String) getMethod.invoke(propertyClz, property);
        } catch (Exception e) {
        }

        return value;
    }

    /**
     * True only when the vendor build class loads and its getOsBrand returns exactly the expected
     * brand string. A missing class or method, or any invocation error, gives false.
     */
    public static boolean isHarmonyOS() {
        if (AndroidInstantRuntime.support($ipChange, "21955")) {
            return (Boolean) $ipChange.ipc$dispatch("21955", new Object[0]);
        }
        try {
            Class buildExClass = Class.forName("com.huawei.system.BuildEx");
            Object osBrand = buildExClass.getMethod("getOsBrand").invoke(buildExClass);
            return "harmony".equals(osBrand);
        } catch (Exception e) {
            return false;
        }
    }

    @Deprecated
    public static boolean isHonorRom() {
        if (AndroidInstantRuntime.support($ipChange, "21966")) {
            return (Boolean) $ipChange.ipc$dispatch("21966", new Object[0]);
        }
        try {
            // If Build.BRAND is null, toLowerCase throws NullPointerException and the catch turns
            // it into false. Every brand check below uses the same pattern.
            String manufacturer = Build.BRAND.toLowerCase();
            return "honor".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isHuaweiEmotionUI() {
        if (AndroidInstantRuntime.support($ipChange, "22019")) {
            return (Boolean) $ipChange.ipc$dispatch("22019", new Object[0]);
        }
        // An unreadable property yields the empty string, which fails the prefix test, so the
        // result is false.
        String ver = getRomVersionByProperty("ro.build.version.emui");
        return ver != null && ver.startsWith("EmotionUI");
    }

    /**
     * Accepts two brand names, so it is also true on every device that isHonorRom matches.
     */
    public static boolean isHuaweiRom() {
        if (AndroidInstantRuntime.support($ipChange, "22024")) {
            return (Boolean) $ipChange.ipc$dispatch("22024", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "huawei".equals(manufacturer) || "honor".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isJianGuoRom() {
        if (AndroidInstantRuntime.support($ipChange, "22035")) {
            return (Boolean) $ipChange.ipc$dispatch("22035", new Object[0]);
        }
        // Compares the whole lower-cased version string, so this is true only when getRomVersion
        // picked a codename property whose value equals the fixed name.
        String ver = getRomVersion();
        return ver != null && "jianguo".equals(ver.toLowerCase());
    }

    public static boolean isLeTvRom() {
        if (AndroidInstantRuntime.support($ipChange, "22041")) {
            return (Boolean) $ipChange.ipc$dispatch("22041", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            // Accepts three brand spellings.
            return "le".equals(manufacturer) || "letv".equals(manufacturer) || "leeco".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Treats the activity as being in the special window mode when the text of its Configuration
     * contains any of the colon-separated markers. A non-empty magicKey replaces the default list
     * of three markers entirely; for example, "a:b" checks only "a" and "b". Matching is a plain
     * substring search over the whole configuration text.
     */
    public static boolean isMagicWindow(@NonNull Activity activity, @Nullable String magicKey) {
        if (AndroidInstantRuntime.support($ipChange, "22051")) {
            return (Boolean) $ipChange.ipc$dispatch("22051", new Object[]{activity, magicKey});
        }
        // activity must be non-null, and this check runs before it is used.
        AssertUtil.mustNotNull(activity);
        String mKey = "oplus-magic-windows:hw-magic-windows:hwMultiwindow-magic";
        if (!TextUtils.isEmpty(magicKey)) {
            mKey = magicKey;
        }
        String[] keys = mKey.split(":");
        if (CollectionUtil.isEmpty(keys)) {
            return false;
        }
        String magicWinStr = activity.getResources().getConfiguration().toString();
        String[] keyArray = keys;
        int keyCount = keys.length;

        for (int index = 0; index < keyCount; ++index) {
            String key = keyArray[index];
            if (magicWinStr.contains(key)) {
                return true;
            }
        }

        return false;
    }

    public static boolean isMeizuMx3() {
        if (AndroidInstantRuntime.support($ipChange, "22103")) {
            return (Boolean) $ipChange.ipc$dispatch("22103", new Object[0]);
        }
        // Like isJianGuoRom, this matches the whole lower-cased version string, which
        // getRomVersion takes from the device property for this brand.
        String ver = getRomVersion();
        return ver != null && "mx3".equals(ver.toLowerCase());
    }

    public static boolean isMeizuRom() {
        if (AndroidInstantRuntime.support($ipChange, "22111")) {
            return (Boolean) $ipChange.ipc$dispatch("22111", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "meizu".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isMiuiRom() {
        if (AndroidInstantRuntime.support($ipChange, "22156")) {
            return (Boolean) $ipChange.ipc$dispatch("22156", new Object[0]);
        }
        // Requires one of the two brands and a non-empty version property, so a device of those
        // brands without the property gives false.
        if (!isXiaomiRom() && !isRedmiRom()) {
            return false;
        } else {
            String rVer = getRomVersion();
            return !TextUtils.isEmpty(rVer);
        }
    }

    public static boolean isNewHonorRom() {
        if (AndroidInstantRuntime.support($ipChange, "22197")) {
            return (Boolean) $ipChange.ipc$dispatch("22197", new Object[0]);
        }
        try {
            // Unlike the other checks, this reads Build.MANUFACTURER and compares ignoring case. A
            // null manufacturer gives false through equalsIgnoreCase, without reaching the catch.
            String manufacturer = Build.MANUFACTURER;
            return "honor".equalsIgnoreCase(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isNokiaRom() {
        if (AndroidInstantRuntime.support($ipChange, "22203")) {
            return (Boolean) $ipChange.ipc$dispatch("22203", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "nokia".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isOnePlusRom() {
        if (AndroidInstantRuntime.support($ipChange, "22246")) {
            return (Boolean) $ipChange.ipc$dispatch("22246", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "oneplus".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isOppoRom() {
        if (AndroidInstantRuntime.support($ipChange, "22250")) {
            return (Boolean) $ipChange.ipc$dispatch("22250", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "oppo".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 是否已开启纯净增强模式
     */
    public static boolean isPureEnhancedMode(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "22258")) {
            return (Boolean) $ipChange.ipc$dispatch("22258", new Object[]{context});
        }
        // Only state 0 counts as enabled. -1 and any other value read from the setting give false.
        return getPureEnhancedModeState(context) == 0;
    }

    public static boolean isRealmeRom() {
        if (AndroidInstantRuntime.support($ipChange, "22263")) {
            return (Boolean) $ipChange.ipc$dispatch("22263", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "realme".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isRedmiRom() {
        if (AndroidInstantRuntime.support($ipChange, "22270")) {
            return (Boolean) $ipChange.ipc$dispatch("22270", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "redmi".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isSamsungRom() {
        if (AndroidInstantRuntime.support($ipChange, "22277")) {
            return (Boolean) $ipChange.ipc$dispatch("22277", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "samsung".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isSmartisanRom() {
        if (AndroidInstantRuntime.support($ipChange, "22314")) {
            return (Boolean) $ipChange.ipc$dispatch("22314", new Object[0]);
        }
        try {

            String manufacturer = Build.BRAND.toLowerCase();
            return "smartisan".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isVivoRom() {
        if (AndroidInstantRuntime.support($ipChange, "22320")) {
            return (Boolean) $ipChange.ipc$dispatch("22320", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "vivo".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

    public static boolean isXiaomiRom() {
        if (AndroidInstantRuntime.support($ipChange, "22375")) {
            return (Boolean) $ipChange.ipc$dispatch("22375", new Object[0]);
        }
        try {
            String manufacturer = Build.BRAND.toLowerCase();
            return "xiaomi".equals(manufacturer);
        } catch (Throwable t) {
            return false;
        }
    }

}
