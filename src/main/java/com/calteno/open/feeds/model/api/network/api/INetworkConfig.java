/*
 * Contract for the network settings that FeedsNetworkConfig implements. The IBuilder setters
 * return the builder so calls can be chained up to build.
 */
package com.calteno.open.feeds.model.api.network.api;

import androidx.annotation.NonNull;

import com.calteno.open.feeds.model.api.network.client.IHttpClientAsync;
import com.calteno.open.feeds.model.api.network.framework.IModelCallback;

public interface INetworkConfig {

    /**
     * 当网络错误时需要调用此接口
     */
    void notifyNetError(String url);

    IModelCallback getModelCallback();

    String getInfoFlowContentPath();

    /**
     * RequestManager.submit treats this as the minimum seconds between accepted requests, and 0 or
     * less means no limit.
     */
    int getRequestCtrlTime();

    Class<? extends IHttpClientAsync> getHttpClientClass();

    interface IBuilder {

        INetworkConfig build();

        IBuilder setInfoFlowModelCallback(@NonNull IModelCallback modelCallback);

        IBuilder setInfoFlowContentPath(String path);

        IBuilder setRequestCtrlTime(int expireTime);

    }
}
