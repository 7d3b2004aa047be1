/*
 * Holds the network settings the feeds model reads: the callback that receives network errors, the
 * content path, the request control time in seconds, and the HTTP client class. The values are
 * fixed at construction. The nested Builder collects them through chained setters, and build fills
 * in a default content path before creating the config. notifyNetError only forwards to the stored
 * callback.
 */
package com.calteno.open.feeds.model.api.network.adapter;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.network.api.INetworkConfig;
import com.calteno.open.feeds.model.api.network.client.IHttpClientAsync;
import com.calteno.open.feeds.model.api.network.client.android.InfoFlowUrlConnectClient;
import com.calteno.open.feeds.model.api.network.framework.IModelCallback;
import com.calteno.open.foundation.utils.system.PathManager;
import com.calteno.open.foundation.utils.text.StringUtil;

public class FeedsNetworkConfig implements INetworkConfig {
    private static transient IpChange $ipChange;

    private String infoFlowContentPath;
    private IModelCallback modelCallback;
    /**
     * Returned by getRequestCtrlTime. RequestManager.submit treats that value as the minimum gap
     * in seconds between accepted requests, and 0 or less disables the gap.
     */
    private int requestCtrlTime;

    public FeedsNetworkConfig(IModelCallback modelCallback, String infoFlowContentPath, int requestCtrlTime) {
        this.modelCallback = modelCallback;
        this.infoFlowContentPath = infoFlowContentPath;
        this.requestCtrlTime = requestCtrlTime;
    }

    @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig
    public Class<? extends IHttpClientAsync> getHttpClientClass() {
        // The client class is the same for every instance; no constructor argument affects it.
        return AndroidInstantRuntime.support($ipChange, "30711") ? (Class) $ipChange.ipc$dispatch("30711", new Object[]{this}) : InfoFlowUrlConnectClient.class;
    }

    @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig
    public String getInfoFlowContentPath() {
        return AndroidInstantRuntime.support($ipChange, "30730") ? (String) $ipChange.ipc$dispatch("30730", new Object[]{this}) : this.infoFlowContentPath;
    }

    @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig
    public IModelCallback getModelCallback() {
        return AndroidInstantRuntime.support($ipChange, "30751") ? (IModelCallback) $ipChange.ipc$dispatch("30751", new Object[]{this}) : this.modelCallback;
    }

    @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig
    public int getRequestCtrlTime() {
        return AndroidInstantRuntime.support($ipChange, "30766") ? ((java.lang.Integer) $ipChange.ipc$dispatch("30766", new Object[]{this})).intValue() : this.requestCtrlTime;
    }

    @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig
    public void notifyNetError(String url) {
        if (AndroidInstantRuntime.support($ipChange, "30784")) {
            $ipChange.ipc$dispatch("30784", new Object[]{this, url});
        } else {
            // If no callback was set on the Builder, this field is null and the call throws
            // NullPointerException.
            this.modelCallback.notifyNetError(url);
        }
    }

    public static class Builder implements INetworkConfig.IBuilder {
        private static transient IpChange $ipChange;

        private String infoFlowContentPath;
        private IModelCallback modelCallback;
        /**
         * Stays 0 if setRequestCtrlTime is never called, which RequestManager.submit treats as no
         * throttling.
         */
        private int requestCtrlTime;

        @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig.IBuilder
        public INetworkConfig.IBuilder setInfoFlowModelCallback(@NonNull IModelCallback modelCallback) {
            if (AndroidInstantRuntime.support($ipChange, "30644")) {
                return (INetworkConfig.IBuilder) $ipChange.ipc$dispatch("30644", new Object[]{this, modelCallback});
            } else {
                this.modelCallback = modelCallback;
                return this;
            }
        }

        @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig.IBuilder
        public IBuilder setInfoFlowContentPath(String infoFlowContentPath) {
            if (AndroidInstantRuntime.support($ipChange, "30639")) {
                return (INetworkConfig.IBuilder) $ipChange.ipc$dispatch("30639", new Object[]{this, infoFlowContentPath});
            } else {
                this.infoFlowContentPath = infoFlowContentPath;
                return this;
            }
        }

        @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig.IBuilder
        public INetworkConfig.IBuilder setRequestCtrlTime(int requestCtrlTime) {
            if (AndroidInstantRuntime.support($ipChange, "30668")) {
                return (INetworkConfig.IBuilder) $ipChange.ipc$dispatch("30668", new Object[]{this, new Integer(requestCtrlTime)});
            } else {
                this.requestCtrlTime = requestCtrlTime;
                return this;
            }
        }

        @Override // com.calteno.open.feeds.model.api.network.api.INetworkConfig.IBuilder
        public INetworkConfig build() {
            if (AndroidInstantRuntime.support($ipChange, "30629")) {
                return (INetworkConfig) $ipChange.ipc$dispatch("30629", new Object[]{this});
            } else {
                // Uses PathManager.getInfoflowContentPath() when StringUtil.isEmpty reports the
                // set path empty, so a builder never given a path still produces a config with
                // that default.
                String infoflowContentPath = StringUtil.isEmpty(this.infoFlowContentPath) ? PathManager.getInfoflowContentPath() : this.infoFlowContentPath;
                // Each build creates a new config from the builder's current fields, so setter
                // calls made afterwards do not alter configs already built.
                return new FeedsNetworkConfig(this.modelCallback, infoflowContentPath, this.requestCtrlTime);
            }
        }
    }
}
