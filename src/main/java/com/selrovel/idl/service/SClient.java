package com.selrovel.idl.service;

/**
 * Marker of a client-side service interface that ServiceFactory turns into an RPC proxy.
 */
public interface SClient {
}
