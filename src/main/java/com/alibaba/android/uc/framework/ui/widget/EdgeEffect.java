/*
 * Draws an edge-stretch effect by scaling a drawable's width and alpha. A small state machine
 * drives it, with idle (0), pull, release and recede states. onPull sets alpha and stretch from
 * each pull step and holds them there. onRelease starts a 1000 ms animation of both toward zero.
 * Each draw call advances the animation through update and reports whether the effect is still
 * active, so the caller keeps drawing while it returns true. Without a drawable, draw, onPull and
 * onRelease put the state back to idle.
 */
package com.alibaba.android.uc.framework.ui.widget;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * desc: 边缘拉伸效果，类似于原生的 EdgeEffect 类.
 */

public class EdgeEffect {
    private static transient IpChange $ipChange;

    public static final String TAG = "EdgeEffect";

    // 尺寸
    private Drawable drawable = null;
    private int width = 0;
    private int height = 0;

    // 状态
    private int state = 0;
    /**
     * State 0 is idle; isFinished and draw test the state against 0.
     */
    private static final int STATE_PULL = 1;
    private static final int STATE_RELEASE = 2;
    private static final int STATE_RECEDE = 3;
    /**
     * When true, a pull that has held for its 167 ms turns into a recede on the next draw; when
     * false, the pull holds until onRelease.
     */
    private boolean allowRecedeWhileTouching;

    // 动画参数
    private float pullDistance = 0;
    private float alpha = 0;
    private float stretch = 0;
    private long startTime;
    private float duration;
    private float startAlpha = 0;
    private float endAlpha = 0;
    private float startStretch = 0;
    private float endStretch = 0;
    private Interpolator interpolator = new DecelerateInterpolator();

    public EdgeEffect() {
        this(null);
    }

    public EdgeEffect(final Drawable drawable) {
        this.drawable = drawable;
        if (drawable != null) {
            this.width = drawable.getIntrinsicWidth();
            this.height = this.drawable.getIntrinsicHeight();
        }
    }

    private void update() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92754")) {
            ipChange.ipc$dispatch("92754", new Object[]{this});
            return;
        }
        long currTime = AnimationUtils.currentAnimationTimeMillis();
        // Elapsed time over duration, capped at 1. Halfway through a 1000 ms release, t is 0.5 and
        // the decelerate curve gives 0.75, so an alpha starting at 0.8 drops to 0.2.
        float t = Math.min((currTime - startTime) / duration, 1);
        float interpolatedTime = interpolator.getInterpolation(t);
        alpha = startAlpha + (endAlpha - startAlpha) * interpolatedTime;
        stretch = startStretch + (endStretch - startStretch) * interpolatedTime;
        // Recede moves to release without restarting the clock, so the next update finds t already
        // at 1 and drops to idle. Release likewise ends in idle.
        if (t >= 0.999f) {
            switch (state) {
                case STATE_PULL: {
                    if (allowRecedeWhileTouching) {
                        state = STATE_RECEDE;
                        // Recede starts from the current values and animates both to zero over
                        // 1000 ms.
                        startTime = AnimationUtils.currentAnimationTimeMillis();
                        duration = 1000f;

                        startAlpha = alpha;
                        startStretch = stretch;
                        endAlpha = 0;
                        endStretch = 0;
                    }
                }
                break;

                case STATE_RELEASE: {
                    state = 0;
                }
                break;

                case STATE_RECEDE: {
                    state = STATE_RELEASE;
                }
                break;
            }
        }
    }

    /**
     * 是否允许在触摸过程中图片消散.
     */
    public void allowRecedeWhileTouching(final boolean allow) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92743")) {
            ipChange.ipc$dispatch("92743", new Object[]{this, Boolean.valueOf(allow)});
            return;
        }
        allowRecedeWhileTouching = allow;
    }

    /**
     * 在给定的画布内绘制边缘去效果.
     *
     * @return 效果是否仍在进行
     */
    public boolean draw(final Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92744")) {
            return ((Boolean) ipChange.ipc$dispatch("92744", new Object[]{this, canvas})).booleanValue();
        }
        if (drawable != null) {
            update();
            // Alpha is clamped to 0..1 and scaled to 0..255. The drawn width is the base width
            // times stretch, so 1.5 draws it half again as wide, and the height is not scaled.
            float fa = Math.max(0, Math.min(alpha, 1));
            drawable.setAlpha((int)(fa * 255));
            int w = (int)(width * stretch);
            drawable.setBounds(0, 0, w, height);
            drawable.draw(canvas);
        } else {
            state = 0;
        }
        return (state != 0);
    }

    /**
     * 立即完成当前的拉伸效果.
     */
    public void finish() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92745")) {
            ipChange.ipc$dispatch("92745", new Object[]{this});
            return;
        }
        state = 0;
    }

    public boolean isAllowRecedeWhileTouching() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92746")) {
            return ((Boolean) ipChange.ipc$dispatch("92746", new Object[]{this})).booleanValue();
        }
        return allowRecedeWhileTouching;
    }

    /**
     * 拉伸效果是否已结束.
     */
    public boolean isFinished() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92747")) {
            return ((Boolean) ipChange.ipc$dispatch("92747", new Object[]{this})).booleanValue();
        }
        return (state == 0);
    }

    /**
     * @param delta
     *         用户拉伸边缘的距离
     */
    public void onPull(final float delta) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92748")) {
            ipChange.ipc$dispatch("92748", new Object[]{this, Float.valueOf(delta)});
            return;
        }
        if (drawable == null) {
            state = 0;
            return;
        }
        long now = AnimationUtils.currentAnimationTimeMillis();
        // A pull is ignored while a recede is still inside its duration.
        if (state == STATE_RECEDE && now - startTime < duration) {
            return;
        }
        // Coming from any state other than pull, stretch restarts from 1 before this step is
        // added.
        if (state != STATE_PULL) {
            stretch = 1;
        }

        state = STATE_PULL;
        startTime = now;
        // Pull uses a short 167 ms window; once it runs out, update may switch to recede.
        duration = 167;

        pullDistance += delta;
        float abs = Math.abs(delta);
        // 拉动方向与累计拉动方向相反时取负值
        if ((delta > 0 && pullDistance < 0) || (delta < 0 && pullDistance > 0)) {
            abs = -abs;
        }

        // An alpha of 0.2 with a step of 0.1 in the pull direction becomes 0.31, and a stretch of
        // 1 becomes 1.7 but is capped at 1.5. Alpha stays within 0..1 and stretch within 0..1.5.
        startAlpha = Math.min(1, Math.max(0, alpha + abs * 1.1f));
        alpha = startAlpha;

        startStretch = Math.min(1.5f, Math.max(0, stretch + abs * 7.0f));
        stretch = startStretch;
        // End values equal start values, so update holds the pull steady instead of animating it.
        endAlpha = alpha;
        endStretch = stretch;
    }

    /**
     * 在拉伸动作结束后调用.
     */
    public void onRelease() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92749")) {
            ipChange.ipc$dispatch("92749", new Object[]{this});
            return;
        }
        if (drawable == null) {
            state = 0;
            return;
        }
        // Only a pull or a recede can be released; an idle or already releasing effect is left as
        // it is.
        if (state != STATE_PULL && state != STATE_RECEDE) {
            return;
        }
        pullDistance = 0;
        state = STATE_RELEASE;
        duration = 1000;
        startTime = AnimationUtils.currentAnimationTimeMillis();
        startAlpha = alpha;
        startStretch = stretch;
        endAlpha = 0;
        endStretch = 0;
    }

    /**
     * 设置用于绘制边缘效果的Drawable.
     */
    public void setDrawable(final Drawable drawable) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92750")) {
            ipChange.ipc$dispatch("92750", new Object[]{this, drawable});
            return;
        }
        this.drawable = drawable;
        // A null drawable keeps the previous width and height.
        if (drawable != null) {
            this.width = drawable.getIntrinsicWidth();
            this.height = this.drawable.getIntrinsicHeight();
        }
    }

    /**
     * 设置拉伸控件的高度.
     */
    public void setHeight(final int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92751")) {
            ipChange.ipc$dispatch("92751", new Object[]{this, Integer.valueOf(height)});
            return;
        }
        this.height = height;
    }

    /**
     * 设置拉伸控件的宽高.
     */
    public void setSize(final int width, final int height) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92752")) {
            ipChange.ipc$dispatch("92752", new Object[]{this, Integer.valueOf(width), Integer.valueOf(height)});
            return;
        }
        // These override the drawable's intrinsic size; width is the base that draw multiplies by
        // stretch.
        this.width = width;
        this.height = height;
    }

    /**
     * 设置拉伸控件的宽度.
     */
    public void setWidth(final int width) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92753")) {
            ipChange.ipc$dispatch("92753", new Object[]{this, Integer.valueOf(width)});
            return;
        }
        this.width = width;
    }
}
