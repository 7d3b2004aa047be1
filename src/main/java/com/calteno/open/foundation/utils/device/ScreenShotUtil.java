/*
 * Captures window content as bitmaps taken from a View's drawing cache. The two overloads that
 * take a view enable and build the cache, then crop a region starting below a status-bar offset;
 * their finally blocks disable and destroy the cache every time. The activity overload copies the
 * decor view's cache through copyDrawingCache and undoes only the cache setting it changed itself.
 * Failures go to AssertUtil.fail, and the method returns whatever bitmap had been assigned before
 * the failure.
 */
package com.calteno.open.foundation.utils.device;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.system.SystemUtil;

/**
 * 通过 View 的 drawing cache 截取 window 的内容。
 */
public class ScreenShotUtil {
    private static transient IpChange $ipChange;

    @Nullable
    private static Bitmap copyDrawingCache(@NonNull View view) {
        if (AndroidInstantRuntime.support($ipChange, "22407")) {
            return (Bitmap) $ipChange.ipc$dispatch("22407", new Object[]{view});
        }
        Bitmap drawingCache = view.getDrawingCache();
        return drawingCache != null && !drawingCache.isRecycled() ? Bitmap.createBitmap(drawingCache, 0, 0, view.getWidth(), view.getHeight()) : null;
    }

    /**
     * Crops the cached view from the status-bar height downward, with the width limited to both
     * the screen width and the cache width.
     */
    public static Bitmap getBackWindowBitmap(Activity activity, View view) {
        if (AndroidInstantRuntime.support($ipChange, "22415")) {
            return (Bitmap) $ipChange.ipc$dispatch("22415", new Object[]{activity, view});
        }
        if (view == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(524288);
            view.buildDrawingCache();
            Bitmap sourceBitmap = view.getDrawingCache();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                int statusBarHeight = SystemUtil.getStatusBarHeight(activity);

                int width = Math.min(SystemInfo.INSTANCE.getScreenWidth(activity), sourceBitmap.getWidth());
                int h1 = SystemInfo.INSTANCE.getScreenRealHeight(activity, true) - statusBarHeight;
                // Example: status bar 80, real screen height 2400, view height 2300 gives h1 2320.
                // Since 80 + 2320 = 2400 exceeds 2300, the height becomes 2220, so the crop covers
                // rows 80 to 2299 and stays inside the cache.
                int height = statusBarHeight + h1 > view.getHeight() ? view.getHeight() - statusBarHeight : h1;

                bitmap = Bitmap.createBitmap(sourceBitmap, 0, statusBarHeight, width,  height);
            }
        } catch (Throwable t) {
            // Any failure goes to AssertUtil.fail. If that returns, the result is null.
            AssertUtil.fail(t);
        } finally {
            // Runs even after a failure, so the view always ends with caching off and its cache
            // released.
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    public static Bitmap getBackWindowBitmap(Activity activity, View view, boolean addStatusBar, int captureScreenHeight) {
        if (AndroidInstantRuntime.support($ipChange, "22471")) {
            return (Bitmap) $ipChange.ipc$dispatch("22471", new Object[]{activity, view, addStatusBar, captureScreenHeight});
        }
        if (view == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            view.setDrawingCacheEnabled(true);
            view.setDrawingCacheQuality(524288);
            view.buildDrawingCache();
            Bitmap sourceBitmap = view.getDrawingCache();
            if (sourceBitmap != null && !sourceBitmap.isRecycled()) {
                // With addStatusBar false, the crop starts at row 0 and nothing is subtracted from
                // the height.
                int statusBarHeight = addStatusBar ? SystemUIUtil.getStatusBarHeight() : 0;

                int width = Math.min(SystemInfo.INSTANCE.getScreenWidth(activity), sourceBitmap.getWidth());
                int height;
                // A captureScreenHeight of 0 means the screen height, capped at the view height,
                // minus the offset; screen 2400, view 2300 and offset 80 give 2220. Any other
                // value is capped at the view height minus the offset, so 3000 also becomes 2220
                // with those numbers.
                if (captureScreenHeight == 0) {
                    int h1 = SystemInfo.INSTANCE.getScreenHeight(activity);
                    height = h1 > view.getHeight() ? view.getHeight() : h1;
                    height -= statusBarHeight;
                } else {
                    height = captureScreenHeight;
                    if (captureScreenHeight > view.getHeight() - statusBarHeight) {
                        height = view.getHeight() - statusBarHeight;
                    }
                }
                bitmap = Bitmap.createBitmap(sourceBitmap, 0, statusBarHeight, width,  height);
            }
        } catch (Throwable t) {
            AssertUtil.fail(t);
        } finally {
            view.setDrawingCacheEnabled(false);
            view.destroyDrawingCache();
        }
        return bitmap;
    }

    @Nullable
    public static Bitmap getBackWindowBitmap(@Nullable Activity activity) {
        // Captures the whole decor view of the activity. Returns null for a null activity or
        // window, and when no cache is available.
        if (AndroidInstantRuntime.support($ipChange, "22496")) {
            return (Bitmap) $ipChange.ipc$dispatch("22496", new Object[]{activity});
        }
        Bitmap bitmap = null;
        if (activity != null && activity.getWindow() != null) {
            try {
                View view = activity.getWindow().getDecorView();
                boolean needEndDrawingCache = false;
                // Only a cache this method switched on is torn down afterwards, so a caller that
                // had already enabled caching keeps its cache.
                if (!view.isDrawingCacheEnabled()) {
                    view.setDrawingCacheEnabled(true);
                    view.setDrawingCacheQuality(524288);
                    needEndDrawingCache = true;
                }

                // No explicit buildDrawingCache here: getDrawingCache inside copyDrawingCache
                // produces the cache once caching is enabled.
                bitmap = copyDrawingCache(view);

                if (needEndDrawingCache) {
                    view.destroyDrawingCache();
                    view.setDrawingCacheEnabled(false);
                }
            } catch (Throwable t) {
                AssertUtil.fail(t);
            }
        }
        return bitmap;
    }

}
