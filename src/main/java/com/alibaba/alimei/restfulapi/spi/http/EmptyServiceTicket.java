/*
 * Ticket that does nothing: setSuccess, redo, cancle and release are empty, and isSuccess returns
 * true whatever setSuccess was given.
 */
package com.alibaba.alimei.restfulapi.spi.http;

import com.alibaba.alimei.restfulapi.service.RpcServiceTicket;

public class EmptyServiceTicket implements RpcServiceTicket {
    @Override
    public void setSuccess(boolean isSuccess) {

    }

    @Override
    public void redo() {

    }

    @Override
    public void cancle() {

    }

    @Override
    public void release() {

    }

    @Override
    public boolean isSuccess() {
        return true;
    }
}
