/*
 * Lottie view for the AI entry that picks an animation source, parses it asynchronously and loops
 * it once it is loaded. startLoading reads either the file at the given path or, when
 * AIConfigManager.isLottieGray is true, a named asset from the skin resources, and passes the
 * stream to LottieCompositionFactory. The success listener applies the composition and reports
 * true, while the failure listener reports false. Both listeners close the stream and pass on the
 * source type and elapsed time. Playback also stops and restarts as the view's visibility changes.
 */
package com.alibaba.android.rimet.biz.ai.widget;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alibaba.android.rimet.biz.ai.AIConfigLogger;
import com.alibaba.android.rimet.biz.ai.AIConfigManager;
import com.alibaba.android.rimet.biz.ai.LoadLottieListener;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.utils.AssetsResourceUtils;

import java.io.FileInputStream;
import java.io.InputStream;

/**
 * 加载AI入口lottie动画View
 */
public class STLottieAIView extends STLottieAnimationView {

    public STLottieAIView(Context context) {
        super(context);
    }

    public STLottieAIView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Used only for exceptions thrown before parsing starts; a parse failure goes through
     * onLoadResult with false instead.
     */
    private void notifyLoadFailed(LoadLottieListener loadLottieListener, String failMsg) {
        if (loadLottieListener != null) {
            loadLottieListener.onFailed(failMsg);
        }
    }

    private void notifyLoadResult(LoadLottieListener loadLottieListener, boolean success, String resType, long cost) {
        if (loadLottieListener != null) {
            loadLottieListener.onLoadResult(success, resType, cost);
        }
    }

    /**
     * The composition is set before autoplay, looping and start are applied, so the newly loaded
     * animation is the one that loops.
     */
    private void applyComposition(LottieComposition composition) {
        setComposition(composition);
        setAutoPlay(true);
        loop(true);
        startAnimation();
    }

    @Override
    protected void onVisibleChanged(boolean isVisible) {
        // Hiding always stops playback; becoming visible restarts it only when the view's own
        // visibility is VISIBLE, so an INVISIBLE or GONE view stays stopped.
        if (!isVisible) {
            stopAnimation();
        } else if (getVisibility() == VISIBLE) {
            startAnimation();
        }
    }

    public void startLoading(String path, LoadLottieListener loadLottieListener) {
        try {
            InputStream inputStream;
            String loadType;
            // 判断是否使用灰度动画
            String resApk = path;
            if (!AIConfigManager.isLottieGray(getContext())) {
                inputStream = new FileInputStream(path);
                loadType = "normal";
                AIConfigLogger.info("load lottie res");
            } else {
                AIConfigLogger.info("load gray lottie res");
                inputStream = AssetsResourceUtils.getFileStreamFromAssets(SkinThemeManager.instance().getResource(), AIConfigManager.getGrayLottieResName());
                loadType = "gray";
                // A null cache key keeps Lottie from caching the gray asset, while the normal file
                // is cached under its path.
                resApk = null;
            }
            final String resType = loadType;
            final long startTime = SystemClock.elapsedRealtime();
            final InputStream finalInputStream = inputStream;
            // The stream stays open until one of the two listeners closes it after parsing ends.
            LottieCompositionFactory.fromJsonInputStream(finalInputStream, resApk).addListener(new LottieListener<LottieComposition>() {
                @Override
                public void onResult(LottieComposition composition) {
                    // The cost is the milliseconds since parsing was requested and does not
                    // include opening the stream.
                    long cost = (int) (SystemClock.elapsedRealtime() - startTime);
                    AIConfigLogger.info("loadLottieComposition success, cost: " + cost);
                    applyComposition(composition);
                    FileUtil.close(finalInputStream);
                    notifyLoadResult(loadLottieListener, true, resType, cost);
                }
            }).addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    AIConfigLogger.error("cost: " + cost + ",loadLottieComposition error: " + throwable.getMessage());
                    FileUtil.close(finalInputStream);
                    notifyLoadResult(loadLottieListener, false, resType, cost);
                }
            });
        } catch (Throwable e) {
            // A missing file at path makes FileInputStream throw FileNotFoundException, which
            // lands here and is reported as exception.
            AIConfigLogger.error("startLoading error: " + e.getMessage());
            notifyLoadFailed(loadLottieListener, "exception");
        }
    }


}
