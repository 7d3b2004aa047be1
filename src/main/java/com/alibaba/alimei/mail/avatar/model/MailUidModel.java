package com.alibaba.alimei.mail.avatar.model;

/**
 * The user id known for a mail address, and when it was fetched.
 */
public class MailUidModel {

    public String mEmail;

    public long mUid;

    public long mLastReqMillis;
}
