package com.calteno.open.feeds.model.api.network.client;

/**
 * Asynchronous HTTP client. Set the timeouts before getHttpRequest, because the connection client
 * copies its timeout into the request when the request is created.
 */
public interface IHttpClientAsync {

    /**
     * The maximum period of time that this client will wait for
     * a connection to be opened with the remote side.
     *
     * @param connectionTimeout connection timeout
     */
    public void setConnectionTimeout( int connectionTimeout);

    /**
     * The default maximum period of time that this client will wait for
     * data from the remote side.
     *
     * @param socketTimeout data timeout in milliseconds
     */
    public void setSocketTimeout( int socketTimeout);

    /**
     * Set {@link IHttpRequest} instance.
     *
     * @param url server resource address
     * @return IHttpRequest instance.
     */
    public IHttpRequest getHttpRequest( String url);

    /**
     * Send http request.
     */
    public void sendHttpRequest( IHttpRequest httpRequest);

    /**
     * Label for metrics collection. The connection client ignores it.
     */
    public void setMetricsTAG( String tag);
}
