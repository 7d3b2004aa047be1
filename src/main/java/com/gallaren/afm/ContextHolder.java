/*
 * Holds one process-wide Context in a volatile static field, so a value set on one thread is
 * visible to readers on other threads.
 */
package com.gallaren.afm;

import android.content.Context;

import androidx.annotation.Nullable;

/**
 * AFM 使用的应用级 Context，由 {@link AFMInitializer#init} 设置
 */
public class ContextHolder {

    @Nullable
    private static volatile Context sContext;

    private ContextHolder() {
    }

    public static void setContext(@Nullable Context context) {
        // Keeps the application Context so an Activity passed in is not held by the static field.
        // It falls back to the given Context when getApplicationContext() returns null, and a null
        // argument clears the field.
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    @Nullable
    public static Context getContext() {
        return sContext;
    }
}
