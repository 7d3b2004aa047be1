package com.alibaba.android.uc.business.browser.view.photoview.gestures;

import android.content.Context;

/**
 * Always builds a PhotoGestureDetector, which scales as well as drags, with the listener attached
 * before it is returned.
 */
public final class VersionedGestureDetector {
    /**
     * Creates a {@link PhotoGestureDetector} bound to the given listener.
     *
     * @param context
     *            Context
     * @param listener
     *            {@link OnGestureListener} to be notified of updates
     * @return the new GestureDetector
     */
    public static GestureDetector newInstance(Context context, OnGestureListener listener, int pagePosition) {
        GestureDetector detector;
        detector = new PhotoGestureDetector(context, pagePosition);
        detector.setOnGestureListener(listener);
        return detector;
    }
}
