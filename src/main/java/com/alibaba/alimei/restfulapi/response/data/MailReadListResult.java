package com.alibaba.alimei.restfulapi.response.data;

/**
 * Read state of a sent mail by recipient kind: plain addresses (email), addresses outside the
 * domain (outdomain) and mail groups (maillist), plus the recipient and unread counts. In a
 * read-list sync each result also carries its mail id and the new sync key.
 */
public class MailReadListResult {

    public String mailId;

    public String syncKey;

    public int recipientCount;

    public int unreadCount;

    public boolean shouldDetail;

    private MailReadSingleResult email;

    private MailReadSingleResult outdomain;

    private MailReadSingleResult maillist;

    public String getMailId() {
        return mailId;
    }

    public void setMailId(String mailId) {
        this.mailId = mailId;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public int getRecipientCount() {
        return recipientCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public boolean isShouldDetail() {
        return shouldDetail;
    }

    public MailReadSingleResult getEmail() {
        return email;
    }

    public void setEmail(MailReadSingleResult email) {
        this.email = email;
    }

    public MailReadSingleResult getOutdomain() {
        return outdomain;
    }

    public void setOutdomain(MailReadSingleResult outdomain) {
        this.outdomain = outdomain;
    }

    public MailReadSingleResult getMaillist() {
        return maillist;
    }

    public void setMaillist(MailReadSingleResult maillist) {
        this.maillist = maillist;
    }

    @Override
    public String toString() {
        return "MailReadListResult [mailId=" + mailId + ", recipientCount=" + recipientCount
                + ", unreadCount=" + unreadCount + ", shouldDetail=" + shouldDetail + "]";
    }
}
