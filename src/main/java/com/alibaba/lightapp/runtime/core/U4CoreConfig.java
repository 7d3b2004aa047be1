package com.alibaba.lightapp.runtime.core;

import com.alibaba.lightapp.runtime.core.config.U4CoreAguaConfigHelper;

/**
 * Settings for starting the U4 web core: the auth key shipped with the app and the download urls
 * taken from the cloud config.
 */
public class U4CoreConfig {

    private U4CoreConfig() {
    }

    public static String getAuthKey() {
        String[] keys = CoreConfig.OPTION_PROVIDED_KEYS;
        return keys == null || keys.length == 0 ? null : keys[0];
    }

    public static String getApolloUrl() {
        return U4CoreAguaConfigHelper.getApolloUrl();
    }

    public static String getU4CoreImplUrl() {
        return U4CoreAguaConfigHelper.getU4CoreImplUrl();
    }
}
