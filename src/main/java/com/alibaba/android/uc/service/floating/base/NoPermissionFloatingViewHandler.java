/*
 * Positions the floating wrapper as an ordinary child of the current activity's decor view,
 * keeping its location in the leftMargin and topMargin of the wrapper's layout params and
 * requesting layout after each change. Drags, adjusts and animation frames all end by writing
 * those margins, most of them clamped so the view stays between the screen's side edges and
 * between the status bar and the screen bottom. Attaching picks the current activity, or the
 * resumed one when the current is missing or finishing, and any failure there is caught and
 * reported as an exception state statistic.
 */
package com.alibaba.android.uc.service.floating.base;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.base.log.STFeedsTraceUtils;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingView;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class NoPermissionFloatingViewHandler extends AbstractFloatingViewHandler {
    @Override
    public void performDragRegion(FloatingViewWrapper wrapper) {
        // Clamps x to [0, screenWidth - width] and y to [statusBarHeight, screenHeight - height];
        // e.g. width 100, screen 1080, leftMargin 1050 gives x 980. If the view is wider than the
        // screen the outer max wins and x becomes 0.
        wrapper.performUpdateLayout(Math.max(
                0, Math.min(wrapper.mViewLayoutParams.leftMargin, wrapper.mScreenWidth - wrapper.getWidth())
        ), Math.max(
                wrapper.mStatusBarHeight, Math.min(wrapper.mViewLayoutParams.topMargin, wrapper.mScreenHeight - wrapper.getHeight())
        ));
    }

    @Override
    public void performDragAdjust(boolean isAdjustX, boolean isAdjustY, FloatingViewWrapper wrapper) {
        // With isAdjustX the view is centered horizontally on mPrevX (mPrevX 500, width 100 gives
        // 450); with isAdjustY its bottom edge is placed at mPrevY. An axis not adjusted keeps its
        // current margin, and both go through the same clamp as performDragRegion.
        wrapper.performUpdateLayout(
                Math.max(0,
                        Math.min(wrapper.mScreenWidth - wrapper.getWidth(), (isAdjustX ? (int) (wrapper.mPrevX - wrapper.getWidth() / 2) : wrapper.mViewLayoutParams.leftMargin))
                ),
                Math.max(wrapper.mStatusBarHeight,
                        Math.min((isAdjustY ? (int) (wrapper.mPrevY - wrapper.getHeight()) : wrapper.mViewLayoutParams.topMargin), wrapper.mScreenHeight - wrapper.getHeight())
                ));
    }

    @Override
    public int getPerformAdjustEndY(Rect rect, FloatingViewWrapper wrapper) {
        // Example: status bar 60, rect.top 20, screenHeight 2000, height 200, rect.bottom 100,
        // topMargin 1900 gives min(1900, 1700) = 1700, then max(80, 1700) = 1700.
        return Math.max(rect.top + wrapper.mStatusBarHeight, Math.min(wrapper.mViewLayoutParams.topMargin, wrapper.mScreenHeight - wrapper.getHeight() - rect.bottom));
    }

    @Override
    public int getParamsX(FloatingViewWrapper wrapper) {
        return wrapper.mViewLayoutParams.leftMargin;
    }

    @Override
    public int getParamsY(FloatingViewWrapper wrapper) {
        return wrapper.mViewLayoutParams.topMargin;
    }

    @Override
    public int getScreenHeight(FloatingViewWrapper wrapper) {
        int screenHeight;
        View contentView;
        Context context = wrapper.getCurrentContext();
        // Tries the measured android.R.id.content height of the wrapper's activity, then of the
        // resumed activity, and only then the SystemInfo screen height; a content view not yet
        // laid out reports 0.
        if (context instanceof Activity && (contentView = ((Activity) context).findViewById(android.R.id.content)) != null) {
            // 1 使用当前的 activity 的 content view
            screenHeight = contentView.getHeight();
        } else if (STAppContext.instance().getResumeActivity() != null && (contentView = STAppContext.instance().getResumeActivity().findViewById(android.R.id.content)) != null) {
            // 2 从 STAppContext 取出当前最前端的 Activity
            screenHeight = contentView.getHeight();
        } else {
            // 3 兜底方案
            screenHeight = SystemInfo.INSTANCE.getScreenHeight(context);
        }
        return screenHeight;
    }

    @Override
    public void onAddInnerView(FloatingViewWrapper wrapper, IFloatingView iFloatingView) {
        // The inner view is attached unless the wrapper's context is a finishing activity, so a
        // non-activity context always attaches; when mIsFromShow is set it is added invisible.
        boolean activityInFinishing = (wrapper.getCurrentContext() instanceof Activity) && ((Activity) wrapper.getCurrentContext()).isFinishing();
        if (!activityInFinishing) {
            View hiddenView = (View) iFloatingView;
            hiddenView.setVisibility(wrapper.mIsFromShow ? View.INVISIBLE : View.VISIBLE);
            wrapper.addView((View) iFloatingView);
        }
    }

    @Override
    public void onAddView(FloatingViewWrapper wrapper) {
        try {
            Activity currentActivity = STAppContext.instance().getCurrentActivity();
            Activity resumeActivity = STAppContext.instance().getResumeActivity();
            // Falls back to the resumed activity when the current one is null or finishing; if
            // that is also null, nothing is added.
            if (currentActivity == null || currentActivity.isFinishing()) {
                currentActivity = resumeActivity;
            }
            if (currentActivity != null) {
                // The wrapper goes into the decor view, so it is drawn above the activity's
                // content within that activity's window.
                ViewGroup parent = (ViewGroup) currentActivity.getWindow().getDecorView();
                ViewGroup.LayoutParams params = wrapper.getViewLayoutParams();
                parent.addView(wrapper, params);
            }
        } catch (Throwable e) {
            // Any throwable, such as the one addView raises when the wrapper already has a parent,
            // is reported to assertion handling, to the trace log and as a FLOATING_EXCEPTION
            // state statistic.
            AssertUtil.fail(e);
            STFeedsTraceUtils.error("FloatingView", TOCTrackerMsgBean.builder().setInvokeInfo("addToDecorView")
                    .setMsg(e.getMessage()).build());
            FloatingStatistics.stat(FloatingStatistics.FloatingType.FLOATING_PERMISSION_STATE,
                    FloatingStatistics.StateTypeValue.FLOATING_EXCEPTION,
                    String.valueOf(wrapper.getType()));
        }
    }

    @Override
    public void onPerformUpdateLayout(int x, int y, FloatingViewWrapper wrapper) {
        wrapper.mViewLayoutParams.leftMargin = x;
        wrapper.mViewLayoutParams.topMargin = y;
        wrapper.requestLayout();
    }

    @Override
    public void onXAnimationUpdate(ValueAnimator valueAnimator, FloatingViewWrapper wrapper) {
        // X frames are written without clamping, whereas Y frames are kept at or below the status
        // bar height bound only from the top.
        wrapper.mViewLayoutParams.leftMargin = (Integer) valueAnimator.getAnimatedValue();
        wrapper.requestLayout();
    }

    @Override
    public void onYAnimationUpdate(ValueAnimator valueAnimator, FloatingViewWrapper wrapper) {
        wrapper.mViewLayoutParams.topMargin = Math.max(wrapper.mStatusBarHeight, (Integer) valueAnimator.getAnimatedValue());
        wrapper.requestLayout();
    }

    @Override
    public void onHide(FloatingViewWrapper wrapper) {
        // Reapplies the shared params object to the wrapper, and setLayoutParams also requests a
        // new layout.
        wrapper.setLayoutParams(wrapper.mViewLayoutParams);
    }
}
