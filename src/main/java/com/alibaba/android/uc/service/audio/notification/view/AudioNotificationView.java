/*
 * Supplies the notification's small icon and its cover image. updateAvatar resets the cover to a
 * default, then either shows a fixed article icon or starts an async image load. On success, that
 * load's listener writes the bitmap into the notification's RemoteViews and hands it to the
 * caller's callback. drawableToBitmap turns the loaded drawable into a still bitmap for
 * RemoteViews.
 */
package com.alibaba.android.uc.service.audio.notification.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.calteno.open.audio.notification.utils.ImageLoadCallback;
import com.calteno.open.audio.notification.view.DefaultNotificationView;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

public class AudioNotificationView extends DefaultNotificationView {

    public static final String TAG = "AudioNotificationView";

    private ImageLoadCallback imageLoadCallback;

    @Override
    public int getSmallIcon() {
        return R.drawable.st_feeds_audio_notification_icon_small;
    }

    @Override
    public void updateAvatar(String url, Business business, ImageLoadCallback callback) {
        // Asserts that the caller is on the UI thread before the RemoteViews and the listener
        // fields are touched.
        AssertUtil.mustInUiThread();
        // The default cover is set first so the previous item's image never stays while a new load
        // runs or when no URL is given.
        mRemoteViews.setImageViewResource(getCoverId(), R.drawable.st_audio_detail_cover_default_small);
        // Each call gets its own listener, so a load started by an earlier call is ignored.
        imageLoadListener = new CoverLoadListener();
        // With no URL nothing loads, and the callback is neither stored nor called; only ARTICLE
        // items get the article icon instead of the default.
        if (TextUtils.isEmpty(url)) {
            if (business == Business.ARTICLE) {
                mRemoteViews.setImageViewResource(getCoverId(), R.drawable.st_audio_notification_article_icon);
            }
            return;
        }
        imageLoadCallback = callback;
        // The cover height is used for both sides, requesting a square image.
        int height = ResHelper.getDimenInt(R.dimen.st_audio_notification_cover_height);
        ImageKnife.with(mContext).url(url).setSize(height, height).setImageLoadListener(imageLoadListener).preload(mContext);
    }

    // Held here because the loader keeps only a weak reference to it.
    private ImageLoadListenerAdapter imageLoadListener;

    private class CoverLoadListener extends ImageLoadListenerAdapter {

        @Override
        public void onLoadReady(Object res, View view, String url, long duration, DataSource dataSource) {
            if (this != imageLoadListener) {
                return;
            }
            Bitmap bitmap = drawableToBitmap((Drawable) res);
            // A null or recycled bitmap leaves the default cover in place and skips the callback.
            if (bitmap != null && !bitmap.isRecycled()) {
                mRemoteViews.setImageViewBitmap(getCoverId(), bitmap);
                if (imageLoadCallback != null) {
                    imageLoadCallback.onLoaded(bitmap);
                }
            }
        }

    }

    /**
     * Drawable to Bitmap
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // getCurrent resolves state or level drawables to the one now shown; a GIF yields its
        // first frame, and any other type yields null.
        Drawable cur = drawable.getCurrent();
        if (cur instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) cur).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }

        if (cur instanceof GifDrawable) {
            Bitmap bitmap = ((GifDrawable) cur).getFirstFrame();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }
        return null;
    }

}
