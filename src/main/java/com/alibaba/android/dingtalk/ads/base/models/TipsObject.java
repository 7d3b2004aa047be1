/*
 * Bean holding a tip's cid, content, action text and URL, and whether it persists, with plain
 * getters and setters. It is neither Serializable nor marked for Gson, unlike the position models
 * in this package.
 */
package com.alibaba.android.dingtalk.ads.base.models;

public class TipsObject {
    private String cid;
    private String content;
    private String actionText;
    private String actionUrl;
    private boolean isPersistent;

    public String getActionText() {
        return this.actionText;
    }

    public String getActionUrl() {
        return this.actionUrl;
    }

    public String getCid() {
        return this.cid;
    }

    public String getContent() {
        return this.content;
    }

    public boolean isPersistent() {
        return this.isPersistent;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public void setActionUrl(String actionUrl) {
        this.actionUrl = actionUrl;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * The setter is named setIsPersistent while the getter is isPersistent(); both act on the same
     * field.
     */
    public void setIsPersistent(boolean isPersistent) {
        this.isPersistent = isPersistent;
    }
}
