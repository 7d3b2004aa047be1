/*
 * Runnable that reports a load error for its view and url through the owner model.
 */
package com.alibaba.android.uc.business.browser.model;

import android.widget.ImageView;

public class STPhotoBrowserPhotoLoadModel$5 implements Runnable {

    ImageView imageView;
    String url;
    STPhotoBrowserPhotoLoadModel owner;

    @Override
    public void run() {
        this.owner.notifyLoadError(this.imageView, this.url);
    }
}
