/*
 * Runnable that shows a bitmap in its view as a WebImageDrawable and then reports success through
 * the owner model; it does nothing while no view is set.
 */
package com.alibaba.android.uc.business.browser.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.alibaba.android.uc.business.browser.model.image.WebImageDrawable;

public class STPhotoBrowserPhotoLoadModel$4 implements Runnable {

    ImageView imageView;
    String url;
    Bitmap bitmap;
    STPhotoBrowserPhotoLoadModel owner;
    Context context;

    @Override
    public void run() {
        if (this.imageView != null) {
            WebImageDrawable drawable;
            // With no context, the drawable is built from the bitmap alone.
            if (this.context != null) {
                drawable = new WebImageDrawable(this.context, this.bitmap);
            } else {
                drawable = new WebImageDrawable(this.bitmap);
            }
            this.imageView.setImageDrawable(drawable);
            this.owner.notifyLoadSuccess(this.imageView, this.url);
        }
    }
}
