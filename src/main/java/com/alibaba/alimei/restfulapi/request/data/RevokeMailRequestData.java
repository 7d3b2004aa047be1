package com.alibaba.alimei.restfulapi.request.data;

/**
 * Asks to revoke a sent mail. readStatus says which copies to take back ("UNREAD" only the unread
 * ones, "ALL" all of them).
 */
public class RevokeMailRequestData extends RestfulBaseRequestData {

    private String mailId;

    private String senderMail;

    private String readStatus;

    public RevokeMailRequestData(String mailId, String senderMail, String readStatus) {
        this.mailId = mailId;
        this.senderMail = senderMail;
        this.readStatus = readStatus;
    }

    public String getMailId() {
        return mailId;
    }

    public String getSenderMail() {
        return senderMail;
    }

    public String getReadStatus() {
        return readStatus;
    }
}
