package com.alibaba.alimei.restfulapi.request.data;

/**
 * Asks for the full content of one mail. isFetchAll asks for the whole body rather than a
 * truncated one; from and messageId locate a mail that is fetched on behalf of another address.
 */
public class MailDetailRequestData extends RestfulBaseRequestData {

    private String mailId;

    private boolean fetchAll;

    private String from;

    private String messageId;

    private Boolean needTag;

    public MailDetailRequestData(String mailId, boolean fetchAll) {
        this.mailId = mailId;
        this.fetchAll = fetchAll;
    }

    public String getMailId() {
        return mailId;
    }

    public boolean isFetchAll() {
        return fetchAll;
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public boolean isNeedTag() {
        return needTag != null && needTag;
    }

    public void setNeedTag(boolean needTag) {
        this.needTag = needTag;
    }
}
