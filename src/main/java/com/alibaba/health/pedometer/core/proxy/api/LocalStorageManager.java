/*
 * Key-value storage facade over a LocalStorage backend, used for values such as permission flags.
 * When a DataSecurity is registered, keys and values are encrypted before writing and decrypted
 * after reading, so every access must go through here to match. The backend is a debug mock when
 * MockKit supplies one, and a lazily created default otherwise. The Context comes from the
 * registered Environment and may be null.
 */
package com.alibaba.health.pedometer.core.proxy.api;

import android.content.Context;

import com.alibaba.health.pedometer.core.proxy.DataSecurity;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.LocalStorage;
import com.alibaba.health.pedometer.core.proxy.impl.DefaultLocalStorageImpl;
import com.alibaba.health.pedometer.core.util.TimeHelper;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class LocalStorageManager {

    private static LocalStorage storage;

    /**
     * The mock is checked on every call, so it can take over even after the default storage was
     * created.
     */
    private static LocalStorage getStorage() {
        if (MockKit.mock(LocalStorage.class) != null) {
            return MockKit.mock(LocalStorage.class);
        }
        if (storage == null) {
            storage = new DefaultLocalStorageImpl();
        }
        return storage;
    }

    private static Context getContext() {
        final Environment env = HealthProxy.get(Environment.class);
        if (env == null) {
            return null;
        }
        return env.getContext();
    }

    public static void cleanExpiredData(String prefix) {
        final Map<String, ?> map = getAll();
        // Returns without cleaning when four or fewer entries are stored in total, whatever their
        // prefixes.
        if (map == null || map.isEmpty() || map.size() <= 4) {
            return;
        }

        final Set<String> keys = map.keySet();
        final Date now = TimeHelper.getDate(0);
        for (final String k : keys) {
            if (k.startsWith(prefix)) {
                // The text left after removing the prefix must parse as a date. The first key that
                // fails stops the whole scan, and later keys are left unchecked.
                final Date d = TimeHelper.parseDate(k.replace(prefix, ""));
                if (d == null) {
                    HealthLogger.e("LocalStorageManager", "date is null");
                    break;
                }

                long mils = now.getTime() - d.getTime();
                // Counts whole days in either direction: 3 days 1 hour gives 3 and is cleared,
                // while 2 days 23 hours gives 2 and is kept.
                if (Math.abs(mils) / (1000 * 60 * 60 * 24) > 2) {
                    clear(k);
                    HealthLogger.d("LocalStorageManager", "clear key:" + k);
                }
            }
        }
    }

    public static void clear(String key) {
        HealthLogger.d("LocalStorageManager", "clear :" + key);
        final DataSecurity s = HealthProxy.get(DataSecurity.class);
        if (s != null) {
            // Keys from getAll are decrypted, so clear re-encrypts the key to reach the stored
            // entry.
            key = s.encrypt(key);
        }

        getStorage().clear(getContext(), key);
    }

    public static Map<String, ?> getAll() {
        final Map<String, ?> map = getStorage().getAll(getContext());
        if (map == null) {
            return map;
        }

        final Map<String, Object> result = new HashMap<>();
        final DataSecurity s = HealthProxy.get(DataSecurity.class);
        // Without DataSecurity the backend map is returned as is. With it, only the keys are
        // decrypted and the values stay as stored.
        if (s == null) {
            return map;
        }

        for (final Map.Entry<String, ?> entry : map.entrySet()) {
            String key = entry.getKey();
            key = s.decrypt(key);
            HealthLogger.d("LocalStorageManager", "getAll :" + key);
            result.put(key, entry.getValue());
        }

        return result;
    }

    public static boolean getBoolean(String key, boolean defaultT) {
        String v = getString(key, String.valueOf(defaultT));
        HealthLogger.d("LocalStorageManager", "getBoolean#key：" + key + "，value:" + v);
        // Boolean.valueOf gives true only for "true", ignoring case; anything else, including
        // null, gives false.
        return Boolean.valueOf(v);
    }

    public static String getString(String key, String def) {
        String realKey = key;
        final DataSecurity s = HealthProxy.get(DataSecurity.class);
        if (s != null) {
            realKey = s.encrypt(key);
        }

        // With DataSecurity the backend gets a null default, so a missing entry yields def
        // directly instead of passing def through decrypt.
        String v = getStorage().getString(getContext(), realKey, s != null ? null : def);
        if (s != null) {
            v = v == null ? def : s.decrypt(v);
        }

        HealthLogger.d("LocalStorageManager", "getString#key：" + realKey + "，value:" + v);
        return v;
    }

    public static boolean putBoolean(String key, boolean b) {
        return putString(key, String.valueOf(b));
    }

    public static boolean putString(String key, String v) {
        final DataSecurity s = HealthProxy.get(DataSecurity.class);
        if (s != null) {
            key = s.encrypt(key);
            v = s.encrypt(v);
        }

        return getStorage().putString(getContext(), key, v);
    }
}
