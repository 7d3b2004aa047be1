/*
 * Receives a request's statistics events: cache lookups by url and key, then start, success or
 * failure, and end, plus bytes sent and received. Request.registerStatisticsListener attaches it.
 */
package com.alibaba.doraemon.request;

/**
 * Observes request traffic for statistics.
 */
public interface RequestStatisticsListener {
    void onHitCacheFailed(String url, String key);

    void onHitCacheSuccess(String url, String key);

    void onRequestStart(String url, String perfTag);

    void onRequestFailed(long statusCode, long responseLength, String errorStatisCode, String errorCode, String errorDesc);

    void onRequestSuccess(long startTime, long responseLength, String url, String perfTag);

    void onRequestEnd(String first, String second);

    void onRequestTraffic(long sent, long received, String desc, String perfTag);
}
