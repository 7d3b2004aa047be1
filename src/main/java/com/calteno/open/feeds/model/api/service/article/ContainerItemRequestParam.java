/*
 * Holds the request values for a container page as public mutable fields with plain getters and
 * setters. Writing a field directly and calling its setter have the same effect.
 */
package com.calteno.open.feeds.model.api.service.article;

import java.util.HashMap;
import java.util.Map;

/**
 * 二级页面数据请求模型
 */
public final class ContainerItemRequestParam {
    public String containerId;
    public long channelId;
    public String recoid;
    public String aggregatedId;
    public String aggregatedRecoId;
    public int aggregatedType;
    public int aggregatedStyle;
    public String method;
    /**
     * Stays null until addParamMapParam runs or the field is assigned, so getParamMap can return
     * null.
     */
    public Map<String, String> paramMap;

    /**
     * Creates the map on first use. A second call with the same key replaces the earlier value.
     */
    public void addParamMapParam(String key, String value) {
        if(paramMap == null){
            paramMap = new HashMap<>();
        }
        paramMap.put(key, value);
    }

    public String getAggregatedId() {
        return aggregatedId;
    }

    public String getAggregatedRecoId() {
        return aggregatedRecoId;
    }

    public int getAggregatedStyle() {
        return aggregatedStyle;
    }

    public int getAggregatedType() {
        return aggregatedType;
    }

    public long getChannelId() {
        return channelId;
    }

    public String getContainerId() {
        return containerId;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getParamMap() {
        return paramMap;
    }

    public String getRecoid() {
        return recoid;
    }

    public void setAggregatedId(String aggregatedId) {
        this.aggregatedId = aggregatedId;
    }

    public void setAggregatedRecoId(String aggregatedRecoId) {
        this.aggregatedRecoId = aggregatedRecoId;
    }

    public void setAggregatedStyle(int aggregatedStyle) {
        this.aggregatedStyle = aggregatedStyle;
    }

    public void setAggregatedType(int aggregatedType) {
        this.aggregatedType = aggregatedType;
    }

    public void setChannelId(long channelId) {
        this.channelId = channelId;
    }

    public void setContainerId(String containerId) {
        this.containerId = containerId;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setRecoid(String recoid) {
        this.recoid = recoid;
    }
}
