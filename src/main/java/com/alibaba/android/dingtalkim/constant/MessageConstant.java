/*
 * Groups public constant keys for message extension data, such as image, file, audio, video,
 * location and emotion metadata, auth media, encrypted attachments, markdown cards, sender
 * silence, ding cards and combined forwards. Nearly all are strings used as keys;
 * MESSAGE_STATUS_SENDER_SILENT and DING_CARD_CURRENT_VERSION are values that go with the keys just
 * above them. The class has no methods or state, so callers read the fields directly.
 */
package com.alibaba.android.dingtalkim.constant;

public class MessageConstant {
    /*扩展字段*/

    public static final String KEY_IMG_TYPE="picType";
    public static final String KEY_IMG_ORIENTATION="picOrientation";

    /**
     * KEY_EXTENSION and KEY_AUTH_EXTENSION are separate keys, so a value stored under one is not
     * found under the other.
     */
    public static final String KEY_EXTENSION="ext";
    public static final String KEY_PICURL="picUrl";

    public static final String KEY_SIZE="size";
    public static final String KEY_TITLE="title";
    public static final String KEY_GEO_LATITUDE="latitude";
    public static final String KEY_GEO_LONGITUDE="longitude";
    public static final String KEY_GEO_LOCATION_NAME="locationName";
    public static final String KEY_AUTH_EXTENSION="auth";

    /**
     * The video and picture auth groups use different key names for the media id and code, so a
     * reader must pick the group that matches the message kind.
     */
    public static final String KEY_VIDEO_AUTH_MEDIA="videoAuthMedia";

    public static final String KEY_AUTH_MEDIA_ID="authMediaId";
    public static final String KEY_AUTH_CODE="authCode";

    public static final String KEY_PIC_AUTH_MEDIA="picAuthMedia";
    public static final String KEY_PIC_AUTH_MEDIA_ID="picAuthMediaId";
    public static final String KEY_PIC_AUTH_CODE="picAuthCode";

    public static final String KEY_DURATION="duration";

    /**
     * The key string is spelled "volumns", and readers and writers must use that exact spelling to
     * match.
     */
    public static final String KEY_AUD_VOLUMNS="volumns";
    public static final String KEY_IS_ENCRYPT="isEncrypt";
    /**
     * Encrypted-message fields use short keys such as "f_id" and "s_id", which differ from the
     * plain keys below, such as KEY_FILE_NAME ("fileName"). The two sets do not alias each other.
     */
    public static final String KEY_ENCRYPT_TEXT="key_encrypt_text";
    public static final String KEY_ENCRYPT_FILE_ID="f_id";
    public static final String KEY_ENCRYPT_FILE_NAME="f_name";
    public static final String KEY_ENCRYPT_FILE_TYPE="f_type";
    public static final String KEY_ENCRYPT_FILE_SIZE="f_size";
    public static final String KEY_ENCRYPT_IMG_THUMB_ID="thumb_id";
    public static final String KEY_ENCRYPT_IMG_WIDTH="p_width";
    public static final String KEY_ENCRYPT_IMG_HEIGHT="p_height";
    public static final String KEY_ENCRYPT_PRIORITY="priority";
    public static final String KEY_ENCRYPT_SPACE_ID="s_id";
    public static final String KEY_ENCRYPT_ORGID="oid";
    public static final String KEY_ENCRYPT_APPID="appId";
    public static final String KEY_ENCRYPT_IMG_ORIENTATION="orientation";
    public static final String KEY_FILE_NAME="fileName";
    public static final String KEY_FILE_TYPE="fileType";
    public static final String KEY_HEIGHT="height";
    public static final String KEY_WIDTH="width";
    public static final String KEY_VIDEO_BITRATE="bitrate";

    /**
     * The three dynamic emotion keys start with a digit or an "is_" prefix; they are plain strings
     * and need no escaping as map keys.
     */
    public static final String KEY_DYNAMIC_EMOTION="is_3rd_emotion";
    public static final String KEY_DYNAMIC_EMOTION_ID="3rd_emotion_id";
    public static final String KEY_DYNAMIC_EMOTION_THUMB="3rd_emotion_thumb";

    public static final String KEY_MARKDOWN = "markdown";
    /**
     * KEY_MARKDOWN_TITLE has the same string, "title", as KEY_TITLE and KEY_FORWARD_COMBINE_TITLE,
     * so in one map they all address the same entry.
     */
    public static final String KEY_MARKDOWN_TITLE = "title";

    /**
     * enhanced markdown 数据格式
     */
    public static final String KEY_MARKDOWN_SINGLE_BTN_URL = "single_url";
    public static final String KEY_MARKDOWN_SINGLE_BTN_TITLE = "single_title";
    /**
     * KEY_MARKDOWN_NEW ("new_markdown") is distinct from KEY_MARKDOWN ("markdown"), so both
     * contents can sit side by side in one map.
     */
    public static final String KEY_MARKDOWN_NEW = "new_markdown";
    public static final String KEY_MARKDOWN_AUTH = "md_auth";
    public static final String KEY_MARKDOWN_ATTACH = "md_attach";
    public static final String KEY_MARKDOWN_BTN_ORIENTATION = "btn_orientation";
    public static final String KEY_MARKDOWN_BTN_JSON = "btn_json";
    public static final String KEY_MARKDOWN_NICK_MAP = "nick_map";
    public static final String KEY_MARKDOWN_HIDE_AVATAR = "hide_avatar";
    public static final String KEY_MARKDOWN_ENHANCED_EXTENSION = "enhanced_extension";

    /**
     * 发送者静默状态
     */
    public static final String MESSAGE_KEY_STATUS_SENDER_SILENT = "senderSilent";
    /**
     * The silent state is the string "1", not a boolean or an int, so compare it with equals
     * against the value read under MESSAGE_KEY_STATUS_SENDER_SILENT.
     */
    public static final String MESSAGE_STATUS_SENDER_SILENT = "1";


    // 钉消息相关配置
    public static final String KEY_DING_CARD_VERSION = "dingCardVer";
    public static final String KEY_DING_CARD_DING_ID = "dingId";
    public static final String KEY_DING_CARD_CONTENT = "dingContent";
    public static final String KEY_DING_CARD_LOCATION = "dingLocation";
    public static final String KEY_DING_CARD_START_TIME = "dingStartTime";
    public static final String KEY_DING_CARD_END_TIME = "dingEndTime";
    public static final String KEY_DING_CARD_CONFIRM_STATUS = "dingConfirmStatus";
    public static final String KEY_DING_CARD_INVITATION_STATUS = "dingInvitationStatus";
    public static final String KEY_DING_CARD_DING_ATTACHMENTS = "dingAttachments";
    public static final String KEY_DING_CARD_DING_EXECUTOR_UIDS = "executorUids";
    public static final String KEY_DING_CARD_ROLE = "dingRole";
    public static final String KEY_DING_CARD_SENDER_ID = "dingSenderId";
    /**
     * Old and new ding messages carry their type under different keys, dingMsgType and
     * dingBizType, so a reader has to check the right one.
     */
    public static final String KEY_DING_CARD_MSG_TYPE = "dingMsgType"; //历史钉消息
    public static final String KEY_DING_CARD_BIZ_TYPE = "dingBizType";  //新钉消息
    public static final String KEY_DING_CARD_SUB_BIZ_TYPE = "dingSubBizType";

    /**
     * This int goes with KEY_DING_CARD_VERSION. It is an int, unlike the string keys around it.
     */
    public static final int DING_CARD_CURRENT_VERSION = 1;

    //合并转发
    public static final String KEY_FORWARD_COMBINE_TITLE = "title";
    /**
     * The combined-forward keys reuse generic strings such as "title" and "message", so they
     * should live in their own map so they do not collide with other message keys.
     */
    public static final String KEY_FORWARD_COMBINE_SUMMARY = "summary";
    public static final String KEY_FORWARD_COMBINE_MESSAGE = "message";
    public static final String KEY_FORWARD_COMBINE_SENDER_NAME = "senderName";

}
