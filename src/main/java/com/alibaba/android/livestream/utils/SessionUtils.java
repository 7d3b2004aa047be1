/*
 * Prepares a view for reuse by removing it from the ViewGroup that holds it and making it visible.
 */
package com.alibaba.android.livestream.utils;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class SessionUtils {

    /**
     * Android rejects adding a view that still has a parent, so the view is detached first. A
     * parent that isn't a ViewGroup is left alone.
     */
    public static void detachViewFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Changes the view as well as checking it: a non-null view is detached, made visible, and true
     * is returned. Only null yields false.
     */
    public static boolean isSurfaceViewValid(SurfaceView surfaceView) {
        LogUtils.logE("live_stream", "isSurfaceViewValid " + surfaceView);
        if (surfaceView == null) {
            return false;
        }
        detachViewFromParent(surfaceView);
        surfaceView.setVisibility(View.VISIBLE);
        return true;
    }

    /**
     * Same side effects as isSurfaceViewValid, for any View.
     */
    public static boolean isWatchViewValid(View watchView) {
        LogUtils.logE("live_stream", "isWatchViewValid " + watchView);
        if (watchView == null) {
            return false;
        }
        detachViewFromParent(watchView);
        watchView.setVisibility(View.VISIBLE);
        return true;
    }
}
