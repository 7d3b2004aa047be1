package com.alibaba.alimei.restfulapi.request.data;

/**
 * Reports a mail as spam (isSpam true) or as trusted (false), moving it into destFolderId.
 */
public class ReportSpamRequestData extends RestfulBaseRequestData {

    private String mailId;

    private String folderId;

    private boolean spam;

    public ReportSpamRequestData(String mailId, String folderId, boolean spam) {
        this.mailId = mailId;
        this.folderId = folderId;
        this.spam = spam;
    }

    public String getMailId() {
        return mailId;
    }

    public String getFolderId() {
        return folderId;
    }

    public boolean isSpam() {
        return spam;
    }
}
