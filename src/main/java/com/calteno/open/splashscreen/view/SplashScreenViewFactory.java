/*
 * Maps a source type to its splash view, 1 to image and 2 to video, and attaches both listeners
 * before the view is returned.
 */
package com.calteno.open.splashscreen.view;

import android.content.Context;

import com.calteno.open.foundation.utils.lang.AssertUtil;

public class SplashScreenViewFactory {

    public static ISplashScreenView createView(Context context, int type, ILoadStateListener loadStateListener, IRefreshSplashBgListener refreshSplashBgListener) {
        ISplashScreenView view = null;
        switch (type) {
            case 1:
                view = new ImageSplashScreenView(context);
                break;
            case 2:
                view = new VideoSplashScreenView(context);
                break;
            default:
                // Any other type is reported through AssertUtil and falls through, so null is
                // returned with no listeners set.
                AssertUtil.fail("resource type error");
        }

        // Listeners are attached here so they are in place before the caller calls loadSource.
        if (view != null) {
            view.setLoadStateListener(loadStateListener);
            view.setRefreshBackgroundListener(refreshSplashBgListener);
        }

        return view;
    }
}
