/*
 * Stand-in for com.amap.api.maps.model.RuntimeRemoteException (AMap SDK, a maps / location host; not used from a registry here).
 * Host stand-in: an error from the map engine.
 */
package com.amap.api.maps.model;

public final class RuntimeRemoteException extends RuntimeException {
    public RuntimeRemoteException(String message) {
        super(message);
    }
}
