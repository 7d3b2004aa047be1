/*
 * Table and column name constants for the mail_uid table, which the MailUid entity's annotations
 * reference.
 */
package com.alibaba.dingtalk.cspace.mail.db;

/**
 * descrip: 邮件uid表
 */
public class MailUidColumns {
    /**
     * 表名称
     */
    public static final String TABLE_NAME = "mail_uid";

    public static final String ID = "_id";
    public static final String EMAIL = "email";
    public static final String UID = "uid";
    public static final String LAST_REQUEST_TIME = "last_req_time";
}
