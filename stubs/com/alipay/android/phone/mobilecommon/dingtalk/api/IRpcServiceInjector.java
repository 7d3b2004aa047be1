/*
 * Stand-in for the mobile-common security SDK's holder of the app-provided RPC service (null when none).
 */
package com.alipay.android.phone.mobilecommon.dingtalk.api;

public final class IRpcServiceInjector {

    private static final IRpcServiceInjector INSTANCE = new IRpcServiceInjector();

    private volatile IRpcService rpcService;

    private IRpcServiceInjector() {
    }

    public static IRpcServiceInjector getInstance() {
        return INSTANCE;
    }

    public void inject(IRpcService service) {
        this.rpcService = service;
    }

    public IRpcService getRpcService() {
        return rpcService;
    }
}
