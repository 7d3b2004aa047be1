package unnamed;

import com.alibaba.android.dingtalk.ads.base.AdsWidgetIds;

/**
 * Ads places the work tab updates (AdsInterface.update).
 */
public final class AdsPlacement {

    public static final String OA_TAB = AdsWidgetIds.WIDGET_ID_TAB_OA;

    private AdsPlacement() {
    }
}
