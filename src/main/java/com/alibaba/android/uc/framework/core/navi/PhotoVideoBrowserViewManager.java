/*
 * Places a photo/video browser view over an Activity's window and later takes it away, keeping the
 * status bar and the browser video state in step. showPhotoViewBrowserView adds the view to the
 * decor view, saves the current system UI flags into a static field, clears the light status bar
 * flag and marks the browser video state as VideoBrowser. onPhotoViewBrowserViewBack marks it
 * VideoBrowserEnd and, when no player is given, calls removePhotoVideoView, which drops the view
 * and writes the saved flags back. Every lookup finds the view by the tag "st_photo_browser_tag",
 * which this class never sets, so the view passed in must already carry it.
 */
package com.alibaba.android.uc.framework.core.navi;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.uc.business.browser.view.STPhotoBrowserWindow;
import com.alibaba.android.uc.service.video.BrowserVideoProviderManager;
import com.alibaba.android.uc.service.web.embed.video.MallVideoTrace;
import com.alibaba.android.uc.service.web.embed.video.ReUsedWidget;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoProvider;

public class PhotoVideoBrowserViewManager {
    private static transient IpChange $ipChange;

    /**
     * One saved copy for the whole process: a second show before a remove overwrites it with flags
     * that already lack the light status bar bit, and the remove then restores those.
     */
    private static int originalSystemUiVisibility;

    private static void restoreSystemUi(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92624")) {
            ipChange.ipc$dispatch("92624", new Object[]{activity});
            return;
        }
        // The light status bar flag exists only from API 23, so on older versions nothing was
        // saved and nothing is written back.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.getWindow().getDecorView().setSystemUiVisibility(originalSystemUiVisibility);
        }
    }

    private static void saveAndClearLightStatusBar(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92626")) {
            ipChange.ipc$dispatch("92626", new Object[]{activity});
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Captured before clearing, so a later restore brings back a light status bar if the
            // activity had one.
            originalSystemUiVisibility = activity.getWindow().getDecorView().getSystemUiVisibility();
            View decorView = activity.getWindow().getDecorView();
            // Only the light status bar bit is cleared and every other flag is kept, so the status
            // bar draws light icons over the browser.
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }


    public static STPhotoBrowserWindow get(Context context, String uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92620")) {
            return (STPhotoBrowserWindow) ipChange.ipc$dispatch("92620", new Object[]{context, uri});
        }
        // Casts whatever the factory registered for uri produced; a factory of another view type
        // makes this throw ClassCastException, and a null from createView passes through the cast
        // as null.
        return (STPhotoBrowserWindow) STNavigationManager.getInstance().createView(context, uri);
    }

    public static boolean isBrowserMode(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92621")) {
            return ((Boolean) ipChange.ipc$dispatch("92621", new Object[]{activity})).booleanValue();
        }
        // Searches the whole decor view tree, so a tagged view anywhere in the window counts, not
        // only one added by showPhotoViewBrowserView.
        View photoView = activity.getWindow().getDecorView().findViewWithTag(
                "st_photo_browser_tag");
        if (photoView != null) {
            return true;
        }
        return false;
    }

    public static void onPhotoViewBrowserViewBack(Activity activity, ReUsedWidget player) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92622")) {
            ipChange.ipc$dispatch("92622", new Object[]{activity, player});
            return;
        }
        IVideoProvider playerView = BrowserVideoProviderManager.getBrowserVideoProvider();
        // Each link is null-checked because the provider, its environment or its state manager may
        // be absent; only when all three exist is the state switched, otherwise the ReUsedWidget's
        // back callback is cleared instead.
        if (playerView != null && playerView.getVideoEnv() != null && playerView.getVideoEnv().getStateManager() != null) {
            playerView.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.VideoBrowserStatus.class,
                    PlayerExtendStateData.VideoBrowserStatus.VideoBrowserEnd);
        } else if (player != null) {
            player.clearBackCallbackIfNotPlay();
        }
        // With a player, the view stays attached here and the player is told it is being reused;
        // only without one is the view removed and the status bar restored.
        if (player != null) {
            player.notifyVideoViewReused();
        } else {
            removePhotoVideoView(activity);
        }
    }

    public static void removePhotoVideoView(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92623")) {
            ipChange.ipc$dispatch("92623", new Object[]{activity});
            return;
        }
        View view = activity.getWindow().getDecorView().findViewWithTag(
                "st_photo_browser_tag");
        // The system UI is restored even when no tagged view is found, after the miss is traced.
        if (view != null) {
            // The view is removed from the decor view itself, which matches how
            // showPhotoViewBrowserView attached it as a direct child.
            ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
            contentView.removeView(view);
        } else {
            MallVideoTrace.traceError("PhotoVideoBrowserViewManager", "photoView not find, some err");
        }
        restoreSystemUi(activity);
    }

    public static void showPhotoViewBrowserView(Activity activity, View view, ReUsedWidget player) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92625")) {
            ipChange.ipc$dispatch("92625", new Object[]{activity, view, player});
            return;
        }
        ViewGroup contentView = (ViewGroup) activity.getWindow().getDecorView();
        // Appended as the last child of the decor view, so it draws above the activity's content.
        contentView.addView(view);

        // Saves the flags before they change so that removePhotoVideoView can put them back.
        saveAndClearLightStatusBar(activity);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        IVideoProvider playerView = BrowserVideoProviderManager.getBrowserVideoProvider();
        // Mirrors onPhotoViewBrowserViewBack: the state manager gets VideoBrowser here and
        // VideoBrowserEnd there, and the fallback sets the ReUsedWidget back callback that the
        // back path clears.
        if (playerView != null && playerView.getVideoEnv() != null && playerView.getVideoEnv().getStateManager() != null) {
            playerView.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.VideoBrowserStatus.class,
                    PlayerExtendStateData.VideoBrowserStatus.VideoBrowser);
        } else if (player != null) {
            player.setBackCallbackIfNotPlay();
        }
    }

    public static void updatePhotoVideoBrowserVisible(Activity activity, int visible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92627")) {
            ipChange.ipc$dispatch("92627", new Object[]{activity, Integer.valueOf(visible)});
            return;
        }
        View photoView = activity.getWindow().getDecorView().findViewWithTag(
                "st_photo_browser_tag");
        if (photoView != null) {
            // visible goes straight to setVisibility, so it should be View.VISIBLE, INVISIBLE or
            // GONE; when no tagged view exists, the call does nothing.
            photoView.setVisibility(visible);
        }
    }
}
