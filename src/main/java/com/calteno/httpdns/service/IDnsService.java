package com.calteno.httpdns.service;

import java.util.List;

/**
 * Dns解析具体服务类
 */
public interface IDnsService {
    /**
     * 根据host异步网络请求
     *
     * @param host     host
     * @param callback 异步回调监听
     */
    void asyncLoadDns(String host, ILoadDnsCallback callback);


    /**
     * 多域名网络请求，不要一次性请求太多域名，浪费服务器资源
     *
     * @param hosts    hosts
     * @param callback 网络请求回调监听
     */
    void asyncLoadDns(List<String> hosts, ILoadDnsCallback callback);
}
