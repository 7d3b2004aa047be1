/*
 * Hands out two cached SharedPreferences wrappers: one app-wide file, and one for the logged-in
 * user whose file name ends with the current uid. Both factory methods keep their proxy in a
 * single holder instance that is built lazily, and getUserSP swaps its proxy whenever the current
 * uid changes. The proxy passes each call on to the wrapped preferences. On a type mismatch during
 * a read, it reports the mismatch through AssertUtil.fail and returns the caller's default. It
 * also adds set helpers that write one key and commit asynchronously with apply.
 */
package com.alibaba.android.uc.base.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * 通用SP使用这里
 */
public class STSharedPreferences {
    private static transient IpChange $ipChange;

    /**
     * Created on the first getGlobalSP call and reused afterwards; nothing ever resets it.
     */
    private SharedPreferencesProxy globalProxy;

    /**
     * Cached proxy for the uid held in the uid field; getUserSP clears and rebuilds it when the
     * current uid differs.
     */
    private SharedPreferencesProxy userProxy;

    /**
     * Uid that the cached userProxy belongs to; it is 0 before the first getUserSP call.
     */
    private long uid;

    /**
     * @return 返回全局SP对象
     */
    public static SharedPreferencesProxy getGlobalSP() {
        IpChange ipChange = $ipChange;
        // When a patch handler is registered for this method id, the call is forwarded to it and
        // the code below is skipped; the same pattern recurs with other ids throughout these
        // files.
        if (AndroidInstantRuntime.support(ipChange, "7984")) {
            return (SharedPreferencesProxy) ipChange.ipc$dispatch("7984", new Object[0]);
        }
        // Built only on the first call; later calls return the same proxy.
        if (SharedPreferencesHolder.instance.globalProxy == null) {
            // This is a fixed file name shared by the whole app.
            SharedPreferences globalSP = STAppContext.getAppContext().getSharedPreferences("8418534539A4E8ED6466103E53AA12D5", Context.MODE_PRIVATE);
            SharedPreferencesHolder.instance.globalProxy = new SharedPreferencesProxy(globalSP);
        }
        return SharedPreferencesHolder.instance.globalProxy;
    }

    /**
     * @return 获取当前登录用户的SP信息，基于用户uid
     */
    public static SharedPreferencesProxy getUserSP() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "8000")) {
            return (SharedPreferencesProxy) ipChange.ipc$dispatch("8000", new Object[0]);
        }
        // Read before the lock is taken, so the uid compared below is the one current when the
        // call started.
        long uid = UserEngine.getInstance().getCurrentUid();
        // The holder instance also serves as the lock, so concurrent callers see the uid check,
        // reset and rebuild as one step.
        synchronized (SharedPreferencesHolder.instance) {
            // Example: with a cached uid of 1001 and a current uid of 1002, the old proxy is
            // dropped and the next step opens the file ending in _1002. On a first call with
            // current uid 0, the value matches the field's initial 0, so the reset is skipped; the
            // _0 file is still built because userProxy is null.
            if (uid != SharedPreferencesHolder.instance.uid) {
                SharedPreferencesHolder.instance.uid = uid;
                SharedPreferencesHolder.instance.userProxy = null;
            }
            if (SharedPreferencesHolder.instance.userProxy == null) {
                SharedPreferences userSP = STAppContext.getAppContext().getSharedPreferences("8418534539A4E8ED6466103E53AA12D5_" + uid, Context.MODE_PRIVATE);
                SharedPreferencesHolder.instance.userProxy = new SharedPreferencesProxy(userSP);
            }
            return SharedPreferencesHolder.instance.userProxy;
        }
    }

    /**
     * Wraps a SharedPreferences and forwards to it, making reads tolerant of keys that hold a
     * value of a different type.
     */
    public static class SharedPreferencesProxy implements SharedPreferences {
        private static transient IpChange $ipChange;

        private SharedPreferences prefs;

        /**
         * Package-private, so code outside this package gets proxies only through getGlobalSP and
         * getUserSP.
         */
        SharedPreferencesProxy(SharedPreferences pref) {
            this.prefs = pref;
        }

        @Override
        public boolean contains(String key) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7056")) {
                return ((Boolean) ipChange.ipc$dispatch("7056", new Object[]{this, key})).booleanValue();
            }
            return this.prefs.contains(key);
        }

        @Override
        public Editor edit() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7145")) {
                return (Editor) ipChange.ipc$dispatch("7145", new Object[]{this});
            }
            return this.prefs.edit();
        }

        @Override
        public Map<String, ?> getAll() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7301")) {
                return (Map) ipChange.ipc$dispatch("7301", new Object[]{this});
            }
            // A NullPointerException from the wrapped getAll is reported through AssertUtil.fail
            // and replaced by an empty, unmodifiable map.
            try {
                return this.prefs.getAll();
            } catch (NullPointerException e) {
                AssertUtil.fail(e);
                return Collections.emptyMap();
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7323")) {
                return ((Boolean) ipChange.ipc$dispatch("7323", new Object[]{this, key, Boolean.valueOf(defValue)})).booleanValue();
            }
            // A ClassCastException means the key holds another type, for example an int read as a
            // boolean. The exception is reported and defValue is returned, and the getters below
            // follow the same rule.
            try {
                return this.prefs.getBoolean(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        public float getFloat(String key, float defValue) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7376")) {
                return ((Float) ipChange.ipc$dispatch("7376", new Object[]{this, key, Float.valueOf(defValue)})).floatValue();
            }
            try {
                return this.prefs.getFloat(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        public int getInt(String key, int defValue) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7501")) {
                return ((Integer) ipChange.ipc$dispatch("7501", new Object[]{this, key, Integer.valueOf(defValue)})).intValue();
            }
            try {
                return this.prefs.getInt(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        public long getLong(String key, long defValue) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7536")) {
                return ((Long) ipChange.ipc$dispatch("7536", new Object[]{this, key, Long.valueOf(defValue)})).longValue();
            }
            try {
                return this.prefs.getLong(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        @Nullable
        public String getString(String key, @Nullable String defValue) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7554")) {
                return (String) ipChange.ipc$dispatch("7554", new Object[]{this, key, defValue});
            }
            try {
                // A null defValue comes back as null both when the key is missing and on a type
                // mismatch.
                return this.prefs.getString(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        @Nullable
        public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7635")) {
                return (Set) ipChange.ipc$dispatch("7635", new Object[]{this, key, defValues});
            }
            try {
                return this.prefs.getStringSet(key, defValues);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValues;
            }
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7667")) {
                ipChange.ipc$dispatch("7667", new Object[]{this, listener});
                return;
            }
            // Registration goes to the wrapped object, so changes written through edit() or the
            // set helpers below reach these listeners.
            this.prefs.registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7916")) {
                ipChange.ipc$dispatch("7916", new Object[]{this, listener});
                return;
            }
            this.prefs.unregisterOnSharedPreferenceChangeListener(listener);
        }

        public void setBoolean(String key, boolean value) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7695")) {
                ipChange.ipc$dispatch("7695", new Object[]{this, key, Boolean.valueOf(value)});
                return;
            }
            // This goes through the proxy's own edit(), so a patch handler for edit also covers
            // the set helpers. apply() updates memory at once and writes to disk in the
            // background, which means a failed disk write is not reported here. The other set
            // helpers behave the same way.
            Editor prefEdit = edit();
            prefEdit.putBoolean(key, value);
            prefEdit.apply();
        }

        public void setInt(String key, int value) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7762")) {
                ipChange.ipc$dispatch("7762", new Object[]{this, key, Integer.valueOf(value)});
                return;
            }
            Editor prefEdit = edit();
            prefEdit.putInt(key, value);
            prefEdit.apply();
        }

        public void setLong(String key, long value) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7772")) {
                ipChange.ipc$dispatch("7772", new Object[]{this, key, Long.valueOf(value)});
                return;
            }
            Editor prefEdit = edit();
            prefEdit.putLong(key, value);
            prefEdit.apply();
        }

        public void setString(String key, String value) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "7847")) {
                ipChange.ipc$dispatch("7847", new Object[]{this, key, value});
                return;
            }
            Editor prefEdit = edit();
            prefEdit.putString(key, value);
            prefEdit.apply();
        }

    }

    /**
     * Private; the only instance is the one SharedPreferencesHolder creates.
     */
    private STSharedPreferences() {
    }

    /**
     * Initialization-on-demand holder: the JVM creates instance once, when this class is first
     * used, with no explicit locking.
     */
    private static final class SharedPreferencesHolder {
        private static final STSharedPreferences instance = new STSharedPreferences();

        private SharedPreferencesHolder() {
        }
    }
}
