/*
 * Stand-in for com.mpaas.core.MP (mPaaS core, the maker's SDK; not served): starts the components
 * given in the init param once per process, then calls the init callback. The core's own info (MPInfo) keeps the init
 * param and reads the component list the app package declares.
 */
package com.mpaas.core;

import android.content.Context;
import android.util.Log;

import com.mpaas.core.impl.MPInfo;
import com.mpaas.framework.adapter.api.MPFramework;

public class MP {
    private static volatile boolean sInit;

    public static boolean hasInit() {
        return sInit;
    }

    public static synchronized void init(Context context, MPInitParam param) {
        if (sInit) {
            return;
        }
        MPFramework.setApplicationContext(context);
        sInit = true;
        MPInfo.initParams(param, context);
        MPInfo.initSpi(context);
        if (param == null) {
            return;
        }
        for (MPInitParam.ComponentInitParam component : param.getComponents()) {
            try {
                component.init(context);
            } catch (Exception e) {
                Log.e("MP", "component init failed", e);
            }
        }
        if (param.getCallback() != null) {
            param.getCallback().onInit();
        }
    }
}
