/*
 * Contract for sending one encoded method call with per-call settings and a listener.
 */
package com.selrovel.idl.client;

/**
 * RPC通信
 */
public interface RPCService {

    void request(String method, byte[] paramsByte, RequestParams config, RequestListener listener);
}
