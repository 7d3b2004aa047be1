/*
 * Groups a sent mail's recipients into six lists by delivery and read state. Each entry is a
 * MailAddrItem holding an email, a name and a timestamp. getTotalNumber sums the sizes of all six
 * lists. Any list stays null until it is set.
 */
package com.alibaba.alimei.restfulapi.response.data;

import java.util.List;

public class MailReadSingleResult {


    /**
     * 邮件地址项
     */
    public static class MailAddrItem {
        /**
         * 邮件地址
         */
        public String email;

        /**
         * 邮件地址名称
         */
        public String name;
        /**
         * 邮件已读 or 未读时间
         */
        public long date;
    }

    /**
     * 发送成功的邮件地址列表
     */
    private List<MailAddrItem> sent;

    /**
     * 发送中的邮件地址列表
     */
    private List<MailAddrItem> sending;

    /**
     * 已读邮件地址列表
     */
    private List<MailAddrItem> read;

    /**
     * 未读邮件地址列表
     */
    private List<MailAddrItem> unread;

    /**
     * 未知状态邮件地址列表
     */
    private List<MailAddrItem> unknown;

    /**
     * 邮件地址是个失败的地址
     */
    private List<MailAddrItem> fail;

    /**
     * Adds the sizes of all six lists, counting a null list as zero. For example, two sent, three
     * read and the rest null gives 5. A recipient that appears in two lists is counted twice.
     */
    public int getTotalNumber() {
        int totalNumber = 0;

        if (sent != null) {
            totalNumber += sent.size();
        }

        if (sending != null) {
            totalNumber += sending.size();
        }

        if (read != null) {
            totalNumber += read.size();
        }

        if (unread != null) {
            totalNumber += unread.size();
        }

        if (unknown != null) {
            totalNumber += unknown.size();
        }

        if (fail != null) {
            totalNumber += fail.size();
        }

        return totalNumber;
    }

    public List<MailAddrItem> getSent() {
        return sent;
    }

    public void setSent(List<MailAddrItem> sent) {
        this.sent = sent;
    }

    public List<MailAddrItem> getSending() {
        return sending;
    }

    public void setSending(List<MailAddrItem> sending) {
        this.sending = sending;
    }

    public List<MailAddrItem> getRead() {
        return read;
    }

    public void setRead(List<MailAddrItem> read) {
        this.read = read;
    }

    public List<MailAddrItem> getUnread() {
        return unread;
    }

    public void setUnread(List<MailAddrItem> unread) {
        this.unread = unread;
    }

    public List<MailAddrItem> getUnknown() {
        return unknown;
    }

    public void setUnknown(List<MailAddrItem> unknown) {
        this.unknown = unknown;
    }

    public List<MailAddrItem> getFail() {
        return fail;
    }

    public void setFail(List<MailAddrItem> fail) {
        this.fail = fail;
    }
}
