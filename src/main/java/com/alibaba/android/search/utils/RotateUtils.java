/*
 * Flips an arrow view by animating its rotation over 100 ms: from 180 to 360 when opening, and
 * from 0 to 180 when closing.
 */
package com.alibaba.android.search.utils;

import android.animation.ObjectAnimator;
import android.view.View;

public class RotateUtils {
    public void rotateArrow(View mShareBtn, boolean isOpen) {
        if (mShareBtn == null) {
            return;
        }
        // A rotation of exactly 0 or 360 counts as the start position; any other angle, including
        // 180, counts as turned.
        boolean isAtStart = mShareBtn.getRotation() == 0 || mShareBtn.getRotation() == 360;
        // only animate when the arrow is not already in the requested state
        if (isAtStart ^ isOpen) {
            float fromRotate = isOpen ? 180 : 0;
            float toRotate = isOpen ? 360 : 180;
            ObjectAnimator animator = ObjectAnimator.ofFloat(mShareBtn, "rotation", fromRotate, toRotate);
            animator.setDuration(100);
            animator.start();
        }
    }
}
