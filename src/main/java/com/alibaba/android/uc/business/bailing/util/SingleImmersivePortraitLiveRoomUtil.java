/*
 * Registering an activity finishes the one registered before it, if that one has not been
 * collected. The new activity is held weakly so it can still be collected.
 */
package com.alibaba.android.uc.business.bailing.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

public class SingleImmersivePortraitLiveRoomUtil {

    private static WeakReference<Activity> activityRef;

    public static void startNewSingleActivity(Activity activity) {
        if (activityRef != null && activityRef.get() != null) {
            activityRef.get().finish();
        }
        activityRef = new WeakReference<>(activity);
    }
}
