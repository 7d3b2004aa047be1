package unnamed;

import com.alibaba.android.dingtalk.ads.base.AdsWidgetIds;

/**
 * Ads widget positions under the names the user screens use; each is the widget id registered
 * with AdsInterface.
 */
public final class AdsPosition {

    /** The "peer case" cell on the external contact settings screen. */
    public static final String PEER_CASE = AdsWidgetIds.WIDGET_ID_EXTERNAL_CONTACT_SETTING_PEER_CASE;

    private AdsPosition() {
    }
}
