/*
 * A request is configured through setters that, like markHugeDownload, return the same Request for
 * chaining (setMethod and setUrlRewriter return nothing), and is then launched with start. Group
 * calls act on the named groups joined through addReqest2Group.
 */
package com.alibaba.doraemon.request;

import com.alibaba.doraemon.Priority;

import java.util.Map;

/**
 * One download or http request (artifact "REQUEST"). Configure with the setters, then start().
 * Requests may join a named group that can be paused, resumed or cancelled together.
 */
public interface Request {

    /**
     * Joins the named group that the group pause, resume and cancel calls act on;
     * removeReqFromGroup leaves it.
     */
    void addReqest2Group(String group);

    boolean cancel(boolean is_cancle_network);

    void cancelGroupRequest(boolean exterminate);

    void clearProtocolRequest(String protocol);

    String getCacheKey();

    String getNotifyAuthUrl();

    Priority getPriority();

    String getRequestUrl();

    int getState();

    /**
     * Reads the value stored with setTag under the same integer id.
     */
    Object getTag(int key);

    boolean isCacheable();

    boolean isCanceled();

    boolean isDead();

    boolean isHugeDownload();

    boolean isReadCacheOnly();

    Request markHugeDownload();

    void pauseGroupRequset();

    void pauseRequset();

    void registerStatisticsListener(RequestStatisticsListener l);

    void removeReqFromGroup(String group);

    void resume();

    void resumeGroupRequest();

    void resumeRequest();

    /**
     * The CacheClient reads and saves this request's data; isReadCacheOnly reports the flag set by
     * setReadCacheOnly.
     */
    Request setCacheClient(CacheClient client);

    Request setCacheKey(String cacheKey);

    Request setCacheable(boolean cache);

    void setMethod(int method);

    Request setNotifyAuthUrl(String authUrl);

    Request setPerfTag(String perfTag);

    Request setPriority(Priority priority);

    Request setReadCacheOnly(boolean cache_only);

    Request setRequestBody(byte[] body);

    Request setRequestHeaders(Map<String, String> headers);

    Request setRequestParam(String key, String value);

    Request setRequestParams(Map<String, String> params);

    Request setRequestPolicy(RetryPolicy policy);

    Request setRequestUrl(String url);

    Request setResponseReceiver(ResponseReceiver receiver);

    Request setTag(int tagId, Object tag);

    void setUrlRewriter(UrlRewriter rewriter);

    void start();

    void unregisterStatisticsListener(RequestStatisticsListener l);

}
