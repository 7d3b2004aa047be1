/*
 * Holds the mutable content of one cell: its texts, left and right images (a resource id and a url
 * each), an unread indicator, a checked flag and a visibility flag. Callers fill it through
 * setters or copy a whole state at once with copyFrom.
 */
package com.alibaba.android.dingtalkbase.uidic.cell;

import com.alibaba.android.dingtalkbase.uidic.indicator.UnreadIndicator;

/**
 * The content of a cell: texts, images (a resource, or a url that wins over it), the unread
 * indicator, the toggle state and whether the cell is visible.
 */
public class CellModel {
    private String title;
    private String subTitle;
    private String tips;
    private String content;
    private int leftImageRes;
    private String leftImageUrl;
    private int rightImageRes;
    private String rightImageUrl;
    /**
     * Null until set; copyFrom shares this object by reference, not by value.
     */
    private UnreadIndicator unreadIndicator;
    private boolean checked;
    /**
     * Starts true, so a freshly built model is shown without any further call.
     */
    private boolean visible = true;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getTips() {
        return tips;
    }

    public void setTips(String tips) {
        this.tips = tips;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getLeftImageRes() {
        return leftImageRes;
    }

    public void setLeftImageRes(int leftImageRes) {
        this.leftImageRes = leftImageRes;
    }

    public String getLeftImageUrl() {
        return leftImageUrl;
    }

    public int getRightImageRes() {
        return rightImageRes;
    }

    public void setRightImageRes(int rightImageRes) {
        this.rightImageRes = rightImageRes;
    }

    public String getRightImageUrl() {
        return rightImageUrl;
    }

    public UnreadIndicator getUnreadIndicator() {
        return unreadIndicator;
    }

    public void setUnreadIndicator(UnreadIndicator unreadIndicator) {
        this.unreadIndicator = unreadIndicator;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /** Copies every value of the other model into this one. */
    public void copyFrom(CellModel other) {
        // Throws NullPointerException when other is null; every field is overwritten, including
        // null values, so nothing of the old state survives.
        title = other.title;
        subTitle = other.subTitle;
        tips = other.tips;
        content = other.content;
        leftImageRes = other.leftImageRes;
        leftImageUrl = other.leftImageUrl;
        rightImageRes = other.rightImageRes;
        rightImageUrl = other.rightImageUrl;
        // Only the reference is copied, so both models then point at the same indicator, and
        // changing it through one changes what the other shows.
        unreadIndicator = other.unreadIndicator;
        // Copies the checked and visible flags too, so a copied model also takes over the other's
        // toggle state and whether it is hidden.
        checked = other.checked;
        visible = other.visible;
    }
}
