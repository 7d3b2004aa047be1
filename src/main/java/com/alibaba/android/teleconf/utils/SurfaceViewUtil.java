/*
 * Prepares a SurfaceView for reuse. The view is detached from any ViewGroup parent so it can be
 * added elsewhere, then made visible; only a null view returns false.
 */
package com.alibaba.android.teleconf.utils;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

public class SurfaceViewUtil {

    public static boolean isSurfaceViewValid(SurfaceView surfaceView){
        LogUtil.logD("SurfaceViewUtil", "isSurfaceViewValid " + surfaceView);
        if(surfaceView ==null ){
            return false;
        }

        if(surfaceView.getParent() instanceof ViewGroup ){
            ((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
        }
        surfaceView.setVisibility(View.VISIBLE);
        return true;
    }

}
