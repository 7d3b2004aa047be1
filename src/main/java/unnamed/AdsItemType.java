package unnamed;

import com.alibaba.android.dingtalk.ads.base.AdsWidgetIds;

/**
 * Ads widget ids of the "mine" page entries (red dots and bubbles), as registered with
 * AdsInterface.
 */
public class AdsItemType {

    private AdsItemType() {
    }

    public static final String ID_SETTINGS_ALL = AdsWidgetIds.WIDGET_ID_SETTINGS;
    public static final String ID_SETTINGS_SERVICE_CENTER = AdsWidgetIds.WIDGET_ID_SERVICE_CENTER;
    public static final String ID_SETTINGS_PROMOTION = AdsWidgetIds.WIDGET_ID_PROMOTION;
    public static final String ID_SETTINGS_STUDY_COMPETITION = AdsWidgetIds.WIDGET_ID_STUDY_CENTER;
    public static final String ID_SETTINGS_DING_INDEX = AdsWidgetIds.WIDGET_ID_DING_INDEX;
    public static final String BUBBLE_TYPE_DINGINDEX = AdsWidgetIds.WIDGET_ID_DING_INDEX;
    public static final String BUBBLE_TYPE_DINGCARD = AdsWidgetIds.WIDGET_ID_DING_SIM_CARD;
    public static final String BUBBLE_TYPE_CIRCLE_ENTRY = AdsWidgetIds.WIDGET_ID_WORK_CIRCLE;
    public static final String BUBBLE_TYPE_DINGMAIL = AdsWidgetIds.WIDGET_ID_MAIL_LIST_BANNER;
    public static final String BUBBLE_TYPE_MEDAL = AdsWidgetIds.WIDGET_ID_MEDAL_ENTRY;
    public static final String BUBBLE_TYPE_DINGSPACE = "ADS_BUBBLE_DINGSPACE";
}
