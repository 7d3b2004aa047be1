/*
 * Opens, tracks and closes one multi-screen mini window held in a static field, and sizes it for
 * squat screens. showMultiWindow drops rapid repeat taps, then either starts casting straight to a
 * cached device or builds a new window, which first dismisses any existing one. The window's
 * dismiss and cancel callbacks clear the field only while it still points at that window. Click
 * and stage tracking go through the multi-screen service's log proxy and are skipped when that
 * proxy is null.
 */
package com.alibaba.android.uc.service.video.controller.multiscreen;

import android.content.Context;
import android.content.DialogInterface;
import android.os.SystemClock;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.device.DisplayUtil;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.interfaces.IVideoProvider;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.calteno.open.video.multiscreen.util.MultiScreenOneShotHelper;

public class MultiWindowUtils {
    public static String MIN_MODULE = "page_right_mdl";
    // 多投模式播放
    public static MultiScreenWindow.FromSource TV_WINDOW_TAG = MultiScreenWindow.FromSource.miniTv;
    public static MultiScreenWindow.FromSource LIVE_WINDOW_TAG = MultiScreenWindow.FromSource.minLiveRoom;


    /**
     * The one open window, or null; replaced in createAndShowWindow and cleared by dismissal or by
     * the window's own callbacks.
     */
    private static MultiScreenWindow currentWindow = null;

    /**
     * Elapsed-realtime millis of the last accepted showMultiWindow call, used for the 500 ms
     * debounce.
     */
    private static long lastShowTime = 0L;

    /**
     * Read on every fixWindowHeight call, so a changed switch applies to the next sizing.
     */
    private static boolean isWindowHeightFixEnabled() {
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "tv_multi_window_height", true);
    }

    private static void dismissCurrentWindow() {
        if (currentWindow != null) {
            currentWindow.dismiss();
            currentWindow = null;
        }
    }

    /**
     * Reports a mini-window click; on the window-showing path it also resets the switch-devices
     * entry flag and records stage "0" before the click.
     */
    private static void trackMiniWindowClick(IVideoEnv env, boolean fromShowMethod) {
        if (MultiScreenService.getInstance().getLogProxy() != null) {
            if (fromShowMethod) {
                MultiScreenMonitorHelper.setEnterMultiscreenFromSwitchDevices(false);
                MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(env, "stage",
                        "0", "1", "");
            }

            MultiScreenService.getInstance().getLogProxy().trackClickWithModule(MIN_MODULE,
                    MultiScreenTrack.TrackInfo.SHADOW_MINI_WIND_BTN.getElement(),
                    env.getMediaSource_2());
        }
    }

    public static void dismissMultiWindow(MultiScreenWindow.FromSource fromSource) {
        if (currentWindow == null) {
            return;
        }

        // 只关闭由同一来源打开的窗口
        if (fromSource == currentWindow.getWindowShowFrom()) {
            currentWindow.dismiss();
            currentWindow = null;        
        }
    }

    private static void createAndShowWindow(MultiScreenWindow.FromSource fromSource, IVideoEnv env, IVideoView view, int videoHeight) {
        if (env == null || view == null) {
            return;
        }

        // Only one window may exist, so the previous one is closed before the field is reassigned.
        dismissCurrentWindow();
        currentWindow = new MultiScreenWindow(env.getDependentContext());
        currentWindow.setPlayer(view, env);
        currentWindow.setWindowHeight(videoHeight);
        currentWindow.setWindowShowFrom(fromSource);
        currentWindow.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // The identity check keeps a late callback from an earlier window from clearing a
                // newer one held in the field.
                if (currentWindow == dialog) {
                    currentWindow = null;
                }
            }
        });

        currentWindow.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (currentWindow == dialog) {
                    currentWindow = null;
                }
            }
        });

        currentWindow.show();
        currentWindow.switchState();

        // 单击埋点
        trackMiniWindowClick(env, true);

    }

    // 屏幕高宽比低于1.6时，窗口高度至少为屏幕高度的一半
    public static int fixWindowHeight(Context context, int videoHeight) {
        if (!isWindowHeightFixEnabled()) {
            return videoHeight;
        }

        int screenHeight = DisplayUtil.getScreenRealHeight(context, true);
        int screenWidth = DisplayUtil.getScreenRealWidth(context, true);
        double ratio = (1.0 * screenHeight) / screenWidth;

        // Example: a 2000 by 1400 screen gives ratio 1.43, below 1.6, so a height of 600 becomes
        // max(600, 1000) = 1000; a 2400 by 1080 screen gives 2.22 and 600 is kept.
        if (ratio < 1.6) {
            // 取最高
            videoHeight = Math.max(videoHeight, (int) (screenHeight * 0.5));
        }

        return videoHeight;
    }

    /**
     * Forces the hover state on so the play controls appear; does nothing when the provider, its
     * env or its state manager is null.
     */
    public static void forceShowPlayController(IVideoProvider provider) {
        if (provider != null && provider.getVideoEnv() != null && provider.getVideoEnv().getStateManager() != null) {
            provider.getVideoEnv().getStateManager().switchState(PlayerExtendStateData.HoverStatus.class, PlayerExtendStateData.HoverStatus.HoverOn);
        }
    }

    public static void showMultiWindow(MultiScreenWindow.FromSource fromSource, IVideoEnv env, IVideoView view, int videoHeight) {
        long now = SystemClock.elapsedRealtime();
        // Taps within 500 ms of the last accepted one are dropped, e.g. calls at 1000 and 1300 ms
        // keep only the first, while one at 1600 ms passes; the time is stored only for accepted
        // calls.
        if (now - lastShowTime < 500) {
            return;
        }

        lastShowTime = now;
        // With a cached device, casting starts at once without a window, and the click is tracked
        // without the stage record.
        if (MultiScreenOneShotHelper.useCacheMultiScreenDevice()) {
            MultiScreenOneShotHelper.startMultiScreen(view, env);
            trackMiniWindowClick(env, false);

        } else {
            // A null env or view makes this a no-op, but the debounce time is already recorded.
            createAndShowWindow(fromSource, env, view, videoHeight);
        }

    }

    public static void debugLog(String tag, String msg) {
    }
}
