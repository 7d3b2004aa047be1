/*
 * Holds the string keys and path-like values shared by the navigation code. WINDOW_ values begin
 * with window/, and PARAM_ values name extras in a navigation bundle. Within these files only
 * PARAM_KEY_DATA and PARAM_KEY_DATA_INDEX are read, by STPageNavigation when it packs a
 * Parcelable.
 */
package com.alibaba.android.uc.base.navi;

public class STNavigationConstant {

    /**
     * Every WINDOW_ constant shares the window/ prefix, but names and values don't always match
     * word for word. For example, WINDOW_USER_COMMENT_WINDOW holds window/personal_center_window,
     * so search by value when tracing a route.
     */
    public static final String WINDOW_MULTI_SCREEN_WINDOW = "window/multi_screen";

    /**
     * 学习视频沉浸页
     */
    public static final String WINDOW_IMMERSIVE_WINDOW = "window/immersive_window";
    public static final String WINDOW_CHANNEL_EDIT_WINDOW = "window/channel_edit";
    public static final String WINDOW_USER_COMMENT_WINDOW = "window/personal_center_window";
    public static final String WINDOW_MY_WEMEDIA_WINDOW = "window/my_wemedia_window";
    public static final String WINDOW_FAVORATE_WINDOW = "window/favorate_window";
    public static final String WINDOW_USER_CENTER_HISTORY_WINDOW = "window/user_center_history_window";
    public static final String WINDOW_LANDSCAPE_IMMERSIVE_WINDOW = "window/landscape_immersive_window";
    public static final String WINDOW_LIVE_IMMERSIVE_WINDOW = "window/immersive_live_window";
    public static final String WINDOW_AUDIO_DETAIL_WINDOW = "window/audio_detail";
    public static final String WINDOW_LISTEN_VIDEO_WINDOW = "window/listen_video_window";
    public static final String WINDOW_FEED_DEBUG_WINDOW = "window/feed_debug_window";
    public static final String WINDOW_WEMEDIA_AUTHOR_WINDOW = "window/wemedia_author_window";
    public static final String WINDOW_LOCAL_CHANNEL_WINDOW = "window/local_channel";
    public static final String WINDOW_SINGLE_CHANNEL_WINDOW = "window/single_channel_window";
    public static final String WINDOW_BROADCAST_ROOM_WINDOW = "window/broadcast_room";
    public static final String WINDOW_AUDIO_ALBUM_WINDOW = "window/audio_album_window";
    public static final String WINDOW_AUDIO_ALBUM_PAGE_WINDOW = "window/audio_album_page";
    public static final String WINDOW_PLAY_LIST_WINDOW = "window/play_list_window";
    public static final String WINDOW_PORTRAIT_BROADCAST_ROOM_WINDOW = "window/portrait_live_room";
    public static final String WINDOW_COMMENT_DETAIL_WINDOW = "window/comment_detail";
    public static final String WINDOW_PHOTO_BROWSER_WINDOW = "window/photo_browser";
    public static final String WINDOW_LIVE_PREVIEW_WINDOW = "window/live_preview";
    public static final String WINDOW_VR_LIVE_PREVIEW_WINDOW = "window/vr_live_preview";
    public static final String WINDOW_EPISODE_IMMERSIVE_WINDOW = "window/episode_immersive_window";
    public static final String WINDOW_EPISODE_IMMERSIVE_PAGE_WINDOW = "window/episode_immersive_page_window";
    public static final String WINDOW_EPISODE_LANDSCAPE_IMMERSIVE_WINDOW = "window/episode_landscape_immersive_window";
    /**
     * Unlike the entries above, this value has no window/ prefix.
     */
    public static final String SHARE_STUDY_VIDEO_CONTINUE = "study_video_continue";

    /**
     * PARAM_KEY_ constants are plain extra keys. Their text values are what travel in a Bundle, so
     * the reading side must use the same text.
     */
    public static final String PARAM_KEY_PLAY_LIST_ARTICLE_ID = "play_list_article_id";
    public static final String PARAM_KEY_IMMERSIVE_EXT_PARAMS = "immersive_ext_params";
    public static final String PARAM_KEY_IMMERSION_DATA_SOURCE_TYPE = "immersive_data_source_type";
    public static final String PARAM_KEY_IMMERSION_DATA_SOURCE_ID = "immersive_data_source_id";
    public static final String PARAM_KEY_IMMERSION_CONTAINER_ID = "immersive_container_id";
    public static final String PARAM_KEY_IMMERSION_RECO_TYPE = "immersive_reco_type";
    public static final String PARAM_KEY_IMMERSIVE_GO_LISTEN = "go_listen";

    public static final String PARAM_KEY_WE_MEDIA_TYPE = "wm_type";
    public static final String PARAM_KEY_WE_MEDIA_AUTHOR = "wm_author";

    // Immersion channel type info
    public static final String IMMERSION_TRANSFER_INFO_PARAM = "immersion_transfer_info";


    /**
     * 沉浸态打开其他页面，扩展传参
     */
    //seed ID
    public static final String PARAM_SEED_ITEM_ID  ="immersive_seed_item_id";
    //沉浸item所在频道
    public static final String PARAM_KEY_IMMERSIVE_CHANNEL_TYPE = "immersive_channel_type";
    //来面自动推荐频道，需要继承于沉浸item所在频道
    public static final String PARAM_KEY_IMMERSIVE_CHANNEL_ITEM_CURRENT_CHANNEL_ID="immersive_channel_item_current_channel_id";
    //沉浸递归父频道 父级频道自动推荐使用
    public static final String PARAM_KEY_IMMERSIVE_CHANNEL_ITEM_PARENT_CHANNEL_ID="immersive_channel_item_parent_channel_id";
    // 沉浸态打开自动推荐的频道id
    public static final String PARAM_KEY_IMMERSIVE_CHANNEL_ITME_RECO_CHANNEL_ID = "immersive_channel_item_reco_channel_id";
    /**
     * The value carries the immersive_ prefix like its neighbours.
     */
    public static final String PARAM_KEY_IMMERSIVE_CHANNEL_POSITION = "immersive_channel_position";
    /**
     * The value parent_channel_type has no immersive_ prefix, unlike the keys just above it.
     */
    public static final String PARAM_KEY_PARENT_CHANNEL_TYPE = "parent_channel_type";

    // VR视频浮层
    public static final String PARAM_KEY_HAS_CUSTOM_ANIM = "has_custom_anim";

    // 图片预览
    public static final String PARAM_KEY_PHOTO_BROWSER_DATA = "photo_browser_image_data";
    /**
     * Photo browser keys share the photo_browser_ prefix. The item key's value is
     * photo_browser_image_itemId, with mixed case, and Bundle keys are case-sensitive.
     */
    public static final String PARAM_KEY_PHOTO_BROWSER_MAX_SCALE = "photo_browser_max_scale";
    public static final String PARAM_KEY_PHOTO_BROWSER_WINDOW_TYPE = "photo_browser_window_type";
    public static final String PARAM_KEY_PHOTO_BROWSER_ITEMID = "photo_browser_image_itemId";

    // 预览直播页
    public static final String PARAM_KEY_ITEM_ID = "item_id";
    /**
     * item_id and part_id have no page prefix. A bundle holds one value per key, so two writers of
     * item_id in the same bundle would overwrite each other.
     */
    public static final String PARAM_KEY_PART_ID = "part_id";
    /**
     * The value is playurl rather than a string built from the constant name, so use the constant
     * instead of retyping it.
     */
    public static final String PARAM_KEY_PREVIEW_LIVE_URL = "playurl";

    // aggregated style outer
    public static final String PARAM_STYLE_TYPE_FROM_OUTER = "style_type_from_outer";
    public static final String PARAM_AGGREGATED_STYLE_FROM_OUTER = "aggregated_style_from_outer";
    public static final String PARAM_RECO_ID_OUTER_FROM_SCHEME = "reco_id_from_outer";
    public static final String PARAM_CHANNEL_TYPE_OUTER_FROM_SCHEME = "channel_type_from_scheme";
    /**
     * The value is just cid, unlike the other *_FROM_SCHEME keys.
     */
    public static final String PARAM_CID_FROM_SCHEME = "cid";

    // data
    public static final String PARAM_KEY_DATA = "data";
    /**
     * Holds the long id from NavigationParcelBridge.put. NavigationParcelBridge.get(String) parses
     * it back when the id arrives as text.
     */
    public static final String PARAM_KEY_DATA_INDEX = "data_index";
    /**
     * Same value as IMMERSION_TRANSFER_INFO_PARAM, so either constant reads and writes the same
     * extra.
     */
    public static final String PARAM_IMMERSION_TRANSFER_INFO_PARAM = "immersion_transfer_info";
}
