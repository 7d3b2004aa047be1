/*
 * Loads and loops a Lottie animation for the home search AI entry, following the same steps as
 * BaseSTLottieAIView without extending it. Gray mode and the gray asset name come from
 * HomeSearchAIConfigManager rather than subclass methods. In normal mode the path is always opened
 * as a file. startLoading opens the stream, parses it through LottieCompositionFactory and plays
 * the result through the private overload. It then tells the optional listener through
 * onLoadResult with the source and elapsed time, or through onFailed when opening throws.
 */
package com.alibaba.android.rimet.biz.ai.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alibaba.android.rimet.biz.ai.HeaderConfigLogger;
import com.alibaba.android.rimet.biz.ai.HomeSearchAIConfigManager;
import com.alibaba.android.rimet.biz.ai.LoadLottieListener;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.utils.AssetsResourceUtils;

import java.io.FileInputStream;
import java.io.InputStream;

public class STHomeSearchLottieAIView extends STLottieAnimationView {


    public STHomeSearchLottieAIView(Context context) {
        super(context);
    }

    public STHomeSearchLottieAIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Null-safe; called only from the catch in startLoading.
     */
    private void notifyFailed(LoadLottieListener listener, String msg) {
        if (listener != null) {
            listener.onFailed(msg);
        }
    }

    /**
     * Null-safe; source is normal or gray, and cost is in milliseconds measured with
     * elapsedRealtime.
     */
    private void notifyListener(LoadLottieListener listener, boolean result, String source, long aiLottieEntryCost) {
        if (listener != null) {
            listener.onLoadResult(result, source, aiLottieEntryCost);
        }
    }

    @Override
    protected void onVisibleChanged(boolean visible) {
        // Stops when hidden and restarts only when this view's own visibility is VISIBLE.
        if (!visible) {
            stopAnimation();
        } else {
            if (getVisibility() == VISIBLE) {
                startAnimation();
            }
        }
    }

    /**
     * Loads a lottie animation from the given path, or the gray skin asset when gray mode is on.
     *
     * @param path     lottie file path
     * @param listener listener
     */
    public void startLoading(String path, final LoadLottieListener listener) {
        try {
            InputStream inputStream = null;
            String cachePath = "normal";
            // Normal mode reads the path straight from the file system; unlike the base view,
            // there is no assets branch.
            if (!HomeSearchAIConfigManager.isLottieGray(getContext())) {
                inputStream = new FileInputStream(path);
                HeaderConfigLogger.info("STHomeSearchLottieAIView", "load lottie res");
            } else {
                HeaderConfigLogger.info("STHomeSearchLottieAIView", "load gray lottie res");
                inputStream = AssetsResourceUtils.getFileStreamFromAssets(SkinThemeManager.instance().getResource(), HomeSearchAIConfigManager.getGrayLottieResName());
                cachePath = "gray";
                // From here on path serves only as the Lottie cache key, and the timestamp prefix
                // makes each gray load's key new, so no earlier cached composition is reused.
                path = System.currentTimeMillis() + HomeSearchAIConfigManager.getGrayLottieResName();
            }
            final InputStream finalInputStream = inputStream;
            final String finalCachePath = cachePath;
            final long startTime = SystemClock.elapsedRealtime();
            // The task parses in the background, so the stream stays open until one of the two
            // listeners closes it.
            LottieCompositionFactory.fromJsonInputStream(finalInputStream, path)
                    .addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition lottieComposition) {
                            long cost = (int) (SystemClock.elapsedRealtime() - startTime);
                            HeaderConfigLogger.info("STHomeSearchLottieAIView", "loadLottieComposition success, cost: " + cost);
                            // The composition is set and started before success is reported.
                            startLoading(lottieComposition);
                            FileUtil.close(finalInputStream);
                            notifyListener(listener, true, finalCachePath, cost);
                        }
                    }).addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    HeaderConfigLogger.error("STHomeSearchLottieAIView", "cost: " + cost + ",loadLottieComposition error: " + throwable.getMessage());
                    FileUtil.close(finalInputStream);
                    notifyListener(listener, false, finalCachePath, cost);
                }
            });
        } catch (Throwable t) {
            // Covers errors while opening the stream, such as a missing file; the listener gets
            // onFailed with the message exception.
            HeaderConfigLogger.error("STHomeSearchLottieAIView", "startLoading error: " + t.getMessage());
            notifyFailed(listener, "exception");
        }
    }

    /**
     * Sets the composition, turns on autoplay and looping, then starts the animation at once.
     */
    private void startLoading(LottieComposition composition) {
        setComposition(composition);
        setAutoPlay(true);
        loop(true);
        startAnimation();
    }
}
