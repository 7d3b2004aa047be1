/*
 * Collects the options for a feed or channel request into one mutable object with public fields,
 * each of which starts from a default. RequestParamsBuilder creates one RequestParams when it is
 * constructed. Each setter writes one field of it and returns the builder, so calls can be
 * chained, and build hands back that same instance. Fields that no setter touches keep their
 * defaults.
 */
package com.alibaba.android.uc.business.bailing.request;

import com.alibaba.android.uc.business.bailing.bean.RealTimeRequestParam;
import com.calteno.open.feeds.model.api.bean.ChannelType;
import com.calteno.open.feeds.model.api.bean.channellist.ChannelItem;
import com.calteno.open.feeds.model.api.network.framework.NetConstDef;
import com.calteno.open.feeds.model.api.service.article.ChannelRefreshType;

/**
 * @Description 请求参数
 */
public class RequestParams {

    /**
     * Empty strings here are only defaults. Every String setter stores its argument as given, so a
     * null passed in replaces the empty string.
     */
    public String recoType = "";

    /**
     * methodType and refreshType start from concrete enum values, NEW and DEFAULT.
     * realTimeReqParam, channelItem, channelType and requestSceneType start null, so a builder
     * that never sets them yields null in those fields.
     */
    public NetConstDef.ChannelMethodType methodType = NetConstDef.ChannelMethodType.NEW;
    public String transferInfo = "";
    public String recoTransferInfo = "";
    public RealTimeRequestParam realTimeReqParam = null;
    public ChannelRefreshType refreshType = ChannelRefreshType.DEFAULT;
    public ChannelItem channelItem = null;
    public ChannelType channelType = null;
    public String dataSourceId = "";
    public String dataSourceType = "";
    public String containerId = "";
    public NetConstDef.RequestSceneType requestSceneType = null;
    public boolean isLandscapeWindow = false;

    public String mediaId = "";
    public String mediaType = "";

    public String requestSourceFrom = "";

    public static class RequestParamsBuilder {

        /**
         * The one instance this builder fills. It is created once in the constructor and never
         * replaced, so build returns the same object on every call, and setter calls made after
         * build still change the object already returned.
         */
        private RequestParams requestParams;

        public RequestParamsBuilder() {
            requestParams = new RequestParams();
        }

        /**
         * No validation or copying happens here: the caller gets the builder's own object with
         * whatever fields were set.
         */
        public RequestParams build() {
            return requestParams;
        }

        public RequestParamsBuilder setChannelItem(ChannelItem channelItem) {
            requestParams.channelItem = channelItem;
            return this;
        }

        public RequestParamsBuilder setChannelType(ChannelType channelType) {
            requestParams.channelType = channelType;
            return this;
        }

        public RequestParamsBuilder setContainerId(String containerId) {
            requestParams.containerId = containerId;
            return this;
        }

        public RequestParamsBuilder setDataSourceId(String dataSourceId) {
            requestParams.dataSourceId = dataSourceId;
            return this;
        }

        public RequestParamsBuilder setDataSourceType(String dataSourceType) {
            requestParams.dataSourceType = dataSourceType;
            return this;
        }

        /**
         * The parameter is a boxed Boolean that is unboxed into the primitive field, so passing
         * null throws NullPointerException here.
         */
        public RequestParamsBuilder setLandscapeWindow(Boolean landscapeWindow) {
            requestParams.isLandscapeWindow = landscapeWindow;
            return this;
        }

        public RequestParamsBuilder setMediaId(String mediaId) {
            requestParams.mediaId = mediaId;
            return this;
        }

        public RequestParamsBuilder setMediaType(String mediaType) {
            requestParams.mediaType = mediaType;
            return this;
        }

        public RequestParamsBuilder setMethodType(NetConstDef.ChannelMethodType methodType) {
            requestParams.methodType = methodType;
            return this;
        }

        public RequestParamsBuilder setRealTimeReqParam(RealTimeRequestParam realTimeReqParam) {
            requestParams.realTimeReqParam = realTimeReqParam;
            return this;
        }

        public RequestParamsBuilder setRecoTransferInfo(String recoTransferInfo) {
            requestParams.recoTransferInfo = recoTransferInfo;
            return this;
        }

        public RequestParamsBuilder setRecoType(String recoType) {
            requestParams.recoType = recoType;
            return this;
        }

        public RequestParamsBuilder setRefreshType(ChannelRefreshType refreshType) {
            requestParams.refreshType = refreshType;
            return this;
        }

        public RequestParamsBuilder setRequestSceneType(NetConstDef.RequestSceneType requestSceneType) {
            requestParams.requestSceneType = requestSceneType;
            return this;
        }

        public RequestParamsBuilder setRequestSourceFrom(String requestSourceFrom) {
            requestParams.requestSourceFrom = requestSourceFrom;
            return this;
        }

        public RequestParamsBuilder setTransferInfo(String transferInfo) {
            requestParams.transferInfo = transferInfo;
            return this;
        }
    }
}
