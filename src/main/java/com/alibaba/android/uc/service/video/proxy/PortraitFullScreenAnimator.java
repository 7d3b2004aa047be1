/*
 * Animates a view entering portrait full screen by growing it from a screen rectangle to its
 * laid-out bounds. The rectangle is read as {left, top, width, height}: indices 0 and 1 are
 * compared with getLocationOnScreen, and indices 2 and 3 with the view size. A rect stored through
 * setPendingEnterRect overrides the argument on the next enter and is used only once. A single
 * static animator is shared by all calls, so each new enter cancels the one still running.
 */
package com.alibaba.android.uc.service.video.proxy;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.annotation.Nullable;

public final class PortraitFullScreenAnimator {

    @Nullable
    private static ObjectAnimator fullScreenAnimator;

    @Nullable
    private static int[] pendingEnterRect;

    private PortraitFullScreenAnimator() {
    }

    private static float[] computeStartTransform(View video, @Nullable int[] startRect, int targetWidth, int targetHeight) {
        // With no usable rect, the pivot is the view's top-right corner, the scale is 0.2 and
        // there is no translation, so the view grows out of that corner.
        if (startRect == null || startRect[2] <= 0 || startRect[3] <= 0) {
            return new float[]{targetWidth, 0f, 0.2f, 0.2f, 0f, 0f};
        }
        final int[] videoLocation = new int[2];
        video.getLocationOnScreen(videoLocation);

        // A top-left pivot makes scale and translation line up the view's top-left corner with the
        // rect; for example, rect {100, 300, 540, 304} on a 1080x1920 view at (0, 0) gives a scale
        // of 0.5 by about 0.158 and a translation of (100, 300).
        float pivotX = 0f;
        float pivotY = 0f;
        float scaleX = startRect[2] / (float) targetWidth;
        float scaleY = startRect[3] / (float) targetHeight;
        float translateX = startRect[0] - videoLocation[0];
        float translateY = startRect[1] - videoLocation[1];
        return new float[]{pivotX, pivotY, scaleX, scaleY, translateX, translateY};
    }

    private static void resetViewTransform(View view) {
        view.setScaleX(1f);
        view.setScaleY(1f);
        view.setTranslationX(0f);
        view.setTranslationY(0f);
        view.setAlpha(1f);
    }

    public static void enter(View view, @Nullable int[] startRect) {
        // The pending rect is cleared before posting, so a later enter falls back to its own
        // argument.
        int[] rect = pendingEnterRect != null ? pendingEnterRect : startRect;
        pendingEnterRect = null;

        // The view is hidden until the start transform is applied, so no frame is drawn at full
        // size first.
        view.setVisibility(View.INVISIBLE);
        // Posting defers the work until after layout, so width and height are measured.
        view.post(new Runnable() {
            @Override
            public void run() {
                if (fullScreenAnimator != null) {
                    fullScreenAnimator.cancel();
                    fullScreenAnimator = null;
                }
                // This clears any transform left by a cancelled animation before the view is
                // measured, since getLocationOnScreen includes translation and scale.
                resetViewTransform(view);
                int width = view.getWidth();
                int height = view.getHeight();
                // A view that has not been laid out is shown without animating.
                if (width <= 0 || height <= 0) {
                    view.setVisibility(View.VISIBLE);
                    return;
                }

                // 计算start的值
                float[] properties = computeStartTransform(view, rect, width, height);
                view.setPivotX(properties[0]);
                view.setPivotY(properties[1]);
                view.setScaleX(properties[2]);
                view.setScaleY(properties[3]);
                view.setTranslationX(properties[4]);
                view.setTranslationY(properties[5]);

                view.setVisibility(View.VISIBLE);

                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(
                        view,
                        PropertyValuesHolder.ofFloat("scaleX", properties[2], 1f),
                        PropertyValuesHolder.ofFloat("scaleY", properties[3], 1f),
                        PropertyValuesHolder.ofFloat("translationX", properties[4], 0f),
                        PropertyValuesHolder.ofFloat("translationY", properties[5], 0f));
                animator.setDuration(220L);
                animator.setInterpolator(new DecelerateInterpolator());
                animator.start();
                // The animator is kept so the next enter can cancel it.
                fullScreenAnimator = animator;
            }
        });
    }

    /**
     * Passing null clears any stored rect.
     */
    public static void setPendingEnterRect(@Nullable int[] rect) {
        pendingEnterRect = rect;
    }
}
