/*
 * Stand-in for the VerifyIdentity SDK's holder of the app-provided RPC service (null when none).
 */
package com.alipay.mobile.verifyidentity.rpc;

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
