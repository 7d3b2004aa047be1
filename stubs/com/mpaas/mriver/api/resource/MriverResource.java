/*
 * Stand-in for com.mpaas.mriver.api.resource.MriverResource (Mriver mini-app container, the maker's
 * SDK; a host, not served): installed package descriptions and the package signature check switch.
 * Packages are registered by whoever installs them (there is no package server on this host).
 */
package com.mpaas.mriver.api.resource;

import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MriverResource {
    private static final Map<String, AppModel> APPS = new ConcurrentHashMap<>();
    private static volatile boolean sVerify;
    private static volatile String sPublicKey;

    public static AppModel getAppModel(String appId) {
        return appId == null ? null : APPS.get(appId);
    }

    public static void putAppModel(AppModel model) {
        if (model != null && model.getAppId() != null) {
            APPS.put(model.getAppId(), model);
        }
    }

    /**
     * "yes" turns on signature checking of packages against the given public key.
     */
    public static void enableVerify(String enable, String publicKey) {
        sVerify = "yes".equalsIgnoreCase(enable);
        sPublicKey = publicKey;
    }

    public static boolean isVerifyEnabled() {
        return sVerify;
    }

    public static String getPublicKey() {
        return sPublicKey;
    }
}
