/*
 * Window strategy for windows hosted in a Window2Activity. It draws a snapshot of the activity
 * behind, then the status bar, then the window's own content. buildBackgroundDrawing and
 * destroyBackgroundDrawing switch a flag and the background decor view's drawing cache, and both
 * invalidate the window so the next dispatchDraw sees the change. Swipe gestures are disabled and
 * the touch, scroll and size hooks do nothing; the swipe helper is used only to hold window
 * callbacks.
 */
package com.alibaba.android.uc.base.navi.window2;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.framework.core.environment.windowmanager.AbsWindow;
import com.alibaba.android.uc.framework.core.environment.windowmanager.IWindowStrategy;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowCallback;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowImmersionHelper;
import com.alibaba.android.uc.framework.core.environment.windowmanager.WindowInfo;
import com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.WindowSwipeHelper;
import com.alibaba.android.uc.utils.ViewUtils;
import com.calteno.open.parallax.ParallaxHelper;

public class Window2Strategy implements IWindowStrategy {

    private WindowImmersionHelper immersionHelper;

    private WindowSwipeHelper swipeHelper;

    private AbsWindow window;

    /**
     * Set by buildBackgroundDrawing and cleared by destroyBackgroundDrawing; only when it is set
     * does dispatchDraw paint the activity behind.
     */
    private boolean hasBackgroundDrawing;

    public Window2Strategy(AbsWindow window, WindowInfo windowInfo){
        this.window = window;
        swipeHelper = new WindowSwipeHelper(this.window);
        // The window's context must be an Activity, because getBackgroundDecorView casts it.
        immersionHelper = new WindowImmersionHelper(window.getContext());
        //设置状态栏颜色
        immersionHelper.setWindowInfo(windowInfo);
    }

    @Nullable
    private View getBackgroundDecorView() {
        // Returns null when no activity lies behind this one or that activity has no window.
        Activity backgroundActivity = ParallaxHelper.getInstance()
                .getBackgroundActivity((Activity) window.getContext());
        Window bgWindow = backgroundActivity == null ? null : backgroundActivity.getWindow();
        return bgWindow != null ? bgWindow.getDecorView() : null;
    }

    @Override
    public void buildBackgroundDrawing() {
        hasBackgroundDrawing = true;
        ViewUtils.buildDrawingCache(getBackgroundDecorView());
        window.invalidate();
    }

    @Override
    public void destroyBackgroundDrawing() {
        hasBackgroundDrawing = false;
        View bgDecorView = getBackgroundDecorView();
        if (bgDecorView != null) {
            bgDecorView.destroyDrawingCache();
        }
        window.invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing order matters: background first, then the status bar, then the window content on
        // top of both.
        if (hasBackgroundDrawing) {
            View bgDecorView = getBackgroundDecorView();
            if (bgDecorView != null) {
                Bitmap cache = bgDecorView.getDrawingCache();
                if (cache != null) {
                    canvas.drawBitmap(cache, 0, 0, null);
                } else {
                    // With no cached bitmap, the live background view is drawn straight into this
                    // canvas instead.
                    bgDecorView.draw(canvas);
                }
            }
        }

        immersionHelper.drawStatusBar(canvas);

        window.dispatchDrawWindow(canvas);
    }

    @Override
    public void onWindowStateChange(byte state) {
        // States 0 and 3 trigger a redraw; states 0 and 2 restore the status bar text color and
        // the window's scroll offset, so state 0 does both.
        if (state == 0
                || state == 3) {
            window.invalidate();
        }
        if (state == 0
                || state == 2) {
            //重新设置状态栏颜色
            immersionHelper.updateAndroidStatusBarTextColor();
            //复原window的位置
            window.scrollTo(0,0);
        }
    }

    @Override
    public void setStatusBarPadding(){
        // Assumes the window is a FrameLayout. Only the top padding is replaced, with the
        // compensated status bar height; the other three sides are kept.
        FrameLayout frameLayout = (FrameLayout)window;
        frameLayout.setPadding(frameLayout.getPaddingLeft(), immersionHelper.compensateStatusBarHeight(), frameLayout
            .getPaddingRight(),
            frameLayout.getPaddingBottom());
    }

    @Override
    public void setWindowCallBacks(WindowCallback callbacks) {
        swipeHelper.setWindowCallBacks(callbacks);

    }

    @Override
    public void computeScroll() {
    }

    @Override
    public boolean isEnableSwipeGesture() {
        // Swipe-to-dismiss is always off in this strategy.
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {

    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }
}
