/*
 * Answers feature-switch queries from a dictionary in a remote configuration group, through a
 * lazily created singleton. Each overload first reads a master flag in the same group, which
 * defaults to true. Only while that flag is true is the requested key read; otherwise the caller's
 * default comes back. The org id is only traced, after passing through an id-encryption helper,
 * and does not change the answer.
 */
package com.alibaba.android.user.service;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.DigestUtils;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.calteno.open.rlog.RLog;

public class ConfigSwitchService {

    private ConfigSwitchService(boolean create) {
        super();
    }

    private static volatile ConfigSwitchService instance;

    public static ConfigSwitchService getInstance() {
        return getInstance(true);
    }

    public static ConfigSwitchService getInstance(boolean create) {
        // Double-checked locking on the volatile field keeps racing threads from creating a second
        // instance on first access.
        if (instance == null) {
            synchronized (ConfigSwitchService.class) {
                if (instance == null) {
                    instance = new ConfigSwitchService(create);
                    RLog.d("config_switch", "config_switch", "new instance");
                }
            }
        }
        return instance;
    }

    /**
     * 新的功能开关
     *
     * @param key 大key
     * @return Boolean
     */
    public boolean getConfigSwitch(String key) {
        // Delegates with false as the default, so a key missing from the dictionary reads as off.
        return getConfigSwitch(key, false, false);
    }

    /**
     * 新的功能开关
     *
     * @param key     小key
     */
    public boolean getConfigSwitch(String key, boolean defaultValue, boolean needOrgId) {
        RLog.d("config_switch", "config_switch", "key=" + key + ",defaultValue=" + defaultValue);
        // Example: with the master flag false, getConfigSwitch("x", true, false) returns true
        // without reading key x.
        if (AguaEntry.getInstance().getDictValue("cs_gray_function", "offline_csconfig", Boolean.TRUE)) {
            return AguaEntry.getInstance().getDictValue("cs_gray_function", key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * 新的功能开关
     *
     * @param key       小key
     * @param orgId     企业id
     */
    public boolean getConfigSwitch(String key, long orgId, boolean defaultValue, boolean needOrgId) {
        UserTraceUtil.traceConfigSwitch("getConfigSwitch,key=%s,encrypt_orgId=%d", key, DigestUtils.getSimpleEncryptId(orgId));
        if (AguaEntry.getInstance().getDictValue("cs_gray_function", "offline_csconfig", Boolean.TRUE)) {
            return AguaEntry.getInstance().getDictValue("cs_gray_function", key, defaultValue);
        }
        return defaultValue;
    }

    public static void clear() {
    }
}
