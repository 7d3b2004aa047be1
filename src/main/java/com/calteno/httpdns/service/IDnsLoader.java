/*
 * Extends IDnsService with periodic refresh control, single-host updates and an immediate refill
 * of expiring hosts.
 */
package com.calteno.httpdns.service;

/**
 * 解析器管理，用于客户端，封装了缓存策略等
 */
public interface IDnsLoader extends IDnsService {
    /**
     * 开启关闭轮询更新dns
     */
    void startUpdateLoop();

    void stopUpdateLoop();

    /**
     * 定点更新单个域名
     */
    void updateDnsCache(String host);

    /**
     * 不合法域名，急速更新
     */
    void updateInValidHostInstantly();
}
