package com.alibaba.selrovel.tide.share.business;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What is shared: title, text, link, picture and extra values; shareType tells the channel how to
 * send it (0 link, 1 picture, 2 local picture, 3 picture bytes).
 */
public class ShareInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_LINK = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_LOCAL_IMAGE = 2;
    public static final int TYPE_IMAGE_BYTES = 3;

    private String title;
    private String content;
    private String linkUrl;
    private String pictureUrl;
    private String shareKey;
    private int shareType = TYPE_LINK;
    private Map<String, String> extention;
    private boolean sent;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getShareKey() {
        return shareKey;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public int getShareType() {
        return shareType;
    }

    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    public Map<String, String> getExtention() {
        return extention;
    }

    public void setExtention(Map<String, String> extention) {
        this.extention = extention == null ? null : new HashMap<String, String>(extention);
    }

    public boolean isSent() {
        return sent;
    }

    public void setSent(boolean sent) {
        this.sent = sent;
    }

    /**
     * The picture to send, when the info carries one in memory.
     */
    public Bitmap getBitmap() {
        return null;
    }

    /**
     * True once everything needed to share is at hand: a link or some text.
     */
    public boolean isReady() {
        return linkUrl != null || content != null || title != null;
    }

    @Override
    public String toString() {
        return "ShareInfo{title=" + title + ", link=" + linkUrl + ", type=" + shareType + "}";
    }
}
