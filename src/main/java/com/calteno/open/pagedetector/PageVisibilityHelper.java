/*
 * Decides whether a registered page view counts as visible, and stores an activity's display size
 * in pixels.
 */
package com.calteno.open.pagedetector;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.calteno.open.foundation.utils.lang.AssertUtil;

public class PageVisibilityHelper {

    private final Rect visibleRect = new Rect();
    private final Rect screenRect = new Rect();

    PageVisibilityHelper() {
    }

    /**
     * Returns false for null, hidden or finishing-activity views. Any throwable goes to
     * AssertUtil.fail and also yields false. The shared visibleRect is overwritten on each call.
     */
    boolean isViewVisible(View view) {
        try {
            if (view == null || !view.isShown()) {
                return false;
            }
            if (view.getContext() instanceof Activity && ((Activity) view.getContext()).isFinishing()) {
                return false;
            }
            boolean isGlobalVisible = view.getGlobalVisibleRect(visibleRect);
            int viewWidth = view.getMeasuredWidth();
            int viewHeight = view.getMeasuredHeight();
            // Tolerance of 5% of the measured size: for a 200x400 view, left must exceed -10 and
            // top -20, while the visible width and height must stay below 210 and 420.
            int deltaRatio = 5;
            // 当页面滚动的时候，viewRect上是有负值的
            if (isGlobalVisible
                    && visibleRect.left > -viewWidth * (deltaRatio * 1.0f / 100.0f)
                    && visibleRect.top > -viewHeight * (deltaRatio * 1.0f / 100.0f)
                    && visibleRect.right - visibleRect.left < viewWidth * (1.0f + deltaRatio * 1.0f / 100)
                    && visibleRect.bottom - visibleRect.top < viewHeight * (1.0f + deltaRatio * 1.0f / 100)
            ) {
                return true;
            }
            return false;
        } catch (Throwable e) {
            AssertUtil.fail(e);
        }
        return false;
    }

    void updateScreenRect(Activity activity) {
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        screenRect.set(0, 0, width, height);
    }

}
