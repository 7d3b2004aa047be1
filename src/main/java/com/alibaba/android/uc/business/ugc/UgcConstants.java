/*
 * Holds the shared string keys, fixed values and cover ratios that the short-content publishing
 * pages use to pass data through intents, bundles and broadcasts. The keys come in groups: a key,
 * then the fixed values it may carry, such as the preview source, thumbnail type and publish-task
 * event. Several values are repeated as literals elsewhere, so renaming a value means updating
 * both places. Two entries are format templates and must be filled with String.format before use.
 */
package com.alibaba.android.uc.business.ugc;

public final class UgcConstants {
    /** 短视频封面裁剪比例 */
    public static final float DEFAULT_CLIP_COVER_RATIO = 1.5F;
    /** 百聊短视频封面裁剪比例 */
    public static final float BAILING_CLIP_COVER_RATIO = 1.33333F;

    /**
     * doOpenAlbum writes the literal "cover_clip_ratio" rather than this constant, so the two
     * strings must be kept identical.
     */
    public static final String INTENT_KEY_COVER_CLIP_RATIO = "cover_clip_ratio";

    public static final String INTENT_KEY_USER_CONTENT_ENABLE = "user_content_enable";
    public static final String INTENT_KEY_ALLOW_PUBLISH_UGC_VIDEO = "allow_publish_ugc_video";
    public static final String INTENT_KEY_SUPPORT_REF_TOPIC_TAG = "support_ref_topic_tag";
    public static final String INTENT_KEY_DEFAULT_REF_TOPIC_TAG = "default_ref_topic_tag";

    public static final String INTENT_KEY_PLATFORM = "platform";
    public static final String INTENT_KEY_PLATFORM_ID = "platform_id";
    public static final String INTENT_KEY_PUB_CHANNEL = "pub_channel";
    public static final String INTENT_KEY_EXT_INFO = "ext_info";
    public static final String INTENT_KEY_STATUS_BAR_HEIGHT = "status_bar_height";
    public static final String INTENT_KEY_VIDEO_PATH = "ugc_video_path";
    public static final String INTENT_KEY_VIDEO_THUMBNAIL = "ugc_video_thumbnail";
    public static final String INTENT_KEY_VIDEO_THUMBNAIL_TYPE = "ugc_video_thumbnail_type";
    public static final String INTENT_KEY_VIDEO_THUMBNAIL_ALBUM_PATH = "ugc_video_thumbnail_album_path";
    public static final String INTENT_KEY_VIDEO_THUMBNAIL_FRAME_POSITION = "video_thumbnail_frame_position";
    public static final String INTENT_KEY_VIDEO_FORM_INFO = "video_form_info";
    public static final String INTENT_KEY_VIDEO_RECORD_CONFIG = "record_config";
    public static final String INTENT_KEY_BACK_TO_TARGET_ACTION = "back_to_target_action";

    /**
     * Carries the config namespace; the view model always sends "short_content_config" under this
     * key.
     */
    public static final String INTENT_KEY_CONFIG_NS = "config_ns";
    /**
     * doOpenAlbum spells these two key values out as literals, so changing either value here means
     * changing that code too.
     */
    public static final String INTENT_KEY_NEED_CLIP_COVER = "need_clip_cover";
    public static final String INTENT_KEY_VIDEO_NEED_COMPRESS = "video_need_compress";
    public static final String INTENT_KEY_TASK_DIR = "ugc_task_dir";
    public static final String INTENT_KEY_VIDEO_USR_SYS = "ugc_video_usr_sys";

    public static final String INTENT_KEY_PREVIEW_DATA = "ugc_preview_data";
    public static final String INTENT_KEY_PREVIEW_CUR_ITEM_INDEX = "ugc_preview_cur_item_index";

    public static final String INTENT_KEY_PREVIEW_DELETE_DATA = "ugc_preview_delete_data";
    public static final String INTENT_KEY_PREVIEW_SOURCE = "ugc_preview_source";

    /**
     * Allowed values for INTENT_KEY_PREVIEW_SOURCE, telling the preview page whether it was opened
     * from editing or from recording.
     */
    public static final String INTENT_VALUE_PREVIEW_SOURCE_EDIT = "ugc_preview_source_edit";
    public static final String INTENT_VALUE_PREVIEW_SOURCE_RECORD = "ugc_preview_source_record";

    /**
     * Allowed values for INTENT_KEY_VIDEO_THUMBNAIL_TYPE: a cover taken from a photo, or one taken
     * from a video frame.
     */
    public static final String INTENT_VALUE_VIDEO_THUMBNAIL_TYPE_PHOTO = "video_thumbnail_type_photo";
    public static final String INTENT_VALUE_VIDEO_THUMBNAIL_TYPE_FRAME = "video_thumbnail_type_frame";

    public static final String INTENT_KEY_PUB_TASK_PROGRESS = "pub_task_progress";
    public static final String INTENT_KEY_PUB_TASK_EVENT = "pub_task_event";
    public static final String INTENT_KEY_PUB_TASK_FINISH_STATUS = "pub_task_result_finish_status";
    public static final String INTENT_KEY_PUB_TASK_FINISH_MSG = "pub_task_result_finish_msg";
    public static final String INTENT_KEY_PUB_TASK_FINISH_RESULT = "pub_task_result_finish_result";

    /**
     * Allowed values for INTENT_KEY_PUB_TASK_EVENT, sent with BROADCAST_ACTION_UGC_PUB_TASK_EVENT;
     * progress events go with the progress key, finish events with the three finish keys.
     */
    public static final String INTENT_VALUE_PUB_TASK_EVENT_PROGRESS_CHANGE = "pub_task_event_progress_change";
    public static final String INTENT_VALUE_PUB_TASK_EVENT_FINISH = "pub_task_event_finish";

    /**
     * Unlike the other keys, this value is a dotted name, so any reader must use exactly the same
     * string.
     */
    public static final String INTENT_KEY_PICK_RESULT = "com.workapp.choose.pictire.from.album.results";

    /**
     * Takes two string arguments, for example format("%s/%s", "2", "9") gives "2/9".
     */
    public static final String STR_TEMPLATE_UGC_PREVIEW_TITLE = "%s/%s";

    public static final String BROADCAST_ACTION_UGC_PREVIEW_DELETE_PIC = "action_feeds_ugc_preview_delete_pic";
    public static final String BROADCAST_ACTION_UGC_SHOOT_VIDEO = "action_feeds_ugc_shoot_video";
    public static final String BROADCAST_ACTION_UGC_SELECT_PIC = "action_feeds_ugc_select_pic";
    public static final String BROADCAST_ACTION_UGC_VIDEO_THUMBNAIL_SELECT = "action_feeds_ugc_video_thumbnail_select";
    public static final String BROADCAST_ACTION_UGC_VIDEO_THUMBNAIL_EDIT = "action_feeds_ugc_video_thumbnail_edit";
    public static final String BROADCAST_ACTION_UGC_PUB_TASK_EVENT = "action_feeds_ugc_pub_task_event";
    /**
     * Holds two %s placeholders, so it only becomes a usable action after String.format fills
     * both.
     */
    public static final String BROADCAST_ACTION_UGC_FAIL_REMINDER = "action_feeds_ugc_fail_reminder_%s_%s";
}
