/*
 * Answers whether a feature key is enabled. Keys not in the static blacklist are read from the
 * AguaEntry dictionary for the given namespace, passing true as the last argument. Blacklisted
 * keys are always enabled in release mode; otherwise the answer comes from the service registered
 * at "/internal/debug_switch", or true when none is found. The one-argument form uses the
 * namespace "fgw_uni_control", and init passes this instance and the context to
 * ServiceInitializer.
 */
package com.alibaba.android.rimet.service;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.doraemon.Doraemon;
import com.calteno.open.base.service.IFunctionSwitchService;
import com.calteno.open.service.hub.ServiceHub;

import java.util.HashSet;
import java.util.Set;

import unnamed.ServiceInitializer;

@Route(path = "/internal/function_switch", group = "launcher")
public class FunctionSwitchService implements IFunctionSwitchService {

    /**
     * Keys in this set skip the dictionary lookup; the set is filled once in the static block and
     * only read afterward.
     */
    private final static Set<String> mFunctionBlackList = new HashSet<>();

    static {
        // 新增模块在这里进行
        mFunctionBlackList.add("");
    }

    // 功能总开关
    private final static boolean OPEN_FUNCTION_SWITCH = true;

    private boolean enableAguaConfig(String module) {
        return !mFunctionBlackList.contains(module);
    }

    @Override
    public boolean functionEnable(String key) {
        return functionEnable("fgw_uni_control", key);
    }

    @Override
    public boolean functionEnable(String namespace, String key) {
        // A null or empty namespace or key is reported as disabled before any lookup.
        if (TextUtils.isEmpty(namespace) ||
                TextUtils.isEmpty(key)) {
            return false;
        }

        if (enableAguaConfig(key)) {
            return AguaEntry.getInstance().getDictValue(namespace, key, true);
        }

        if (Doraemon.getRunningMode() == Doraemon.MODE_RELEASE) {
            return true;
        }
        IFunctionSwitchService debugSwitchService =
                (IFunctionSwitchService) ServiceHub.getService("/internal/debug_switch");
        // With no debug service registered, the key counts as enabled.
        return debugSwitchService == null ? true :
                debugSwitchService.functionEnable(namespace, key);
    }

    @Override
    public void init(Context context) {
        ServiceInitializer.init(this, context);
    }
}
