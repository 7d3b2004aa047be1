package unnamed;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * What follows when the user acknowledges that the ding quota (calls/SMS) is used up: the event
 * is recorded with where the ding was started from, so the quota prompt can be measured.
 */
public final class DingQuotaHelper {

    private DingQuotaHelper() {
    }

    public static void onQuotaAlertConfirmed(Activity activity, int dingFrom) {
        Logger.log("[DingQuotaHelper] quota alert confirmed, from:", String.valueOf(dingFrom));
        Map<String, String> properties = new HashMap<String, String>();
        properties.put("from", String.valueOf(dingFrom));
        TrackingUtil.trackClick("ding_quota_alert_confirm", properties);
    }
}
