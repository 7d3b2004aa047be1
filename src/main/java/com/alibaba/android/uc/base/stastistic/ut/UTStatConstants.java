/*
 * Event names and dimension keys for UT logging, grouped by feature: the WEMEDIA homepage, audio,
 * the photo browser and video playback. As interface fields they are implicitly public static
 * final, so classes read them through the interface name or by implementing it.
 */
package com.alibaba.android.uc.base.stastistic.ut;

/**
 * UT常量控制类
 *
 */
public interface UTStatConstants {
    /**
     * The two WEMEDIA names are lowercase with underscores, while the names after them carry the
     * DT_UC_ prefix.
     */
    String WEMEDIA_HOMEPAGE_RECOMMEND_ITEM_CLICK = "subscribe_recommend_click";
    String WEMEDIA_HOMEPAGE_PULL_BUTTON_CLICK = "subscribe_pull_btn";
    String AUDIO_SHOW = "DT_UC_Audio_Show";
    String AUDIO_NOTIFICATION_CLICK = "DT_UC_Audio_NotificationBar_Click";
    String AUDIO_DETAIL_SHOW = "DT_UC_Page_Audio_Detail_Show";
    String AUDIO_DETAIL_CLICK = "DT_UC_Page_Audio_Detail_Click";
    String AUDIO_DETAIL_SEEK = "DT_UC_Audio_Detail_SliderBar_Click";
    String AUDIO_FLOATING_SHOW = "DT_UC_Page_Audio_Floating_Show";
    String AUDIO_FLOATING_CLICK = "DT_UC_Page_Audio_Floating_Click";

    String AUDIO_VOICE_TITLE_BAR_CLICK = "DT_UC_Audio_NavigationBar_Click";
    String AUDIO_VOICE_CARD_CLICK = "DT_UC_Audio_FeedsList_Click";

    String PHOTO_BROWSER_SHOW = "DT_UC_Detail_Image_Click";
    String PHOTO_BROWSER_IMAGE_SLIDE = "DT_UC_Detail_Image_Slide";
    String PHOTO_BROWSER_IMAGE_DOWNLOAD = "DT_UC_Detail_Image_Download";
    String PHOTO_BROWSER_IMAGE_LOADING_STATUS = "DT_UC_Detail_Image_Loading";
    String PHOTO_BROWSER_IMAGE_ZOOM = "DT_UC_Detail_Image_zoom_mode";
    String PHOTO_BROWSER_IMAGE_CACHE_SOURCE = "DT_UC_Detail_Image_cache_source";
    String PHOTO_BROWSER_IMAGE_RELOAD = "DT_UC_Detail_Image_Reload";

    /**
     * The Java names use TV_ while the event strings use Video.
     */
    String TV_PLAY_CLICK = "DT_UC_Video_Play_Click";
    String TV_SWITCH_RESOLUTION_CLICK = "DT_UC_Video_Switch_Resolution_Click";
    String TV_SWITCH_LINE_CLICK = "DT_UC_Video_Switch_Line_Click";

    /**
     * Keys for dimension values sent with events, such as the WEMEDIA id, name and type.
     */
    interface UT_STAT_DIMENSION_KEY {

        String WEMEDIA_ID = "wmId";

        String ID = "id";
        String WEMEDIA_NAME = "name";

        String WEMEDIA_TYPE = "type";
    }
}
