/*
 * Reports appearance at boot. trackBoot sends a state event holding the chosen skin's id.
 * trackScreenConfig sends an AppScreenConfigProxy point with density, orientation and status-bar
 * height. Both read global app state (the config helper, application resources and the started
 * activity) and keep no state of their own.
 */
package com.alibaba.android.rimet.biz.tracker.skin;

import android.app.Activity;
import android.content.res.Resources;

import com.alibaba.android.dingtalkbase.config.AppBasicConfigHelper;
import com.alibaba.android.rimet.biz.tracker.ITrackerConst;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.system.StatusBarUtils;
import com.calteno.open.foundation.utils.system.SystemUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;

import java.util.HashMap;
import java.util.Map;

public class SkinTracker implements ITrackerConst {
    /**
     * When isNationalMoumingDay() is true the result is "1" (Skin.Mourning), otherwise "0"
     * (Skin.Default). The biz arg result_type is always "1".
     */
    public static void trackBoot() {
        Skin skin;
        if (AppBasicConfigHelper.instance().isNationalMoumingDay()) {
            skin = Skin.Mourning;
        } else {
            skin = Skin.Default;
        }

        StateEvent event = new StateEvent();
        event.setName("skin_select_state");
        event.setResult(String.valueOf(skin.id));
        Map<String, String> kv = new HashMap<>(1);
        kv.put(RESULT_TYPE, "1");
        event.setBizArgs(kv);
        Seer.getTracker().state(event);
    }

    public static void trackScreenConfig() {
        Resources resources = Foundation.getApplication().getResources();
        float density = resources.getDisplayMetrics().density;
        // This is the Configuration orientation int, for example 1 for portrait or 2 for
        // landscape, sent as its decimal string.
        int orient = resources.getConfiguration().orientation;

        // The height stays 0 when no activity is started or when the status bar is not
        // transparent.
        int statusBarHeight = 0;
        Activity activity = AppLifeCycleMonitor.getStartedActivity();
        if (null != activity) {
            boolean immersive = StatusBarUtils.checkTransparentStatusBar(activity);
            if (immersive) {
                statusBarHeight = SystemUtil.getStatusBarHeight(activity);
            }
            if (density > 0) {
                // The int /= float assignment truncates. For example, 75 px at density 3.0 gives
                // 25, and 73 px at 2.75 gives 26. The guard skips the division when density is not
                // positive.
                statusBarHeight /= density;
            }
        }

        Seer.getMonitorTracker().monitor(AppScreenConfigProxy.Builder.create()
                .setDensity(String.valueOf(density))
                .setOrient(String.valueOf(orient))
                .setStatusBarPt(String.valueOf(statusBarHeight))
                .build());
    }

}
