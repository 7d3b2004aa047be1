/*
 * Moves an adjust view up when the window's visible area shrinks enough to cover a target view,
 * and moves it back when the area returns. The constructor registers the instance as a
 * global-layout listener on the root only when all three views are non-null. Each layout pass
 * compares the root's height with the bottom of its visible display frame. mPreDiff remembers the
 * last shrink, so the shift is applied once per shrink and undone once. destroy() removes the
 * listener again.
 */
package com.alibaba.android.rimet.tools;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.android.alibaba.ip.runtime.IpChange;

/**
 * 软键盘挡住菜单的问题
 */
public class KeyboardFitManager implements ViewTreeObserver.OnGlobalLayoutListener {
    public static transient volatile IpChange $ipChange;
    /**
     * Last height difference that was over 300 or exactly 0; 0 means the adjust view is in its
     * normal place.
     */
    private int mPreDiff;
    private View mRootView;

    private View mTargetView;
    private View mAdjustView;

    public KeyboardFitManager(View root, View target, View adjust) {
        if (root != null && target != null && adjust != null) {
            mRootView = root;
            mTargetView = target;
            mAdjustView = adjust;
            mRootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }
    }

    public void destroy() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("destroy.()V", new Object[]{this});
        } else if (mRootView != null) {
            mRootView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    @Override
    public void onGlobalLayout() {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onGlobalLayout.()V", new Object[]{this});
        } else if (mRootView != null && mTargetView != null && mAdjustView != null) {
            Rect r = new Rect();

            mRootView.getWindowVisibleDisplayFrame(r);
            int screenHeight = mRootView.getHeight();
            int heightDifference = screenHeight - r.bottom;
            if (heightDifference > 300) {
                // The shift happens only on the first pass of a shrink and only if the covered
                // height is more than the gap below the target. Example: root bottom 1000, target
                // bottom 800 and difference 500 give translationY 1000 - 800 - 500 = -300.
                if (mPreDiff == 0 && heightDifference > (mRootView.getBottom() - mTargetView.getBottom())) {
                    mAdjustView.setTranslationY(mRootView.getBottom() - mTargetView.getBottom() - heightDifference);
                }
                mPreDiff = heightDifference;
            }

            // Differences between 1 and 300 change nothing, so the view stays shifted until the
            // difference is exactly 0.
            if (heightDifference == 0) {
                if (mPreDiff != 0) {
                    mAdjustView.setTranslationY(0);
                }
                mPreDiff = heightDifference;
            }
        }
    }
}
