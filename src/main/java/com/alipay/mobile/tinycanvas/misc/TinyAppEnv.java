/*
 * Mutable holder for a canvas page's environment: app id, page id, client, app session id, page
 * path and a self-draw flag, each with a plain getter and setter that do no validation, so each
 * string stays null until it is set.
 */
package com.alipay.mobile.tinycanvas.misc;

public class TinyAppEnv {

    private String appId;
    private String pageId;
    private String client;
    private String appSessionId;

    // 内置的页面路径标识信息，比如 "pages/login/index"
    private String pagePath;

    /**
     * Stays false until setSelfDraw is called.
     */
    private boolean selfDraw;

    public String getAppId() {
        return appId;
    }

    public String getAppSessionId() {
        return appSessionId;
    }

    public String getClient() {
        return client;
    }

    public String getPageId() {
        return pageId;
    }

    /**
     * 供业务侧获取内置的页面路径标识信息，比如 "pages/login/index"
     */
    public String getPagePath() {
        return pagePath;
    }

    public boolean isSelfDraw() {
        return selfDraw;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppSessionId(String appSessionId) {
        this.appSessionId = appSessionId;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public void setSelfDraw(boolean selfDraw) {
        this.selfDraw = selfDraw;
    }

}
