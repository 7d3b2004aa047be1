package com.alibaba.doraemon.request;

/**
 * Callbacks of one request: start, transfer progress and the final response.
 */
public interface ResponseReceiver {
    void onRequestStarted(Request request);

    void onProgressChange(Request request, long current, long total);

    void onRequestFinsh(Request request, Response response);
}
