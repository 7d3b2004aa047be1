package com.alibaba.android.uc.base.muses.callback;

import android.view.View;

/**
 * Common part of every image-loading event: the image URL and the view it was loading into
 * (null when the load had no view).
 */
public class MusesEvent {
    private String imageUrl;
    private View targetView;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public View getTargetView() {
        return targetView;
    }

    public void setTargetView(View targetView) {
        this.targetView = targetView;
    }
}
