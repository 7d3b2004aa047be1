/*
 * Two yes or no checks that classify an activity.
 */
package com.calteno.open.initbase;

import android.app.Activity;

public interface IActivityTypeDetector {
    boolean isNotificationDelegateActivity(Activity activity);

    boolean isThirdRooterActivity(Activity activity);
}
