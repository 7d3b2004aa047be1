package com.alibaba.alimei.restfulapi.spi;

/**
 * Pairs a request path with the domain type it is sent to.
 */
public final class OpenApiMethods {

    /**
     * Shared static instances, so changing a public field on one affects every caller.
     */
    public static OpenApiMethods METHOD_DENTRY_ATTACHMENT_DOWNLOAD = new OpenApiMethods(OpenApiDomainType.DENTRY, "/attachment/mdown");

    public static OpenApiMethods METHOD_DENTRY_UPLOAD_ID = new OpenApiMethods(OpenApiDomainType.DENTRY, "/attachment/mcreatefile");

    public static OpenApiMethods METHOD_DENTRY_ATTACHMENT_UPLOAD = new OpenApiMethods(OpenApiDomainType.DENTRY, "/attachment/mupload");

    /**
     * Folder list changes since a sync key.
     */
    public static OpenApiMethods METHOD_SYNC_FOLDERS = new OpenApiMethods(OpenApiDomainType.API, "/mail/folder/sync");

    /**
     * Item (mail, calendar, contact, read list) changes of one or more folders.
     */
    public static OpenApiMethods METHOD_SYNC_ITEMS = new OpenApiMethods(OpenApiDomainType.API, "/mail/items/sync");

    /**
     * Batch item updates (new, change, delete, move, read, flag, tag).
     */
    public static OpenApiMethods METHOD_UPDATE_ITEMS = new OpenApiMethods(OpenApiDomainType.API, "/mail/items/update");

    /**
     * Whether folders may be renamed, moved or deleted.
     */
    public static OpenApiMethods METHOD_FOLDER_CAN_MODIFY = new OpenApiMethods(OpenApiDomainType.API, "/mail/folder/canModify");

    /**
     * Full content of one mail.
     */
    public static OpenApiMethods METHOD_FETCH_EMAIL = new OpenApiMethods(OpenApiDomainType.API, "/mail/fetch");

    /**
     * Server-side search.
     */
    public static OpenApiMethods METHOD_SEARCH = new OpenApiMethods(OpenApiDomainType.API, "/mail/search");

    /**
     * Per-recipient read state of a sent mail.
     */
    public static OpenApiMethods METHOD_SENT_STATUS_DETAIL = new OpenApiMethods(OpenApiDomainType.API, "/mail/sentStatus/detail");

    /**
     * Marks all mails of the account read or unread, page by page.
     */
    public static OpenApiMethods METHOD_TOKEN_READ = new OpenApiMethods(OpenApiDomainType.API, "/mail/markAllRead");

    /**
     * Members of a mail group.
     */
    public static OpenApiMethods METHOD_MAILGROUP_MEMBERS = new OpenApiMethods(OpenApiDomainType.API, "/mail/mailgroup/members");

    /**
     * Reports a mail as spam.
     */
    public static OpenApiMethods METHOD_REPORT_SPAM = new OpenApiMethods(OpenApiDomainType.API, "/mail/spam/report");

    /**
     * Reports a mail as spam or trusted and moves it.
     */
    public static OpenApiMethods METHOD_REPORT_SPAM_MAIL = new OpenApiMethods(OpenApiDomainType.API, "/mail/spam/move");

    /**
     * Push setting of folders.
     */
    public static OpenApiMethods METHOD_GET_FOLDERS_PUSH_SETTING = new OpenApiMethods(OpenApiDomainType.API, "/mail/folder/push/get");

    /**
     * Changes the push setting of folders.
     */
    public static OpenApiMethods METHOD_SET_FOLDERS_PUSH_SETTING = new OpenApiMethods(OpenApiDomainType.API, "/mail/folder/push/set");

    /**
     * What the server knows of mail addresses.
     */
    public static OpenApiMethods METHOD_GET_MAILINFO_BY_MAIL = new OpenApiMethods(OpenApiDomainType.API, "/mail/address/info");

    /**
     * Revokes a sent mail.
     */
    public static OpenApiMethods METHOD_REVOKE_MAIL = new OpenApiMethods(OpenApiDomainType.API, "/mail/revoke");

    /**
     * Revoke progress of one mail.
     */
    public static OpenApiMethods METHOD_QUERY_REVOKE_STATUS = new OpenApiMethods(OpenApiDomainType.API, "/mail/revoke/status");

    /**
     * Revoke progress of all revoked mails.
     */
    public static OpenApiMethods METHOD_QUERY_ALL_REVOKE_STATUS = new OpenApiMethods(OpenApiDomainType.API, "/mail/revoke/status/all");

    /**
     * Order of the folders and tags the user follows.
     */
    public static OpenApiMethods METHOD_FOLDER_AND_TAG_CARE_ORDER = new OpenApiMethods(OpenApiDomainType.API, "/mail/careOrder");

    /**
     * Creates a mail tag.
     */
    public static OpenApiMethods METHOD_ADD_TAG = new OpenApiMethods(OpenApiDomainType.API, "/mail/tag/add");

    /**
     * Renames or recolours a mail tag.
     */
    public static OpenApiMethods METHOD_UPDATE_TAG = new OpenApiMethods(OpenApiDomainType.API, "/mail/tag/update");

    /**
     * Deletes a mail tag.
     */
    public static OpenApiMethods METHOD_REMOVE_TAG = new OpenApiMethods(OpenApiDomainType.API, "/mail/tag/remove");

    /**
     * Voice-call status of an account.
     */
    public static OpenApiMethods METHOD_VOIP_STATUS = new OpenApiMethods(OpenApiDomainType.API, "/voip/status");

    /**
     * Online preview of a document attachment.
     */
    public static OpenApiMethods METHOD_PREVIEW_DOC = new OpenApiMethods(OpenApiDomainType.SPACE_PREVIEW, "/preview/doc");

    /**
     * Upload of a log archive as feedback.
     */
    public static OpenApiMethods METHOD_FEEDBACK = new OpenApiMethods(OpenApiDomainType.API, "/feedback/upload");

    /**
     * Parses iCalendar text into events.
     */
    public static OpenApiMethods METHOD_PARSE_ICS = new OpenApiMethods(OpenApiDomainType.API, "/calendar/parseIcs");

    /**
     * Ignored while ApiVersion is 1.
     */
    public boolean shouldHandleSign = true;

    /**
     * 不同入口适用于不同域名，域名请使用OpenApiDomainType中定义的类型
     */
    public int domainType;

    private String v3MethodName;

    private String v1MethodName;

    /**
     * Static and shared by all instances. A value of 1 selects v1 names and turns off signing; any
     * other value uses v3 names.
     */
    public static int ApiVersion;

    public OpenApiMethods(int domainType, String v3MethodName) {
        // Uses one path for both versions, so the name returned does not depend on ApiVersion.
        this(domainType, v3MethodName, v3MethodName);
    }

    private OpenApiMethods(int domainType, String v3MethodName, String v1MethodName) {
        this.domainType = domainType;
        this.v3MethodName = v3MethodName;
        this.v1MethodName = v1MethodName;
    }

    public String getDefaultMethodName() {
        if (ApiVersion == 1) {
            if (v1MethodName != null) {
                return v1MethodName;
            }
        }

        return v3MethodName;
    }

    public int getDomainType() {
        return domainType;
    }

    public boolean isShouldHandleSign() {
        if (ApiVersion == 1) {
            return false;
        }

        return shouldHandleSign;
    }
}
