/*
 * Extends the default notification view so the cover is loaded from a url. updateAvatar first
 * shows a placeholder, then asks the image loader to preload the url at a square cover size. The
 * listener copies the resulting bitmap into the RemoteViews and passes it to the caller's
 * callback. mCurrentAvatarUrl holds the newest request so that results for superseded urls are
 * dropped. updateAvatar uses mRemoteViews directly, so getRemoteViews must have created it first.
 */
package com.alibaba.android.uc.business.video.notification.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.ucfeeds.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.calteno.open.audio.notification.utils.ImageLoadCallback;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.calteno.open.imageknife.interfaces.ImageLoadListenerAdapter;

public class VideoNotificationView extends VideoDefaultNotificationView {
    public static final String TAG = "VideoNotificationView";
    private ImageLoadCallback loadCallback;
    /**
     * Set on every call, even with an empty url, so an empty call also makes any load still in
     * flight stale.
     */
    private String mCurrentAvatarUrl;
    // Held here because the loader keeps its listener only weakly.
    private ImageLoadListenerAdapter imageLoadListener;

    public VideoNotificationView(boolean videoMode) {
        super(videoMode);
    }

    @Override
    public void updateAvatar(String avatarUrl, String avatarName, ImageLoadCallback loadCallback) {
        AssertUtil.mustInUiThread();

        // The placeholder goes in first so the previous cover does not linger while the new one
        // loads or when the url is empty.
        mRemoteViews.setImageViewResource(getCoverId(), R.drawable.st_audio_notification_article_icon);
        mCurrentAvatarUrl = avatarUrl;
        if (!TextUtils.isEmpty(avatarUrl)) {
            this.loadCallback = loadCallback;
            // Replacing the field drops the reference to the previous listener.
            this.imageLoadListener = createLoadListener(avatarUrl);
            //load cover image
            int coverHeight = ResHelper.getDimenInt(R.dimen.st_audio_notification_cover_height);

            //预加载封面图，加载完成后在回调中更新通知栏
            ImageKnife
                .with(mContext)
                .url(avatarUrl)
                .setSize(coverHeight, coverHeight)
                .setImageLoadListener(imageLoadListener)
                .preload(mContext);
        }
    }

    @Override
    public int getSmallIcon() {
        return R.drawable.st_feeds_audio_notification_icon_small;
    }

    /**
     * getCurrent resolves state or level drawables to the child being shown. A BitmapDrawable
     * yields its bitmap and a GIF yields its first frame; recycled bitmaps and any other drawable
     * type give null.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {

        if (drawable == null) {
            return null;
        }

        Drawable imgDrawable = drawable.getCurrent();
        if (imgDrawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) imgDrawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                return bitmap;
            }
        }

        if (imgDrawable instanceof GifDrawable) {
            Bitmap firstFrame = ((GifDrawable) imgDrawable).getFirstFrame();
            if (firstFrame != null && !firstFrame.isRecycled()) {
                return firstFrame;
            }
        }
        return null;
    }

    /**
     * The listener remembers the url it was made for. The key the loader reports is a cache key,
     * not the url, so a load for an earlier url is told apart by this instead.
     */
    private ImageLoadListenerAdapter createLoadListener(final String requestUrl) {
        return new ImageLoadListenerAdapter() {
            @Override
            public void onLoadReady(Object resource, View targetView, String completedUrl, long cost,
                DataSource dataSource) {
                // Example: requests for "a" then "b" leave mCurrentAvatarUrl at "b", so a late
                // result for "a" is ignored and cannot overwrite the newer cover.
                if (!TextUtils.equals(requestUrl, mCurrentAvatarUrl)) {
                    return;
                }
                // Assumes the loader hands back a Drawable; any other resource type would throw
                // here.
                Drawable drawable = (Drawable) resource;
                Bitmap cacheBitmap = drawableToBitmap(drawable);
                // When no usable bitmap comes out, the placeholder stays and the callback is not
                // called.
                if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
                    mRemoteViews.setImageViewBitmap(getCoverId(), cacheBitmap);
                    if (loadCallback != null) {
                        loadCallback.onLoaded(cacheBitmap);
                    }
                }
            }
        };
    }
}
