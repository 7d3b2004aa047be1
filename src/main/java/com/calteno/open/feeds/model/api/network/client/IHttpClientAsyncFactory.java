/*
 * Creates an asynchronous HTTP client bound to the observer receiving its callbacks.
 */
package com.calteno.open.feeds.model.api.network.client;

/**
 * 异步Http客户端工厂
 */
public interface IHttpClientAsyncFactory {
    public IHttpClientAsync createHttpClientAsync(IHttpEventObserver httpEventObserver);
}
