package com.alibaba.android.newsharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Entry point for named preference files. The flag chooses the newer preference implementation
 * where one is available; on this build both answers are the platform's private preference file
 * of that name, so a file written through either flag is read back the same way.
 */
public final class SharedPreferencesUtils {

    private SharedPreferencesUtils() {
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, boolean useNewSp) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        return context.getApplicationContext() != null
                ? context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE)
                : context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return getSharedPreferences(context, name, true);
    }
}
