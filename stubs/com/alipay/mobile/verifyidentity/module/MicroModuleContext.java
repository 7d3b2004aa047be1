// Stand-in for the verify-identity framework's module context (identity/face-check host): the
// running modules by verify id, and the result each ended with.
package com.alipay.mobile.verifyidentity.module;

import com.alipay.mobile.verifyidentity.data.DefaultModuleResult;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MicroModuleContext {

    private static final MicroModuleContext INSTANCE = new MicroModuleContext();

    private final Map<String, MicroModule> modules = new ConcurrentHashMap<>();
    private final Map<String, DefaultModuleResult> results = new ConcurrentHashMap<>();

    public static MicroModuleContext getInstance() {
        return INSTANCE;
    }

    /** The framework starts a module: its page finds it by verify id. */
    public void startModule(MicroModule module) {
        modules.put(module.getVerifyId(), module);
        results.remove(module.getVerifyId());
    }

    public MicroModule findModule(String verifyId) {
        return verifyId == null ? null : modules.get(verifyId);
    }

    public void notifyAndFinishModule(String verifyId, String token, String moduleName, DefaultModuleResult result) {
        modules.remove(verifyId);
        results.put(verifyId, result);
    }

    public DefaultModuleResult getResult(String verifyId) {
        return results.get(verifyId);
    }
}
