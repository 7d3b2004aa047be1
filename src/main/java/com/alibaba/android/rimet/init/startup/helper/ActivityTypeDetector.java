/*
 * Classifies activities for the init base. Any activity whose exact runtime class is not
 * SplashActivity counts as a notification delegate, and no activity counts as a third rooter.
 */
package com.alibaba.android.rimet.init.startup.helper;

import android.app.Activity;

import com.alibaba.android.rimet.biz.SplashActivity;
import com.calteno.open.initbase.IActivityTypeDetector;

public class ActivityTypeDetector implements IActivityTypeDetector {
    @Override
    public boolean isNotificationDelegateActivity(Activity activity) {
        return activity.getClass() != SplashActivity.class;
    }

    @Override
    public boolean isThirdRooterActivity(Activity activity) {
        return false;
    }
}
