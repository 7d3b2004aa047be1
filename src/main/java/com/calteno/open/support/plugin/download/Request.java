/*
 * Mutable download request bean holding a URL and a group id, both null until set.
 */
package com.calteno.open.support.plugin.download;

/**
 * @brief 下载request协议
 */
public class Request  {

    private String url;
    private String groupId;

    public String getGroupId() {
        return groupId;
    }

    public String getUrl() {
        return url;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
