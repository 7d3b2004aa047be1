package com.alibaba.dingtalk.cspacebase.model;

/**
 * Play address of an audio or video file in the drive and its transcoding status as the server
 * reports it.
 */
public class MediaFilePreviewInfoObject {

    private String url;
    private int status;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
