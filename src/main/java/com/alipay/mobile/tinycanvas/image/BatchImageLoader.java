/*
 * Loads images for a canvas session, one at a time or as a batch. Each path is first looked up in
 * TinyImageCache; a hit is answered at once on the caller's thread. A miss goes to the isolate's
 * TinyImageProcessor, whose result is moved to the IO executor, stored in the cache and then
 * passed on. batchLoadImage fans a list of paths out through loadSingleImage and calls its own
 * callback once the last path has come back.
 */
package com.alipay.mobile.tinycanvas.image;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.trace.error.RenderErrorEvent;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.util.ArrayList;
import java.util.List;

public class BatchImageLoader {

    public interface ImageBatchLoadCallback {
        /**
         * 批量图片加载回调
         *
         * @param result
         */
        void onLoadComplete(List<TinyImageLoadResult> result);
    }

    /**
     * 读取缓存中的图片
     * 先根据key，读取缓存中的key-id映射，然后根据id读取
     *
     * @param sessionId sessionId
     * @param key   图片地址
     * @return 图片缓存信息
     */
    private TinyImageCacheData getLocal(String sessionId, Object key) {
        return TinyImageCache.getInstance().get(sessionId, key);
    }

    public void batchLoadImage(final TinyImageBatchLoadParams params, final ImageBatchLoadCallback callback) {
        final String sessionId = params.sessionId;
        final List<String> paths = params.paths;
        // The pending list holds every path before any load starts, so a cache hit answered
        // synchronously cannot empty it early and end the batch too soon.
        final List<String> toLoadImages = new ArrayList<>(paths);
        final List<TinyImageLoadResult> imageLoadResults = new ArrayList<>();
        final TinyImageProcessor.ImageLoadCallback imageLoadCallback = new TinyImageProcessor.ImageLoadCallback() {
            @Override
            public void onLoadComplete(TinyImageLoadResult loadResult) {
                // Results can arrive on several threads, and the lock on sessionId guards both
                // lists. remove drops only one occurrence, so a path listed twice must come back
                // twice before the batch completes.
                synchronized ((sessionId)) {
                    imageLoadResults.add(loadResult);
                    toLoadImages.remove(loadResult.path);
                    if (toLoadImages.isEmpty()) {
                        callback.onLoadComplete(imageLoadResults);
                    }
                }

            }
        };
        // An empty batch completes at once with an empty result list.
        if (paths.isEmpty()) {
            callback.onLoadComplete(imageLoadResults);
            return;
        }
        for (int i = 0; i < paths.size(); i++) {
            TinyImageLoadParams singleParams = new TinyImageLoadParams();
            singleParams.sessionId = params.sessionId;
            singleParams.extParams = params.extParams;
            singleParams.path = paths.get(i);
            loadSingleImage(singleParams, imageLoadCallback);
        }

    }

    public void loadSingleImage(final TinyImageLoadParams params, final TinyImageProcessor.ImageLoadCallback callback) {
        final String sessionId = params.sessionId;
        final String path = params.path;
        String log = "";
        if (!TextUtils.isEmpty(path)) {
            // Long data: URIs are cut to their first 50 characters for logging only; the path that
            // is loaded stays whole.
            log = (path.startsWith("data:") && path.length() > 50) ? path.substring(0, 50) : path;
        }
        // Get from cache
        TinyImageCacheData cacheData = getLocal(sessionId, path);

        if (cacheData != null) {
            TinyImageLoadResult result = new TinyImageLoadResult(path, cacheData);
            callback.onLoadComplete(result);
        } else {
            // Not cached, load through the image processor
            final Boolean[] loadCompleted = {Boolean.FALSE};
            final String finalLog = log;
            TinyImageProcessor imageProcessor = TinyCanvasIsolateManager.getInstance().getImageProcessor();
            imageProcessor.loadImage(params, new TinyImageProcessor.ImageLoadCallback() {
                @Override
                public void onLoadComplete(final TinyImageLoadResult loadResult) {
                    // 读写，控制下线程池
                    ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                        @Override
                        public void run() {
                            if (!loadResult.success) {
                                TinyLogUtils.e("loadImages failed: " + finalLog);
                                try {
                                    RenderErrorEvent.traceErrorEvent(TinyCanvasIsolateManager.getInstance().getCanvasIsolate(sessionId).getAppId(),
                                            "3", "batch " + finalLog);
                                } catch (Exception e) {
                                    TinyLogUtils.e("trace loadImages error: " + e.getMessage());
                                }
                            } else {
                                TinyLogUtils.i("loadImages success: " + finalLog);
                            }
                            // Only the first result delivered through this callback is cached and
                            // passed on; the failure log and error trace above still run every
                            // time.
                            if (loadCompleted[0]) {
                                return;
                            }
                            loadCompleted[0] = Boolean.TRUE;
                            // For a result that has a bitmap but no id yet, put assigns a fresh id
                            // and writes it into loadResult before the caller sees it.
                            TinyImageCache.getInstance().put(sessionId, loadResult);
                            callback.onLoadComplete(loadResult);
                        }
                    });

                }
            });
        }
        TinyLogUtils.i("loadImage: " + log + " isFromCache:" + cacheData);
    }


}
