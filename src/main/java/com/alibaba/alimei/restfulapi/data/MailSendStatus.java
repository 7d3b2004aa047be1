package com.alibaba.alimei.restfulapi.data;

/**
 * Send status of a sent mail as the server reports it with the mail: how many recipients it has,
 * how many of them have not read it, and whether a per-recipient detail list can be fetched.
 */
public class MailSendStatus {

    public int recipientCount;

    public int unreadCount;

    public boolean shouldDetail;

    public int getRecipientCount() {
        return recipientCount;
    }

    public void setRecipientCount(int recipientCount) {
        this.recipientCount = recipientCount;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public boolean isShouldDetail() {
        return shouldDetail;
    }

    public void setShouldDetail(boolean shouldDetail) {
        this.shouldDetail = shouldDetail;
    }

    @Override
    public String toString() {
        return "MailSendStatus [recipientCount=" + recipientCount + ", unreadCount=" + unreadCount
                + ", shouldDetail=" + shouldDetail + "]";
    }
}
