/*
 * Carries the code, message and parsed value handed to RpcRequestCallback methods.
 */
package com.ali.user.enterprise.base.rpc.model;

/**
 * 账号接口的结果：code 3000 为成功，returnValue 是解析后的应答。
 */
public class RpcResponse<T> {
    public int code;
    public String message;
    public T returnValue;
}
