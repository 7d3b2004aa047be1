/*
 * Defines the string keys for the cspace event bus message types, one public static final constant
 * per dentry operation or state change, such as save, upload, delete, rename, copy, sync, search
 * and capacity queries. The private constructor prevents instances, so the values are only read
 * through the class name.
 */
package com.alibaba.alimei.cspace.event;

/**
 * cspace event bus 发送的事件类型
 */
public final class CSpaceEventMessageType {
    /**
     * constructor
     */
    private CSpaceEventMessageType() {
    }
    public static final String DENTRY_SAVE = "cspace_dentry_save";
    public static final String DENTRY_REPATH = "cspace_dentry_repath";
    public static final String DENTRY_CREATE_UPLOAD_ID = "cspace_dentry_create_upload_id";
    public static final String DENTRY_UPLOAD = "cspace_dentry_upload";
    public static final String DENTRY_DELETE = "cspace_dentry_delete";
    public static final String DENTRY_CREATE = "cspace_dentry_create";
    public static final String DENTRY_RENAME = "cspace_dentry_rename";
    public static final String DENTRY_COPY = "cspace_dentry_copy";
    public static final String DENTRY_RESTORE = "cspace_dentry_restore";
    public static final String DENTRY_TRANSFER = "cspace_dentry_transfer";
    public static final String DENTRY_CHOOSER_CANCEL = "cspace_dentry_chooser_cancel";
    /**
     * The key string leaves out the word space that the constant name carries, so senders and
     * listeners must match on this exact value.
     */
    public static final String DENTRY_SPACE_UPDATE = "cspace_dentry_update";
    public static final String DENTRY_UPLOAD_UPDATE = "cspace_dentry_upload_update";
    public static final String DENTRY_LOAD_MORE = "cspace_dentry_loadmore";
    public static final String DENTRY_PREVIEW_DOC = "cspace_dentry_preview_doc";
    public static final String DENTRY_DOWNLOAD = "cspace_dentry_download";
    public static final String DENTRY_SYNC = "cspace_dentry_sync";
    public static final String DENTRY_INFO = "cspace_dentry_info";
    public static final String DENTRY_SEARCH = "cspace_dentry_search";
    /**
     * This key also drops the word space from the constant name.
     */
    public static final String DENTRY_SPACE_CAPACITY = "cspace_dentry_capacity";
}
