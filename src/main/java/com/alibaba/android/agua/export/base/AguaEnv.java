/*
 * Process-wide singleton that holds the application context, the active AguaConfig and the init
 * timestamp. All three are volatile so that threads other than the one that set them can read
 * them. Readers get a default config instead of null before one is set.
 */
package com.alibaba.android.agua.export.base;

import android.content.Context;

/**
 * Process-wide state of agua: the application context, the current config and the (server) time
 * the app was initialised at.
 */
public class AguaEnv {

    private static final AguaEnv sInstance = new AguaEnv();

    private volatile Context context;
    private volatile AguaConfig aguaConfig;
    private volatile long initAppTimeStamp;

    public static AguaEnv getInstance() {
        return sInstance;
    }

    private AguaEnv() {
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        // Stores the application context when there is one, which keeps an Activity from being
        // held. A null context, or one without an application context, is stored as given.
        this.context = context != null && context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Never null: before init a default config is returned.
     */
    public AguaConfig getAguaConfig() {
        // Reads the volatile field once into a local, so the null check and the returned value see
        // the same config.
        AguaConfig config = aguaConfig;
        if (config == null) {
            // This default is built anew on each call and never stored, so changes made to it are
            // lost and hasAguaConfig stays false.
            config = new AguaConfig.Builder().build();
        }
        return config;
    }

    public boolean hasAguaConfig() {
        return aguaConfig != null;
    }

    public void setAguaConfig(AguaConfig aguaConfig) {
        this.aguaConfig = aguaConfig;
    }

    public boolean isDebug() {
        AguaConfig config = aguaConfig;
        // False until a config is set, rather than the debug flag of a default config.
        return config != null && config.isDebug();
    }

    public long getInitAppTimeStamp() {
        return initAppTimeStamp;
    }

    public void setInitAppTimeStamp(long initAppTimeStamp) {
        this.initAppTimeStamp = initAppTimeStamp;
    }
}
