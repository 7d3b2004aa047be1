package com.efs.sdk.base.core.sender;

import com.efs.sdk.base.core.request.LogRequest;

/**
 * The send of one request, queued on a worker thread by WPKReporter.
 */
public class HttpDispatcher$1 implements Runnable {

    private final HttpDispatcher dispatcher;
    private final LogRequest request;

    public HttpDispatcher$1(HttpDispatcher dispatcher, LogRequest request) {
        this.dispatcher = dispatcher;
        this.request = request;
    }

    @Override
    public void run() {
        dispatcher.dispatch(request);
    }
}
