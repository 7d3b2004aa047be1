/*
 * Picks a splash resource by measuring the device screen and subtracting the source's bottom
 * widget height. It then hands the candidates, the Android crop tolerance and that container size
 * to SplashResourceSelector.selectBest. Unlike the older adapter, it neither consults the top
 * activity nor caches a size, so every call measures afresh.
 */
package com.calteno.open.splashscreen.adapter.impl;

import android.graphics.Point;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.splashscreen.adapter.ISplashScreenSourceAdapter;
import com.calteno.open.splashscreen.model.BottomWidgetInfo;
import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.SplashResourceSelector;
import com.calteno.open.splashscreen.utils.SplashScreenUtils;

import java.util.List;

public class SplashScreenSourceNewAdapter implements ISplashScreenSourceAdapter {
    public SplashScreenSourceNewAdapter() {
    }

    private static void traceAdapterLog(String log) {
        LogHelper.trace("##ScreenSourceAdapter## " + log);
    }

    @Nullable
    private Point computeContainerPoint(SplashScreenSource sourceConfig) {
        // The height adjustment below writes into this returned point directly.
        Point point = SplashScreenUtils.getDeviceScreenPoint();
        if (point == null) {
            traceAdapterLog("getContainerSize point is null");
            return null;
        }

        BottomWidgetInfo bottomWidgetInfo = sourceConfig.getBottomWidgetInfo();
        if (bottomWidgetInfo != null) {
            point.y -= bottomWidgetInfo.bottomViewHeight;
        }

        traceAdapterLog("container size point point.x== " + point.x + " point.y== " + point.y);
        // A zero or negative dimension, such as from a bottom widget at least as tall as the
        // screen, yields null.
        if (point.y > 0 && point.x > 0) {
            traceAdapterLog("container_w " + point.x + " container_h:" + point.y);
            return point;
        } else {
            return null;
        }
    }

    @Override
    public SplashResource getScreenSource(SplashScreenSource sourceConfig, List<SplashResource> sourceList) {
        // An empty candidate list or a missing config returns null before any measurement.
        if (!CollectionUtil.isEmpty(sourceList) && sourceConfig != null) {
            traceAdapterLog("getScreenSource start sourceFiles empty = " + CollectionUtil.isEmpty(sourceList) + " topActivity == null " + (AppLifeCycleMonitor.getTopActivity() == null));
            Point containerPoint = computeContainerPoint(sourceConfig);
            if (containerPoint == null) {
                LogHelper.error("no suitable container size");
                return null;
            } else {
                // Selection rules, including ties and the crop limit, live in selectBest; this
                // method supplies the candidates, tolerance and container size.
                SplashResource resource = SplashResourceSelector.selectBest(sourceList, sourceConfig.cropRateAnd, containerPoint.x, containerPoint.y);
                traceAdapterLog("get resource: " + (resource != null));
                return resource;
            }
        } else {
            LogHelper.error("getScreenSource sourceFiles empty or sourceConfig is null");
            return null;
        }
    }
}
