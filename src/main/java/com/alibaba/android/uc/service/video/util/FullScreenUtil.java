/*
 * Switches a view's window between immersive full screen and normal system UI.
 * changeScreenSystemUi chooses between the WindowInsetsController API and the older system UI
 * visibility flags, using a dictionary switch whose default value comes from a brand and SDK
 * check. An exception in that check is reported through VideoFireTrace and counts as false.
 */
package com.alibaba.android.uc.service.video.util;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class FullScreenUtil {
    private static transient IpChange $ipChange;

    private static boolean shouldUseNewImmersiveApi() {
        if (AndroidInstantRuntime.support($ipChange, "98186")) {
            return (boolean)$ipChange.ipc$dispatch("98186", new Object[]{});
        }
        // The device check is evaluated on every call and only supplies the default value passed
        // to the dictionary lookup.
        return AguaEntry.getInstance().getDictValue("feed_bug_fix_switch", "fix_immersive_use_new_api", isGoogleDevice()).booleanValue();
    }

    private static boolean isGoogleDevice() {
        if (AndroidInstantRuntime.support($ipChange, "98187")) {
            return (boolean)$ipChange.ipc$dispatch("98187", new Object[]{});
        }
        try {
            // True only when the lowercased brand matches and SDK_INT is 35 or higher; a matching
            // brand on SDK 34 gives false.
            return Build.BRAND.toLowerCase().equals("google") && Build.VERSION.SDK_INT >= 35;
        } catch (Throwable e) {
            VideoFireTrace.error("FullScreenUtil", TOCTrackerMsgBean.builder().setBizType(VideoFireTrace.BIZ_TYPE_VIDEO_PLAY).setMsg("isGoogleDevice has Exception:" + e.getMessage()).build());
        }
        return false;
    }

    public static void changeScreenSystemUi(View contentView, boolean hide) {
        if (AndroidInstantRuntime.support($ipChange, "98185")) {
            $ipChange.ipc$dispatch("98185", new Object[]{contentView, hide});
            return;
        }
        if (contentView == null) {
            return;
        }

        if (hide) {
            // Both conditions are needed because getWindowInsetsController exists only from API
            // 30, so below that the flags path runs even when the switch is on.
            if (shouldUseNewImmersiveApi() && Build.VERSION.SDK_INT >= 30) {
                // Display cutout is hidden along with the system bars so content can extend into
                // that area.
                contentView.getWindowInsetsController().hide(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            } else {
                contentView.setSystemUiVisibility(contentView.getSystemUiVisibility()
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY // 沉浸式
                );
            }
        } else {
            if (shouldUseNewImmersiveApi() && Build.VERSION.SDK_INT >= 30) {
                contentView.getWindowInsetsController().show(WindowInsets.Type.systemBars() | WindowInsets.Type.displayCutout());
            } else {
                // Clears only the three flags that hide sets, keeping every other visibility bit
                // the view already had.
                contentView.setSystemUiVisibility(contentView.getSystemUiVisibility()
                        & ~View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        & ~View.SYSTEM_UI_FLAG_FULLSCREEN
                        & ~View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        }
    }
}
