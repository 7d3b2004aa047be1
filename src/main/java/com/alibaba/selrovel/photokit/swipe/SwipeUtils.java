/*
 * Measures a view into a SwipeObject holding its displayed content size and its screen-space
 * center. For an ImageView, the size comes from the drawn image and is clamped to the view's own
 * size. A GestureImageView uses its scaled source size; other image views use the drawable bounds
 * times the image-matrix scale. Other views, or image views whose measurement fails, fall back to
 * the view's width and height. The static scratch arrays are shared by every call, so calls rely
 * on running one at a time.
 */
package com.alibaba.selrovel.photokit.swipe;

import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.davemorrissey.labs.subscaleview.GestureImageView;

public class SwipeUtils {

    /**
     * These are scratch buffers reused across calls to avoid allocation; each call overwrites them
     * before reading.
     */
    private static final float[] MATRIX_VALUES = new float[9];
    private static final int[] LOCATION = new int[2];

    private static boolean applyImageSize(ImageView imageView, SwipeObject swipeObject) {
        if ((imageView != null) && (swipeObject != null)) {
            // If the subsampling size comes out zero or negative, the drawable path below is tried
            // instead.
            if (imageView instanceof GestureImageView && applySubsamplingSize((GestureImageView) imageView, swipeObject)) {
                return true;
            }
            Drawable d = imageView.getDrawable();
            if (d != null) {
                int width = d.getBounds().width();
                int height = d.getBounds().height();
                Matrix matrix = imageView.getImageMatrix();
                matrix.getValues(MATRIX_VALUES);
                float scaleX = MATRIX_VALUES[Matrix.MSCALE_X];
                float scaleY = MATRIX_VALUES[Matrix.MSCALE_Y];
                // Only the matrix scale is used, so image translation has no effect. Bounds
                // 400×300 at scale 2 give 800×600, then clamp to 720×600 in a 720-wide view.
                swipeObject.width = (int) (width * scaleX);
                swipeObject.height = (int) (height * scaleY);
                if (imageView.getWidth() > 0) {
                    swipeObject.width = Math.min(swipeObject.width, imageView.getWidth());
                }
                if (imageView.getHeight() > 0) {
                    swipeObject.height = Math.min(swipeObject.height, imageView.getHeight());
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private static boolean applySubsamplingSize(GestureImageView imageView, SwipeObject swipeObject) {
        if ((imageView != null) && (swipeObject != null)) {
            swipeObject.width = (int) (imageView.getSWidth() * imageView.getScale());
            swipeObject.height = (int) (imageView.getSHeight() * imageView.getScale());

            if (imageView.getWidth() > 0) {
                swipeObject.width = Math.min(swipeObject.width, imageView.getWidth());
            }
            if (imageView.getHeight() > 0) {
                swipeObject.height = Math.min(swipeObject.height, imageView.getHeight());
            }

            if (swipeObject.width <= 0 || swipeObject.height <= 0) {
                return false;
            }
            return true;
        }
        return false;
    }

    public static SwipeObject getSwipeObject(long id, View view) {
        SwipeObject swipeObject = new SwipeObject();
        swipeObject.id = id;
        if (view == null) {
            return swipeObject;
        }

        boolean handled = false;
        if (view instanceof ImageView) {
            handled = applyImageSize((ImageView) view, swipeObject);
        }
        if (!handled) {
            swipeObject.width = view.getWidth();
            swipeObject.height = view.getHeight();
        }

        view.getLocationOnScreen(LOCATION);
        // Half the scaled size is added to the screen position to reach the center, and the
        // current translation is subtracted out of it.
        swipeObject.centerX = LOCATION[0] + view.getWidth()
                * view.getScaleX() / 2 - view.getTranslationX();
        swipeObject.centerY = LOCATION[1] + view.getHeight()
                * view.getScaleY() / 2 - view.getTranslationY();

        return swipeObject;
    }
}
