package com.selrovel.idl.service;

/**
 * Marker of a remote service interface that ServiceFactory turns into an RPC proxy.
 */
public interface SRemote {
}
