/*
 * String error codes for dentry operations such as create, copy, delete, move, rename, restore,
 * upload, sync, search, save and preview, plus quota, permission and temp-URL cases. Each code is
 * a text value, so it is matched by string equality.
 */
package com.alibaba.alimei.cspace;

public class CSpaceErrorCode {

    /**
     * 文件夹已经存在
     */
    public static final String DENTRY_EXIST = "13023003";

    /**
     * 名字包含特殊字符
     */
    public static final String DENTRY_NAME_ILLEGAL = "13023001";

    /**
     *父文件夹不存在
     */
    public static final String DENTRY_PARENT_DIR_NOT_FOUND = "13024000";

    /**
     * 文件夹名超长
     */
    public static final String DENTRY_NAME_TOO_LONG = "13024002";

    public static final String DENTRY_SOURCE_NOT_FOUND = "13023000";

    /**
     * These codes are not in numeric order and mix eight- and nine-digit lengths, so look one up
     * by its constant rather than by a numeric range.
     */
    public static final String DENTRY_PATH_UN_ENABLE = "13023004";
    public static final String DENTRY_CREATE_BUSINESS_ERROR = "130200011";
    public static final String DENTRY_COPY_BUSINESS_ERROR = "130200012";
    public static final String DENTRY_DELETE_BUSINESS_ERROR = "130200013";
    public static final String DENTRY_MOVE_BUSINESS_ERROR = "130200014";
    public static final String DENTRY_RENAME_BUSINESS_ERROR = "130200015";
    public static final String DENTRY_RESTORE_BUSINESS_ERROR = "130200016";
    public static final String DENTRY_FILE_UPLOAD_ERROR = "130200017";
    public static final String DENTRY_FILE_INFO_ERROR = "130200018";
    public static final String DENTRY_SYNC_ERROR = "130200019";
    public static final String DENTRY_SEARCH_ERROR = "130200020";
    public static final String DENTRY_SAVE_ERROR = "130200021";
    /**
     * "13020001" is a prefix of every code from "130200011" to "130200019", so a startsWith check
     * would wrongly match those; compare whole strings.
     */
    public static final String DENTRY_PREVIEW_DOC_ERROR = "13020001";
    public static final String DENTRY_SPACE_FULL = "13026000";

    public static final String DENTRY_NOT_AUTH = "13020005";

    public static final String DENTRY_TEMP_URL_NOT_FOUND = "13023006";

    /**
     * file's size is too large for preview.
     */
    public static final String DENTRY_PREVIEW_FIEL_TOO_LARGE = "200001";
}
