/*
 * Listens to the main image request for one photo view and turns its events into the owner model's
 * notifications. A BitmapDrawable result shown in an STPhotoView that has a long-photo attacher is
 * re-encoded to a stream by LongImageDecoder. That stream goes to
 * STPhotoBrowserPhotoLoadModel$2$1, which decodes it and reports the outcome. Any other result
 * counts as success at once. Progress is forwarded only until success has been recorded on the
 * view's tags.
 */
package com.alibaba.android.uc.business.browser.model;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.browser.model.image.LongImageDecoder;
import com.alibaba.android.uc.business.browser.view.STPhotoView;
import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class STPhotoBrowserPhotoLoadModel$2 extends ImageLoadListenerAdapter {
    final STPhotoBrowserPhotoLoadModel owner;

    final ImageView val$imageView;
    final STPhotoItem val$item;

    STPhotoBrowserPhotoLoadModel$2(STPhotoBrowserPhotoLoadModel owner, ImageView imageView, STPhotoItem item) {
        this.owner = owner;
        this.val$imageView = imageView;
        this.val$item = item;
    }

    @Override
    public void onLoadFailed(int code, String errorMsg, String url, View view) {
        this.owner.notifyLoadError(this.val$imageView, url);
    }

    @Override
    public void onLoadReady(Object resource, View view, String originUrl, long timeConsume, DataSource dataSource) {
        if (resource instanceof BitmapDrawable) {
            BitmapDrawable drawable = (BitmapDrawable)resource;
            // The long path needs all three: a bitmap in the drawable, an STPhotoView, and its
            // attacher. If any is missing, the drawable already delivered is treated as the final
            // image and reported as success.
            if (drawable.getBitmap() instanceof Bitmap && this.val$imageView instanceof STPhotoView && ((STPhotoView)this.val$imageView).getLongPhotoViewAttacher() != null) {
                STPhotoView photoView = (STPhotoView)this.val$imageView;
                Bitmap bitmap = drawable.getBitmap();
                // A recycled or zero-sized bitmap cannot be encoded, so it is reported as an
                // error. The trace names the reason: recycled is checked first, otherwise the size
                // is logged, for example "0 x 1200".
                if (!bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                    LongImageDecoder.bitmapToInputStream(bitmap, this.val$item.type,
                            new STPhotoBrowserPhotoLoadModel$2$1(this, photoView, originUrl));
                } else {
                    this.owner.notifyLoadError(this.val$imageView, originUrl);
                    if (bitmap.isRecycled()) {
                        STFeedsTraceUtils.info("PhotoBrowser", TOCTrackerMsgBean.builder().setMsg("LongImageDecoder bitmap recycled").build());
                    } else {
                        STFeedsTraceUtils.info("PhotoBrowser", TOCTrackerMsgBean.builder().setMsg("LongImageDecoder bitmap size invalid " + bitmap.getWidth() + " x " + bitmap.getHeight()).build());
                    }
                }

            } else {
                this.owner.notifyLoadSuccess(this.val$imageView, originUrl);
            }
        } else {
            this.owner.notifyLoadSuccess(this.val$imageView, originUrl);
        }
    }

    @Override
    public void onProgress(String url, int progress) {
        // notifyLoadSuccess stores true under this tag. From then on late progress events are
        // dropped, so a finished view does not show progress again.
        Object completedLoadObj = this.val$imageView.getTag(R.id.st_photo_browser_image_load_success_status);
        if (!(completedLoadObj instanceof Boolean) || !(Boolean)completedLoadObj) {
            this.owner.notifyLoadProgress(this.val$imageView, url, progress);
        }
    }
}
