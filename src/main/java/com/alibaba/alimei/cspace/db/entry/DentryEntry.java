/*
 * Maps one row of the cspace_dentry table for the ORM. Each public field is one column, whose name
 * comes from the matching string constant and whose position comes from columnOrder. The string
 * constants give queries one exact spelling for each stored column name. The columns cover
 * identity and location (account, space, parent path, path), file metadata, transfer progress and
 * local copies, crypt state, picture and media details, counters, and the target_* fields that
 * describe another space and dentry.
 */
package com.alibaba.alimei.cspace.db.entry;

import com.alibaba.alimei.orm.TableEntry;
import com.alibaba.alimei.orm.annotation.Table;

@Table(name = DentryEntry.TABLE_NAME)
public class DentryEntry extends TableEntry {

    public static final String TABLE_NAME = "cspace_dentry";

    /**
     * "_id" names the autoincrement primary key declared on id below.
     */
    public static final String ID = "_id";
    public static final String ACCOUNT_NAME = "account_name";
    public static final String SPACE_ID = "space_id";
    public static final String PATH = "path";
    public static final String TYPE = "type";
    public static final String NAME = "name";
    public static final String CONTENT_TYPE = "content_type";
    public static final String EXTENSION = "extension";
    public static final String SIZE = "size";
    public static final String CREATE_TIME = "create_time";
    public static final String MODIFIED_TIME = "modified_time";
    public static final String CREATE_NICK = "create_nick";
    public static final String CREATE_EMAIL = "create_email";
    public static final String MODIFIER_NICK = "modifier_nick";
    public static final String MODIFIER_EMAIL = "modifier_email";
    public static final String VERSION_TYPE = "version_type";
    public static final String AUTO_RENAME = "auto_rename";
    public static final String OVER_WRITE = "over_write";
    public static final String TEMP_URL = "temp_url";
    public static final String LOCAL_URL = "local_url";
    public static final String DIRTY = "dirty";
    public static final String PARENT_PATH = "parent_path";
    public static final String SORT_KEY = "sort_key";
    public static final String UPLOADED_SIZE = "uploaded_size";
    public static final String DOWNLOADED_SIZE = "downloaded_size";
    public static final String SESSION_ID = "session_id";
    public static final String WIFI_ONLY = "wifi_only";
    public static final String UPLOAD_ID = "upload_id";
    public static final String EXTEND_INFO = "extend_info";
    public static final String EXPIRE_TIME = "expire_time";
    public static final String SERVER_ID = "server_id";
    /**
     * These strings are the stored column names exactly as they are spelled, as with
     * commnet_count, duraion and target_sapce_id further down; use the constants in queries rather
     * than retyping the names.
     */
    public static final String PREVIEW_COUNT = "previewCount";
    public static final String TRANSFER_COUNT = "transferCount";
    public static final String DOWNLOAD_COUNT = "downloadCount";
    public static final String EDITOR_COUNT = "editor_count";
    public static final String UN_FINISH_EDITOR_COUNT = "un_finish_editor_count";
    public static final String LIKE_COUNT = "like_count";
    public static final String COMMENT_COUNT = "commnet_count";
    public static final String PARENT_ID = "parent_id";
    public static final String LAST_COMMENT_ID = "last_comment_id" ;
    public static final String DURATION = "duraion";
    public static final String PIC_URL = "pic_url";
    public static final String PIC_WIDTH = "pic_width";
    public static final String PIC_HEIGHT = "pic_height";
    public static final String AUTH_FLAG = "auth_flag";
    public static final String AUTH_PIC_URL = "auth_pic_url";
    public static final String AUTH_PIC_CODE = "auth_pic_code";
    /**
     * The constant is IS_CRYPT, but the stored column is named "crypt".
     */
    public static final String IS_CRYPT = "crypt";
    public static final String CRYPT_STATUS = "crypt_status";
    public static final String APP_ID = "app_id";
    public static final String CRYPT_LOCAL_URL = "crypt_local_url";
    public static final String CORP_ID = "corp_id";
    public static final String PROIRITY = "proirity";
    public static final String WAITING_EDIT = "waiting_edit";
    public static final String PIC_ROTATION = "pic_rotation";
    public static final String PIC_SIZE = "pic_size";
    public static final String CID = "cid";
    public static final String MESSAGE_ID = "message_id";
    public static final String SPACE_TYPE_BELONG = "space_type_belong";
    public static final String FEATURE_FLAG = "feature_flag";
    public static final String IS_E_SAFE_NET_ENCRYPT = "is_e_safe_net_encrypt";
    public static final String DISPLAY_ALBUM_URL = "display_album_url";
    public static final String IS_SOFT = "is_soft";
    public static final String TARGET_SPACE_ID = "target_sapce_id";
    public static final String TARGET_SPACE_TYPE = "target_sapce_type";
    public static final String TARGET_SPACE_NAME = "target_space_name";
    public static final String TARGET_DENTRY_ID = "target_dentry_id";
    public static final String TARGET_DENTRY_PATH = "target_dentry_path";
    public static final String ORG_ID = "org_id";

    public static final int E_SAFE_NET_ENCRYPT_OFF = 0;
    /**
     * ON is 2, not 1, so compare isESafeNetEncrypt with these constants rather than with 1.
     */
    public static final int E_SAFE_NET_ENCRYPT_ON = 2;

    public static final int IS_SOFT_FALSE = 0;
    public static final int IS_SOFT_TRUE = 1;


    /**
     * Autoincrement and not null. A newly constructed entry holds the long default 0 until it has
     * been saved.
     */
    @Table.Column(name = ID, columnOrder = 0, isAutoincrement = true, nullable = false)
    public long id;

    /**
     * accountName, path and parentPath are the only columns declared with index = true, so filters
     * on them can use an index instead of scanning the table.
     */
    @Table.Column(name = ACCOUNT_NAME, columnOrder = 1, index = true)
    public String accountName;

    @Table.Column(name = SPACE_ID, columnOrder = 2)
    public String spaceId;

    @Table.Column(name = PATH, columnOrder = 3, index = true)
    public String path;

    @Table.Column(name = NAME, columnOrder = 4)
    public String name;

    @Table.Column(name = TYPE, columnOrder = 5)
    public String type;

    @Table.Column(name = CONTENT_TYPE, columnOrder = 6)
    public String contentType;

    @Table.Column(name = EXTENSION, columnOrder = 7)
    public String extension;

    @Table.Column(name = SIZE, columnOrder = 8)
    public long size;

    @Table.Column(name = CREATE_TIME, columnOrder = 9)
    public long createTime;

    @Table.Column(name = MODIFIED_TIME, columnOrder = 10)
    public long modifiedTime;

    /**
     * Positions follow columnOrder, not the order of the fields: creatorEmail is 11 before
     * creatorNick at 12, and modifierEmail is 13 before modifierNick at 14.
     */
    @Table.Column(name = CREATE_NICK, columnOrder = 12)
    public String creatorNick;

    @Table.Column(name = CREATE_EMAIL, columnOrder = 11)
    public String creatorEmail;

    @Table.Column(name = MODIFIER_NICK, columnOrder = 14)
    public String modifierNick;

    @Table.Column(name = MODIFIER_EMAIL, columnOrder = 13)
    public String modifierEmail;

    @Table.Column(name = VERSION_TYPE, columnOrder = 15)
    public String versionType;

    /**
     * autoRename and overWrite are stored as ints at orders 21 and 20, while waitingForEdit
     * further down is a boolean field.
     */
    @Table.Column(name = AUTO_RENAME, columnOrder = 21)
    public int autoRename;

    @Table.Column(name = OVER_WRITE, columnOrder = 20)
    public int overWrite;

    @Table.Column(name = TEMP_URL, columnOrder = 16)
    public String tempUrl;

    @Table.Column(name = LOCAL_URL, columnOrder = 17)
    public String localUrl;

    /**
     * dirty is an int column, which local-change queries such as queryLocalDirtyDentry in
     * IDentryDatasource can filter on.
     */
    @Table.Column(name = DIRTY, columnOrder = 18)
    public int dirty;

    @Table.Column(name = PARENT_PATH, columnOrder = 19, index = true)
    public String parentPath;

    /**
     * sortKey sits at order 28, after extendInfo at 27, even though it is declared before them.
     */
    @Table.Column(name = SORT_KEY, columnOrder = 28)
    public String sortKey;

    /**
     * Transfer progress is kept in bytes as longs, next to the total size column.
     */
    @Table.Column(name = UPLOADED_SIZE, columnOrder = 22)
    public long uploadedSize;

    @Table.Column(name = DOWNLOADED_SIZE, columnOrder = 23)
    public long downloadedSize;

    @Table.Column(name = SESSION_ID, columnOrder = 24)
    public long sessionId;

    @Table.Column(name = WIFI_ONLY, columnOrder = 25)
    public int wifiOnly;

    @Table.Column(name = UPLOAD_ID, columnOrder = 26)
    public String uploadId;

    @Table.Column(name = EXTEND_INFO, columnOrder = 27)
    public String extendInfo;

    // 过期时间
    @Table.Column(name = EXPIRE_TIME, columnOrder = 30)
    public long expireTime;

    @Table.Column(name = SERVER_ID, columnOrder = 29)
    public String serverId;

    @Table.Column(name = PREVIEW_COUNT, columnOrder = 32)
    public long previewCount;

    @Table.Column(name = TRANSFER_COUNT, columnOrder = 33)
    public long transferCount;

    @Table.Column(name = DOWNLOAD_COUNT, columnOrder = 31)
    public long downloadCount;

    /**
     * isCrypt and cryptStatus are separate int columns at 34 and 35, and cryptLocalUrl takes order
     * 39.
     */
    @Table.Column(name = IS_CRYPT, columnOrder = 34)
    public int isCrypt;

    @Table.Column(name = CRYPT_STATUS, columnOrder = 35)
    public int cryptStatus;

    @Table.Column(name = APP_ID, columnOrder = 36)
    public String appId;

    @Table.Column(name = CRYPT_LOCAL_URL, columnOrder = 39)
    public String cryptLocalUrl;

    @Table.Column(name = CORP_ID, columnOrder = 37)
    public String corpId;

    @Table.Column(name = PROIRITY, columnOrder = 38)
    public String proirity;

    @Table.Column(name = PARENT_ID, columnOrder = 43)
    public String parentId;

    /**
     * The five target_* columns hold orders 63 to 67, after isSoft at 62, although they are
     * declared here.
     */
    @Table.Column(name = TARGET_SPACE_ID, columnOrder = 63)
    public String targetSpaceId;

    @Table.Column(name = TARGET_SPACE_TYPE, columnOrder = 64)
    public String targetSpaceType;

    @Table.Column(name = TARGET_SPACE_NAME, columnOrder = 65)
    public String targetSpaceName;

    @Table.Column(name = TARGET_DENTRY_ID, columnOrder = 66)
    public String targetDentryId;

    @Table.Column(name = TARGET_DENTRY_PATH, columnOrder = 67)
    public String targetDentryPath;

    @Table.Column(name = EDITOR_COUNT, columnOrder = 53)
    public int editorCount;

    @Table.Column(name = UN_FINISH_EDITOR_COUNT, columnOrder = 57)
    public int unFinishEditorCount;

    @Table.Column(name = LIKE_COUNT, columnOrder = 42)
    public long likeCount;

    @Table.Column(name = LAST_COMMENT_ID, columnOrder = 40)
    public String lastCommentId;

    @Table.Column(name = COMMENT_COUNT, columnOrder = 41)
    public long commentCount;

    /**
     * waitingForEdit is the one boolean field in the table; every other flag is stored as an int.
     */
    @Table.Column(name = WAITING_EDIT, columnOrder = 54)
    public boolean waitingForEdit;

    @Table.Column(name = CID, columnOrder = 55)
    public String cid;

    @Table.Column(name = DURATION, columnOrder = 45)
    public long duration;

    @Table.Column(name = PIC_URL, columnOrder = 46)
    public String picUrl;

    @Table.Column(name = PIC_WIDTH, columnOrder = 47)
    public int picWidth;

    @Table.Column(name = PIC_HEIGHT, columnOrder = 48)
    public int picHeight;

    @Table.Column(name = AUTH_FLAG, columnOrder = 44)
    public String authFlag;

    @Table.Column(name = AUTH_PIC_URL, columnOrder = 49)
    public String authPicUrl;

    @Table.Column(name = AUTH_PIC_CODE, columnOrder = 50)
    public String authPicCode;

    //旋转角度
    @Table.Column(name = PIC_ROTATION, columnOrder = 51)
    public int picRotation;

    @Table.Column(name = PIC_SIZE, columnOrder = 52)
    public long picSize;

    @Table.Column(name = MESSAGE_ID, columnOrder = 56)
    public long messageId;

    @Table.Column(name = SPACE_TYPE_BELONG, columnOrder = 58)
    public String spaceTypeBelong;

    //默认：0
    @Table.Column(name = FEATURE_FLAG, columnOrder = 59)
    public int featureFlag;

    /* e 盾加密状态：E_SAFE_NET_ENCRYPT_OFF(0) 表示否，E_SAFE_NET_ENCRYPT_ON(2) 表示是
     */
    @Table.Column(name = IS_E_SAFE_NET_ENCRYPT, columnOrder = 60)
    public int isESafeNetEncrypt;

    @Table.Column(name = DISPLAY_ALBUM_URL, columnOrder = 61)
    public String displayAlbumUrl;

    //取值：IS_SOFT_FALSE(0) / IS_SOFT_TRUE(1)
    @Table.Column(name = IS_SOFT, columnOrder = 62)
    public int isSoft;

    /**
     * Across all 69 fields, columnOrder runs from 0 to 68 with each value used exactly once, so
     * the next free order is 69.
     */
    @Table.Column(name = ORG_ID, columnOrder = 68)
    public long orgId;
}
