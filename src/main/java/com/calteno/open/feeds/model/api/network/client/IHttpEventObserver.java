package com.calteno.open.feeds.model.api.network.client;

import java.util.Map;

/**
 * Callbacks reporting the outcome of one HTTP request.
 */
public interface IHttpEventObserver {
    /**
     * 收到Body数据回调
     * @param data byte array for data
     * @param length length of byte array
     */
    public void onHttpBodyReceived(byte[] data, int length);

    /**
     * 网络错误回调
     * @param statusCode HTTP error code
     * @param statusMessage HTTP error message
     */
    public void onHttpError(int statusCode, final String statusMessage);

    /**
     * 收到Header数据回调
     * @param headers HTTP header info
     */
    public void onHttpHeaderReceived(Map<String, String> headers);

    /**
     * Called when a request is cancelled. The default handler treats this as completion.
     */
    public void onHttpRequestCancel();

    /**
     * onHttpStatusMessage
     * @param protocol String object
     * @param statusCode Integer object
     * @param statusMessage String object
     */
    public void onHttpStatusMessage(String protocol, int statusCode, String statusMessage);
}
