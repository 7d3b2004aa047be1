/*
 * Serializable holder for one preload request: the url to preload, a Bundle of business
 * parameters, ids for the preload, corp and app, and whether the page stays resident. Each value
 * is read and written through a plain getter and setter.
 */
package com.alibaba.dingtalk.runtimebase.models;

import android.os.Bundle;

import java.io.Serializable;

/**
 * 预加载参数对象.
 */
public class PreloadModel implements Serializable {

    /**
     * 业务参数
     */
    private Bundle mParams;
    /**
     * 需要预加载的url
     */
    private String url;

    private String preloadId;

    private String corpId;

    private String appId;

    /**
     * 是否是常驻页面
     */
    private boolean isKeepLive = false;

    public String getAppId() {
        return appId;
    }

    public String getCorpId() {
        return corpId;
    }

    public Bundle getParams() {
        return mParams;
    }

    public String getPreloadId() {
        return preloadId;
    }

    public String getUrl() {
        return url;
    }

    public boolean isKeepLive() {
        return isKeepLive;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setCorpId(String corpId) {
        this.corpId = corpId;
    }

    /**
     * The flag starts false, so a model whose flag is never set describes a page that is not kept
     * alive.
     */
    public void setKeepLive(boolean isKeepLive) {
        this.isKeepLive = isKeepLive;
    }

    /**
     * Keeps the caller's Bundle reference itself, so later changes to that Bundle show through
     * getParams.
     */
    public void setParams(Bundle params) {
        mParams = params;
    }

    public void setPreloadId(String preloadId) {
        this.preloadId = preloadId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
