/*
 * An Animator facade that rebuilds a circular reveal on the window each time a global-layout
 * callback arrives. The reveal is built only on Lollipop and later, and only while the window is
 * attached. Duration, interpolator, delay and listener are kept in fields and copied onto each new
 * reveal. start() runs the current reveal once. When no reveal exists it calls the stored
 * listener's onAnimationEnd directly, so end logic still runs.
 */
package com.alibaba.android.uc.service.floating.article;

import android.animation.Animator;
import android.animation.TimeInterpolator;
import android.os.Build;
import android.view.ViewAnimationUtils;
import android.view.animation.AccelerateInterpolator;

import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.IWindowGlobalLayoutListener;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class CircularRevealAnimator extends Animator implements IWindowGlobalLayoutListener {
    //5.0后支持的圆形揭露动画
    private Animator revealAnimator;
    //持续时间
    private long duration = 150;
    //延迟时间
    private long startDelay = 0;
    //圆弧动态过度
    private TimeInterpolator interpolator = new AccelerateInterpolator();

    private int centerX;
    private int centerY;
    /**
     * The radii are stored as floats to match createCircularReveal, although the constructor takes
     * ints.
     */
    private float startRadius;
    private float endRadius;

    private Animator.AnimatorListener listener;

    /**
     * @param centerX     指定clipView的中中心位置
     * @param centerY     指定clipView的中中心位置
     * @param startRadius 开始位置长度
     * @param endRadius   结束位置的长度
     */
    public CircularRevealAnimator(int centerX, int centerY, int startRadius, int endRadius) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;
    }

    /**
     * The window itself is the clipped view, so the centre is in the window's own coordinates.
     */
    private void startReveal(AbsWindow window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (window != null && window.isAttachedToWindow()) {
                // Every layout callback replaces the animator. Duration, interpolator, start delay
                // and the stored listener are read here; duration and interpolator setters only
                // affect animators built later.
                revealAnimator = ViewAnimationUtils.createCircularReveal(window, centerX, centerY, startRadius, endRadius);
                revealAnimator.setDuration(duration);
                revealAnimator.setInterpolator(interpolator);
                revealAnimator.setStartDelay(startDelay);
                if (listener != null) {
                    revealAnimator.addListener(listener);
                }
            }
        }
    }

    @Override
    public void addListener(AnimatorListener listener) {
        // Only the last listener is kept. It reaches the current reveal and any built later;
        // without a reveal it is used by start()'s fallback.
        this.listener = listener;
        if (this.revealAnimator != null) {
            this.revealAnimator.addListener(listener);
        }
    }

    @Override
    public void cancel() {
        // Only a built reveal can be cancelled; with none, this does nothing.
        if (revealAnimator != null) {
            revealAnimator.cancel();
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public long getStartDelay() {
        return startDelay;
    }

    @Override
    public boolean isRunning() {
        boolean result = false;
        if (revealAnimator != null) {
            result = revealAnimator.isRunning();
        }
        return result;
    }

    @Override
    public void onGlobalLayoutWithWindow(AbsWindow window) {
        startReveal(window);
    }

    @Override
    public Animator setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setInterpolator(TimeInterpolator value) {
        this.interpolator = value;
    }

    @Override
    public void setStartDelay(long startDelay) {
        this.startDelay = startDelay;
        // Unlike duration and interpolator, the start delay is also pushed onto a reveal that
        // already exists.
        if (revealAnimator != null) {
            revealAnimator.setStartDelay(startDelay);
        }
    }

    @Override
    public void start() {
        if (revealAnimator != null) {
            // A second start while the reveal is running does nothing. An exception from start
            // goes to AssertUtil.fail instead of propagating.
            if (revealAnimator.isStarted()) {
                return;
            }
            try {
                revealAnimator.start();
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        } else {
            // This fallback runs synchronously inside start() and never calls onAnimationStart.
            if (listener != null) {
                //没有动画时直接触发End方法，执行显示逻辑
                listener.onAnimationEnd(this);
            }
        }
    }
}
