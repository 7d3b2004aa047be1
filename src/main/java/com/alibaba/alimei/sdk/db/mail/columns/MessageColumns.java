package com.alibaba.alimei.sdk.db.mail.columns;

/**
 * Column names of the Message table. Each value is the literal SQL column name, so changing a
 * value points every query that uses the constant at a different column.
 */
public interface MessageColumns {
    String TABLE_NAME = "Message";

    String ID = "_id";
    /** Column name for the subject line string */
    String SUBJECT = "subject";
    /** Column name for the display name of the sender */
    String DISPLAY_NAME = "displayName";
    /** Column name for the timestamp */
    String TIMESTAMP = "timeStamp";
    /** Column name for the sync time stamp */
    String SERVER_TIMESTAMP = "syncServerTimeStamp";
    /** Column name for the server id string */
    String SERVER_ID = "syncServerId";
    /** Column name for the message id string */
    String MESSAGE_ID = "messageId";

    /**
     * The constant is spelled COVERSATION_ID, but the column it names is "conversationId".
     */
    String COVERSATION_ID = "conversationId";
    /** Column name for the mailbox key */
    String MAILBOX_KEY = "mailboxKey";
    /** Column name for the account key, in the Account table */
    String ACCOUNT_KEY = "accountKey";
    /** Column name for flags */
    String FLAGS = "flags";
    /** Column name for the local extension */
    String LOCAL_EXTENSION = "local_extension";
    /**
     * The value is the column name, spelling included. It must stay exactly as written to keep
     * addressing the same column.
     */
    String EXTENTION_DATA = "extention_data";
    String CONVERSATION_EXTENSTION = "conversation_extension";
    /** Column name for the mail extension header */
    String MAIL_EXTENSION_HEADER = "extend_header";
    String FLAG_FAVORITE = "flagFavorite";
    String FLAG_ATTACHMENT = "flagAttachment";
    String FLAG_RESOURCEATTACH = "flagAttach";
    /** Column name for the read flag */
    String FLAG_READ = "flagRead";
    String FLAG_LOADED = "flagLoaded";
    String PRIORITY = "priority";
    String FROM_LIST = "fromList";
    String TO_LIST = "toList";
    String CC_LIST = "ccList";
    String BCC_LIST = "bccList";
    String REPLY_TO_LIST = "replyToList";
    String MEETING_INFO = "meetingInfo";
    String MESSAGE_TAGS = "messageTag";
    /**
     * Some constant names do not follow their column names: MESSAGE_HAS_TAGS is "messageType",
     * HAS_REPLIED is "datastatus" and HAS_FORWARDED is "sync_status". Always refer to these
     * columns through the constant.
     */
    String MESSAGE_HAS_TAGS = "messageType";
    /** Column name for the local column : the delegate account id */
    String DELEGATE_BY_ACCOUNT = "delegate_acc";
    String DRAFT_LOCAL_ID = "draft_local_id";
    String DRAFT_CONTENT = "draft_content";
    String HAS_REPLIED = "datastatus";
    String HAS_FORWARDED = "sync_status";

    String MAIL_SOURCE_KEY = "source_key";
    String UID = "uid";
    /** Column name for the local status code */
    String LOCAL_STATUS_CODE = "lstatus_code";

    String LAST_READ_TIME = "lastReadTime";

    /** calendar id of the calendar part of the mail body */
    String CALENDARID = "calendarId";
    /** the reminder of the email or event attribute */
    String REMINDER = "reminder";
    String CALENDAR_PART_ID = "calendar_part_id";
    String TEXT_PART_ID = "text_part_id";
    String HTML_PART_ID = "html_part_id";
    String CALENDAR_ENCODING = "calendar_encoding";
    String TEXT_ENCODING = "text_encoding";
    String HTML_ENCODING = "html_encoding";
    String CALENDAR_CONTENT_TYPE = "calendar_content_type";
    String TEXT_CONTENT_TYPE = "text_content_type";
    String HTML_CONTENT_TYPE = "html_content_type";
    String CALENDAR_BODY = "calendar_body";
    String IS_CALENDAR_BODY_SAVE_FILE = "is_calendar_body_save_file";

    /** separated_send=true , means separated send to the server */
    String SEPARATED_SEND = "separated_send";
    String TIMING_SEND = "timing_send";

    String SNIPPET = "snippet";

    /**
     * The column is named "mail_references" rather than "references". REFERENCES is an SQL keyword
     * and would need quoting as a column name.
     */
    String REFERENCES = "mail_references";
}
