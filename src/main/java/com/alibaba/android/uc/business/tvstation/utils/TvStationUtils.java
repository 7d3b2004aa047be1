/*
 * Reads the stationFillOptConfig preference, defaulting to false; when true, the player helper
 * makes the view fill its parent.
 */
package com.alibaba.android.uc.business.tvstation.utils;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.calteno.open.foundation.Foundation;

public class TvStationUtils {

    public static boolean isStationFillConfigEnable() {
        return PreferenceUtils.getBoolean(Foundation.getApplication().getApplicationContext(), "stationFillOptConfig", false);
    }
}
