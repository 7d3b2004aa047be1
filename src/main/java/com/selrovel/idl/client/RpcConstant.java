/*
 * Context-map key under which interceptors find the call's RpcInvokeInfo.
 */
package com.selrovel.idl.client;

public class RpcConstant {

    public static final String KEY_INVOKE_INFO = "origin_request_invoke_info";
}
