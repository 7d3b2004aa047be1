/*
 * Stores and reads string values in a private SharedPreferences file for the given Context, as the
 * LocalStorage implementation. Each public method first gets the preferences through
 * getPreferences, which gives null for a null Context. It then returns the caller's default, null
 * or false in place of throwing, and reports any Throwable as a storage_error event through
 * UserTraceManager. Writes use apply, which queues the change for an asynchronous write, so
 * putString returns true once the edit is queued, not once it is on disk.
 */
package com.alibaba.health.pedometer.core.proxy.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.health.pedometer.core.proxy.LocalStorage;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.Map;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore",
        ExportJarName = "unknown",
        Level = "product",
        Product = ":android-phone-wallet-pedometerCore")
public class DefaultLocalStorageImpl implements LocalStorage {

    private SharedPreferences getPreferences(Context context) {
        if (context == null) {
            return null;
        }
        // The file name comes from getFileName, so a subclass can override it to keep its values
        // in a separate file; MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(getFileName(), Context.MODE_PRIVATE);
    }

    @Override
    public void clear(Context context, String key) {
        try {
            SharedPreferences sharedPreferences = getPreferences(context);
            if (sharedPreferences == null) {
                return;
            }
            // Returning early when the key is absent avoids opening an editor and queuing a write
            // that would change nothing.
            if (!sharedPreferences.contains(key)) {
                return;
            }
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.remove(key);
            editor.apply();
        } catch (Throwable e) {
            UserTraceManager.onEvent("storage_error", "error", e.getMessage());
        }
    }

    @Override
    public Map<String, ?> getAll(Context context) {
        try {
            SharedPreferences sharedPreferences = getPreferences(context);
            if (sharedPreferences == null) {
                return null;
            }
            try {
                // An Exception from getAll is swallowed here without a trace event, and the method
                // falls through to return null.
                return sharedPreferences.getAll();
            } catch (Exception e) {
            }
        } catch (Throwable e) {
            UserTraceManager.onEvent("storage_error", "error", e.getMessage());
        }
        return null;
    }

    @Override
    public String getString(Context context, String key, String def) {
        try {
            SharedPreferences sharedPreferences = getPreferences(context);
            if (sharedPreferences == null) {
                return def;
            }
            // If the key holds a value of another type, getString throws ClassCastException; the
            // catch below reports it and the caller gets def.
            return sharedPreferences.getString(key, def);
        } catch (Throwable e) {
            UserTraceManager.onEvent("storage_error", "error", e.getMessage());
        }
        return def;
    }

    @Override
    public boolean putString(Context context, String key, String value) {
        try {
            SharedPreferences sharedPreferences = getPreferences(context);
            if (sharedPreferences == null) {
                return false;
            }

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(key, value);
            editor.apply();
            return true;
        } catch (Throwable e) {
            UserTraceManager.onEvent("storage_error", "error", e.getMessage());
        }
        return false;
    }

    protected String getFileName() {
        return "health_pedometer";
    }
}
