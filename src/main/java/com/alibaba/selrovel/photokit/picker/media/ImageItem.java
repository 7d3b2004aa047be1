package com.alibaba.selrovel.photokit.picker.media;

import java.io.Serializable;

/**
 * One picture (type 0) or video (type 1) of the device album: its file, its thumbnail, size,
 * date taken, and whether the user picked it.
 */
public class ImageItem implements Serializable {

    private static final long serialVersionUID = 1L;

    public static final int TYPE_IMAGE = 0;
    public static final int TYPE_VIDEO = 1;

    private int mType;
    private String mContentPath;
    private String mThumbnailPath;
    private long mSize;
    private long mDate;
    private boolean mSelected;
    private long mSelectedTime;

    public ImageItem() {
    }

    public ImageItem(int type, String contentPath, String thumbnailPath, long size, long date) {
        mType = type;
        mContentPath = contentPath;
        mThumbnailPath = thumbnailPath;
        mSize = size;
        mDate = date;
    }

    public int getType() {
        return mType;
    }

    public String getContentPath() {
        return mContentPath;
    }

    public String getThumbnailPath() {
        return mThumbnailPath;
    }

    public long getSize() {
        return mSize;
    }

    public long getDate() {
        return mDate;
    }

    public boolean isSelected() {
        return mSelected;
    }

    public void setSelected(boolean selected) {
        setSelected(selected, selected ? System.currentTimeMillis() : 0L);
    }

    /**
     * selectedTime orders the picked items in the order the user picked them.
     */
    public void setSelected(boolean selected, long selectedTime) {
        mSelected = selected;
        mSelectedTime = selectedTime;
    }

    public long getSelectedTime() {
        return mSelectedTime;
    }
}
