/*
 * Stand-in for com.airbnb.lottie.LottieDrawable (Airbnb Lottie animation library, fork used by the
 * project). Keeps the playback state of a composition (progress, speed, repeat, min and max
 * progress) on a real ValueAnimator, so listeners, durations and frames behave as in Lottie, but
 * renders no layers: it has the composition's size and draws nothing.
 */
package com.airbnb.lottie;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.view.animation.LinearInterpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.airbnb.lottie.model.KeyPath;
import com.airbnb.lottie.value.LottieValueCallback;

import java.util.ArrayList;
import java.util.List;

public class LottieDrawable extends Drawable implements Animatable {

    public static final int RESTART = ValueAnimator.RESTART;
    public static final int REVERSE = ValueAnimator.REVERSE;
    public static final int INFINITE = ValueAnimator.INFINITE;

    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    @Nullable
    private LottieComposition composition;
    private float progress;
    private float minProgress = 0f;
    private float maxProgress = 1f;
    private float speed = 1f;
    private float scale = 1f;
    private int alpha = 255;
    @Nullable
    private ColorFilter colorFilter;
    /** playAnimation or resumeAnimation was asked before a composition was set. */
    private boolean playWhenReady;
    private boolean resumeWhenReady;
    @Nullable
    private String imageAssetsFolder;
    @Nullable
    private ImageAssetDelegate imageAssetDelegate;
    private final List<Object[]> valueCallbacks = new ArrayList<>();

    public LottieDrawable() {
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = progressForFraction(animation.getAnimatedFraction());
                invalidateSelf();
            }
        });
    }

    private float progressForFraction(float fraction) {
        float span = maxProgress - minProgress;
        return speed < 0 ? maxProgress - fraction * span : minProgress + fraction * span;
    }

    private float fractionForProgress(float p) {
        float span = maxProgress - minProgress;
        if (span <= 0) {
            return 0f;
        }
        float f = speed < 0 ? (maxProgress - p) / span : (p - minProgress) / span;
        return Math.max(0f, Math.min(1f, f));
    }

    private void updateDuration() {
        if (composition == null) {
            return;
        }
        float absSpeed = Math.abs(speed) == 0 ? 1f : Math.abs(speed);
        animator.setDuration((long) (composition.getDuration() * (maxProgress - minProgress) / absSpeed));
    }

    /** Returns false when the composition is the one already set. */
    public boolean setComposition(LottieComposition composition) {
        if (this.composition == composition) {
            return false;
        }
        this.composition = composition;
        updateDuration();
        invalidateSelf();
        if (playWhenReady) {
            playWhenReady = false;
            playAnimation();
        } else if (resumeWhenReady) {
            resumeWhenReady = false;
            resumeAnimation();
        }
        return true;
    }

    @Nullable
    public LottieComposition getComposition() {
        return composition;
    }

    public void clearComposition() {
        if (animator.isRunning()) {
            animator.cancel();
        }
        composition = null;
        invalidateSelf();
    }

    public void playAnimation() {
        if (composition == null) {
            playWhenReady = true;
            return;
        }
        updateDuration();
        animator.start();
    }

    public void resumeAnimation() {
        if (composition == null) {
            resumeWhenReady = true;
            return;
        }
        if (animator.isPaused()) {
            animator.resume();
            return;
        }
        float f = fractionForProgress(progress);
        updateDuration();
        animator.start();
        animator.setCurrentFraction(f >= 1f ? 0f : f);
    }

    public void pauseAnimation() {
        playWhenReady = false;
        resumeWhenReady = false;
        if (animator.isRunning()) {
            animator.pause();
        }
    }

    public void cancelAnimation() {
        playWhenReady = false;
        resumeWhenReady = false;
        animator.cancel();
    }

    public void endAnimation() {
        playWhenReady = false;
        resumeWhenReady = false;
        animator.end();
    }

    public boolean isAnimating() {
        return animator.isRunning() && !animator.isPaused();
    }

    @Override
    public void start() {
        playAnimation();
    }

    @Override
    public void stop() {
        endAnimation();
    }

    @Override
    public boolean isRunning() {
        return isAnimating();
    }

    public void setProgress(@FloatRange(from = 0f, to = 1f) float progress) {
        this.progress = Math.max(0f, Math.min(1f, progress));
        if (animator.isRunning()) {
            animator.setCurrentFraction(fractionForProgress(this.progress));
        }
        invalidateSelf();
    }

    @FloatRange(from = 0f, to = 1f)
    public float getProgress() {
        return progress;
    }

    public void setFrame(int frame) {
        if (composition == null) {
            return;
        }
        float frames = composition.getDurationFrames();
        setProgress(frames <= 0 ? 0f : (frame - composition.getStartFrame()) / frames);
    }

    public int getFrame() {
        if (composition == null) {
            return 0;
        }
        return (int) (composition.getStartFrame() + progress * composition.getDurationFrames());
    }

    public void setMinProgress(float minProgress) {
        setMinAndMaxProgress(minProgress, maxProgress);
    }

    public void setMaxProgress(float maxProgress) {
        setMinAndMaxProgress(minProgress, maxProgress);
    }

    public void setMinAndMaxProgress(float minProgress, float maxProgress) {
        if (minProgress > maxProgress) {
            throw new IllegalArgumentException(
                    "minProgress (" + minProgress + ") must be <= maxProgress (" + maxProgress + ")");
        }
        this.minProgress = Math.max(0f, Math.min(1f, minProgress));
        this.maxProgress = Math.max(0f, Math.min(1f, maxProgress));
        updateDuration();
        setProgress(Math.max(this.minProgress, Math.min(this.maxProgress, progress)));
    }

    public float getMinProgress() {
        return minProgress;
    }

    public float getMaxProgress() {
        return maxProgress;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
        updateDuration();
    }

    public float getSpeed() {
        return speed;
    }

    public void setRepeatMode(int mode) {
        animator.setRepeatMode(mode);
    }

    public int getRepeatMode() {
        return animator.getRepeatMode();
    }

    public void setRepeatCount(int count) {
        animator.setRepeatCount(count);
    }

    public int getRepeatCount() {
        return animator.getRepeatCount();
    }

    /** Length of one pass of the whole composition in milliseconds; 0 without a composition. */
    public long getDuration() {
        return composition == null ? 0 : (long) composition.getDuration();
    }

    public void addAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animator.addUpdateListener(listener);
    }

    public void removeAnimatorUpdateListener(ValueAnimator.AnimatorUpdateListener listener) {
        animator.removeUpdateListener(listener);
    }

    public void addAnimatorListener(Animator.AnimatorListener listener) {
        animator.addListener(listener);
    }

    public void removeAnimatorListener(Animator.AnimatorListener listener) {
        animator.removeListener(listener);
    }

    public void removeAllAnimatorListeners() {
        animator.removeAllListeners();
    }

    public void setScale(float scale) {
        this.scale = scale;
        invalidateSelf();
    }

    public float getScale() {
        return scale;
    }

    public void setImagesAssetsFolder(@Nullable String imageAssetsFolder) {
        this.imageAssetsFolder = imageAssetsFolder;
    }

    @Nullable
    public String getImageAssetsFolder() {
        return imageAssetsFolder;
    }

    public void setImageAssetDelegate(@Nullable ImageAssetDelegate delegate) {
        this.imageAssetDelegate = delegate;
    }

    @Nullable
    public ImageAssetDelegate getImageAssetDelegate() {
        return imageAssetDelegate;
    }

    /**
     * Keeps the callback. A color filter set for "**" (every layer) also becomes this drawable's
     * color filter.
     */
    public <T> void addValueCallback(KeyPath keyPath, T property, LottieValueCallback<T> callback) {
        // Lottie applies each value callback to the content its key path matches when it draws; in
        // this stub the stored entries are never read back, so any property or key path other than
        // the whole-drawable color filter changes nothing.
        valueCallbacks.add(new Object[]{keyPath, property, callback});
        if (property == LottieProperty.COLOR_FILTER && keyPath.matchesAll()
                && callback.getValue() instanceof ColorFilter) {
            setColorFilter((ColorFilter) callback.getValue());
        }
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return composition == null ? -1 : (int) (composition.getBounds().width() * scale);
    }

    @Override
    public int getIntrinsicHeight() {
        return composition == null ? -1 : (int) (composition.getBounds().height() * scale);
    }

    /** Layers are not rendered. */
    @Override
    public void draw(@NonNull Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
        this.alpha = alpha;
        invalidateSelf();
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public void setColorFilter(@Nullable ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
    }

    @Nullable
    @Override
    public ColorFilter getColorFilter() {
        return colorFilter;
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
