/*
 * Loads a Lottie animation for an AI entry view and plays it in a loop. It chooses between a
 * normal source and a gray skin asset. Subclasses decide when gray mode is on and name the gray
 * asset. startLoading(path, listener) opens a stream, hands it to LottieCompositionFactory and, on
 * success, passes the composition to the protected overload that shows and loops it. The listener
 * then gets onLoadResult with a success flag, the source and the elapsed milliseconds, or onFailed
 * when opening the stream throws.
 */
package com.alibaba.android.rimet.biz.ai.widget;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.alibaba.android.rimet.biz.ai.AIEntryConfigManager;
import com.alibaba.android.rimet.biz.ai.HeaderConfigLogger;
import com.alibaba.android.rimet.biz.ai.LoadLottieListener;
import com.alibaba.android.uc.bizwidget.common.STLottieAnimationView;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.calteno.open.skinmanager.SkinThemeManager;
import com.calteno.open.skinmanager.utils.AssetsResourceUtils;

import java.io.FileInputStream;
import java.io.InputStream;

public abstract class BaseSTLottieAIView extends STLottieAnimationView {

	public BaseSTLottieAIView(Context context) {
		super(context);
	}

	public BaseSTLottieAIView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Checked on every load; returning true makes startLoading ignore the path and read the skin
	 * asset named by getGrayLottieResName.
	 */
	public abstract boolean isLottieGray(Context context);

	public abstract String getGrayLottieResName();

	/**
	 * Tag for every log line written here; subclasses override it so the logs name the concrete
	 * view.
	 */
	public String getLoggerTAG(){
		return "BaseSTLottieAIView";
	}

	protected void notifyFailed(LoadLottieListener listener, String msg) {
		if (listener != null) {
			listener.onFailed(msg);
		}
	}

	protected void notifyListener(LoadLottieListener listener, boolean result, String source, long aiLottieEntryCost) {
		if (listener != null) {
			listener.onLoadResult(result, source, aiLottieEntryCost);
		}
	}

	@Override
	protected void onVisibleChanged(boolean visible) {
		// Pauses when hidden, and resumes only if this view's own visibility is VISIBLE, so a view
		// set INVISIBLE or GONE stays stopped.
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
    public void startLoading(final String path, final LoadLottieListener listener) {
        InputStream inputStream = null;
        try {
            // Passed to the listener as the source, either normal or gray.
            String cachePath = "normal";
            String lottieKey = path;
            if (!isLottieGray(getContext())) {
                // A path equal to the built-in Lottie path is read from the app's assets; any
                // other path is opened as a file.
                if(TextUtils.equals(AIEntryConfigManager.getInternalLottiePath(), path)){
                    inputStream = getContext().getAssets().open(path);
	                HeaderConfigLogger.info(getLoggerTAG(), "load lottie res from asset");
                }else{
	                inputStream = new FileInputStream(path);
	                HeaderConfigLogger.info(getLoggerTAG(), "load lottie res");
                }
			} else {
	            HeaderConfigLogger.info(getLoggerTAG(), "load gray lottie res");
                inputStream = AssetsResourceUtils.getFileStreamFromAssets(SkinThemeManager.instance().getResource(), getGrayLottieResName());
                cachePath = "gray";
                // The timestamp prefix gives each gray load a new cache key, so Lottie does not
                // hand back a composition cached under an earlier key.
                lottieKey = System.currentTimeMillis() + getGrayLottieResName();
            }
            final InputStream finalInputStream = inputStream;
            final String finalCachePath = cachePath;
            final long startTime = SystemClock.elapsedRealtime();
            // Parsing runs as a LottieTask, so the stream is closed inside the callbacks rather
            // than after this call, while it may still be read.
            LottieTask<LottieComposition> tLottieTask = LottieCompositionFactory.fromJsonInputStream(finalInputStream, lottieKey)
                    .addListener(new LottieListener<LottieComposition>() {
                        @Override
                        public void onResult(LottieComposition lottieComposition) {
                            long cost = (int) (SystemClock.elapsedRealtime() - startTime);
                            HeaderConfigLogger.info(getLoggerTAG(), "loadLottie success, cost: " + cost + ", path: " + path);
                            // The composition is set and started before the listener hears of
                            // success.
                            startLoading(lottieComposition);
                            FileUtil.close(finalInputStream);
                            notifyListener(listener, true, finalCachePath, cost);
                        }
                    });
            tLottieTask.addFailureListener(new LottieListener<Throwable>() {
                @Override
                public void onResult(Throwable throwable) {
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    HeaderConfigLogger.error(getLoggerTAG(), "cost: " + cost + ",loadLottieComposition error: " + throwable.getMessage());
                    FileUtil.close(finalInputStream);
                    notifyListener(listener, false, finalCachePath, cost);
                }
            });
        } catch (Throwable t) {
	        // Reached when opening the stream throws, for example on a missing file. The listener
	        // gets onFailed instead of onLoadResult, and any stream already opened is closed.
	        HeaderConfigLogger.error(getLoggerTAG(), "startLoading error: " + t.getMessage());
            notifyFailed(listener, "exception");
            FileUtil.close(inputStream);
        }
    }

	/**
	 * Shows the loaded composition and plays it in a loop.
	 * @param composition composition
	 */
    protected void startLoading(LottieComposition composition) {
        // setAutoPlay makes it play once attached to a window and loop makes it repeat;
        // startAnimation starts it right away.
        setComposition(composition);
        setAutoPlay(true);
        loop(true);
        startAnimation();
    }
}
