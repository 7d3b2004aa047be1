/*
 * Routes a window's drawing, touch, scroll, size and configuration callbacks to two helpers: a
 * WindowSwipeHelper for the swipe gesture and a WindowImmersionHelper for the status bar area.
 * Gesture calls are forwarded only while isEnableSwipeGesture holds, and that reads the shared
 * WindowInfo: swipe must be enabled and no animation may be running. onWindowStateChange writes
 * the same WindowInfo, so window transitions pause swipe handling. Each method first offers its
 * call to ipChange through AndroidInstantRuntime and skips its own body when that path is taken.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class WindowStrategy implements IWindowStrategy {
    private static transient IpChange $ipChange;

    private AbsWindow window;
    private WindowSwipeHelper swipeHelper;
    private WindowImmersionHelper immersionHelper;

    private WindowInfo windowInfo;
    /**
     * Reused on every dispatchDraw to receive the window's drawing rectangle, so no Rect is
     * allocated per frame.
     */
    private Rect drawingRect = new Rect();

    public WindowStrategy(final AbsWindow window, final WindowInfo windowInfo) {
        this.window = window;
        this.windowInfo = windowInfo;
        swipeHelper = new WindowSwipeHelper(window);
        immersionHelper = new WindowImmersionHelper(window.getContext());
        // The immersion helper gets the same WindowInfo instance that isEnableSwipeGesture and
        // onWindowStateChange use.
        immersionHelper.setWindowInfo(this.windowInfo);
    }

    @Override
    public void computeScroll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92479")) {
            ipChange.ipc$dispatch("92479", new Object[]{this});
            return;
        }
        // While swipe is disabled or the window is animating, no scroll step reaches the swipe
        // helper.
        if (isEnableSwipeGesture()) {
            swipeHelper.computeScroll();
        }
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92481")) {
            ipChange.ipc$dispatch("92481", new Object[]{this, canvas});
            return;
        }
        // The status bar and the swipe helper draw first, so window content painted afterwards
        // lies on top of them.
        this.immersionHelper.drawStatusBar(canvas);
        this.window.getDrawingRect(this.drawingRect);
        this.swipeHelper.draw(canvas, this.drawingRect);
        // save/restore keeps the clip to the measured size from affecting later drawing on the
        // same canvas.
        canvas.save();
        canvas.clipRect(0, 0, window.getMeasuredWidth(), window.getMeasuredHeight());
        this.window.dispatchDrawWindow(canvas);
        canvas.restore();
    }

    @Override
    public boolean isEnableSwipeGesture() {
        IpChange ipChange = $ipChange;
        // Both conditions must hold: a window with swipe enabled that is animating (set for state
        // 0 or 3) gets false until state 1 or 4 clears the flag.
        return AndroidInstantRuntime.support(ipChange, "92482") ? (boolean) ipChange.ipc$dispatch("92482", new Object[]{this}) : this.windowInfo.isEnableSwipeGesture() && !this.windowInfo.isAnimating();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92483")) {
            ipChange.ipc$dispatch("92483", new Object[]{this, newConfig});
            return;
        }
        this.immersionHelper.configurationChanged(newConfig);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        // With the gesture off this returns false without asking the swipe helper; otherwise the
        // helper decides.
        return AndroidInstantRuntime.support(ipChange, "92484") ? (boolean) ipChange.ipc$dispatch("92484", new Object[]{this, ev}) : isEnableSwipeGesture() && this.swipeHelper.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92485")) {
            ipChange.ipc$dispatch("92485", new Object[]{this, l, t, oldl, oldt});
            return;
        }
        if (isEnableSwipeGesture()) {
            this.swipeHelper.onScrollChanged(l, t, oldl, oldt);
        }

    }

    @Override
    public void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92486")) {
            ipChange.ipc$dispatch("92486", new Object[]{this, w, h, oldw, oldh});
            return;
        }
        if (isEnableSwipeGesture()) {
            this.swipeHelper.onSizeChanged(w, h, oldw, oldh);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        IpChange ipChange = $ipChange;
        // Unlike interception, with the gesture off this returns true, consuming the event without
        // the helper; otherwise the helper's answer is returned.
        return AndroidInstantRuntime.support(ipChange, "92487") ? (boolean) ipChange.ipc$dispatch("92487", new Object[]{this, event}) : !isEnableSwipeGesture() || this.swipeHelper.onTouchEvent(event);
    }

    @Override
    public void onWindowStateChange(final byte windowState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92488")) {
            ipChange.ipc$dispatch("92488", new Object[]{this, Byte.valueOf(windowState)});
            return;
        }

        // States 0 and 3 mark the window as animating, which blocks all swipe forwarding, and
        // enable its background before redrawing.
        if (windowState == 0 || windowState == 3) {
            this.windowInfo.setIsAnimating(true);
            this.windowInfo.setEnableBackground(true);
            this.window.invalidate();
        }

        // States 0 and 2 refresh the status bar text colour and reset the window's scroll to the
        // origin, dropping any scroll offset.
        if (windowState == 0 || windowState == 2) {
            this.immersionHelper.updateAndroidStatusBarTextColor();
            this.window.scrollTo(0, 0);
        }

        // States 1 and 4 clear the animating flag so swipe forwarding resumes; state 0 both sets
        // the flag and resets scroll, state 3 only sets it.
        if (windowState == 1 || windowState == 4) {
            this.windowInfo.setIsAnimating(false);
        }
    }

    @Override
    public void setStatusBarPadding() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92489")) {
            ipChange.ipc$dispatch("92489", new Object[]{this});
            return;
        }
        // Only the top padding changes, to the height the immersion helper reports; left, right
        // and bottom keep their current values.
        this.window.setPadding(this.window.getPaddingLeft(), this.immersionHelper.compensateStatusBarHeight(), this.window.getPaddingRight(), this.window.getPaddingBottom());
    }

    @Override
    public void setWindowCallBacks(final WindowCallback windowCallBacks) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92490")) {
            ipChange.ipc$dispatch("92490", new Object[]{this, windowCallBacks});
            return;
        }
        // The callbacks go only to the swipe helper; this class keeps no reference to them.
        this.swipeHelper.setWindowCallBacks(windowCallBacks);
    }

    @Override
    public void buildBackgroundDrawing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92478")) {
            ipChange.ipc$dispatch("92478", new Object[]{this});
        }
    }

    @Override
    public void destroyBackgroundDrawing() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92480")) {
            ipChange.ipc$dispatch("92480", new Object[]{this});
        }
    }
}
