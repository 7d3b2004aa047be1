/*
 * Stand-in for com.airbnb.lottie.LottieAnimationView (Airbnb Lottie animation library, in the fork
 * the project uses: a failed load goes to the overridable onParseFiled hook instead of throwing,
 * and getAnimationName tells which animation it was). Loads compositions through
 * LottieCompositionFactory (assets and raw resources synchronously, streams on a task) and plays
 * them on a LottieDrawable, which keeps real playback state but draws nothing.
 */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import java.io.InputStream;

public class LottieAnimationView extends AppCompatImageView {

    private static final String TAG = "LottieAnimationView";

    private final LottieDrawable lottieDrawable = new LottieDrawable();
    private final LottieListener<LottieComposition> loadedListener = new LottieListener<LottieComposition>() {
        @Override
        public void onResult(LottieComposition result) {
            setComposition(result);
        }
    };
    private final LottieListener<Throwable> wrappedFailureListener = new LottieListener<Throwable>() {
        @Override
        public void onResult(Throwable result) {
            notifyLoadFailed(result);
        }
    };
    @Nullable
    private LottieListener<Throwable> failureListener;
    @Nullable
    private LottieParseFailureListener parseFailureListener;
    @Nullable
    private LottieTask<LottieComposition> compositionTask;
    @Nullable
    private LottieComposition composition;
    @Nullable
    private String animationName;
    @RawRes
    private int animationResId;
    private boolean playAnimationWhenShown;
    private boolean wasAnimatingWhenNotShown;
    private boolean wasAnimatingWhenDetached;
    private final boolean isInitialized;

    public LottieAnimationView(Context context) {
        this(context, null);
    }

    public LottieAnimationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LottieAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        isInitialized = true;
    }

    @Override
    public void setImageResource(int resId) {
        cancelLoaderTask();
        super.setImageResource(resId);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        if (drawable != lottieDrawable) {
            cancelLoaderTask();
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        cancelLoaderTask();
        super.setImageBitmap(bm);
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Called by the View constructor too, before this class has set itself up.
        if (!isInitialized) {
            return;
        }
        if (isShown()) {
            if (wasAnimatingWhenNotShown) {
                resumeAnimation();
            } else if (playAnimationWhenShown) {
                playAnimation();
            }
            wasAnimatingWhenNotShown = false;
            playAnimationWhenShown = false;
        } else if (isAnimating()) {
            pauseAnimation();
            wasAnimatingWhenNotShown = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (wasAnimatingWhenDetached) {
            playAnimation();
            wasAnimatingWhenDetached = false;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isAnimating()) {
            cancelAnimation();
            wasAnimatingWhenDetached = true;
        }
        super.onDetachedFromWindow();
    }

    /** Loads a JSON animation from the app's assets. */
    public void setAnimation(String assetName) {
        this.animationName = assetName;
        this.animationResId = 0;
        cancelLoaderTask();
        applyResult(LottieCompositionFactory.fromAssetSync(getContext(), assetName));
    }

    /** How a loaded composition is kept for reuse (Lottie 2.x API); the stand-in loads it every time. */
    public enum CacheStrategy {
        None,
        Weak,
        Strong
    }

    /** Loads a JSON animation from the app's assets, keeping it by the given strategy. */
    public void setAnimation(String assetName, CacheStrategy cacheStrategy) {
        setAnimation(assetName);
    }

    /** Tints the whole animation (Lottie 2.x API). */
    public void addColorFilter(@Nullable android.graphics.ColorFilter colorFilter) {
        setColorFilter(colorFilter);
    }

    /** Loads a JSON animation from res/raw. */
    public void setAnimation(@RawRes int rawRes) {
        this.animationResId = rawRes;
        String name;
        try {
            name = getResources().getResourceEntryName(rawRes);
        } catch (Exception e) {
            name = String.valueOf(rawRes);
        }
        this.animationName = name;
        cancelLoaderTask();
        applyResult(LottieCompositionFactory.fromRawResSync(getContext(), rawRes));
    }

    /** Loads a JSON animation from a stream on a background task; the stream is closed after. */
    public void setAnimation(InputStream stream, @Nullable String cacheKey) {
        this.animationName = cacheKey;
        setCompositionTask(LottieCompositionFactory.fromJsonInputStream(stream, cacheKey));
    }

    public void setAnimationFromJson(String jsonString, @Nullable String cacheKey) {
        this.animationName = cacheKey;
        cancelLoaderTask();
        applyResult(LottieCompositionFactory.fromJsonStringSync(jsonString, cacheKey));
    }

    /** Name of the animation last asked for: the asset name, raw resource name or cache key. */
    @Nullable
    public String getAnimationName() {
        return animationName;
    }

    public void setFailureListener(@Nullable LottieListener<Throwable> failureListener) {
        this.failureListener = failureListener;
    }

    public void setParseFailureListener(@Nullable LottieParseFailureListener listener) {
        this.parseFailureListener = listener;
    }

    /**
     * A composition is set at once; a failure is reported on the next main-loop turn, as Lottie's
     * own loads report it, so onParseFiled never runs inside a constructor.
     */
    private void applyResult(LottieResult<LottieComposition> result) {
        if (result.getValue() != null) {
            setComposition(result.getValue());
        } else {
            final Throwable e = result.getException();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    notifyLoadFailed(e);
                }
            });
        }
    }

    private void notifyLoadFailed(Throwable e) {
        if (failureListener != null) {
            failureListener.onResult(e);
        }
        onParseFiled(e);
    }

    /**
     * Called when the animation this view was asked to load could not be read or parsed. The view
     * keeps whatever it showed before.
     */
    protected void onParseFiled(Throwable e) {
        Log.w(TAG, "Unable to parse composition " + animationName, e);
        if (parseFailureListener != null) {
            parseFailureListener.onFailed(e);
        }
    }

    private void setCompositionTask(LottieTask<LottieComposition> task) {
        cancelLoaderTask();
        compositionTask = task.addListener(loadedListener).addFailureListener(wrappedFailureListener);
    }

    private void cancelLoaderTask() {
        if (compositionTask != null) {
            compositionTask.removeListener(loadedListener);
            compositionTask.removeFailureListener(wrappedFailureListener);
            compositionTask = null;
        }
    }

    public void setComposition(@NonNull LottieComposition composition) {
        this.composition = composition;
        boolean changed = lottieDrawable.setComposition(composition);
        if (getDrawable() == lottieDrawable && !changed) {
            return;
        }
        // Sets the drawable again so the view measures the new composition size.
        super.setImageDrawable(null);
        super.setImageDrawable(lottieDrawable);
        requestLayout();
    }

    @Nullable
    public LottieComposition getComposition() {
        return composition;
    }

    /** Plays from the start, or once the view is shown if it is not shown now. */
    public void playAnimation() {
        if (isShown()) {
            lottieDrawable.playAnimation();
        } else {
            playAnimationWhenShown = true;
        }
    }

    public void resumeAnimation() {
        if (isShown()) {
            lottieDrawable.resumeAnimation();
        } else {
            playAnimationWhenShown = false;
            wasAnimatingWhenNotShown = true;
        }
    }

    public void pauseAnimation() {
        wasAnimatingWhenDetached = false;
        wasAnimatingWhenNotShown = false;
        playAnimationWhenShown = false;
        lottieDrawable.pauseAnimation();
    }

    public void cancelAnimation() {
        wasAnimatingWhenDetached = false;
        wasAnimatingWhenNotShown = false;
        playAnimationWhenShown = false;
        lottieDrawable.cancelAnimation();
    }

    public boolean isAnimating() {
        return lottieDrawable.isAnimating();
    }

    /** Repeats forever when true, plays once when false. */
    public void loop(boolean loop) {
        lottieDrawable.setRepeatCount(loop ? ValueAnimator.INFINITE : 0);
    }

    public void setRepeatMode(int mode) {
        lottieDrawable.setRepeatMode(mode);
    }

    public int getRepeatMode() {
        return lottieDrawable.getRepeatMode();
    }

    public void setRepeatCount(int count) {
        lottieDrawable.setRepeatCount(count);
    }

    public int getRepeatCount() {
        return lottieDrawable.getRepeatCount();
    }

    public void setSpeed(float speed) {
        lottieDrawable.setSpeed(speed);
    }

    public float getSpeed() {
        return lottieDrawable.getSpeed();
    }

    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        lottieDrawable.setProgress(progress);
    }

    @FloatRange(from = 0f, to = 1f)
    public float getProgress() {
        return lottieDrawable.getProgress();
    }

    public void setFrame(int frame) {
        lottieDrawable.setFrame(frame);
    }

    public int getFrame() {
        return lottieDrawable.getFrame();
    }

    public void setMinProgress(float minProgress) {
        lottieDrawable.setMinProgress(minProgress);
    }

    public void setMaxProgress(float maxProgress) {
        lottieDrawable.setMaxProgress(maxProgress);
    }

    public void setMinAndMaxProgress(float minProgress, float maxProgress) {
        lottieDrawable.setMinAndMaxProgress(minProgress, maxProgress);
    }

    /** Length of one pass in milliseconds; 0 until a composition is set. */
    public long getDuration() {
        return lottieDrawable.getDuration();
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        lottieDrawable.addAnimatorUpdateListener(updateListener);
    }

    public void removeUpdateListener(ValueAnimator.AnimatorUpdateListener updateListener) {
        lottieDrawable.removeAnimatorUpdateListener(updateListener);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        lottieDrawable.addAnimatorListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        lottieDrawable.removeAnimatorListener(listener);
    }

    public void removeAllAnimatorListeners() {
        lottieDrawable.removeAllAnimatorListeners();
    }

    public void setImageAssetsFolder(String imageAssetsFolder) {
        lottieDrawable.setImagesAssetsFolder(imageAssetsFolder);
    }

    @Nullable
    public String getImageAssetsFolder() {
        return lottieDrawable.getImageAssetsFolder();
    }

    public void setImageAssetDelegate(ImageAssetDelegate assetDelegate) {
        lottieDrawable.setImageAssetDelegate(assetDelegate);
    }

    public <T> void addValueCallback(KeyPath keyPath, T property, LottieValueCallback<T> callback) {
        lottieDrawable.addValueCallback(keyPath, property, callback);
    }

    /** Scales the composition's size; the view measures itself again. */
    public void setScale(float scale) {
        lottieDrawable.setScale(scale);
        if (getDrawable() == lottieDrawable) {
            super.setImageDrawable(null);
            super.setImageDrawable(lottieDrawable);
        }
    }

    public float getScale() {
        return lottieDrawable.getScale();
    }
}
