/*
 * Holds the shared keys, action strings and numeric values that the picker screens use to pass
 * options and results to each other. Most keys name one setting, such as album mode, selection
 * limits, whether originals are sent, compression, video handling and picture-edit details.
 * Senders and readers must use the same constant, since the string values differ from the names in
 * places. MODE_ values are the three options defined here for album mode.
 */
package com.alibaba.selrovel.photokit.picker;

public class PickerConsts {

    public static final String ARGUMENT_ALBUM_NEED_SAVE = "album_need_save";

    public static final String ARGUMENT_I18N_LOGO = "i18nlogo";
    /**
     * Action string compared by exact text, so senders and receivers must both use this constant
     * and not retype the value.
     */
    public static final String ACTION_CHOOSE_PICTURE_FROM_PREVIEW = "com.workapp.choose.pictire.from.preview";
    public static final String ACTION_EDIT_PICTURE_CHANGE = "action_edit_picture_change";

    public static final String ARGUMENT_ALBUM_MODE = "album_mode";

    public static final String ARGUMENT_ALBUM_CHOOSE_CHANGED_PICTURE_OBJECTS = "choose_changed_picture_objects";
    public static final String ARGUMENT_ALBUM_PREVIEW_PICTURE_OBJECTS = "preview_picture_objects";
    public static final String ARGUMENT_ALBUM_CURRENT_PREVIEW_PICTURE_INDEX = "current_preview_picture_index";

    /**
     * 隐藏拍照成功后的功能按钮，例如：确认按钮，编辑按钮
     */
    public static final String ARGUMENT_ALBUM_HIDE_FUNCTION_BUTTON = "album_hide_function_button";

    public static final String INTENT_KEY_ORIGINAL_URL = "intent_key_original_path";
    public static final String INTENT_KEY_REPATH_URL = "intent_key_repath_url";
    public static final String ARGUMENT_VIDEO_COMPRESS_WORKER = "video_compress_worker";
    public static final String ARGUMENT_VIDEO_COMPRESS = "video_compress";
    public static final String ARGUMENT_ALBUM_ALLOW_CHECK_ORIGIN_PICTURE = "allow_check_origin_origin_picture";
    public static final String ARGUMENT_ALBUM_SEND_ORIGIN_PICTURE = "send_origin_picture";

    public static final String ARGUMENT_ALBUM_PICTURE_PICK_SHORT_EDGE_LIMIT = "album_picture_pick_short_edge_limit";

    /** 相册选图的最大数目 */
    public static final int ALBUM_CHOOSE_MAX_NUMBER = 9;
    /**
     * Key for the requested number of picks; ALBUM_CHOOSE_MAX_NUMBER is a separate fixed limit.
     */
    public static final String ARGUMENT_ALBUM_CHOOSE_NUM = "album_choose_num";
    public static final String ARGUMENT_ALBUM_SINGLE = "album_single";

    public static final String ARGUMENT_ALBUM_COMPRESS_SETTINGS = "album_compress_settings";
    public static final String ARGUMENT_ALBUM_ALLOW_EDIT_PICTURE = "album_allow_edit_picture";

    /**
     * The picture-edit keys use short plain values ("time", "address" and so on) without the
     * prefixes of the other keys.
     */
    public static final String ARGUMENT_PIC_EDIT_TIME = "time";
    public static final String ARGUMENT_PIC_EDIT_ADDRESS = "address";
    public static final String ARGUMENT_PIC_EDIT_WEATHER = "dateWeather";
    public static final String ARGUMENT_PIC_EDIT_USERNAME = "username";

    /**
     * Three distinct values, 0, 1 and 2.
     */
    public static final int MODE_HIDE_VIDEO = 0x0;
    public static final int MODE_SHOW_VIDEO = 0x1;
    public static final int MODE_SHOW_ALL_VIDEO_ONLY = 0x2;

    public static final String ARGUMENT_FRONT_CAMERA = "front_camera";

    @Deprecated
    public static final String ARGUMENT_ALBUM_SHOW_VIDEO = "album_show_video";
}
