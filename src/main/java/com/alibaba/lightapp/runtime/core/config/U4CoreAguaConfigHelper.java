/*
 * Reads U4 core switches and settings from the shared dictionary config through
 * AguaEntry.getInstance().getDictValue, passing a group name, a key and a typed default. Every
 * getter first checks the static $ipChange hook: when AndroidInstantRuntime.support accepts the
 * getter's string key, the call goes to ipc$dispatch and its boxed result is unwrapped instead.
 * All keys live in the "u4_core_config" group except the log-proxy switch, which reads
 * "cs_gray_function".
 */
package com.alibaba.lightapp.runtime.core.config;

import com.alibaba.android.agua.export.AguaEntry;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class U4CoreAguaConfigHelper {

    /**
     * Replacement dispatcher consulted at the top of every getter; when support rejects it, the
     * normal config lookup runs.
     */
    private static transient IpChange $ipChange;

    public static boolean enableApollo() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56577")) {
            return ((Boolean) ipChange.ipc$dispatch("56577", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("u4_core_config", "en_apo", (Boolean) true).booleanValue();
    }

    public static boolean enableReuseLastCore() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56581")) {
            return ((Boolean) ipChange.ipc$dispatch("56581", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("u4_core_config", "reuse_last_core", (Boolean) true).booleanValue();
    }

    public static boolean enableU4CoreH5FullSampleRate() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56584")) {
            return ((Boolean) ipChange.ipc$dispatch("56584", new Object[0])).booleanValue();
        }
        return AguaEntry.getInstance().getDictValue("u4_core_config", "h5_full_sample_rate", (Boolean) false).booleanValue();
    }

    public static boolean enableU4LogProxy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56588")) {
            return ((Boolean) ipChange.ipc$dispatch("56588", new Object[0])).booleanValue();
        }
        // Inverted flag: the key holds a disable switch, so a stored true turns the proxy off, and
        // a lookup that yields the default of true passed here also returns false.
        return !AguaEntry.getInstance().getDictValue("cs_gray_function", "uc_init_log_disable", (Boolean) true).booleanValue();
    }

    public static String getApolloUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56595")) {
            return (String) ipChange.ipc$dispatch("56595", new Object[0]);
        }
        // Unlike the boolean getters, both URL lookups pass null as the default, so a missing URL
        // can reach callers as null.
        return AguaEntry.getInstance().getDictValue("u4_core_config", "apollo_url", (String) null);
    }

    public static String getU4CoreImplUrl() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56598")) {
            return (String) ipChange.ipc$dispatch("56598", new Object[0]);
        }
        return AguaEntry.getInstance().getDictValue("u4_core_config", "u4_core_url", (String) null);
    }

    public static int getU4CoreInitMaxWaitMillis() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "56604")) {
            return ((Integer) ipChange.ipc$dispatch("56604", new Object[0])).intValue();
        }
        // Passes 3000 as the default wait; the key name marks the unit as milliseconds.
        return AguaEntry.getInstance().getDictValue("u4_core_config", "init_max_wait_ms", (Integer) 3000).intValue();
    }
}
