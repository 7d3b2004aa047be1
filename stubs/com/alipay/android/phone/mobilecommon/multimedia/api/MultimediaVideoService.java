/*
 * Stand-in for the mPaaS multimedia API (com.alipay.android.phone.mobilecommon.multimedia, the maker's SDK; a host, not served):
 * local video files and their thumbnails. Video ids are local file paths here.
 */
package com.alipay.android.phone.mobilecommon.multimedia.api;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.alipay.android.phone.mobilecommon.multimedia.graphics.APImageDownLoadCallback;
import com.alipay.android.phone.mobilecommon.multimedia.graphics.data.APImageDownloadRsp;

import java.io.File;

public class MultimediaVideoService {
    private static final MultimediaVideoService INSTANCE = new MultimediaVideoService();
    private final Handler main = new Handler(Looper.getMainLooper());

    public static MultimediaVideoService getInstance() {
        return INSTANCE;
    }

    public boolean isVideoAvailable(String videoId) {
        return videoId != null && !videoId.isEmpty() && new File(videoId).isFile();
    }

    /**
     * Makes a thumbnail of the local video and shows it on the view (an ImageView gets the bitmap,
     * another view its background); with no video the default drawable is shown.
     */
    public void loadVideoThumb(final String videoId, final View view, final Drawable defaultDrawable,
            final APImageDownLoadCallback callback, String businessId) {
        final Bitmap thumb = isVideoAvailable(videoId)
                ? ThumbnailUtils.createVideoThumbnail(videoId, MediaStore.Video.Thumbnails.MINI_KIND) : null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (thumb != null && view instanceof ImageView) {
                    ((ImageView) view).setImageBitmap(thumb);
                } else if (thumb != null && view != null) {
                    view.setBackground(new android.graphics.drawable.BitmapDrawable(view.getResources(), thumb));
                } else if (defaultDrawable != null && view != null) {
                    view.setBackground(defaultDrawable);
                }
                if (callback == null) {
                    return;
                }
                if (thumb != null) {
                    callback.onSucc(new APImageDownloadRsp(0, "ok", videoId));
                } else {
                    callback.onError(new APImageDownloadRsp(-1, "no local video", videoId), null);
                }
            }
        });
    }
}
