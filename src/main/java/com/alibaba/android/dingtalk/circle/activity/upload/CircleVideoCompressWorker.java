/*
 * Implements VideoCompressWorker for picked videos: compress fills a PhotoPickResult and then, on
 * a new thread, asks IMInterface to compress the file. On success the compressed path replaces
 * url, and doAfterCompress reads duration, frame size and file size into a CircleVideoExtension
 * before reporting success on the UI thread. Failures and empty results are reported through
 * onException, also on the UI thread, and neither path reports anything when the activity is null.
 */
package com.alibaba.android.dingtalk.circle.activity.upload;

import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar5;

import java.io.File;
import java.io.Serializable;
import java.util.concurrent.TimeUnit;

import unnamed.CircleLog;
import unnamed.DisplayUtils;

public class CircleVideoCompressWorker implements VideoCompressWorker {

    public CircleVideoCompressWorker() {

    }

    @Override
    public void compress(final Activity activity, final String url, final String thumbnail, final Callback<PhotoPickResult> e) {
        dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
        // Both urls start as the original path; only url is replaced, and only after a successful
        // compression.
        final PhotoPickResult photoPickResult = new PhotoPickResult();
        photoPickResult.isCompressed = true;
        photoPickResult.originUrl = url;
        photoPickResult.url = url;
        photoPickResult.type = 1;

        // Compression and metadata reading run on a separate thread, so compress returns at once.
        DisplayUtils.newThread(CircleVideoCompressWorker.class.getSimpleName()).start(new Runnable() {
            @Override
            public void run() {
                dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
                compressVideo(activity, photoPickResult, thumbnail, url, e);
            }
        });
    }

    /**
     * Duration is in whole seconds, size in bytes, width and height come from a decoded frame, and
     * picUrl holds the thumbnail passed to compress.
     */
    public static class CircleVideoExtension implements Serializable {
        public long duration;
        public long size;
        public int width;
        public int height;
        public String picUrl;
    }

    private static CircleVideoExtension getCircleVideoExtension(String url) {
        CircleVideoExtension circleVideoExtension = new CircleVideoExtension();
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            mediaMetadataRetriever.setDataSource(url);
            // The duration metadata is in milliseconds and is truncated to seconds, e.g. "15800"
            // becomes 15; if reading or parsing fails, the exception is caught and the fields keep
            // their defaults.
            long duration = TimeUnit.MILLISECONDS.toSeconds(Integer.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
            circleVideoExtension.duration = duration;
            Bitmap data = mediaMetadataRetriever.getFrameAtTime();
            // Width and height stay 0 when no frame can be decoded.
            if (data != null) {
                circleVideoExtension.width = data.getWidth();
                circleVideoExtension.height = data.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // release sits in its own try so a failure there does not escape the method.
            try {
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The size is read from the file even if metadata reading failed; File.length gives 0 for
        // a missing file.
        File file = new File(url);
        circleVideoExtension.size = file.length();
        return circleVideoExtension;
    }

    private static void compressVideo(final Activity activity, final PhotoPickResult photoPickResult, final String thumbnail, final String url, final Callback<PhotoPickResult> callback) {
        // e receives a result when compression succeeds with a non-empty path; otherwise it
        // receives an exception.
        IMInterface.getInstance().compressVideo(url, new Callback() {
            @Override
            public void onProgress(Object o, int i) {

            }

            @Override
            public void onSuccess(Object o) {
                dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
                String resultUrl = (String) o;
                if (!TextUtils.isEmpty(resultUrl)) {
                    photoPickResult.url = resultUrl;
                    doAfterCompress(activity, photoPickResult, thumbnail, resultUrl, callback);
                } else {
                    // An empty path is reported as a failure with an empty code.
                    notifyException(activity, callback, "", "empty compress result");
                }
            }

            @Override
            public void onException(String s, String s1) {
                CircleLog.error(s, s1);
                notifyException(activity, callback, s, s1);
            }
        }, 0.0);
    }

    private static void notifyException(final Activity activity, final Callback<PhotoPickResult> callback, final String code, final String reason) {
        // Without an activity there is no UI thread to post to, so the failure is dropped.
        if (activity == null || callback == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onException(code, reason);
            }
        });
    }

    private static void doAfterCompress(final Activity activity, final PhotoPickResult photoPickResult, String thumbnail, String url, final Callback<PhotoPickResult> callback) {
        // Metadata is read before posting to the UI thread, so the extension is complete when
        // onSuccess receives the result.
        CircleVideoExtension circleVideoExtension = getCircleVideoExtension(url);
        circleVideoExtension.picUrl = thumbnail;
        photoPickResult.extension = circleVideoExtension;

        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dex2jar5.mark(dex2jar5.isActive() ? 1 : 0);
                // Unlike notifyException, a null callback is checked inside the posted task rather
                // than before posting.
                if (callback != null) {
                    callback.onSuccess(photoPickResult);
                }
            }
        });
    }

    /**
     * Nothing is held per activity, so there is nothing to release here.
     */
    @Override
    public void onDestroy(Activity activity) {

    }
}
