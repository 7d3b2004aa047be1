/*
 * Loads photo-browser images through ImageKnife and reports load state to a per-view
 * STPhotoImageLoadCallback. loadImage stores the callback and three status values (fail count,
 * success flag, highest progress) as view tags. It then schedules a delayed minimum-progress
 * notice and builds a request whose listeners call the notify methods. Those methods read the same
 * tags, so loadImage must run first for a view, since notifyLoadError unboxes the fail-count tag.
 * Bitmaps shown in an STPhotoView with a long-photo attacher pass through LongImageDecoder before
 * success is reported.
 */
package com.alibaba.android.uc.business.browser.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.base.muses.adapter.ImageMagicianHelper;
import com.alibaba.android.uc.business.browser.bean.STPhotoItem;
import com.alibaba.android.uc.business.browser.model.image.BaseWebPageImageView;
import com.alibaba.android.uc.business.browser.model.image.LongImageDecoder;
import com.alibaba.android.uc.business.browser.view.STPhotoView;
import com.alibaba.android.uc.utils.ScreenUtils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.doraemon.impl.image.imageknife.config.SwitcherConfig;
import com.alibaba.doraemon.impl.image.imageknife.glide.ImageLoadType;
import com.bumptech.glide.load.DataSource;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.imageknife.config.KnifeRequest;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class STPhotoBrowserPhotoLoadModel {
    /**
     * Callback type for memory-overflow events; setOnMemoryOverflowListener accepts one but keeps
     * no reference to it.
     */
    public interface OnMemoryOverflowListener {
        void onMemoryOverflowEvent(long memorySize, long maxMemorySize, String[] thresholdValues);
    }

    /**
     * Sets a decode size when HD long pictures are enabled, scaling the item down to the screen
     * width and keeping its aspect ratio. For example, a 2160 x 8000 item on a 1080-wide screen
     * gives 1080 x (8000 * 0.5) = 1080 x 4000. An item no wider than the screen keeps its own
     * size.
     */
    private void applyHdSize(STPhotoItem item, KnifeRequest.Builder builder) {
        if (!isUseHDLongPic()) {
            return;
        }
        int width = item.width;
        int height = item.height;
        // A zero dimension gives no usable size or ratio, so the builder is left unsized.
        if (width == 0 || height == 0) {
            AssertUtil.fail();
            return;
        }

        int maxWidth = ScreenUtils.getScreenPoint().x;
        if (width > maxWidth) {
            height = (int) (item.height * ((float) maxWidth / width));
            width = maxWidth;
        }
        builder.setSize(width, height);
    }

    /**
     * Delay in milliseconds before the minimum-progress notice. It is static, so each loadImage
     * call sets the value seen by all instances.
     */
    private static int loadDelay = 800;
    /**
     * Local switch for HD long pictures; isUseHDLongPic also needs API 23 and the remote config
     * value.
     */
    private boolean useHDLongPic;

    public STPhotoBrowserPhotoLoadModel() {
        useHDLongPic = false;
    }

    /**
     * Counts a failure on the view's fail-status tag and forwards it to the view's callback. The
     * tag must already hold an Integer, which loadImage sets. After loadImage resets the count to
     * 0, the first error stores 1 and reaches the callback.
     */
    final void notifyLoadError(final View imageView, String url) {
        if (imageView == null) {
            return;
        }
        int failTag = (int) imageView.getTag(R.id.st_photo_browser_image_load_fail_status) + 1;
        imageView.setTag(R.id.st_photo_browser_image_load_fail_status, failTag);
        if (failTag >= 1) {
            Object callbackObj = imageView.getTag(R.id.st_photo_browser_image_load_callback);
            if (callbackObj instanceof STPhotoImageLoadCallback) {
                ((STPhotoImageLoadCallback)callbackObj).onPhotoLoadError(imageView, url);
            }
        }
    }

    final void notifyLoadProgress(final View imageView, String url, int progress) {
        if (imageView == null) {
            return;
        }
        // The raw value is stored so the delayed notice in loadImage can tell whether real
        // progress has reached 20.
        imageView.setTag(R.id.st_photo_browser_image_has_loaded_progress, progress);
        // The callback never sees less than 20: a reported 5 is stored as 5 but passed on as 20.
        if (progress < 20) {
            progress = 20;
        }
        Object callbackObj = imageView.getTag(R.id.st_photo_browser_image_load_callback);
        if (callbackObj instanceof STPhotoImageLoadCallback) {
            ((STPhotoImageLoadCallback)callbackObj).onPhotoLoadProgressChanged(imageView, url, progress);
        }
    }

    final void notifyLoadSuccess(final View imageView, String url) {
        if (imageView == null) {
            return;
        }
        // Marks the view as done; onProgress and the delayed runnable in loadImage check this flag
        // and stop reporting progress.
        imageView.setTag(R.id.st_photo_browser_image_load_success_status, true);
        Object callbackObj = imageView.getTag(R.id.st_photo_browser_image_load_callback);
        if (callbackObj instanceof STPhotoImageLoadCallback) {
            ((STPhotoImageLoadCallback)callbackObj).onPhotoLoadSuccess(imageView, url);
        }
    }

    /**
     * Forwards only the thumbnail outcome and touches no status tags, so a failed thumbnail does
     * not count toward the main load's failures.
     */
    private void notifyThumbnailLoaded(final View imageView, String url, boolean success) {
        if (imageView == null) {
            return;
        }
        Object callback = imageView.getTag(R.id.st_photo_browser_image_load_callback);
        if (callback instanceof STPhotoImageLoadCallback) {
            ((STPhotoImageLoadCallback)callback).loadThumbnailFinished(imageView, url, success);
        }
    }

    /**
     * Exceptions from removing the image event listener are printed and swallowed, so clear does
     * not propagate them.
     */
    public void clear() {
        try {
            ImageMagicianHelper.removeImageEventListener();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * All three must hold: the local switch, API level 23 or higher, and the remote dictionary
     * value, which is read with Boolean.TRUE passed as its default.
     */
    public boolean isUseHDLongPic() {
        return useHDLongPic && Build.VERSION.SDK_INT >= 23
                && AguaEntry.getInstance().getDictValue("photo_browser_window_config", "image_is_use_hd_long_pic", Boolean.TRUE);
    }

    /**
     * Starts one load for item into imageView. The tags are reset before the request is built, so
     * state left from an earlier load of the same view does not block progress or success. A null
     * item returns without touching the view.
     */
    public void loadImage(Context context, final ImageView imageView, STPhotoItem item, boolean immediate,
                          final STPhotoImageLoadCallback callback) {
        if (!(imageView instanceof BaseWebPageImageView)) {
            AssertUtil.fail("The imageView should implements the interface of BaseWebPageImageView");
        }
        if (item == null) {
            return;
        }
        final String url = item.getImageUrl();
        // An empty url is reported at once. The fail count is preset to 1, so notifyLoadError can
        // unbox it, stores 2 and calls back. The callback is tagged first so notifyLoadError can
        // find it.
        if (StringUtil.isEmpty(url)) {
            AssertUtil.fail("The image url should not be null!");
            imageView.setTag(R.id.st_photo_browser_image_load_fail_status, 1);
            if (callback != null) {
                imageView.setTag(R.id.st_photo_browser_image_load_callback, callback);
            }
            notifyLoadError(imageView, url);
            return;
        }
        // Only type 2 gets the HD size applied further down.
        final int type = item.getImageType(context);
        if (callback != null) {
            imageView.setTag(R.id.st_photo_browser_image_load_callback, callback);
        }
        imageView.setTag(R.id.st_photo_browser_image_load_fail_status, 0);
        imageView.setTag(R.id.st_photo_browser_image_load_success_status, false);
        imageView.setTag(R.id.st_photo_browser_image_has_loaded_progress, 0);

        if (immediate) {
            loadDelay = 0;
        } else {
            loadDelay = 800;
        }
        // If, when the delay ends, the load has not succeeded, failed or reached 20, the callback
        // is told 20 so the view shows some progress. The check reads the tags at run time, not at
        // posting time.
        imageView.postDelayed(new Runnable() {
            @Override
            public void run() {
                Object completedLoadObj = imageView.getTag(R.id.st_photo_browser_image_load_success_status);
                if (completedLoadObj instanceof Boolean && (boolean) completedLoadObj) {
                    return;
                }
                int failCount = (int) imageView.getTag(R.id.st_photo_browser_image_load_fail_status);
                int maxLoad = (int) imageView.getTag(R.id.st_photo_browser_image_has_loaded_progress);

                if (failCount < 1 && maxLoad < 20) {
                    notifyLoadProgress(imageView, url, 20);
                }
            }
        }, loadDelay);
        int len = 5;
        // Extra request parameters; with the DORAEMON loader type, the content-type check is
        // skipped.
        Map<String,String> load = new HashMap<String,String>(len);
        if (SwitcherConfig.getInstance().getImageLoadType() == ImageLoadType.DORAEMON) {
            load.put("skipContentTypeVerify", "1");
        }
        // Main-image listener; it handles each result the same way as
        // STPhotoBrowserPhotoLoadModel$2.
        ImageLoadListenerAdapter imageLoadListenerAdapter = new ImageLoadListenerAdapter() {
            @Override
            public void onLoadReady(Object resource, View view, String originUrl, long timeConsume, DataSource dataSource) {
                if (resource instanceof BitmapDrawable) {
                    BitmapDrawable bmpDrawable = (BitmapDrawable) resource;
                    if (bmpDrawable.getBitmap() instanceof Bitmap
                            && imageView instanceof STPhotoView
                            && ((STPhotoView)imageView).getLongPhotoViewAttacher() != null) {
                        STPhotoView photoView = (STPhotoView)imageView;
                        final Bitmap bitmap = bmpDrawable.getBitmap();
                        // Recycled or zero-sized bitmaps cannot be re-encoded, so they count as
                        // errors and the reason is traced.
                        if (!bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            LongImageDecoder.bitmapToInputStream(bitmap, item.type, new LongImageDecoder.BitmapToInputStreamCallback() {
                                @Override
                                public void onFail() {
                                    notifyLoadError(imageView, originUrl);
                                }

                                @Override
                                public void onSuccess(@NonNull InputStream stream) {
                                    // TRUE only while decodeRegion runs; it is reset to FALSE on
                                    // both outcomes.
                                    imageView.setTag(R.id.st_photo_browser_image_from_long_decoder, Boolean.TRUE);
                                    Bitmap longBmp = photoView.getLongPhotoViewAttacher().decodeRegion(stream);
                                    if (longBmp != null) {
                                        imageView.setImageBitmap(longBmp);
                                        imageView.setTag(R.id.st_photo_browser_image_from_long_decoder, Boolean.FALSE);
                                        notifyLoadSuccess(imageView, originUrl);
                                    } else {
                                        imageView.setTag(R.id.st_photo_browser_image_from_long_decoder, Boolean.FALSE);
                                        notifyLoadError(imageView, originUrl);
                                    }
                                }
                            });
                        } else {
                            notifyLoadError(imageView, originUrl);
                            if (bitmap.isRecycled()) {
                                STFeedsTraceUtils.info("PhotoBrowser", TOCTrackerMsgBean.builder().setMsg("LongImageDecoder bitmap recycled").build());
                            } else {
                                STFeedsTraceUtils.info("PhotoBrowser", TOCTrackerMsgBean.builder().setMsg("LongImageDecoder bitmap size invalid "
                                        + bitmap.getWidth() + " x " + bitmap.getHeight()).build());
                            }
                        }
                        // The long path reports from its own callback, so falling through to the
                        // success call below would report the load twice.
                        return;
                    }
                }
                // Non-bitmap results, and views without a long-photo attacher, count as loaded as
                // soon as the drawable arrives.
                notifyLoadSuccess(imageView, originUrl);
            }

            @Override
            public void onLoadFailed(int code, String errorMsg, String url, View view) {
                notifyLoadError(imageView, url);
            }

            @Override
            public void onProgress(String url, int progress) {
                Object completedLoadObj = imageView.getTag(R.id.st_photo_browser_image_load_success_status);
                if (completedLoadObj instanceof Boolean && (boolean) completedLoadObj) {
                    return;
                }
                notifyLoadProgress(imageView, url, progress);
            }
        };
        // When the thumbnail url equals the main url, no thumbnail is requested, so the same image
        // is not fetched twice.
        boolean isEmptyThumbnail = StringUtil.equals(url, item.thumbnailUrl);
        final KnifeRequest.Builder builder = ImageKnife.with(context)
                .url(url).thumbnailUrl(isEmptyThumbnail ? null : item.thumbnailUrl).requestParams(load)
                .setImageLoadListener(imageLoadListenerAdapter)
                .setThumbnailImageLoadListener(new ImageLoadListenerAdapter() {
            @Override
            public void onLoadFailed(int i,String s,String s1,View view) {
                notifyThumbnailLoaded(imageView, s1, false);
            }

            @Override
            public void onLoadReady(Object resource, View view, String resourceUrl, long v1, DataSource dataSource) {
                notifyThumbnailLoaded(imageView, resourceUrl, true);
            }
        });

        // Sizing must be applied to the builder before into() starts the request.
        if (type == 2) {
            applyHdSize(item, builder);
        }
        builder.into(imageView);
    }

    public void setUseHDLongPic(boolean b) {
        useHDLongPic = b;
    }

    /**
     * The listener is ignored, and no memory-overflow events are raised from this class.
     */
    public void setOnMemoryOverflowListener(OnMemoryOverflowListener listener) {
        // no-op
    }
}
