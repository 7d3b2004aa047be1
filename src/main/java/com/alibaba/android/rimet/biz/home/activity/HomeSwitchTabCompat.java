/*
 * Handles intents that switch home tabs. switchTabIntentFlag picks the launch flags: on Android R
 * and later with the remote switch on, it reorders an existing activity to the front and marks the
 * intent, except when FoldScreenUtil reports a magic window on a Samsung fold screen. That case,
 * like older releases, clears the stack above the target. When the marked intent arrives,
 * performClearTop2NewIntent finishes every other live activity in the process.
 */
package com.alibaba.android.rimet.biz.home.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.fold.FoldScreenUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Map;

public class HomeSwitchTabCompat {

    /**
     * Remote dictionary flag under scheme_config, defaulting to true when no value is configured.
     */
    private static boolean isSwitchTabReorderEnabled() {
        return AguaEntry.getInstance().getDictValue(
            "scheme_config", "swtchtab_re_order", Boolean.TRUE);
    }

    /**
     * 相应switch tab的intent意图
     *
     * @param intent 切换tab的intent
     * @param currentActivity 当前的Activity
     */
    public static void performClearTop2NewIntent(@NonNull Intent intent, @NonNull Activity currentActivity) {
        // finish every other activity known to ActivityThread.mActivities via reflection
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
            && isSwitchTabReorderEnabled()
            && intent.getBooleanExtra("reorder_clear", false)) {
            try {
                // ActivityThread is a hidden platform class; currentActivityThread and mActivities
                // are reached by reflection, which is why the whole walk sits inside one catch.
                Class<?> activityThreadClz = Class.forName("android.app.ActivityThread");
                Method acThreadMethod =
                    activityThreadClz.getDeclaredMethod("currentActivityThread");
                acThreadMethod.setAccessible(true);
                Object currentAcThread = acThreadMethod.invoke(null);

                Field activitiesField = activityThreadClz.getDeclaredField("mActivities");
                activitiesField.setAccessible(true);
                // Each value is a per-activity record whose activity field holds the instance;
                // records without an Activity there are skipped.
                Map activitiesMap = (Map)activitiesField.get(currentAcThread);
                if (CollectionUtil.isEmpty(activitiesMap)) {
                    return;
                }
                for (Object item : activitiesMap.entrySet()) {
                    Map.Entry entry = (Map.Entry) item;
                    Object activityRecord = entry.getValue();
                    Class activityRecordCls = activityRecord.getClass();
                    Field activityField = activityRecordCls.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Object activity = activityField.get(activityRecord);

                    if (activity instanceof Activity) {
                        // Reference comparison keeps only the activity handling the intent.
                        if (currentActivity != activity) {
                            ((Activity) activity).finish();
                        }
                    }
                }
            } catch (Throwable e) {
                // Any reflection failure, such as a field missing on some platform build, ends the
                // walk at that point; activities already finished stay finished.
                AssertUtil.fail(e);
            }
        }
    }

    public static void switchTabIntentFlag(@NonNull Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && isSwitchTabReorderEnabled()) {
            // In this case clear-top is used and no reorder_clear extra is set, so
            // performClearTop2NewIntent does nothing.
            if (FoldScreenUtil.isMagicWindow(Foundation.getApplication()) && FoldScreenUtil.isSamSungFoldScreen()) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

            // lets performClearTop2NewIntent finish the other activities
            intent.putExtra("reorder_clear", true);
        } else {
            // Below R or with the flag off, the plain clear-top launch is used and the extra is
            // never added.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
    }
}
