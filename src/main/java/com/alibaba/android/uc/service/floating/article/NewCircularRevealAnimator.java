/*
 * Circular reveal bound to one window fixed at construction; it clips that window's layer
 * container. start() hides the container and prepares background drawing. If the window is
 * attached, it builds and starts the reveal at once. Otherwise it waits for the first global
 * layout, builds the reveal then and starts it 200 ms later through ThreadManager. An internal
 * listener shows the container when the reveal starts and, if hideTargetOnEnd is set, hides it at
 * the end. The user listener is added alongside it. The cancelled flag stops a pending delayed
 * start after cancel().
 */
package com.alibaba.android.uc.service.floating.article;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;

import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

public class NewCircularRevealAnimator extends Animator {

    private final int centerX;
    private final int centerY;
    private final float startRadius;
    private final float endRadius;
    private Animator revealAnimator;
    private long duration = 150;
    private TimeInterpolator interpolator = new AccelerateInterpolator();

    private final AbsWindow window;
    private final boolean hideTargetOnEnd;
    private final Animator.AnimatorListener listener;
    private Animator.AnimatorListener userListener;
    private boolean cancelled;

    /**
     * @param centerX         指定clipView的中中心位置
     * @param centerY         指定clipView的中中心位置
     * @param startRadius     开始位置长度
     * @param endRadius       结束位置的长度
     * @param window          动画对象
     * @param hideTargetOnEnd 动画结束后是否隐藏target
     */
    public NewCircularRevealAnimator(int centerX, int centerY, int startRadius, int endRadius, AbsWindow window, boolean hideTargetOnEnd) {
        this.centerX = centerX;
        this.centerY = centerY;
        this.startRadius = startRadius;
        this.endRadius = endRadius;

        this.window = window;
        this.hideTargetOnEnd = hideTargetOnEnd;
        // start() leaves the container invisible, so this listener must make it visible when the
        // reveal begins.
        this.listener = new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (hideTargetOnEnd) {
                    final View view = getWindowView(window);
                    if (view != null) {
                        view.setVisibility(View.INVISIBLE);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                final View view = getWindowView(window);
                if (view != null) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    /**
     * The internal listener is added before the user listener, so the user's onAnimationStart runs
     * after the container is already visible.
     */
    private void startAnimation(AbsWindow window, Animator.AnimatorListener listener) {
        createRevealAnimator(window);
        if (this.revealAnimator != null) {
            this.revealAnimator.addListener(listener);
            //设置来自用户的监听
            if (userListener != null) {
                this.revealAnimator.addListener(userListener);
            }
        }
    }

    private void createRevealAnimator(AbsWindow window) {
        final View view = getWindowView(window);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Attachment is checked on the layer container here, while start() checks the window
            // itself.
            if (view != null && view.isAttachedToWindow()) {
                this.revealAnimator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
                this.revealAnimator.setDuration(duration);
                this.revealAnimator.setInterpolator(interpolator);
            }
        }
    }

    private View getWindowView(AbsWindow window) {
        return window != null ? window.getLayerContainer() : null;
    }

    @Override
    public void addListener(AnimatorListener listener) {
        // Only the last listener is kept, and it is attached only when a reveal is next built.
        this.userListener = listener;
    }

    @Override
    public void cancel() {
        // The flag is set even when no reveal exists yet, so the 200 ms delayed start in the
        // layout path sees it and skips.
        cancelled = true;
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
        // Start delay is not supported: this always returns 0 and setStartDelay stores nothing.
        // The only delay is the fixed 200 ms in the layout path.
        return 0;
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
    }

    @Override
    public void start() {
        // The flag is reset so a start after an earlier cancel can run.
        cancelled = false;
        // Before Lollipop it returns before hiding anything, so no listener is ever called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            //5.0以上才支持动画
            return;
        }
        final View view = getWindowView(window);
        if (view == null) {
            //将要执行动画的view不存在
            return;
        }
        {//初始状态先隐藏
            // The container is hidden so it stays unseen until the internal listener shows it at
            // reveal start.
            final View containerView = getWindowView(window);
            if (containerView != null) {
                containerView.setVisibility(View.INVISIBLE);
            }
        }
        //准备背景绘制
        window.buildBackgroundDrawing();
        if (window.isAttachedToWindow()) {
            //窗口已经attach，可以执行动画过渡了
            startAnimation(window, listener);
            startRevealAnimator();
        } else {
            //等待窗口布局
            final ViewTreeObserver vto = window.getViewTreeObserver();
            // If the observer is dead, this returns with the container still invisible and no
            // reveal built.
            if (!vto.isAlive()) {
                return;
            }
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // The flag makes the body run once, even if a second layout callback arrives
                // before removal takes effect.
                private boolean handled;

                @Override
                public void onGlobalLayout() {
                    if (handled) {
                        return;
                    }
                    handled = true;
                    final ViewTreeObserver vto = window.getViewTreeObserver();
                    if (!vto.isAlive()) {
                        return;
                    }
                    // The listener is removed so later layouts don't rebuild the reveal or add its
                    // listeners again.
                    vto.removeOnGlobalLayoutListener(this);
                    //构造动画对象
                    startAnimation(NewCircularRevealAnimator.this.window, NewCircularRevealAnimator.this.listener);
                    //延迟后再开启
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            startRevealAnimator();
                        }
                    }, 200);
                }
            });
        }
    }

    /**
     * The reveal starts only if it was built and not cancelled. A repeat call while it is running
     * does nothing, and an exception goes to AssertUtil.fail.
     */
    private void startRevealAnimator() {
        if (revealAnimator != null && !cancelled) {
            if (revealAnimator.isStarted()) {
                return;
            }
            try {
                revealAnimator.start();
            } catch (Exception e) {
                AssertUtil.fail(e);
            }
        }
    }
}
