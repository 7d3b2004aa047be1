/*
 * Stand-in for com.alipay.mobile.common.rpc.RpcException (mPaaS RPC, the maker's SDK; not served):
 * an RPC failure with its result code (e.g. 2000 = login required) and message.
 */
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {
    public static final int NETWORK_ERROR = 2;
    public static final int LOGIN_REQUIRED = 2000;

    private final int code;
    private final String msg;

    public RpcException(int code, String msg) {
        super("RpcException [" + code + "] " + msg);
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
