// Stand-in for the Weex SDK engine (com.taobao.weex:weex_sdk, not served): keeps the module
// registry; modules are only called from JS, which does not run on this host.
package com.taobao.weex;

import com.taobao.weex.common.Destroyable;
import com.taobao.weex.common.WXException;
import com.taobao.weex.common.WXModule;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class WXSDKEngine {
    private static final Map<String, Class<? extends WXModule>> sModules = new ConcurrentHashMap<>();

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass, boolean global)
            throws WXException {
        if (moduleName == null || moduleClass == null) {
            throw new WXException("module name or class is null");
        }
        sModules.put(moduleName, moduleClass);
        return true;
    }

    public static boolean registerModule(String moduleName, Class<? extends WXModule> moduleClass) throws WXException {
        return registerModule(moduleName, moduleClass, false);
    }

    public static Class<? extends WXModule> getModule(String moduleName) {
        return moduleName == null ? null : sModules.get(moduleName);
    }

    public abstract static class DestroyableModule extends WXModule implements Destroyable {
    }
}
