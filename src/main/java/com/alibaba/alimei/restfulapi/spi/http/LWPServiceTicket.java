package com.alibaba.alimei.restfulapi.spi.http;

import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;

/**
 * Ticket of a request sent over the long connection. The client marks it failed when the request
 * could not go out that way, so the caller falls back to HTTP. Redo is not supported here: the
 * long-connection client retries on its own.
 */
public class LWPServiceTicket implements RpcServiceTicket {

    private volatile boolean mSuccess = true;

    private volatile boolean mCancelled = false;

    @Override
    public void setSuccess(boolean isSuccess) {
        mSuccess = isSuccess;
    }

    @Override
    public boolean isSuccess() {
        return mSuccess;
    }

    @Override
    public void redo() {
    }

    @Override
    public void cancle() {
        mCancelled = true;
    }

    public boolean isCancelled() {
        return mCancelled;
    }

    @Override
    public void release() {
    }
}
