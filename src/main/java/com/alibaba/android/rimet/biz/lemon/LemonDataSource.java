/*
 * Serves string and boolean settings from one lazily created shared instance. Each module/key is
 * looked up in the in-memory cloud settings cache first, then in the contact config switch, then
 * in the fast-config engine, and the caller's default is used when none of them answers.
 * getBooleanValue goes through getStringValue, so both follow the same order. When $ipChange is
 * set, every method hands its name and arguments to it and returns that result instead of running
 * its own body.
 */
package com.alibaba.android.rimet.biz.lemon;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.tools.CloudSettingMemCache;
import com.alibaba.android.rimet.biz.fastconfig.engine.FastConfigEngine;
import com.alibaba.doraemon.Doraemon;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 实现端注册全局对象，提供来自云端后台的数据能力
 */
public class LemonDataSource implements ILemon {
    public static transient volatile IpChange $ipChange;

    /**
     * Volatile so that a thread reading it outside the lock sees a fully constructed instance once
     * another thread has assigned it.
     */
    private static volatile LemonDataSource sInstance;
    private final Context mContext;

    private LemonDataSource() {
        // Takes the application context, so the singleton never holds on to a shorter-lived caller
        // context.
        mContext = DingtalkBase.getInstance().getApplication();
    }

    public static LemonDataSource getInstance() {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (LemonDataSource) change.ipc$dispatch("getInstance.()Lcom/alibaba/android/rimet/biz/lemon/LemonDataSource;",
                    new Object[0]);
        }
        // Double-checked: the unlocked test avoids synchronizing on every call, and the second
        // test inside the lock stops two racing threads from both constructing.
        if (sInstance == null) {
            synchronized (LemonDataSource.class) {
                if (sInstance == null) {
                    sInstance = new LemonDataSource();
                }
            }
        }
        return sInstance;
    }

    /**
     * 提供来自云端的数据，依次读取云端设置缓存、配置开关和快速配置，都没有时返回默认值
     *
     * @param module   数据的模块
     * @param key      键
     * @param defValue 默认值
     * @return 字符串
     */
    @Override
    public String getStringValue(@NonNull String module, String key, String defValue) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (String) change.ipc$dispatch("getStringValue.(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;",
                    new Object[]{this, module, key, defValue});
        }
        // An empty module returns the default in release mode, but throws in any other mode so the
        // bad call shows up during development.
        if (TextUtils.isEmpty(module)) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
                return defValue;
            } else {
                throw new IllegalArgumentException("module should not be empty!");
            }
        }

        String value = CloudSettingMemCache.getInstance().getValue(module, key);
        if (!TextUtils.isEmpty(value)) {
            return value;
        }
        // For example, module "im" with key "recall" queries the switch "im_recall", while an
        // empty key queries just "im".
        String configKey = TextUtils.isEmpty(key) ? module : module + "_" + key;
        boolean configResult = ContactInterface.getInterfaceImpl().getConfigSwitch(configKey);
        // Only a true switch ends the lookup. A false switch does not return "false" but falls
        // through, so fast config can still supply a value.
        if (configResult) {
            return "true";
        }

        value = FastConfigEngine.getInstance().getModuleKeyValue(module, key);
        // The default may itself be null, in which case null is returned.
        if (TextUtils.isEmpty(value)) {
            value = defValue;
        }

        return value;
    }

    @Override
    public boolean getBooleanValue(@NonNull String module, String key, boolean defValue) {
        IpChange change = $ipChange;
        if (change != null && change instanceof IpChange) {
            return (Boolean) change.ipc$dispatch("getBooleanValue.(Ljava/lang/String;Ljava/lang/String;Z)Z",
                    new Object[]{this, module, key, new Boolean(defValue)});
        }
        // The stringified default is passed down, so an absent setting yields "true" or "false"
        // matching defValue.
        String valueStr = getStringValue(module, key, String.valueOf(defValue));
        if (TextUtils.isEmpty(valueStr)) {
            valueStr = String.valueOf(defValue);
        }
        // Only "true" in any case or exactly "1" parse as true, so values such as "yes" or "0"
        // give false.
        return valueStr.equalsIgnoreCase("true") || valueStr.equals("1");
    }

}
