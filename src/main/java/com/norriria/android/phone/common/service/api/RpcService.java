package com.norriria.android.phone.common.service.api;

/**
 * The bank module's RPC settings and RPC proxies, registered with ServiceManager under this interface's name.
 */
public interface RpcService {
    RpcConfig getConfig();

    /** A proxy of the given RPC interface whose calls go through this service's gateway. */
    <T> T getRpcProxy(Class<T> clazz);
}
