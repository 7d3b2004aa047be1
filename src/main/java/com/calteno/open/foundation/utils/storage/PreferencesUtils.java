/*
 * Hands out SharedPreferences wrappers whose typed getters return the caller's default instead of
 * crashing when a stored value has a different type. getGlobalInstance lazily builds one shared
 * wrapper over a fixed preferences file and keeps it on the private singleton in InstanceHolder.
 * getInstance builds a new wrapper on each call, over a file named by the MD5 of the purpose
 * string, using the application context when none is given. The typed getters catch
 * ClassCastException, and getAll catches NullPointerException; each reports through
 * AssertUtil.fail and falls back. The set* helpers write one key per call with apply().
 */
package com.calteno.open.foundation.utils.storage;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.io.Md5Utils;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * SharedPreferences封装内部使用了强制转型，在数据异常的情况下会导致第一次使用时进行强制转换异常导致应用崩溃，
 * 这里通过工具类，只是提供常用类型数据的使用
 */
public class PreferencesUtils {
    /**
     * Checked at the start of each method: when AndroidInstantRuntime.support reports the method's
     * id for it, the call is forwarded through ipc$dispatch with boxed arguments, and the method
     * body is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * 获取全局配置，建议统一使用
     */
    public static SharedPreferencesProxy getGlobalInstance() {
        IpChange $change = $ipChange;
        if (AndroidInstantRuntime.support($change, "39950")) {
            return (SharedPreferencesProxy) $change.ipc$dispatch("39950", new Object[0]);
        }
        // The global proxy is created on the first call and cached on the holder's singleton, and
        // later calls return the same object. It always uses this fixed file name.
        if (InstanceHolder.instance.globalProxy == null) {
            // MODE_PRIVATE restricts the file to the calling application, and the application
            // context ties the cached proxy to no caller's lifetime.
            InstanceHolder.instance.globalProxy = new SharedPreferencesProxy(Foundation.getApplication().getSharedPreferences("8418534539A4E8ED6466103E53AA12D5", Context.MODE_PRIVATE));
        }
        return InstanceHolder.instance.globalProxy;
    }

    /**
     * 保存key用途确定是全局的，建议所有的Preference都使用全局的概念，方便后续使用
     *
     * @param purpose 一般是存储什么内容而设置的标记
     * @return SharedPreferencesProxy
     */
    public static SharedPreferencesProxy getInstance(String purpose) {
        IpChange $change = $ipChange;
        if (AndroidInstantRuntime.support($change, "39964")) {
            return (SharedPreferencesProxy) $change.ipc$dispatch("39964", new Object[]{purpose});
        }
        // Delegates with the application context, so both overloads map an equal purpose string to
        // the same file.
        return getInstance(Foundation.getApplication(), purpose);
    }

    public static SharedPreferencesProxy getInstance(@NonNull Context context, String purpose) {
        IpChange $change = $ipChange;
        if (AndroidInstantRuntime.support($change, "39970")) {
            return (SharedPreferencesProxy) $change.ipc$dispatch("39970", new Object[]{context, purpose});
        }
        // The file name is the MD5 of purpose, so equal purposes share one file and the name does
        // not carry the purpose text. A new proxy object is created on each call, though the
        // platform hands back one preferences instance per file name.
        return new SharedPreferencesProxy(context.getSharedPreferences(Md5Utils.getMD5(purpose), Context.MODE_PRIVATE));
    }

    /**
     * Implements SharedPreferences by delegating each call to the wrapped instance. Only the typed
     * reads and getAll add error handling; contains, edit and listener registration pass straight
     * through.
     */
    public static class SharedPreferencesProxy implements SharedPreferences {
        private static transient IpChange $ipChange;
        /**
         * The wrapped preferences, set once by the constructor and never reassigned.
         */
        private SharedPreferences preferences;

        /**
         * Package-private, so outside this package proxies come only from the factory methods
         * above.
         */
        SharedPreferencesProxy(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public Map<String, ?> getAll() {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39740")) {
                return (Map) $change.ipc$dispatch("39740", new Object[]{this});
            }
            Map<String, ?> values;
            // A NullPointerException from the wrapped getAll is reported and turned into an empty
            // immutable map, so callers get no exception and must not try to modify the result.
            try {
                values = preferences.getAll();
            } catch (NullPointerException e) {
                AssertUtil.fail(e);
                values = Collections.emptyMap();
            }
            return values;
        }

        @Nullable
        @Override
        public String getString(String key, @Nullable String defValue) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39829")) {
                return (String) $change.ipc$dispatch("39829", new Object[]{this, key, defValue});
            }
            // value starts at the default, so when the stored entry is not a String the caught
            // ClassCastException leaves defValue as the result. For example, a key holding the int
            // 5, read with getString("k", "x"), gives "x".
            String value = defValue;
            try {
                value = preferences.getString(key, defValue);
            } catch (ClassCastException ex) {
                AssertUtil.fail(ex);
            }
            return value;
        }

        @Nullable
        @Override
        public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39850")) {
                return (Set) $change.ipc$dispatch("39850", new Object[]{this, key, defValues});
            }
            // Same fallback as getString: a key holding a non-set value returns defValues
            // unchanged after the failure is reported.
            Set<String> value = defValues;
            try {
                value = preferences.getStringSet(key, defValues);
            } catch (ClassCastException ex) {
                AssertUtil.fail(ex);
            }
            return value;
        }

        @Override
        public int getInt(String key, int defValue) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39792")) {
                return ((Integer) $change.ipc$dispatch("39792", new Object[]{this, key, Integer.valueOf(defValue)})).intValue();
            }
            // No conversion between numeric types is attempted. A key stored as the long 5L, read
            // here, makes the platform throw ClassCastException, so defValue is returned.
            int value = defValue;
            try {
                value = preferences.getInt(key, defValue);
            } catch (ClassCastException ex) {
                AssertUtil.fail(ex);
            }
            return value;
        }

        @Override
        public long getLong(String key, long defValue) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39811")) {
                return ((Long) $change.ipc$dispatch("39811", new Object[]{this, key, Long.valueOf(defValue)})).longValue();
            }
            // An int stored under the key is not widened; the type mismatch is caught and defValue
            // is returned.
            long value = defValue;
            try {
                value = preferences.getLong(key, defValue);
            } catch (ClassCastException ex) {
                AssertUtil.fail(ex);
            }
            return value;
        }

        @Override
        public float getFloat(String key, float defValue) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39767")) {
                return ((Float) $change.ipc$dispatch("39767", new Object[]{this, key, Float.valueOf(defValue)})).floatValue();
            }
            // A stored int or long is not converted to float; the mismatch falls back to defValue.
            float value = defValue;
            try {
                value = preferences.getFloat(key, defValue);
            } catch (ClassCastException ex) {
                AssertUtil.fail(ex);
            }
            return value;
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39754")) {
                return ((Boolean) $change.ipc$dispatch("39754", new Object[]{this, key, Boolean.valueOf(defValue)})).booleanValue();
            }
            // Only a stored boolean is returned; a value of any other type, such as the string
            // "true", yields defValue.
            boolean value = defValue;
            try {
                value = preferences.getBoolean(key, defValue);
            } catch (ClassCastException ex) {
                AssertUtil.fail(ex);
            }
            return value;
        }

        @Override
        public boolean contains(String key) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39719")) {
                return ((Boolean) $change.ipc$dispatch("39719", new Object[]{this, key})).booleanValue();
            }
            // Passes straight through, so a key reported as present may still hold a value of
            // another type and make a typed getter return its default.
            return preferences.contains(key);
        }

        @Override
        public Editor edit() {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39727")) {
                return (Editor) $change.ipc$dispatch("39727", new Object[]{this});
            }
            // Returns the wrapped editor itself, so writes through it go to the same file the
            // getters read.
            return preferences.edit();
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39862")) {
                $change.ipc$dispatch("39862", new Object[]{this, listener});
                return;
            }
            // The listener is held by the wrapped preferences, not by this proxy.
            preferences.registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39916")) {
                $change.ipc$dispatch("39916", new Object[]{this, listener});
                return;
            }
            preferences.unregisterOnSharedPreferenceChangeListener(listener);
        }

        public void setBoolean(String key, boolean value) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39877")) {
                $change.ipc$dispatch("39877", new Object[]{this, key, Boolean.valueOf(value)});
                return;
            }
            // Each set* call opens its own editor and commits with apply(), which updates memory
            // at once and writes to disk asynchronously. Several keys written this way are
            // therefore separate commits rather than one atomic change.
            Editor editor = edit();
            editor.putBoolean(key, value);
            editor.apply();
        }

        public void setInt(String key, int value) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39897")) {
                $change.ipc$dispatch("39897", new Object[]{this, key, Integer.valueOf(value)});
                return;
            }
            Editor editor = edit();
            editor.putInt(key, value);
            editor.apply();
        }

        public void setLong(String key, long value) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39904")) {
                $change.ipc$dispatch("39904", new Object[]{this, key, Long.valueOf(value)});
                return;
            }
            Editor editor = edit();
            editor.putLong(key, value);
            editor.apply();
        }

        public void setFloat(String key, float value) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39887")) {
                $change.ipc$dispatch("39887", new Object[]{this, key, Float.valueOf(value)});
                return;
            }
            Editor editor = edit();
            editor.putFloat(key, value);
            editor.apply();
        }

        /**
         * Following the SharedPreferences.Editor contract, a null value removes the key instead of
         * storing null.
         */
        public void setString(String key, String value) {
            IpChange $change = $ipChange;
            if (AndroidInstantRuntime.support($change, "39912")) {
                $change.ipc$dispatch("39912", new Object[]{this, key, value});
                return;
            }
            Editor editor = edit();
            editor.putString(key, value);
            editor.apply();
        }
    }

    /**
     * The holder's static field is created when the holder class is first used, giving one
     * PreferencesUtils object that carries the cached global proxy.
     */
    private static final class InstanceHolder {
        private static final PreferencesUtils instance = new PreferencesUtils();

        InstanceHolder() {
        }
    }

    /**
     * Read and set only by getGlobalInstance; it stays null until that method is first called.
     */
    private SharedPreferencesProxy globalProxy;

    /**
     * Private, so the only instance is the one InstanceHolder creates.
     */
    private PreferencesUtils() {
    }
}
