package com.alibaba.alimei.restfulapi.service;

/**
 * Handle of one sent request: cancel it, resend it after a token refresh, free its connection.
 */
public interface RpcServiceTicket {

    void setSuccess(boolean isSuccess);

    boolean isSuccess();

    void redo();

    void cancle();

    void release();
}
