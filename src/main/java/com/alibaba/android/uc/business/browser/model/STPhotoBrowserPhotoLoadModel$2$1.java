/*
 * Finishes the long-image path of a photo load. Once a bitmap has been turned into a stream, it
 * decodes a region through the view's long-photo attacher, shows the result and reports success or
 * error to the owning load model.
 */
package com.alibaba.android.uc.business.browser.model;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.browser.model.image.LongImageDecoder;
import com.alibaba.android.uc.business.browser.view.STPhotoView;
import com.alibaba.android.ucfeeds.R;

import java.io.InputStream;

public class STPhotoBrowserPhotoLoadModel$2$1 implements LongImageDecoder.BitmapToInputStreamCallback {

    /**
     * The listener that created this callback; its owner and val$imageView receive the success or
     * error notice.
     */
    final STPhotoBrowserPhotoLoadModel$2 parent;

    final STPhotoView imageView;

    final String url;

    STPhotoBrowserPhotoLoadModel$2$1(STPhotoBrowserPhotoLoadModel$2 parent, STPhotoView imageView, String url) {
        this.parent = parent;
        this.imageView = imageView;
        this.url = url;
    }

    @Override
    public void onFail() {
        this.parent.owner.notifyLoadError(this.parent.val$imageView, this.url);
    }

    @Override
    public void onSuccess(@NonNull InputStream stream) {
        // The tag is TRUE only while decodeRegion runs and is set back to FALSE on both branches,
        // so it marks just the span of the decode.
        this.imageView.setTag(R.id.st_photo_browser_image_from_long_decoder, Boolean.TRUE);
        Bitmap bitmap = this.imageView.getLongPhotoViewAttacher().decodeRegion(stream);
        // A null result from decodeRegion counts as a load error rather than a success.
        if (bitmap != null) {
            this.imageView.setImageBitmap(bitmap);
            this.imageView.setTag(R.id.st_photo_browser_image_from_long_decoder, Boolean.FALSE);
            this.parent.owner.notifyLoadSuccess(this.parent.val$imageView, this.url);
        } else {
            this.imageView.setTag(R.id.st_photo_browser_image_from_long_decoder, Boolean.FALSE);
            this.parent.owner.notifyLoadError(this.parent.val$imageView, this.url);
        }
    }
}
