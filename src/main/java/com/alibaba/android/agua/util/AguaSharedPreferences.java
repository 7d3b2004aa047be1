/*
 * Holds the agua preference stores in one lazily created singleton and hands each out wrapped in a
 * proxy that turns type mismatches on reads into reported failures plus the caller's default.
 * Store names are built from two fixed hex prefixes plus a Base64 suffix, giving a default pair
 * from "agua_default", a common pair from "agua_common" and a per-tenant pair. initGlobalSP must
 * run before userInstance or userConfig can return anything non-null. initSharePreferences then
 * switches both of them to the tenant's stores, while the common pair is created on first access
 * if a context can be found.
 */
package com.alibaba.android.agua.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.alibaba.android.agua.export.base.AguaEnv;
import com.calteno.open.foundation.Foundation;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

public class AguaSharedPreferences {

    /**
     * Initialization-on-demand holder: class loading creates the instance the first time
     * SingletonHolder is touched and publishes it to all threads.
     */
    private static final class SingletonHolder {
        private static final AguaSharedPreferences instance = new AguaSharedPreferences();
    }

    private AguaSharedPreferences(){}

    /**
     * Read methods forward to the wrapped store; if the stored value has another type, the
     * ClassCastException is reported through AssertUtil.fail and the default is returned, so
     * getInt on a key holding a String yields defValue.
     */
    public static class SharedPreferencesProxy implements SharedPreferences {
        private final SharedPreferences delegate;

        SharedPreferencesProxy(SharedPreferences superDelegate) {
            delegate = superDelegate;
        }


        @Override
        public Map<String, ?> getAll() {
            // A NullPointerException from the wrapped getAll is reported and replaced by an empty,
            // immutable map.
            try {
                return delegate.getAll();
            } catch (NullPointerException e) {
                AssertUtil.fail(e);
                return Collections.emptyMap();
            }
        }

        @Override
        public String getString(String key,  String defValue) {
            try {
                return delegate.getString(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        public Set<String> getStringSet(String key, Set<String> defValues) {
            try {
                return delegate.getStringSet(key, defValues);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValues;
            }
        }

        @Override
        public int getInt(String key, int defValue) {
            try {
                return delegate.getInt(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        public long getLong(String key, long defValue) {
            try {
                return delegate.getLong(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        public float getFloat(String key, float defValue) {
            try {
                return delegate.getFloat(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        public boolean getBoolean(String key, boolean defValue) {
            try {
                return delegate.getBoolean(key, defValue);
            } catch (ClassCastException e) {
                AssertUtil.fail(e);
                return defValue;
            }
        }

        @Override
        public boolean contains(String key) {
            return delegate.contains(key);
        }

        /**
         * Writes are not wrapped; edits made through this editor go straight to the underlying
         * store.
         */
        @Override
        public Editor edit() {
            return delegate.edit();
        }

        @Override
        public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            delegate.registerOnSharedPreferenceChangeListener(listener);
        }

        @Override
        public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
            delegate.unregisterOnSharedPreferenceChangeListener(listener);
        }

        /**
         * Each setter opens a fresh editor and calls apply(), which updates the in-memory values
         * at once and writes to disk asynchronously, so a read in the same process sees the value
         * right away.
         */
        public void setString(String key, String value) {
            Editor editor = edit();
            editor.putString(key, value);
            editor.apply();
        }

        public void setInt(String key, int value) {
            Editor editor = edit();
            editor.putInt(key, value);
            editor.apply();
        }

         public void setLong(String key, long value) {
            Editor editor = edit();
            editor.putLong(key, value);
            editor.apply();
        }

        public void setBoolean(String key, boolean value) {
            Editor editor = edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Each store stays null until its init method runs, so any getter below can return null.
     */
    private SharedPreferencesProxy globalPreferences;         // 全局 SharePreference
    private SharedPreferencesProxy userDefaultPreferences;    // user default SharePreference
    private SharedPreferencesProxy userInstancePreferences;   // user instance SharePreference
    private SharedPreferencesProxy userConfigPreferences;     // user config SharePreference
    private SharedPreferencesProxy commonDefaultPreferences;  // 公共default SharePreference
    private SharedPreferencesProxy commonInstancePreferences; // 公共instance SharePreference
    private SharedPreferencesProxy commonConfigPreferences;   // 公共config SharePreference

    public static void initGlobalSP(Context context) {
        // Each store is created only while still null, so repeated calls keep the stores made from
        // the first context.
        if (SingletonHolder.instance.globalPreferences == null) {
            SingletonHolder.instance.globalPreferences = new SharedPreferencesProxy(context.getSharedPreferences(
                    "EAC27A635CA03650AA4165CB902AFE40", Context.MODE_PRIVATE));
        }
        if (SingletonHolder.instance.userDefaultPreferences == null) {
            // With Base64.DEFAULT the encoded text ends in a line break, which becomes part of the
            // file name; changing the flag would point at different files and existing values
            // would not be found.
            String encrypted = Base64.encodeToString("agua_default".getBytes(), Base64.DEFAULT);
            SingletonHolder.instance.userDefaultPreferences =
                    new SharedPreferencesProxy(context.getSharedPreferences("EAC27A635CA03650AA4165CB902AFE40" + encrypted, Context.MODE_PRIVATE));
        }
        // Uses the second prefix, so userConfig's fallback is a different file from
        // userDefaultPreferences even though both share the "agua_default" suffix.
        if (SingletonHolder.instance.commonDefaultPreferences == null) {
            String encrypted = Base64.encodeToString("agua_default".getBytes(), Base64.DEFAULT);
            SingletonHolder.instance.commonDefaultPreferences =
                    new SharedPreferencesProxy(context.getSharedPreferences("5AA4D3EEDD638634FC73A8321603BE71" + encrypted, Context.MODE_PRIVATE));
        }
    }

    public static void initSharePreferences(Context context, String tenantName) {
        // tenantName must be non-empty; unlike the other init methods this always replaces both
        // tenant stores, so a later call with another tenant switches userInstance and userConfig
        // to that tenant's files.
        AssertUtil.mustNotEmpty(tenantName);
        String encrypted = Base64.encodeToString(tenantName.getBytes(), Base64.DEFAULT);
        SingletonHolder.instance.userInstancePreferences =
                new SharedPreferencesProxy(context.getSharedPreferences("EAC27A635CA03650AA4165CB902AFE40" + encrypted, Context.MODE_PRIVATE));
        SingletonHolder.instance.userConfigPreferences =
                new SharedPreferencesProxy(context.getSharedPreferences("5AA4D3EEDD638634FC73A8321603BE71" + encrypted, Context.MODE_PRIVATE));
    }

    public static void initCommon(Context context) {
        if(SingletonHolder.instance.commonInstancePreferences == null){
            SingletonHolder.instance.commonInstancePreferences = new SharedPreferencesProxy(context.getSharedPreferences(
                    "EAC27A635CA03650AA4165CB902AFE40" + Base64.encodeToString("agua_common".getBytes(), Base64.DEFAULT),
                    Context.MODE_PRIVATE));
        }
        if(SingletonHolder.instance.commonConfigPreferences == null){
            SingletonHolder.instance.commonConfigPreferences = new SharedPreferencesProxy(context.getSharedPreferences(
                    "5AA4D3EEDD638634FC73A8321603BE71" + Base64.encodeToString("agua_common".getBytes(), Base64.DEFAULT),
                    Context.MODE_PRIVATE));
        }
    }

    /**
     * Null until initGlobalSP has run.
     */
    public static SharedPreferencesProxy globalInstance() {
        return SingletonHolder.instance.globalPreferences;
    }

    public static SharedPreferencesProxy userInstance() {
        // Before a tenant is set, falls back to the default store, which is itself null if
        // initGlobalSP has not run.
        if(SingletonHolder.instance.userInstancePreferences == null) {
            return SingletonHolder.instance.userDefaultPreferences;
        }else{
            return SingletonHolder.instance.userInstancePreferences;
        }
    }

    public static SharedPreferencesProxy userConfig() {
        // The fallback is commonDefaultPreferences, under the second prefix, not
        // userDefaultPreferences.
        if(SingletonHolder.instance.userConfigPreferences == null){
            return SingletonHolder.instance.commonDefaultPreferences;
        }else {
            return SingletonHolder.instance.userConfigPreferences;
        }
    }

    private static void ensureCommonPreferences(){
        // Calls initCommon only when either common store is missing, taking the context from
        // AguaEnv and then from Foundation's application. If both are null nothing is created and
        // commonInstance and commonConfig return null.
        if(SingletonHolder.instance.commonConfigPreferences == null
                || SingletonHolder.instance.commonInstancePreferences == null){
            Context targetContext = AguaEnv.getInstance().getContext();
            if(targetContext == null){
                targetContext = Foundation.getApplication();
            }
            if(targetContext != null){
                initCommon(targetContext);
            }
        }
    }

    public static SharedPreferencesProxy commonInstance(){
        ensureCommonPreferences();
        return SingletonHolder.instance.commonInstancePreferences;
    }

    public static SharedPreferencesProxy commonConfig(){
        ensureCommonPreferences();
        return SingletonHolder.instance.commonConfigPreferences;
    }
}
