/*
 * Callers set the video size and mode, call doMeasure with the parent's specs, then read
 * getMeasuredWidth and getMeasuredHeight. Crop results can be larger than the specs.
 */
package com.alipay.mediaflow.view.base;

import android.view.View;

/**
 * Works out a video view's measured size from the parent's specs, the video size and the render
 * mode: "centerCrop" fills the space (cropping), "fill" stretches, anything else fits the whole
 * video inside (letterbox).
 */
public class MeasureHelper {
    public static final String MODE_CENTER_CROP = "centerCrop";
    public static final String MODE_FILL = "fill";
    public static final String MODE_FIT_CENTER = "fitCenter";

    private int mVideoWidth;
    private int mVideoHeight;
    /**
     * Defaults to center crop, unlike BaseContainerView, which starts in fit center.
     */
    private String mRendMode = MODE_CENTER_CROP;
    private int mMeasuredWidth;
    private int mMeasuredHeight;

    public void setVideoSize(int width, int height) {
        mVideoWidth = width;
        mVideoHeight = height;
    }

    public void setRendMode(String rendMode) {
        mRendMode = rendMode;
    }

    public void doMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // An unknown video size, a zero spec size or fill mode passes the spec sizes through
        // unchanged; the spec modes are never read.
        if (mVideoWidth <= 0 || mVideoHeight <= 0 || width <= 0 || height <= 0 || MODE_FILL.equals(mRendMode)) {
            mMeasuredWidth = width;
            mMeasuredHeight = height;
            return;
        }
        float viewRatio = (float) width / height;
        float videoRatio = (float) mVideoWidth / mVideoHeight;
        boolean crop = MODE_CENTER_CROP.equals(mRendMode);
        // Example: view 1000x1000 (ratio 1) and video 2000x1000 (ratio 2); fit gives 1000x500,
        // crop gives 2000x1000.
        if ((videoRatio > viewRatio) == crop) {
            mMeasuredHeight = height;
            mMeasuredWidth = Math.round(height * videoRatio);
        } else {
            mMeasuredWidth = width;
            mMeasuredHeight = Math.round(width / videoRatio);
        }
    }

    public int getMeasuredWidth() {
        return mMeasuredWidth;
    }

    public int getMeasuredHeight() {
        return mMeasuredHeight;
    }
}
