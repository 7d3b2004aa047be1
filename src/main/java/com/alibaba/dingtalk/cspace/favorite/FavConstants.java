/*
 * Collects constant strings and ints: intent extra keys and action names, a switch key, a
 * preference key, two int modes, and the key names of content fields.
 */
package com.alibaba.dingtalk.cspace.favorite;

public class FavConstants {

    /**
     * Several values differ from their constant names, such as INTENT_KEY_MODE holding
     * favorite_selection, so match other code by the string value rather than by the name.
     */
    public static final String INTENT_KEY_FAV_ID                           = "fav_id";
    public static final String INTENT_KEY_ORG_ID                           = "org_id";
    public static final String INTENT_KEY_MODE                             = "favorite_selection";
    public static final String INTENT_ACTION_DELETE                        = "favorite_action_delete";
    public static final String INTENT_ACTION_SEND_FAVORITE                 = "favorite_action_send_2_im";
    public static final String INTENT_KEY_CONVERSATION                     = "conversation_model";
    public static final String INTENT_KEY_KEYWORKD                         = "keyword";

    /**
     * The stored key ends in _new, which the constant name does not show.
     */
    public static final String STUDY_FAVORITE_XUEXI_LWP_SWITCH_ENABLE      = "study_favorite_xuexi_lwp_switch_enable_new";

    public static final String PREF_KEY_FAVORITE_FIRST_FEATURE             = "pref_key_favorite_first_feature";
    public static final int    MODE_BROWSER                                = 0;
    public static final int    MODE_SEND                                   = 1;

    /**
     * Server和Client约定Tag
     */
    public static final String CONTENT_KEY_URL                             = "url";
    /**
     * Image fields: URL, auth code and auth media id, then pixel width and height.
     */
    public static final String CONTENT_KEY_PICURL                          = "picUrl";
    public static final String CONTENT_KEY_PIC_AUTH_CODE                   = "picAuthCode";
    public static final String CONTENT_KEY_PIC_AUTH_MEDIA_ID               = "picAuthMediaId";
    public static final String CONTENT_KEY_PICWIDTH                        = "picWidth";
    public static final String CONTENT_KEY_PICHEIGHT                       = "picHeight";
    /**
     * Values are case-sensitive key strings, so a change to any of them must be matched on the
     * other side.
     */
    public static final String CONTENT_KEY_MEDIA_ID                        = "mediaId";
    public static final String CONTENT_KEY_UID                             = "uid";
    public static final String CONTENT_KEY_VOLUMNS                         = "volumns";
    public static final String CONTENT_KEY_TYPE                            = "type";
    public static final String CONTENT_KEY_PHONE                           = "phone";
    /**
     * Location fields.
     */
    public static final String CONTENT_KEY_LATITUDE                        = "latitude";
    public static final String CONTENT_KEY_LONGITUDE                       = "longitude";
    public static final String CONTENT_KEY_LOCATION_NAME                   = "locationName";
    /**
     * File fields: spaceId and fileId, the authCode and authMediaId pair, and file size and type.
     */
    public static final String CONTENT_KEY_SPACE_ID                        = "spaceId";
    public static final String CONTENT_KEY_FILE_ID                         = "fileId";
    public static final String CONTENT_KEY_AUTH_CODE                       = "authCode";
    public static final String CONTENT_KEY_AUTH_MEDIA_ID                   = "authMediaId";
    public static final String CONTENT_KEY_FILE_SIZE                       = "fileSize";
    public static final String CONTENT_KEY_FILE_TYPE                       = "fileType";
    /**
     * Mail fields; CONTENT_KEY_MAIL_FILE_COUNT holds fileCount with no mail prefix, so it is the
     * same string that any other fileCount field would use.
     */
    public static final String CONTENT_KEY_MAIL_ID                         = "mailId";
    public static final String CONTENT_KEY_MAIL_TYPE                       = "mailType";
    public static final String CONTENT_KEY_MAIL_ADDRESS                    = "mailAddress";
    public static final String CONTENT_KEY_MAIL_AUTHOR                     = "mailAuthor";
    public static final String CONTENT_KEY_MAIL_DATE                       = "mailDate";
    public static final String CONTENT_KEY_MAIL_MSGID                      = "mailMsgId";
    public static final String CONTENT_KEY_MAIL_FILE_COUNT                 = "fileCount";
    /**
     * The value is avatarMediaId, not avatarId.
     */
    public static final String CONTENT_KEY_AVATAR_ID                       = "avatarMediaId";
    public static final String CONTENT_KEY_MSG_TIP                         = "msgTip";
    public static final String CONTENT_KEY_ORIGIN                          = "origin";
    public static final String CONTENT_KEY_APP_ID                          = "appId";
    public static final String CONTENT_KEY_EXTENSION                       = "extension";
    /**
     * width, height and size are separate from the picWidth, picHeight and fileSize keys above;
     * use the one whose string the content actually carries.
     */
    public static final String CONTENT_KEY_WIDTH                           = "width";
    public static final String CONTENT_KEY_HEIGHT                          = "height";
    public static final String CONTENT_KEY_SIZE                            = "size";
    public static final String CONTENT_KEY_ORIENTATION                     = "orientation";
    public static final String CONTENT_KEY_PATH                            = "path";
    public static final String CONTENT_KEY_PRIORITY                        = "priority";
    /**
     * Two separate encryption flags, each with its own key.
     */
    public static final String CONTENT_KEY_IS_ENCRYPT                      = "isEncrypt";
    public static final String CONTENT_KEY_IS_E_SAFE_NET_ENCRYPT          = "isESafeNetEncrypt";

    public static final String CONTENT_KEY_DURATION                        = "duration";
    public static final String CONTENT_KEY_BITRATE                         = "bitrate";

}
