/*
 * Adapts HttpURLConnection to IHttpClientAsync: getHttpRequest opens a new connection carrying the
 * stored timeout and keeps it, and sendHttpRequest runs that kept connection, reporting to the
 * observer given at construction.
 */
package com.calteno.open.feeds.model.api.network.client.android;

import com.calteno.open.feeds.model.api.network.client.IHttpClientAsync;
import com.calteno.open.feeds.model.api.network.client.IHttpEventObserver;
import com.calteno.open.feeds.model.api.network.client.IHttpRequest;

/**
 * Android HttpUrlConnect
 */
public class InfoFlowUrlConnectClient implements IHttpClientAsync {
    private final IHttpEventObserver observer;
    private InfoFlowUrlConnection connection;
    /**
     * Shared by both timeout setters, so the last call wins; it reaches the connection only in
     * getHttpRequest, so set it before that call.
     */
    private int timeout;

    public InfoFlowUrlConnectClient(IHttpEventObserver observer) {
        this.observer = observer;
    }

    @Override
    public IHttpRequest getHttpRequest(String url) {
        connection = new InfoFlowUrlConnection(url);
        connection.setTimeOut(timeout);
        return connection;
    }

    @Override
    public void sendHttpRequest(IHttpRequest httpRequest) {
        // Sends the connection from the most recent getHttpRequest call; the argument is not read.
        connection.sendHttpRequest(observer);
    }

    @Override
    public void setConnectionTimeout(int connectionTimeout) {
        this.timeout = connectionTimeout;
    }

    @Override
    public void setSocketTimeout(int socketTimeout) {
        this.timeout = socketTimeout;
    }

    @Override
    public void setMetricsTAG(String tag) {
        // metrics are not collected by this client
    }

}
