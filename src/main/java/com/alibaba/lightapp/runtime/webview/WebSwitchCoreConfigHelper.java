/*
 * Decides per URL whether a WebView should switch to core type 2, the system core, and exposes
 * related tracing and audio settings, all read from one remotely configured JSON strategy under
 * "web_core_config". The strategy is parsed lazily on first use and re-parsed whenever the config
 * listener fires; a null parse falls back to the defaults in CoreDowngradeStrategy.
 * shouldUseSystemCore applies its checks in a fixed order: a URL override, the global switch, the
 * API level, the forced-type map, and then the host whitelist.
 */
package com.alibaba.lightapp.runtime.webview;

import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.agua.export.base.AguaInfo;
import com.alibaba.android.agua.export.base.IDataCallback;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebSwitchCoreConfigHelper {
    private static transient IpChange $ipChange;

    /**
     * Volatile so that a reload done on the listener's thread is seen by readers; it is replaced
     * as a whole and never modified in place.
     */
    private static volatile CoreDowngradeStrategy strategy;

    static {
        // reload the strategy whenever the remote config changes
        AguaEntry.getInstance().registerListener(new IDataCallback<AguaInfo>() {
            private static transient IpChange $ipChange;

            @Override
            public void onDataReceived(AguaInfo aguaInfo) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "78032")) {
                    change.ipc$dispatch("78032", new Object[]{this, aguaInfo});
                } else {
                    WebSwitchCoreConfigHelper.reloadStrategy();
                }
            }
        }, "web_core_config");
    }

    static void reloadStrategy() {
        loadStrategy();
    }

    private static void loadStrategy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78043")) {
            change.ipc$dispatch("78043", new Object[0]);
            return;
        }
        // When parsing yields null, for example because the key has no value, the defaults
        // declared in CoreDowngradeStrategy are used.
        CoreDowngradeStrategy parsed = GsonUtil.parse(AguaEntry.getInstance().getValue("web_core_config"), CoreDowngradeStrategy.class);
        if (parsed == null) {
            parsed = new CoreDowngradeStrategy();
        }
        strategy = parsed;
    }

    private static int pickCoreByHostWhitelist(@NonNull CoreDowngradeStrategy coreDowngradeStrategy, @NonNull String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78044")) {
            return ((Integer) change.ipc$dispatch("78044", new Object[]{coreDowngradeStrategy, str})).intValue();
        }
        // An empty whitelist makes every URL return 3, so the whitelist can never choose type 2.
        if (CollectionUtil.isEmpty(coreDowngradeStrategy.useUcCoreHostWhiteList)) {
            return 3;
        }
        String hostFromUrl = URLUtil.getHostFromUrl(str);
        // A URL with no host, such as a file URL, also returns 3.
        if (StringUtil.isEmpty(hostFromUrl)) {
            return 3;
        }
        String lowerCase = hostFromUrl.toLowerCase();
        for (String next : coreDowngradeStrategy.useUcCoreHostWhiteList) {
            // Case-insensitive suffix match. "img.media-cdn.example" ends with
            // ".media-cdn.example" and returns 3, while "other.example" matches no entry and falls
            // through to 2. With the leading dot, the bare "media-cdn.example" does not match.
            if (!StringUtil.isEmptyWithNull(next) && lowerCase.endsWith(next.toLowerCase())) {
                return 3;
            }
        }
        return 2;
    }

    private static int pickForcedCoreType(@NonNull CoreDowngradeStrategy coreDowngradeStrategy, @NonNull String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78046")) {
            return ((Integer) change.ipc$dispatch("78046", new Object[]{coreDowngradeStrategy, str})).intValue();
        }
        if (CollectionUtil.isEmpty(coreDowngradeStrategy.forceCoreTypeConfig)) {
            return -1;
        }
        for (Map.Entry<String, Integer> entry : coreDowngradeStrategy.forceCoreTypeConfig.entrySet()) {
            if (str.contains(entry.getKey())) {
                return entry.getValue().intValue();
            }
        }
        return -1;
    }

    public static boolean disableApolloOpensles() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "78041") ? ((Boolean) change.ipc$dispatch("78041", new Object[0])).booleanValue() : getStrategy().disableApolloOpensles;
    }

    @NonNull
    static String getITraceJsSdkUrl() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78048")) {
            return (String) change.ipc$dispatch("78048", new Object[0]);
        }
        String str = getStrategy().injectITraceJsSdkUrl;
        // A missing or empty configured URL falls back to the built-in script address.
        return StringUtil.isEmptyWithNull(str) ? "https://appresource.portal.example/android/wpkReporter.js" : str;
    }

    @NonNull
    private static CoreDowngradeStrategy getStrategy() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78050")) {
            return (CoreDowngradeStrategy) change.ipc$dispatch("78050", new Object[0]);
        }
        // Lazy first load. Concurrent first callers may each parse, and each one writes a complete
        // object.
        if (strategy == null) {
            loadStrategy();
        }
        return strategy;
    }

    static boolean shouldInjectITraceForSystemCore() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "78052") ? ((Boolean) change.ipc$dispatch("78052", new Object[0])).booleanValue() : getStrategy().injectITraceJsForSystemCore;
    }

    static float getSampleRateForSystemCore() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78054")) {
            return ((Float) change.ipc$dispatch("78054", new Object[0])).floatValue();
        }
        float f = getStrategy().sampleRateForSystemCoreITrace;
        // Zero or negative values, including the unset default of 0, become 0.5.
        if (f <= 0.0f) {
            return 0.5f;
        }
        return f;
    }

    static boolean shouldUseSystemCore(@Nullable String str) {
        boolean z;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78058")) {
            return ((Boolean) change.ipc$dispatch("78058", new Object[]{str})).booleanValue();
        } else if (StringUtil.isEmptyWithNull(str)) {
            return false;
        } else {
            CoreDowngradeStrategy strategy2 = getStrategy();
            if (strategy2.enableSag2SysByUrl && "1".equals(URLUtil.getQueryParameter(str, "qg_sag2sys"))) {
                return true;
            }
            if (!strategy2.enableSwitchCore) {
                return false;
            }
            // With the default minimum of 21, devices below API 21 never switch.
            if (Build.VERSION.SDK_INT < strategy2.enableSwitchCoreMinApi) {
                return false;
            }
            // A forced type takes priority over the whitelist, and any forced value other than 2
            // means the system core is not used.
            int pickForcedCoreType = pickForcedCoreType(strategy2, str);
            if (pickForcedCoreType != -1) {
                if (pickForcedCoreType != 2) {
                    return false;
                }
                return true;
            } else if (pickCoreByHostWhitelist(strategy2, str) != 2) {
                z = false;
            } else {
                z = true;
            }
            return z;
        }
    }

    /**
     * Gson builds this class through its no-argument constructor, so the field initializers act as
     * defaults for keys absent from the JSON, and a key that is present replaces the whole
     * collection rather than merging with it.
     */
    public static class CoreDowngradeStrategy {
        @SerializedName("enable_switch_core")
        boolean enableSwitchCore = true;
        @SerializedName("enable_sag2sys_by_url")
        boolean enableSag2SysByUrl = false;
        @SerializedName("enable_switch_core_min_api")
        int enableSwitchCoreMinApi = 21;
        @SerializedName("force_core_type_cfg")
        Map<String, Integer> forceCoreTypeConfig = new HashMap<String, Integer>() {
            {
                put("file:///android_asset/", 3);
            }
        };
        @SerializedName("use_uc_core_host_wl")
        List<String> useUcCoreHostWhiteList = new ArrayList<String>() {
            {
                add(".portal.example");
                add(".media-cdn.example");
                add(".news-partner.example");
            }
        };
        @SerializedName("inject_itrace_js_sdk_url")
        public String injectITraceJsSdkUrl;
        @SerializedName("inject_itrace_js_for_system_core")
        public boolean injectITraceJsForSystemCore = true;
        @SerializedName("sample_rate_for_system_core_itrace")
        public float sampleRateForSystemCoreITrace;
        @SerializedName("disable_apollo_opensles")
        public boolean disableApolloOpensles = true;
    }
}
