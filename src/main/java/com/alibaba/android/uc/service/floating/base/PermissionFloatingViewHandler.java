/*
 * Hosts a floating view wrapper as its own top-level window through the application's
 * WindowManager. Position lives in the wrapper's shared WindowManager.LayoutParams: getters read x
 * and y from it, and the layout-update, animation and drag methods write into it and push each
 * change with updateViewLayout. onAddView must run first, because it is what stores the window
 * manager that every later update uses. Hiding only changes visibility, so the window stays
 * attached and can be moved again.
 */
package com.alibaba.android.uc.service.floating.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.WindowManager;

import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;

/**
 * UC 权限悬浮窗的窗口处理
 * <p>
 * 事实上是负责 X, Y Adjust 的参数处理，特別是 Drag 效果的处理
 */
public class PermissionFloatingViewHandler extends AbstractFloatingViewHandler {

    /**
     * Set only in onAddView; it stays null until that call, so any layout or animation update
     * before it would throw.
     */
    private WindowManager windowManager;

    @Override
    public int getParamsX(FloatingViewWrapper floatingViewWrapper) {
        return floatingViewWrapper.mLayoutParams.x;
    }

    @Override
    public int getParamsY(FloatingViewWrapper floatingViewWrapper) {
        return floatingViewWrapper.mLayoutParams.y;
    }

    @Override
    public int getPerformAdjustEndY(Rect padding, FloatingViewWrapper floatingViewWrapper) {
        // Clamps y between the top padding and the lowest position that keeps the view above the
        // status-bar-adjusted bottom edge. For example, screen 1920, status bar 60, height 200 and
        // bottom padding 40 give a limit of 1620, so a y of 1700 becomes 1620.
        return Math.max(padding.top, Math.min(floatingViewWrapper.mLayoutParams.y,
            floatingViewWrapper.mScreenHeight - floatingViewWrapper.mStatusBarHeight - floatingViewWrapper.getHeight() - padding.bottom));
    }

    @Override
    public int getScreenHeight(FloatingViewWrapper floatingViewWrapper) {
        int screenHeight;
        // An Activity context gets its height from the activity through getScreenRealHeight; any
        // other context falls back to getScreenHeight.
        if (floatingViewWrapper.getCurrentContext() instanceof Activity) {
            screenHeight = SystemInfo.INSTANCE.getScreenRealHeight((Activity) floatingViewWrapper.getCurrentContext(), true);
        } else {
            screenHeight = SystemInfo.INSTANCE.getScreenHeight(floatingViewWrapper.getCurrentContext());
        }
        return screenHeight;
    }

    @Override
    public void onAddInnerView(FloatingViewWrapper floatingViewWrapper, IFloatingView floatingView) {
        View contentView = (View) floatingView;
        // When the wrapper is being shown through the show path, the content starts invisible;
        // otherwise it is visible immediately.
        contentView.setVisibility(floatingViewWrapper.mIsFromShow ? View.INVISIBLE : View.VISIBLE);
        floatingViewWrapper.addView(contentView);
    }

    @Override
    public void onAddView(FloatingViewWrapper floatingViewWrapper) {
        try {
            // If addView throws, the failure is asserted and reported with the wrapper's type
            // instead of being rethrown, so the caller is not told the window is missing.
            windowManager = ((WindowManager) Foundation.getApplication().getSystemService(Context.WINDOW_SERVICE));
            windowManager.addView(floatingViewWrapper, floatingViewWrapper.getWindowLayoutParams());
        } catch (Throwable t) {
            AssertUtil.fail(t);
            FloatingStatistics.stat(FloatingStatistics.FloatingType.FLOATING_PERMISSION_STATE,
            FloatingStatistics.StateTypeValue.FLOATING_EXCEPTION, String.valueOf(floatingViewWrapper.getType()));
        }
    }

    @Override
    public void onHide(FloatingViewWrapper floatingViewWrapper) {
        // only hidden via setVisibility, the view stays attached to the window manager
        floatingViewWrapper.setVisibility(View.GONE);
    }

    @Override
    public void onPerformUpdateLayout(int x, int y, FloatingViewWrapper floatingViewWrapper) {
        // The params object is changed in place, so getParamsX and getParamsY return the new
        // position right away.
        WindowManager.LayoutParams layoutParams = floatingViewWrapper.mLayoutParams;
        layoutParams.x = x;
        layoutParams.y = y;
        windowManager.updateViewLayout(floatingViewWrapper, layoutParams);
    }

    @Override
    public void onXAnimationUpdate(ValueAnimator valueAnimator, FloatingViewWrapper floatingViewWrapper) {
        // The cast requires an animator that yields Integer values, such as one built with ofInt.
        floatingViewWrapper.mLayoutParams.x = (int) valueAnimator.getAnimatedValue();
        windowManager.updateViewLayout(floatingViewWrapper, floatingViewWrapper.mLayoutParams);
    }

    @Override
    public void onYAnimationUpdate(ValueAnimator valueAnimator, FloatingViewWrapper floatingViewWrapper) {
        floatingViewWrapper.mLayoutParams.y = (int) valueAnimator.getAnimatedValue();
        windowManager.updateViewLayout(floatingViewWrapper, floatingViewWrapper.mLayoutParams);
    }

    @Override
    public void performDragAdjust(boolean isAdjustX, boolean isAdjustY, FloatingViewWrapper floatingViewWrapper) {
        // Puts the touch point at the view's bottom centre: mPrevX 500 with width 200 gives x 400,
        // and mPrevY 800 with height 150 gives y 650. An axis that is not adjusted keeps its
        // current value.
        int x = isAdjustX ? (int) (floatingViewWrapper.mPrevX - floatingViewWrapper.getWidth() / 2) : floatingViewWrapper.mLayoutParams.x;
        int y = isAdjustY ? (int) (floatingViewWrapper.mPrevY - floatingViewWrapper.getHeight()) : floatingViewWrapper.mLayoutParams.y;
        floatingViewWrapper.performUpdateLayout(x, y);
    }

    @Override
    public void performDragRegion(FloatingViewWrapper floatingViewWrapper) {
        // Keeps the view fully on screen. With width 1080 and a view width of 200, x is limited to
        // 0..880, so 950 becomes 880. Unlike getPerformAdjustEndY, the y clamp uses the full
        // screen height and ignores the status bar and padding.
        int x = Math.max(0, Math.min(floatingViewWrapper.mLayoutParams.x, floatingViewWrapper.mScreenWidth - floatingViewWrapper.getWidth())); // x region
        int y = Math.max(0, Math.min(floatingViewWrapper.mLayoutParams.y, floatingViewWrapper.mScreenHeight - floatingViewWrapper.getHeight())); // y region
        floatingViewWrapper.performUpdateLayout(x, y);
    }
}
