/*
 * Builds the app's user-agent strings from channel, locale, app and DingTalk versions, CPU ABI and
 * OS information. getCustomUserAgent asks isLwpUserAgentV2 which format to use, then
 * getCustomUserAgentV2 fills it in using getLocaleTag, getCpuAbiDescription and getOsDescription.
 * The two flags come from LaunchOptGrayHelper preferences and are kept in static volatile caches.
 * This class never clears those caches once set, so a changed preference only takes effect in a
 * new process. In non-release builds, one dev-lab key overrides both flags with the same value.
 */
package com.alibaba.android.rimet.tools;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.LocaleList;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.UserTrackTools;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.device.AbiUtil;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.foundation.utils.lang.ArrayUtil;

import java.util.Locale;

public class UserAgentExtensions {
    /**
     * Null means not read yet; it stays null when the preferences are unavailable, so a later call
     * tries again.
     */
    private static volatile Boolean userAgentV2Cache = null;
    private static volatile Boolean lwpUserAgentV2Cache = null;

    /**
     * Primary ABI followed, in parentheses, by the bitness and the supported ABI list as rendered
     * by ArrayUtil.array2String.
     */
    private static String getCpuAbiDescription() {
        return Build.CPU_ABI + "(" +
            (AbiUtil.is64bitCPU() ? "64bit; " : "32bit; ") +
            "supported " + ArrayUtil.array2String(Build.SUPPORTED_ABIS) + ")";
    }

    private static String getLocaleTag(Application application) {
        Locale locale = Locale.CHINA;
        String language = locale.getLanguage();
        String country = locale.getCountry();

        // The system locale list is consulted only when the starting language or country is empty;
        // each field is replaced only by a non-empty value.
        if (TextUtils.isEmpty(language) || TextUtils.isEmpty(country)) {
            // LocaleList exists from API 24 (N); any failure while reading it leaves language and
            // country unchanged.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    LocaleList localeList = application.getResources().getConfiguration().getLocales();
                    if (!localeList.isEmpty()) {
                        Locale localOverride = localeList.get(0);
                        if (!TextUtils.isEmpty(localOverride.getLanguage())) {
                            language = localOverride.getLanguage();
                        }
                        if (!TextUtils.isEmpty(localOverride.getCountry())) {
                            country = localOverride.getCountry();
                        }
                    }
                } catch (Throwable e) {
                    // keep the defaults
                }
            }
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(DingtalkBase.getInstance().getApplication());
        // A saved "pref_locale" overrides everything above, but only when it splits on underscore
        // into exactly two parts: "en_US" gives en and US, while "zh_Hans_CN" has three parts and
        // is ignored.
        String localeTag = prefs.getString("pref_locale", "");
        if (!localeTag.equals("")) {
            String[] localeTags = localeTag.split("_");
            if (localeTags.length == 2) {
                language = localeTags[0];
                country = localeTags[1];
            }
        }

        // Joins with a hyphen, so language zh and country CN give "zh-CN".
        DDStringBuilder builder = DDStringBuilderProxy.getDDStringBuilder();
        builder.append(language);
        builder.append('-');
        builder.append(country);

        return builder.toString();
    }

    private static String getOsDescription() {
        // HarmonyOS devices report the HarmonyOS version; all others report the API level, e.g.
        // SDK 30 gives "Android(30)".
        if (RomUtils.isHarmonyOS()) {
            return String.format("HarmoneyOS(%s)", RomUtils.getHarmonyOSVersion());
        }
        return String.format("Android(%s)", Build.VERSION.SDK_INT);
    }

    public static String getCustomUserAgent(@NonNull Application application) {
        final boolean lwpUserAgentV2 = isLwpUserAgentV2();
        String existingUserAgent = getCustomUserAgentV2(application, lwpUserAgentV2); // 原始 UA 头文本

        // Only the V2 format gets the optional "App/<DingTalk version> " prefix, gated by the
        // "use_app_4515" gray flag; the legacy format already starts with App/.
        if (lwpUserAgentV2) {
            SharedPreferences prefs = LaunchOptGrayHelper.getSharedPreferences();
            boolean use4515 = prefs != null && prefs.getBoolean("use_app_4515", false);
            if (use4515) {
                existingUserAgent = String.format("App/%s %s",
                        AndTools.getDingTalkVerName(application),
                        existingUserAgent);
            }
        }

        return existingUserAgent;
    }

    public static String getCustomUserAgentV2(@NonNull Application application, boolean lwpUserAgentV2) {
        String localeTag = getLocaleTag(application);
        String packageName = application.getPackageName();
        String verName = AndTools.getVerName(application);
        String packageTTID = UserTrackTools.getPackageTTID(application);

        String customUserAgent;
        // V2 lists channel, locale, device, app version, CPU and OS info, package name and build
        // ID; the legacy format instead starts with the DingTalk version twice (App/ and
        // AliApp(DingTalk/...)) and has no CPU or OS fields.
        if (lwpUserAgentV2) {
            customUserAgent = String.format("Channel/%s language/%s Device/%s %s/%s CPUArch/%s osInfo/%s BundleID/%s BuildID/%s",
                    packageTTID, localeTag, "XueXi", "XueXi", verName,
                    getCpuAbiDescription(),
                    getOsDescription(),
                    packageName, "54400877");
        } else {
            String dingtalkVersionName = AndTools.getDingTalkVerName(application);
            customUserAgent = String.format("App/%s AliApp(DingTalk/%s) %s/%s Channel/%s language/%s Device/%s %s/%s",
                    dingtalkVersionName, dingtalkVersionName, packageName, "54400877", UserTrackTools.getPackageTTID(application), localeTag, "XueXi", "XueXi", verName);
        }
        return customUserAgent;
    }

    /**
     * Resolution order is cache, then the dev-lab override (non-release only), then "lwp_ua_v2",
     * defaulting to true; with no preferences it returns true without caching.
     */
    public static boolean isLwpUserAgentV2() {
        if (lwpUserAgentV2Cache != null) {
            return lwpUserAgentV2Cache;
        }

        SharedPreferences prefs = LaunchOptGrayHelper.getSharedPreferences();
        if (!Foundation.isRelease() && prefs != null && prefs.contains("execute_use_user_agent_dev_lab")) {
            lwpUserAgentV2Cache = prefs.getBoolean("execute_use_user_agent_dev_lab", true);
            return lwpUserAgentV2Cache;
        }
        if (prefs != null) {
            lwpUserAgentV2Cache = prefs.getBoolean("lwp_ua_v2", true); // 默认走 V2
        }
        return lwpUserAgentV2Cache != null ? lwpUserAgentV2Cache : true;
    }


    /**
     * Same resolution as isLwpUserAgentV2 but reads "use_ua_v2"; the shared dev-lab key makes both
     * flags agree when it is set.
     */
    public static boolean isUserAgentV2() {
        if (userAgentV2Cache != null) {
            return userAgentV2Cache;
        }

        SharedPreferences prefs = LaunchOptGrayHelper.getSharedPreferences();
        if (!Foundation.isRelease() && prefs != null && prefs.contains("execute_use_user_agent_dev_lab")) {
            userAgentV2Cache = prefs.getBoolean("execute_use_user_agent_dev_lab", true);
            return userAgentV2Cache;
        }
        if (prefs != null) {
            userAgentV2Cache = prefs.getBoolean("use_ua_v2", true);
        }
        return userAgentV2Cache != null ? userAgentV2Cache : true;
    }
}
