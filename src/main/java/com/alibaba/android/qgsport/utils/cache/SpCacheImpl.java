/*
 * Implements ILocalCache on top of PreferenceUtils, passing the application obtained from
 * DingtalkBase on every call. Strings and longs go through separate getter and setter pairs, so a
 * key should be read with the same type it was saved with. Each method first offers the call to
 * $ipChange.ipc$dispatch under its own id when AndroidInstantRuntime supports it.
 */
package com.alibaba.android.qgsport.utils.cache;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpCacheImpl implements ILocalCache {
    private static transient IpChange $ipChange;

    @Override
    public String getCache(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38017")) {
            return (String) ipChange.ipc$dispatch("38017", new Object[]{this, key});
        }
        // The application is looked up on each call rather than kept in a field, so this object
        // holds no Context.
        return PreferenceUtils.getString(DingtalkBase.getInstance().getApplication(), key);
    }

    @Override
    public long getLongCache(String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38023")) {
            return ((Long) ipChange.ipc$dispatch("38023", new Object[]{this, key})).longValue();
        }
        return PreferenceUtils.getLong(DingtalkBase.getInstance().getApplication(), key);
    }

    @Override
    public void saveCache(String key, String value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38030")) {
            ipChange.ipc$dispatch("38030", new Object[]{this, key, value});
            return;
        }
        PreferenceUtils.setString(DingtalkBase.getInstance().getApplication(), key, value);
    }

    @Override
    public void saveLongCache(String key, long value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "38035")) {
            ipChange.ipc$dispatch("38035", new Object[]{this, key, value});
            return;
        }
        PreferenceUtils.setLong(DingtalkBase.getInstance().getApplication(), key, value);
    }
}
