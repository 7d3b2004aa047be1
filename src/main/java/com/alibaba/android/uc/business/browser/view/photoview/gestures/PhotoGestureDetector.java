/*
 * Adds pinch scaling on top of the pointer-tracking drag detector. Each event goes first to a
 * ScaleGestureDetector, whose listener forwards valid scale steps to onScale, and then to the drag
 * logic. When a pinch ends and its last step enlarged the image, a zoom is reported with the page
 * position.
 */
package com.alibaba.android.uc.business.browser.view.photoview.gestures;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.alibaba.android.uc.business.browser.util.STPhotoBrowserUt;

public class PhotoGestureDetector extends TouchGestureDetector {
    protected final ScaleGestureDetector mDetector;
    /**
     * Reflects only the latest onScale step, so a pinch that grows and then shrinks at the end is
     * not reported.
     */
    private boolean zoomed = false;
    public PhotoGestureDetector(Context context, int pagePosition) {
        super(context);
        ScaleGestureDetector.OnScaleGestureListener mScaleListener =  new ScaleGestureDetector.OnScaleGestureListener(){

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float scaleFactor = detector.getScaleFactor();

                if (Float.isNaN(scaleFactor) || Float.isInfinite(scaleFactor)) {
                    // Returning false makes ScaleGestureDetector keep accumulating movement
                    // instead of treating this step as consumed.
                    return false;
                }
                zoomed = scaleFactor > 1;
                mListener.onScale(scaleFactor, detector.getFocusX(), detector.getFocusY());
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector detector) {
                // Returning true lets the detector go on to deliver onScale calls for this pinch.
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector detector) {
                // only report when the last scale step enlarged the image
                if (zoomed) {
                    STPhotoBrowserUt.reportImageZoom("scale", String.valueOf(pagePosition));
                }
            }
        };
        mDetector = new ScaleGestureDetector(context, mScaleListener);
    }

    @Override
    public boolean isScaling() {
        // Replaces the base's constant false with the scale detector's live state.
        return mDetector.isInProgress();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event, even those the base ignores while releasing; its
        // result does not affect the returned value.
        mDetector.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }
}
