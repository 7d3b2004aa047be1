/*
 * Chooses the splash resource whose aspect ratio best matches the space available for it.
 * getContainerSize measures the screen, from the device or the top activity depending on a switch.
 * It caches that size for calls made when no activity is on top and subtracts the bottom widget
 * height. getScreenSource then scores each candidate against that container and drops those beyond
 * the source's crop tolerance, unless a rotated or wide display with fold-screen support enabled
 * lifts that limit.
 */
package com.calteno.open.splashscreen.adapter.impl;

import android.content.Context;
import android.graphics.Point;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.splashscreen.adapter.ISplashScreenSourceAdapter;
import com.calteno.open.splashscreen.model.BottomWidgetInfo;
import com.calteno.open.splashscreen.model.SplashResource;
import com.calteno.open.splashscreen.model.SplashScreenSource;
import com.calteno.open.splashscreen.utils.AguaUtil;
import com.calteno.open.splashscreen.utils.LogHelper;
import com.calteno.open.splashscreen.utils.SplashScreenUtils;

import java.util.Iterator;
import java.util.List;

public class SplashScreenSourceAdapter implements ISplashScreenSourceAdapter {
    /**
     * Last measured screen size, shared by all instances; it is read as a copy when no activity is
     * on top, so the height adjustment below never alters it.
     */
    private static volatile Point cachedScreenPoint;

    public SplashScreenSourceAdapter() {
    }

    private int getDisplayRotation(Context context) {
        if (context == null) {
            // Without a context, rotation 1 is reported, which is not one of the values that lift
            // the crop limit.
            return 1;
        }
        return ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
    }

    private boolean isWideScreen() {
        // True when width over height exceeds 0.8; for example 1080x2400 gives 0.45 (not wide) and
        // 1800x2000 gives 0.9 (wide).
        return (float) DisplayUtil.getDeviceWidth() * 1.0F / (float) DisplayUtil.getDeviceHeight() > 4.0F / 5.0F;
    }

    private static void traceAdapterLog(String log) {
        LogHelper.trace("##ScreenSourceAdapter## " + log);
    }

    @Nullable
    public static Point getContainerSize(SplashScreenSource source) {
        // With no activity on top and nothing cached yet, no size can be known.
        if (AppLifeCycleMonitor.getTopActivity() == null && cachedScreenPoint == null) {
            return null;
        }

        Point point;
        if (AppLifeCycleMonitor.getTopActivity() == null) {
            point = new Point(cachedScreenPoint.x, cachedScreenPoint.y);
        } else {
            if (AguaUtil.enableDeviceContainerSize()) {
                point = SplashScreenUtils.getDeviceScreenPoint();
            } else {
                point = SplashScreenUtils.getScreenPoint(AppLifeCycleMonitor.getTopActivity());
            }

            if (point == null) {
                return null;
            }

            // Cache a copy so the later bottom widget subtraction affects only the returned point.
            cachedScreenPoint = new Point(point.x, point.y);
        }

        BottomWidgetInfo bottomWidgetInfo = source.getBottomWidgetInfo();
        if (bottomWidgetInfo != null) {
            point.y -= bottomWidgetInfo.bottomViewHeight;
        }

        traceAdapterLog("container size point point.x== " + point.x + "point.y==" + point.y);
        if (point.y > 0 && point.x > 0) {
            traceAdapterLog("container_w " + point.x + " container_h:" + point.y);
            return point;
        } else {
            return null;
        }
    }

    @Override
    public SplashResource getScreenSource(SplashScreenSource source, List<SplashResource> sourceFiles) {
        traceAdapterLog("getScreenSource start sourceFiles empty = " + CollectionUtil.isEmpty(sourceFiles) + " topActivity == null " + (AppLifeCycleMonitor.getTopActivity() == null));
        if (CollectionUtil.isEmpty(sourceFiles)) {
            return null;
        }

        Point containerSize = getContainerSize(source);
        if (containerSize == null) {
            LogHelper.error("no suitable container size");
            return null;
        }

        float containerWRatio = (float) containerSize.x / (float) containerSize.y;
        float minDiff = Float.MAX_VALUE;
        SplashResource suitableSplashResource = null;
        boolean skipCompareRate = false;
        try {
            Context context = Foundation.getApplication();
            int rotation = getDisplayRotation(context);
            // Rotations 2 and 3 are Surface.ROTATION_180 and ROTATION_270; either of them, or a
            // wide screen, skips the crop tolerance, but only when fold-screen support is enabled.
            skipCompareRate = (rotation == 2 || rotation == 3 || this.isWideScreen()) && AguaUtil.enableFoldScreen();
        } catch (Throwable e) {
            // On any failure the flag stays false, so the crop tolerance still applies.
            AssertUtil.fail(e);
        }

        Iterator<SplashResource> sourceIterator = sourceFiles.iterator();
        do {
            SplashResource splashResource;
            do {
                do {
                    // The nested loops pull the next candidate and skip any with a non-positive
                    // height or width; when the list is exhausted, the best match so far is
                    // returned, and it is null if nothing qualified.
                    if (!sourceIterator.hasNext()) {
                        traceAdapterLog("get resource: " + (suitableSplashResource != null));
                        return suitableSplashResource;
                    }

                    splashResource = sourceIterator.next();
                } while (splashResource.height <= 0);
            } while (splashResource.width <= 0);

            float sourceRate = (float) splashResource.width / (float) splashResource.height;
            // Relative ratio gap: a 1080x1920 container (0.5625) against a 1080x2340 source (about
            // 0.4615) gives 0.5625/0.4615-1, about 0.22, which a cropRate of 0.2 rejects.
            float diff = Math.abs(containerWRatio / sourceRate - 1.0F);
            traceAdapterLog(String.format("crop_rate: %s, id: %s, min_diff: %s, diff: %s, source_w: %s, source_h: %s, container_w: %s, container_h: %s", source.cropRate, source.id, minDiff, diff, splashResource.width, splashResource.height, containerSize.x, containerSize.y));
            traceAdapterLog("skipCompareRate: " + skipCompareRate);
            // A candidate is taken when it is within tolerance and is either strictly closer in
            // ratio, the first accepted, or tied; when the width gap is also equal, the earlier
            // candidate is kept.
            if ((skipCompareRate || !(diff > source.cropRate))
                    && (minDiff > diff || (suitableSplashResource == null
                                        || (minDiff == diff && Math.abs(suitableSplashResource.width - containerSize.x) > Math.abs(splashResource.width - containerSize.x))))) {
               traceAdapterLog("id " + source.id + " diff:" + diff);
                // on equal ratio difference, the width closest to the container wins
                minDiff = diff;
                suitableSplashResource = splashResource;
            }
        } while(true);
    }
}
