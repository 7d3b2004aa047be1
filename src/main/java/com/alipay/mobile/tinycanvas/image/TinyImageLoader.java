/*
 * Serves image requests from the canvas engine. loadImage returns a token at once and hands the
 * URL to the isolate's TinyImageProcessor. Later it reports the bitmap and success flag through
 * onImageLoad, tagged with that same token so the engine can match the answer to its request.
 * Results here are passed on directly and are not put into TinyImageCache.
 */
package com.alipay.mobile.tinycanvas.image;

import com.alibaba.ariver.kernel.common.service.executor.ExecutorType;
import com.alibaba.ariver.kernel.common.utils.ExecutorUtils;
import com.alipay.antgraphic.isolate.BaseCanvasImageLoader;
import com.alipay.mobile.tinycanvas.isolate.TinyCanvasIsolateManager;
import com.alipay.mobile.tinycanvas.trace.error.RenderErrorEvent;
import com.alipay.mobile.tinycanvas.util.TinyLogUtils;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class TinyImageLoader extends BaseCanvasImageLoader {
    /**
     * Shared by all loaders; the atomic increment gives concurrent calls distinct tokens.
     */
    private static final AtomicInteger sTokenCounter = new AtomicInteger((int) System.currentTimeMillis());

    @Override
    public int loadImage(final String sessionId, final String url, final Map<String, Object> passPayload) {
        // The counter starts from the low 32 bits of the millisecond clock, so the token can be negative.
        // Every load gets its own token, even within the same millisecond.
        final int token = sTokenCounter.incrementAndGet();
        final Boolean[] loadCompleted = {Boolean.FALSE};
        TinyImageLoadParams params = new TinyImageLoadParams();
        params.sessionId = sessionId;
        params.extParams = passPayload;
        params.path = url;

        TinyImageProcessor imageProcessor = TinyCanvasIsolateManager.getInstance().getImageProcessor();
        imageProcessor.loadImage(params, new TinyImageProcessor.ImageLoadCallback() {
            @Override
            public void onLoadComplete(final TinyImageLoadResult loadResult) {
                // 读写，控制下线程池
                ExecutorUtils.execute(ExecutorType.IO, new Runnable() {
                    @Override
                    public void run() {
                        if (!loadResult.success) {
                            TinyLogUtils.e("loadImage failed: " + url);
                            try {
                                RenderErrorEvent.traceErrorEvent(TinyCanvasIsolateManager.getInstance().getCanvasIsolate(sessionId).getAppId(),
                                        "3", "batch " + url);
                            } catch (Exception e) {
                                TinyLogUtils.e("trace loadImages error: " + e.getMessage());
                            }
                        } else {
                            TinyLogUtils.i("loadImage success: " + url);
                        }
                        // Only the first completion is forwarded to the engine; later ones are
                        // logged and then dropped.
                        if (loadCompleted[0]) {
                            return;
                        }
                        loadCompleted[0] = Boolean.TRUE;
                        // The error message is passed empty; the success flag carries the outcome.
                        onImageLoad(new ImageLoadResult(loadResult.success, "", token, loadResult.bitmap, sessionId, url, passPayload));
                    }
                });

            }
        });
        return token;
    }

}
