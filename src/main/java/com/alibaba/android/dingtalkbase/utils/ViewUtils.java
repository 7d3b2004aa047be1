/*
 * Static view helpers: two hit tests that compare a screen point with the view's on-screen
 * position plus its measured size, and API-level branches that remove a global layout listener or
 * set a background drawable. Nothing is shared between calls, and each call reads the view again.
 * The hit tests rely on the view having been measured, because an unmeasured view reports zero
 * width and height.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;

import com.alibaba.android.dingtalkbase.tools.AndTools;

public class ViewUtils {

    public static boolean isInTargetViewArea(View targetView, MotionEvent ev) {
        if (targetView != null) {
            float x = ev.getRawX();
            float y = ev.getRawY();
            int[] location = new int[2];
            targetView.getLocationOnScreen(location);
            int targetX = location[0];
            int targetY = location[1];
            // Only a move event counts, and every edge is exclusive. For example, a view at x=100
            // with width 50 accepts raw x strictly between 100 and 150, so it rejects both 100 and
            // 150.
            if (ev.getAction() == MotionEvent.ACTION_MOVE &&
                    x > targetX && x < targetX + targetView.getMeasuredWidth() &&
                    y > targetY && y < targetY + targetView.getMeasuredHeight()) {
                return true;
            }
        }

        return false;
    }

    /**
     * 判断屏幕坐标点是否落在指定view上
     *
     * @param view   原view
     * @param x      屏幕x坐标
     * @param y      屏幕y坐标
     * @param offset 上、下、左、右四边缩放的尺寸，负数为缩小，正数为增大
     */
    public static boolean isTouchPointInView(View view, int x, int y, int offset) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int right = left + view.getMeasuredWidth();
        int bottom = top + view.getMeasuredHeight();
        // The offset moves each of the four edges by the same amount. With left=100, right=150 and
        // offset 10, x from 90 to 160 passes, while offset -10 narrows this to 110 to 140. Unlike
        // isInTargetViewArea, the edges are inclusive.
        if (y < (top - offset) || y > (bottom + offset) || x < (left - offset) || x > (right + offset)) {
            return false;
        }
        return true;
    }

    public static void removeOnGlobalLayoutListener(ViewTreeObserver viewTreeObserver, ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener) {
        if (viewTreeObserver != null && onGlobalLayoutListener != null) {
            // An observer that is no longer alive throws IllegalStateException, which is printed
            // here instead of propagated.
            try {
                // removeOnGlobalLayoutListener exists from API 16, and lower levels only offer
                // removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener);
                } else {
                    viewTreeObserver.removeGlobalOnLayoutListener(onGlobalLayoutListener);
                }
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * @deprecated
     * 直接使用：{@linkplain com.alibaba.android.dingtalkbase.utils.ViewUtils#setViewBackground(View, Drawable)}代替。
     */
    @Deprecated
    public static void setRelativeLayoutBackground(RelativeLayout rl, Drawable background) {
        setViewBackground(rl, background);
    }

    public static void setViewBackground(View view, Drawable background) {
        if (view != null && background != null) {
            // setBackground exists from API 16, with setBackgroundDrawable used below that. A null
            // view or drawable is ignored, so this cannot clear a background.
            if (AndTools.isCompatibleApiLevel(16)) {
                view.setBackground(background);
            } else {
                view.setBackgroundDrawable(background);
            }

        }
    }
}
