/*
 * Provides one process-wide SharedPreferences wrapper over the private file "DNS_SP_CACHE".
 * getInstance creates the proxy on the first call and returns that same proxy afterwards, ignoring
 * later contexts. The proxy forwards calls to the real preferences and returns defaults when
 * nothing is wrapped. It catches exceptions from reads and returns the default instead. It also
 * adds typed setters that write through edit() and apply().
 */
package com.calteno.httpdns.helper;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class DnsSharedPreferences {
    private DnsSharedPreferencesProxy proxy;

    public static DnsSharedPreferencesProxy getInstance(@Nullable Context context) {
        // A null context throws even when the proxy already exists.
        if (context == null) {
            throw new IllegalStateException("the context must not be null");
        }
        // Checked without locking; the holder class only guarantees that the outer instance is
        // created once.
        if (SingletonHolder.instance.proxy == null) {
            SharedPreferences preferences = context.getSharedPreferences("DNS_SP_CACHE", Context.MODE_PRIVATE);
            SingletonHolder.instance.proxy = new DnsSharedPreferencesProxy(preferences);
        }
        return SingletonHolder.instance.proxy;
    }

    private static final class SingletonHolder {
        private static final DnsSharedPreferences instance = new DnsSharedPreferences();
    }

    private DnsSharedPreferences() {
    }

    /**
     * Implements the full SharedPreferences interface, so it can be passed wherever the platform
     * type is expected.
     */
    public static class DnsSharedPreferencesProxy implements SharedPreferences {
        private SharedPreferences preferences;

        /**
         * Package-private, so only code in this package can create proxies.
         */
        DnsSharedPreferencesProxy(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        @Override
        public boolean contains(String key) {
            // With no wrapped preferences, every key reports as absent.
            return preferences == null ? false : preferences.contains(key);
        }

        @Override
        public Editor edit() {
            // Returns null when no preferences are wrapped.
            return preferences == null ? null : preferences.edit();
        }

        @Override
        public Map<String, ?> getAll() {
            if (preferences == null) {
                return Collections.emptyMap();
            }
            // Any exception from reading is printed and turned into an empty map.
            try {
                return preferences.getAll();
            } catch (Exception e) {
                e.printStackTrace();
                return Collections.emptyMap();
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            if (preferences == null) {
                return defValue;
            }
            try {
                // The platform getters throw ClassCastException when the key holds a value of
                // another type; that case, like any other exception, yields defValue.
                return preferences.getBoolean(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defValue;
            }
        }

        @Override
        public float getFloat(String key, float defValue) {
            if (preferences == null) {
                return defValue;
            }
            try {
                return preferences.getFloat(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defValue;
            }
        }

        @Override
        public int getInt(String key, int defValue) {
            if (preferences == null) {
                return defValue;
            }
            try {
                return preferences.getInt(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defValue;
            }
        }

        @Override
        public long getLong(String key, long defValue) {
            if (preferences == null) {
                return defValue;
            }
            try {
                return preferences.getLong(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defValue;
            }
        }

        @Nullable
        @Override
        public String getString(String key, @Nullable String defValue) {
            if (preferences == null) {
                // Unlike the other getters, an absent preferences object yields an empty string,
                // not defValue.
                return "";
            }
            try {
                return preferences.getString(key, defValue);
            } catch (Exception e) {
                e.printStackTrace();
                return defValue;
            }
        }

        @Nullable
        @Override
        public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
            if (preferences == null) {
                return defValues;
            }
            try {
                return preferences.getStringSet(key, defValues);
            } catch (Exception e) {
                e.printStackTrace();
                return defValues;
            }
        }

        /**
         * Listener registration is silently skipped when no preferences are wrapped, and so is
         * removal below.
         */
        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            if (null != preferences) {
                preferences.registerOnSharedPreferenceChangeListener(listener);
            }
        }


        public void setBoolean(String key, boolean value) {
            Editor editor = this.edit();
            editor.putBoolean(key, value);
            // apply() updates the in-memory values at once and writes to disk in the background
            // without reporting failure, so a read right after sees the new value.
            editor.apply();
        }


        public void setInt(String key, int value) {
            Editor editor = this.edit();
            editor.putInt(key, value);
            editor.apply();
        }

        /**
         * Each setter opens its own editor, so storing several values means several separate apply
         * calls.
         */
        public void setLong(String key, long value) {
            Editor editor = this.edit();
            editor.putLong(key, value);
            editor.apply();
        }


        public void setString(String key, String value) {
            Editor editor = this.edit();
            editor.putString(key, value);
            editor.apply();

        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            if (null != preferences) {
                preferences.unregisterOnSharedPreferenceChangeListener(listener);
            }
        }
    }
}
