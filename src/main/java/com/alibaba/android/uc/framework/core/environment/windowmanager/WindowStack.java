/*
 * A FrameLayout that keeps a stack of AbsWindow views, with the root window at the bottom, and
 * moves windows on and off it either at once or with an animation. pushWindow and popWindow first
 * call settleTransitions to force any unfinished transition to complete. They then fill
 * movingWindow and previousWindow, which the animation starters and finishPush/finishPop share
 * until they are cleared to null. When an animation ends, its listener posts a finish runnable
 * that is tracked in pendingRunnables; when it is cancelled, the listener posts
 * finishTransitionRunnable instead. Each change is reported as a byte state code to the windows
 * involved, to the state listener and to the optional switch listener.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.GcUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Stack;

public class WindowStack extends FrameLayout {
    public static final boolean DEBUG = false;
    public static final String TAG = "WindowStack";
    /**
     * 窗口栈
     */
    private Stack<AbsWindow> windows = new Stack<>();
    /**
     * 保存所有的动画事件，当取消记录
     */
    private ArrayList<Runnable> pendingRunnables = new ArrayList<>();
    /**
     * 正在绘制
     */
    private boolean drawing = false;
    /**
     * pushing and popping stay true from the start of an animation until finishPush or finishPop
     * runs; settleTransitions reads them to decide which finish to force.
     */
    private boolean pushing;

    private boolean popping;

    /**
     * Posted after an animation is cancelled. It resets translations and drops the wrappers, but
     * it does not run finishPush or finishPop, so pushing or popping stays set until the next
     * settleTransitions forces the finish.
     */
    private Runnable finishTransitionRunnable = new Runnable() {
        @Override
        public void run() {
            cancelAnimations();
        }
    };
    /**
     * 移动前一个窗口
     */
    private AbsWindow previousWindow;
    /**
     * 移动的窗口
     */
    private AbsWindow movingWindow;
    private AbsWindow rootWindow;
    private ViewGroup.OnHierarchyChangeListener hierarchyListener;
    private IWindowStateListener stateListener;
    /**
     * push/pop操作标动画
     */
    private WindowAnimationWrapper pushAnimation;
    private WindowAnimationWrapper popAnimation;
    private IWindowSwitchListener switchListener;
    /**
     * Set after the first draw; onMeasure and onLayout skip their work while the stack is
     * invisible only once this is true.
     */
    private boolean drawn = false;

    public WindowStack(Context context, AbsWindow rootWindow,
                       IWindowStateListener stateListener) {
        super(context);
        this.rootWindow = rootWindow;
        // movingWindow starts out pointing at the root, so the first settleTransitions resets the
        // root's translation.
        this.movingWindow = rootWindow;
        addView(rootWindow);
        windows.push(movingWindow);
        hierarchyListener = new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                // The assertion rejects adding or removing a child while dispatchDraw is drawing
                // the children.
                AssertUtil.mustOk(!drawing);
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                AssertUtil.mustOk(!drawing);
            }
        };
        this.stateListener = stateListener;
        setOnHierarchyChangeListener(hierarchyListener);
    }

    /**
     * This constructor leaves the stack empty and rootWindow and stateListener null; the push, pop
     * and key methods rely on what the other constructor sets.
     */
    public WindowStack(Context context) {
        super(context);
    }

    /**
     * Clears view animations and property animators on both windows and resets their translation
     * to 0, so a half-run slide leaves no offset. It then cancels the wrappers and drops them.
     */
    private void cancelAnimations() {
        if (this.movingWindow != null) {
            this.movingWindow.setAnimation(null);
            this.movingWindow.animate().cancel();
            this.movingWindow.setTranslationX(0);
            this.movingWindow.setTranslationY(0);
        }
        if (this.previousWindow != null) {
            this.previousWindow.setAnimation(null);
            this.previousWindow.animate().cancel();
            this.previousWindow.setTranslationX(0);
            this.previousWindow.setTranslationY(0);
        }
        if (this.pushAnimation != null) {
            this.pushAnimation.cancel();
            this.pushAnimation = null;
        }

        if (this.popAnimation != null) {
            this.popAnimation.cancel();
            this.popAnimation = null;
        }
        // This runs last so it also drops a finishTransitionRunnable that the cancel calls above
        // may have just posted through an onAnimationCancel callback.
        removeCallbacks(finishTransitionRunnable);
    }

    /**
     * Runs with the popped window in movingWindow and the new top in previousWindow. It notifies
     * both windows, removes the popped view and sends it state 9. If previousWindow is null,
     * nothing is notified, but the flags and fields are still reset.
     */
    private void finishPop() {
        cancelAnimations();
        if (this.movingWindow != null) {
            if (this.previousWindow != null) {
                this.previousWindow.onWindowStateChange((byte) 1);
                this.movingWindow.onWindowStateChange((byte) 4);
                stateListener.onWindowStateChange((byte) 4);
                onWindowSwitchClass(this.movingWindow.getWindowClassId(), this.previousWindow.getWindowClassId());
                if (this.switchListener != null) {
                    switchListener.onWindowSwitch(this.movingWindow, this.previousWindow);
                }
                this.removeView(this.movingWindow);
                this.movingWindow.onWindowStateChange((byte) 9);
            }
        }

        this.popping = false;
        // This gc request pairs with the GcUtil.cancelGc call in settleTransitions, which runs
        // when the next transition starts.
        GcUtil.gc(100);
        this.movingWindow = null;
        this.previousWindow = null;
    }

    /**
     * The previous window is made INVISIBLE unless the new one is transparent. A single-top new
     * window then makes it GONE regardless, because the second setVisibility call overrides the
     * first.
     */
    private void finishPush() {
        cancelAnimations();
        if (this.movingWindow != null && this.previousWindow != null) {
            if (!this.movingWindow.isTransparent()) {
                this.previousWindow.setVisibility(View.INVISIBLE);
            }
            this.previousWindow.onWindowStateChange((byte) 4);
            this.movingWindow.onWindowStateChange((byte) 1);
            if (this.movingWindow.isSingleTop()) {
                previousWindow.setVisibility(View.GONE);
            }
            stateListener.onWindowStateChange((byte) 1);
            onWindowSwitchClass(this.previousWindow.getWindowClassId(), this.movingWindow.getWindowClassId());
            if (this.switchListener != null) {
                switchListener.onWindowSwitch(this.previousWindow, this.movingWindow);
            }
        }
        this.pushing = false;
        this.movingWindow = null;
        this.previousWindow = null;
    }

    /**
     * The finish is posted rather than run, so it happens after the animation callback returns. It
     * is kept in pendingRunnables so settleTransitions can remove it. resetLayerType is true only
     * on the built-in slide path, which switched on a hardware layer; the layer is reset before
     * the finish nulls movingWindow.
     */
    private void postFinish(final boolean isPush, final boolean resetLayerType) {
        Runnable finishRunnable = new Runnable() {
            @Override
            public void run() {
                if (resetLayerType && movingWindow != null) {
                    movingWindow.setLayerType(LAYER_TYPE_NONE, null);
                }
                if (isPush) {
                    finishPush();
                } else {
                    finishPop();
                }

                pendingRunnables.remove(this);
            }
        };
        pendingRunnables.add(finishRunnable);
        post(finishRunnable);
    }

    /**
     * 启动push/pop操作前必须先调用该方法
     */
    private void settleTransitions() {
        // Example: a pop animation ends and posts its finish, then pushWindow is called before the
        // post runs. The post is removed here, popping is still true, so finishPop runs right now,
        // and the push then starts with cleared fields instead of having the old finish fire on
        // the new windows.
        if (pendingRunnables.size() > 0) {
            Iterator<Runnable> iterator = pendingRunnables.iterator();
            while (iterator.hasNext()) {
                Runnable r = iterator.next();
                removeCallbacks(r);
            }
            pendingRunnables.clear();
        }

        if (!pushing && !popping) {
            cancelAnimations();
        }

        if (pushing) {
            finishPush();
        }
        if (popping) {
            finishPop();
        }
        GcUtil.cancelGc();
    }

    private void destroyWindow(AbsWindow window) {
        if (window != null) {
            this.removeView(window);
            window.onWindowStateChange((byte) 9);
        }
    }

    /**
     * handled is set only by a cancel, so an end callback that arrives after a cancel posts no
     * finish.
     */
    public class WindowAnimationWrapperListener implements WindowAnimationWrapper.AnimationListener {

        boolean handled = false;
        boolean isPush;

        public WindowAnimationWrapperListener(boolean isPush) {
            this.isPush = isPush;
        }

        @Override
        public void onAnimationEnd(Object o) {
            if (!handled) {
                // On a pop, the popped window is hidden as soon as the animation ends, so it isn't
                // shown during the frame before the posted finish removes it.
                if (movingWindow != null && !isPush) {
                    movingWindow.setVisibility(View.GONE);
                }
                postFinish(isPush, false);
            }
        }

        @Override
        public void onAnimationCancel(Object o) {
            if (!handled) {
                handled = true;
                post(finishTransitionRunnable);
            }
        }

        @Override
        public void onAnimationRepeat(Object o) {
        }

        @Override
        public void onAnimationStart(Object o) {
        }
    }

    /**
     * Uses the window's own wrapper when it is valid. The pop layout listeners are run at once and
     * removed, whereas push waits for a layout pass. Otherwise the window slides right over 300
     * ms.
     */
    private void startPopAnimation() {
        WindowAnimationWrapper popAnimationWrapper = movingWindow.getPopAnimation();
        if (popAnimationWrapper != null && popAnimationWrapper.isAnimationValid()) {
            popAnimation = popAnimationWrapper;
            if (movingWindow.getPopGlobalLayoutListeners() != null && movingWindow.getPopGlobalLayoutListeners().size() > 0) {
                for (Iterator<IWindowGlobalLayoutListener> iterator = movingWindow.getPopGlobalLayoutListeners().iterator(); iterator.hasNext(); ) {
                    IWindowGlobalLayoutListener listener = iterator.next();
                    listener.onGlobalLayoutWithWindow(movingWindow);
                    iterator.remove();
                }
            }
            popAnimation.dealWithAnimation(movingWindow, new WindowAnimationWrapperListener(false));
            popping = true;
        } else {
            final ViewPropertyAnimator pushPopAnimator = movingWindow.animate();
            pushPopAnimator.cancel();
            movingWindow.setTranslationX(0);
            // For example, with a width of 1080 the popped window moves from translationX 0 to
            // 1080, which is fully off screen.
            pushPopAnimator.translationX(getWidth());
            pushPopAnimator.setDuration(300);
            pushPopAnimator.setInterpolator(new DecelerateInterpolator());
            pushPopAnimator.setListener(new AnimatorListenerAdapter() {
                boolean handled = false;

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!handled) {
                        postFinish(false, true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (!handled) {
                        handled = true;
                        post(finishTransitionRunnable);
                    }
                }
            });
            popping = true;
            // The hardware layer is reset to NONE by the postFinish call that passes
            // resetLayerType true.
            movingWindow.setLayerType(LAYER_TYPE_HARDWARE, null);
            movingWindow.buildLayer();
            pushPopAnimator.start();
        }
    }

    /**
     * When push layout listeners exist, the animation starts only at the next global layout of the
     * newly added window, and pushing becomes true only then. If the observer isn't alive, no
     * animation starts and pushing stays false.
     */
    private void startPushAnimation() {
        WindowAnimationWrapper pushAnimationWrapper = movingWindow.getPushAnimation();
        if (pushAnimationWrapper != null && pushAnimationWrapper.isAnimationValid()) {
            pushAnimation = pushAnimationWrapper;
            if (movingWindow.getPushGlobalLayoutListeners() != null && movingWindow.getPushGlobalLayoutListeners().size() > 0) {
                ViewTreeObserver viewTreeObserver = movingWindow.getViewTreeObserver();
                if (viewTreeObserver.isAlive()) {
                    viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Each listener is removed as it runs, so each one fires once per
                            // push.
                            for (Iterator<IWindowGlobalLayoutListener> iterator = movingWindow.getPushGlobalLayoutListeners().iterator(); iterator.hasNext(); ) {
                                IWindowGlobalLayoutListener listener = iterator.next();
                                listener.onGlobalLayoutWithWindow(movingWindow);
                                iterator.remove();
                            }
                            pushAnimation.dealWithAnimation(movingWindow, new WindowAnimationWrapperListener(true));
                            pushing = true;
                            // Below API 16 only the older removeGlobalOnLayoutListener method
                            // exists.
                            if (Build.VERSION.SDK_INT < 16) {
                                movingWindow.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                            } else {
                                movingWindow.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            }
                        }
                    });
                }
            } else {
                pushAnimation.dealWithAnimation(movingWindow, new WindowAnimationWrapperListener(true));
                pushing = true;
            }
        } else {
            final ViewPropertyAnimator pushPopAnimator = movingWindow.animate();
            pushPopAnimator.cancel();
            // The slide starts at 80% of the width, so with a width of 1080 the window goes from
            // 864 to 0.
            movingWindow.setTranslationX(getWidth() * 0.8f);
            pushPopAnimator.translationX(0);
            pushPopAnimator.setDuration(300);
            pushPopAnimator.setInterpolator(new DecelerateInterpolator());
            pushPopAnimator.setListener(new AnimatorListenerAdapter() {
                boolean handled = false;

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!handled) {
                        postFinish(true, true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    if (!handled) {
                        handled = true;
                        post(finishTransitionRunnable);
                    }
                }
            });
            pushing = true;
            // buildLayer throws IllegalStateException when the view is not attached to a window.
            // The layer type then falls back to NONE and the animation still runs.
            try {
                movingWindow.setLayerType(LAYER_TYPE_HARDWARE, null);
                movingWindow.buildLayer();
            } catch (IllegalStateException e) {
                e.printStackTrace();
                movingWindow.setLayerType(LAYER_TYPE_NONE, null);
            }
            pushPopAnimator.start();
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The drawing flag brackets child drawing for the hierarchy assertion set up in the
        // constructor.
        this.drawing = true;
        super.dispatchDraw(canvas);
        drawn = true;
        this.drawing = false;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Key events go only to the top window; the result is false when it doesn't handle them.
        return getStackTopWindow() != null && getStackTopWindow().dispatchKeyEvent(event);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        drawn = true;
    }

    AbsWindow getRootWindow() {
        return rootWindow;
    }

    AbsWindow getStackTopWindow() {
        return windows.peek();
    }

    public AbsWindow getWindow(int index) {
        // Index 0 is the bottom of the stack, which is the root window.
        return windows.elementAt(index);
    }

    public int getWindowCount() {
        return windows.size();
    }

    boolean isStackEmpty() {
        // Counts as empty when at most the root window is left.
        return windows.size() <= 1;
    }

    public boolean onBackPressed() {
        return getStackTopWindow() != null && getStackTopWindow().onBackPressed();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // While the stack is invisible after its first draw, layout is skipped and the children
        // keep their last positions.
        if (drawn && getVisibility() == View.INVISIBLE) {
            return;
        }
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (drawn && getVisibility() == View.INVISIBLE) {
            // 隐藏时沿用上次测量的宽高
            setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight());
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    // 窗口切换完成时的类别变化回调，当前为空实现
    private void onWindowSwitchClass(int oldClass, int newClass) {
    }

    // 带动画push时的类别变化回调，当前为空实现
    private void onWindowPushClass(int oldClass, int newClass) {
    }

    /**
     * Removes a window without a transition. The size guard leaves a lone last window in place.
     */
    public void popBackgroudWindow(AbsWindow window) {
        if (windows.size() <= 1) {
            return;
        }
        windows.remove(window);
        removeView(window);
        window.onWindowStateChange((byte) 9);
    }

    void popToRootWindow(boolean animation) {
        int len = windows.size();
        if (len == 1) {
            return;
        } else {
            // Example: with [root, A, B, C], i runs 2 then 1 and quietly destroys B and A, leaving
            // [root, C]; popWindow then takes C off and shows root.
            for (int i = len - 2; i > 0; i--) {
                destroyWindow(windows.remove(i));
            }
            popWindow(animation);
        }
    }

    boolean popToWindow(AbsWindow window, boolean animation) {
        if (!windows.contains(window)) {
            return false;
        }
        int len = windows.size();
        int index = windows.indexOf(window);
        // Returns true without changes when the window is already on top. With [root, A, B, C] and
        // window A, the loop destroys B, then C is popped back to A.
        if (index == len - 1) {
            return true;
        }
        for (int i = len - 2; i > index; i--) {
            destroyWindow(windows.remove(i));
        }
        popWindow(animation);

        return true;
    }

    void popWindow(boolean animation) {
        if (windows.size() <= 1) {
            return;
        }
        // Settling comes first so movingWindow and previousWindow are not overwritten while an
        // earlier transition still uses them.
        settleTransitions();

        movingWindow = windows.pop();
        previousWindow = windows.peek();
        if (movingWindow != rootWindow && movingWindow != null) {
            if (!movingWindow.isTransparent() && animation) {
                movingWindow.setEnableBackground(true);
                movingWindow.invalidate();
            }
            // The window below is made VISIBLE before the transition, because a push may have left
            // it INVISIBLE or GONE.
            if (previousWindow.getVisibility() != VISIBLE) {
                previousWindow.setVisibility(View.VISIBLE);
            }
            if (animation) {
                // The animated path sends states 3 and 0 here and leaves the rest to finishPop;
                // the immediate path below sends 5 and 2, removes the view and clears the fields
                // itself.
                movingWindow.onWindowStateChange((byte) 3);
                previousWindow.onWindowStateChange((byte) 0);
                startPopAnimation();
            } else {
                movingWindow.onWindowStateChange((byte) 5);
                previousWindow.onWindowStateChange((byte) 2);
                this.removeView(movingWindow);

                stateListener.onWindowStateChange((byte) 9);
                movingWindow.onWindowStateChange((byte) 9);

                if (this.switchListener != null) {
                    switchListener.onWindowSwitch(movingWindow, previousWindow);
                }
                GcUtil.gc(100);
                movingWindow = null;
                previousWindow = null;
            }
        }

    }

    void pushWindow(AbsWindow window, boolean animation) {
        pushWindow(window, animation, true, true);
    }

    /**
     * The push is skipped when the window already has a parent. newNotify and preNotify gate only
     * the callbacks to the new and previous windows; the state listener and the switch listener
     * are notified regardless.
     */
    void pushWindow(AbsWindow window, boolean animation, boolean newNotify, boolean preNotify) {
        if (window.getParent() != null) {
            return;
        } else {
            settleTransitions();

            movingWindow = window;
            previousWindow = windows.peek();

            if (!movingWindow.isTransparent() && animation) {
                movingWindow.setEnableBackground(true);
            }

            if (movingWindow.getVisibility() != VISIBLE) {
                movingWindow.setVisibility(View.VISIBLE);
            }
            // Adding the view puts the new window on top of the previous one before any animation,
            // so it is drawn over it during the slide.
            addView(window);

            if (animation) {
                if (newNotify) {
                    movingWindow.onWindowStateChange((byte) 0);
                }
                if (preNotify) {
                    previousWindow.onWindowStateChange((byte) 3);
                }
                // The stack push comes after the first notifications, so code reached from them
                // still sees the previous window as the stack top.
                windows.push(movingWindow);
                if (newNotify) {
                    movingWindow.onWindowStateChange((byte) 8);
                }

                startPushAnimation();
                onWindowPushClass(previousWindow.getWindowClassId(), movingWindow.getWindowClassId());
            } else {
                if (newNotify) {
                    movingWindow.onWindowStateChange((byte) 2);
                }
                if (preNotify) {
                    previousWindow.onWindowStateChange((byte) 5);
                }
                // The same hiding rule as finishPush: INVISIBLE unless the new window is
                // transparent, then GONE for a single-top window.
                if (!movingWindow.isTransparent()) {
                    previousWindow.setVisibility(View.INVISIBLE);
                }
                if (movingWindow.isSingleTop()) {
                    previousWindow.setVisibility(View.GONE);
                }
                windows.push(movingWindow);
                if (newNotify) {
                    movingWindow.onWindowStateChange((byte) 8);
                }

                stateListener.onWindowStateChange((byte) 8);
                onWindowSwitchClass(previousWindow.getWindowClassId(), movingWindow.getWindowClassId());
                if (switchListener != null) {
                    switchListener.onWindowSwitch(previousWindow, movingWindow);
                }

                movingWindow = null;
                previousWindow = null;
            }
        }
    }

    public boolean removeStackView(AbsWindow window) {
        return removeStackView(window, false);
    }

    /**
     * Returns false, touching no views, when the window isn't in the stack. skipNotifyDestory
     * suppresses the state 9 callback.
     */
    public boolean removeStackView(AbsWindow window, boolean skipNotifyDestory) {
        if (windows.remove(window)) {
            removeView(window);
            if (!skipNotifyDestory) {
                window.onWindowStateChange((byte) 9);
            }
            return true;
        } else {
            return false;
        }
    }

    public void setSwithcListener(IWindowSwitchListener listener) {
        // Passing null turns off switch notifications.
        switchListener = listener;
    }
}
