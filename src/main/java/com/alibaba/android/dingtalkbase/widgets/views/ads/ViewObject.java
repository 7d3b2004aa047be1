package com.alibaba.android.dingtalkbase.widgets.views.ads;

/**
 * What an ads/red-dot indicator shows: its style type (AdsStyleType value), whether it and its
 * parent are shown, a text, an unread count, an image (media id or drawable resource).
 */
public class ViewObject {
    private int type;
    private boolean isShow;
    private boolean isShowParent = true;
    private String text;
    private String mediaId;
    private int drawableRes;
    private int unreadCount;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShow() {
        return isShow;
    }

    public void setIsShow(boolean show) {
        this.isShow = show;
    }

    public boolean isShowParent() {
        return isShowParent;
    }

    public void setIsShowParent(boolean showParent) {
        this.isShowParent = showParent;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getMediaId() {
        return mediaId;
    }

    public void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public void setDrawableRes(int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }
}
