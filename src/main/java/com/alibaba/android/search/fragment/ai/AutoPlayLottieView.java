/*
 * Loads an animation from a file path or an asset, reports success or failure to a
 * LoadLottieListener, and plays only while attached and visible. The load methods open a stream
 * and hand it to LottieCompositionFactory. The success listener sets the composition and starts it
 * when the view already has a parent and is visible. onAttachedToWindow, onVisibilityChanged and
 * onDetachedFromWindow start and stop playback as the view's state changes later. Each outcome
 * closes the stream once the result or the failure is known.
 */
package com.alibaba.android.search.fragment.ai;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieListener;
import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.selrovel.photokit.utils.FileUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.FileInputStream;
import java.io.InputStream;

public class AutoPlayLottieView extends LottieAnimationView {
    private static transient IpChange $ipChange;

    public interface LoadLottieListener {
        /**
         * Gets true after the composition is set, or false when opening or parsing fails.
         */
        void onLoadResult(boolean success);
    }

    public AutoPlayLottieView(Context context) {
        super(context);
    }

    /**
     * Only this constructor, used for XML inflation, turns on looping; the single-argument one
     * keeps the library's default repeat setting.
     */
    public AutoPlayLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loop(true);
    }

    /**
     * Skips playAnimation while already animating so a running loop is not restarted from the
     * beginning; exceptions go to AssertUtil.fail instead of propagating.
     */
    private void startAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "43186")) {
            $ipChange.ipc$dispatch("43186", new Object[]{this});
            return;
        }
        try {
            if (!isAnimating()) {
                playAnimation();
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * Cancels only a running animation; errors are routed to AssertUtil.fail as in startAnimation.
     */
    private void stopAnimation() {
        if (AndroidInstantRuntime.support($ipChange, "43193")) {
            $ipChange.ipc$dispatch("43193", new Object[]{this});
            return;
        }
        try {
            if (isAnimating()) {
                cancelAnimation();
            }
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    /**
     * dir is opened as a plain file path, and the same string serves as the composition's cache
     * key in LottieCompositionFactory.
     */
    public void loadAnimAndStart(@NonNull String dir, @NonNull final LoadLottieListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "43055")) {
            $ipChange.ipc$dispatch("43055", new Object[]{this, dir, listener});
            return;
        }

        InputStream input = null;
        try {
            input = new FileInputStream(dir);
            // A final copy lets the listeners close the stream, since parsing may finish after
            // this method returns.
            final InputStream finalInput = input;
            AIConfigLogger.info("load search ai lottie res");
            final long startTime = SystemClock.elapsedRealtime();
            LottieCompositionFactory.fromJsonInputStream(input, dir).addListener(new LottieListener<LottieComposition>() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(LottieComposition composition) {
                    if (AndroidInstantRuntime.support($ipChange, "43038")) {
                        $ipChange.ipc$dispatch("43038", new Object[]{this, composition});
                        return;
                    }

                    // Load time in milliseconds, used only in the log line below.
                    long cost = (int) (SystemClock.elapsedRealtime() - startTime);

                    setComposition(composition);
                    FileUtil.close(finalInput);
                    // A view without a parent or not visible only gets the composition here;
                    // onAttachedToWindow or onVisibilityChanged starts it later.
                    if (getParent() != null && getVisibility() == View.VISIBLE) {
                        startAnimation();
                    }
                    // Reported after the composition is set, so a listener that shows the dialog
                    // gets a ready animation.
                    listener.onLoadResult(true);
                    AIConfigLogger.info("search ai load success, cost: " + cost);
                }
            }).addFailureListener(new LottieListener<Throwable>() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(Throwable result) {

                    if (AndroidInstantRuntime.support($ipChange, "43023")) {
                        $ipChange.ipc$dispatch("43023", new Object[]{this, result});
                        return;
                    }

                    // The failure is reported before the stream is closed and logged;
                    // AIEntryDialog forwards this false to its ShowCallback.
                    listener.onLoadResult(false);
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    FileUtil.close(finalInput);
                    AIConfigLogger.error("search ai load cost: " + cost + ", loadLottieComposition error: " + result.getMessage());
                }
            });
        } catch (Throwable e) {
            listener.onLoadResult(false);
            AIConfigLogger.error("search ai load error: " + e.getMessage());
            FileUtil.close(input);
        }
    }

    /**
     * Same flow as loadAnimAndStart, but dir names an asset opened through the context's
     * AssetManager.
     */
    public void loadInternalAnimAndStart(@NonNull String dir, @NonNull final LoadLottieListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "43100")) {
            $ipChange.ipc$dispatch("43100", new Object[]{this, dir, listener});
            return;
        }
        InputStream input = null;
        try {
            input = getContext().getAssets().open(dir);
            AIConfigLogger.info("load search ai lottie internal res");
            final long startTime = SystemClock.elapsedRealtime();

            final InputStream finalInput = input;
            LottieCompositionFactory.fromJsonInputStream(input, dir).addListener(new LottieListener<LottieComposition>() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(LottieComposition composition) {
                    if (AndroidInstantRuntime.support($ipChange, "43003")) {
                        $ipChange.ipc$dispatch("43003", new Object[]{this, composition});
                        return;
                    }

                    long cost = (int) (SystemClock.elapsedRealtime() - startTime);
                    setComposition(composition);
                    FileUtil.close(finalInput);
                    if (getParent() != null && getVisibility() == View.VISIBLE) {
                        startAnimation();
                    }
                    listener.onLoadResult(true);
                    AIConfigLogger.info("search ai load internal success, cost: " + cost);
                }
            }).addFailureListener(new LottieListener<Throwable>() {
                private static transient IpChange $ipChange;

                @Override
                public void onResult(Throwable result) {
                    if (AndroidInstantRuntime.support($ipChange, "42978")) {
                        $ipChange.ipc$dispatch("42978", new Object[]{this, result});
                        return;
                    }
                    listener.onLoadResult(false);
                    long cost = SystemClock.elapsedRealtime() - startTime;
                    FileUtil.close(finalInput);
                    AIConfigLogger.error("search ai load internal cost: " + cost + ", loadLottieComposition error: " + result.getMessage());
                }
            });
        } catch (Throwable e) {
            listener.onLoadResult(false);
            AIConfigLogger.error("search ai load error: " + e.getMessage());
            FileUtil.close(input);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        if (AndroidInstantRuntime.support($ipChange, "43134")) {
            $ipChange.ipc$dispatch("43134", new Object[]{this});
            return;
        }
        super.onAttachedToWindow();
        // Playback resumes on attach only when visible; otherwise onVisibilityChanged starts it
        // later.
        if (getVisibility() == View.VISIBLE) {
            startAnimation();
        }
    }



    @Override
    protected void onDetachedFromWindow() {
        if (AndroidInstantRuntime.support($ipChange, "43141")) {
            $ipChange.ipc$dispatch("43141", new Object[]{this});
            return;
        }
        // Stops before super detaches, so the loop does not keep running for a view that left the
        // window.
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onParseFiled(Throwable e) {
        if (AndroidInstantRuntime.support($ipChange, "43150")) {
            $ipChange.ipc$dispatch("43150", new Object[]{this, e});
            return;
        }
        // Base handling runs first; then the failure is traced under tag LottieAnimation with the
        // animation name and the exception message.
        super.onParseFiled(e);
        TraceUtilsV2.traceError("LottieAnimation", TOCTrackerMsgBean.builder()
                .setInvokeInfo("parseFailed")
                .addInvokeArgs("name", getAnimationName())
                .setMsg(e.getMessage())
                .build());
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        if (AndroidInstantRuntime.support($ipChange, "43173")) {
            $ipChange.ipc$dispatch("43173", new Object[]{this, changedView, Integer.valueOf(visibility)});
            return;
        }
        super.onVisibilityChanged(changedView, visibility);
        // visibility belongs to changedView, which may be this view or an ancestor; any value
        // other than VISIBLE stops playback.
        if (visibility == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }
}
