package unnamed;

import com.alibaba.android.dingtalk.ads.base.AdsWidgetIds;

/**
 * Ads keys the work tab's ads header registers for (AdsInterface.register).
 */
public final class AdsConstants {

    public static final String OA_ADS_KEY = AdsWidgetIds.WIDGET_ID_TAB_OA;

    private AdsConstants() {
    }
}
