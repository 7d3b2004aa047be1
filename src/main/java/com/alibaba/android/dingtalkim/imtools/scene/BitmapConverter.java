/*
 * Turns a list of image urls into small decoded bitmaps, using only images already in the image
 * cache. convert filters the urls on the caller's thread and reports failure at once when nothing
 * is cached. Otherwise it queues a task on its own executor, which reads each cached stream,
 * decodes it with a decoder bounded to a 33dp square, and posts onSuccess or onFail to the main
 * looper. stop sets a volatile flag that blocks later conversions and suppresses results that have
 * not yet been posted.
 */
package com.alibaba.android.dingtalkim.imtools.scene;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.alibaba.android.dingtalkim.file.ShareFileUtils;
import com.alibaba.android.dingtalkim.richtext.wrapper.ThreadExecutor;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.Priority;
import com.alibaba.doraemon.image.ImageInputStream;
import com.alibaba.doraemon.image.ImageMagician;
import com.alibaba.selrovel.photokit.decoder.CommonScaledImageDecoder;
import com.alibaba.selrovel.photokit.decoder.ImageDecoder;
import com.alibaba.selrovel.photokit.rules.ChatMsgImageCalculator;
import com.alibaba.selrovel.photokit.utils.AndTools;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;

import java.util.ArrayList;
import java.util.List;

public class BitmapConverter {

    public interface ConvertCallback {

        void onSuccess(List<Bitmap> bitmaps, Object params);

        void onFail(Object params);
    }

    private ThreadExecutor executor = new ThreadExecutor("im_chat_bitmap_converter", 1, Priority.HIGH);
    ImageDecoder decoder;
    /**
     * Volatile because convert reads it on the caller's thread while the task reads it on the
     * executor thread. It is only ever set and never reset, so a stopped converter stays inert.
     */
    volatile boolean stopped;

    public BitmapConverter() {
        // The same 33dp square, converted to pixels for the current display, is passed to the
        // decoder as both bounds of the size boundary.
        ChatMsgImageCalculator.Size standardSize = new ChatMsgImageCalculator.Size(
                AndTools.dp2px(Doraemon.getContext(), 33.0f),
                AndTools.dp2px(Doraemon.getContext(), 33.0f)
        );
        ChatMsgImageCalculator.SizeBoundary sizeBoundary = new ChatMsgImageCalculator.SizeBoundary(standardSize, standardSize);
        decoder = new CommonScaledImageDecoder(sizeBoundary);
    }

    private Runnable createConvertTask(final List<String> urls, final Object object, final ConvertCallback callback) {
        return new Runnable() {
            @Override
            public void run() {
                List<Bitmap> bitmaps = new ArrayList<Bitmap>();
                List<ImageInputStream> inputStreams = new ArrayList<ImageInputStream>();
                // Urls whose stream is no longer returned here are skipped, because the cache can
                // change between hasCache in convert and this read.
                for (String url : urls) {
                    ImageInputStream inputStream = ImageMagicianUtils.getImageCache(url);
                    if (inputStream != null) {
                        inputStreams.add(inputStream);
                    }
                }

                // onFail is posted only when no url yielded a stream. If at least one did, success
                // is reported even if decoding drops every bitmap, giving an empty list.
                if (inputStreams.isEmpty()) {
                    if (callback != null && !stopped) {
                        MainLooperHandler.instance().post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFail(object);
                            }
                        });
                    }
                    return;
                }

                for (ImageInputStream input : inputStreams) {
                    BitmapDrawable bitmapDrawable = null;

                    try {
                        bitmapDrawable = decoder.decode(input, null);
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                        MainLooperHandler.instance().post(new Runnable() {
                            @Override
                            public void run() {
                                ImageMagician magician = (ImageMagician) Doraemon.getArtifact("IMAGE");
                                if (magician != null) {
                                    magician.clearMemoryCache(0.5f);
                                }
                            }
                        });
                    } finally {
                        // The stream is closed whether decoding succeeded, returned nothing or
                        // threw.
                        ShareFileUtils.closeSilently(input);
                    }

                    if (bitmapDrawable != null && bitmapDrawable.getBitmap() != null && !bitmapDrawable.getBitmap().isRecycled()) {
                        bitmaps.add(bitmapDrawable.getBitmap());
                    }
                }

                // stopped is checked at posting time, not when the callback runs, so a result
                // posted just before stop() is still delivered.
                if (callback != null && !stopped) {
                    MainLooperHandler.instance().post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(bitmaps, object);
                        }
                    });
                }
            }
        };
    }

    public void convert(List<String> urls, Object object, ConvertCallback callback) {
        if (stopped) return;

        if (urls == null || urls.isEmpty()) {
            if (callback != null) {
                callback.onFail(object);
            }
            return;
        }

        List<String> cacheUrls = new ArrayList<>();
        for (String url : urls) {
            if (ImageMagicianUtils.hasCache(url)) {
                cacheUrls.add(url);
            }
        }

        if (cacheUrls.isEmpty()) {
            if (callback != null) {
                callback.onFail(object);
            }
            return;
        }

        executor.postRunnable(createConvertTask(cacheUrls, object, callback));
    }

    public void stop() {
        stopped = true;
    }

}
