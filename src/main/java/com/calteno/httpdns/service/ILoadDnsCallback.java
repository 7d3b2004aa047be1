package com.calteno.httpdns.service;

import androidx.annotation.WorkerThread;

import com.calteno.httpdns.model.IDnsBean;

import java.util.List;

/**
 * httpDns请求的回调
 */
public interface ILoadDnsCallback {
    /**
     * 接口调用成功
     *
     * @param dnsBeanList dnsBean集合
     */
    @WorkerThread
    void onSuccess(List<IDnsBean> dnsBeanList);

    /**
     * 接口调用失败
     */
    @WorkerThread
    void onFail(int code, String msg);
}
