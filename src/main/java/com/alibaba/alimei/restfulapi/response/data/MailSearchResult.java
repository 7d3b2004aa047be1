package com.alibaba.alimei.restfulapi.response.data;

import com.alibaba.alimei.restfulapi.data.Mail;

import java.util.List;

/**
 * Search hits returned as full mail items (used when the search asks for returnStructure), with
 * the total number of matches.
 */
public class MailSearchResult {

    private int total;

    private List<Mail> mailList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<Mail> getMailList() {
        return mailList;
    }

    public void setMailList(List<Mail> mailList) {
        this.mailList = mailList;
    }

    @Override
    public String toString() {
        return "MailSearchResult [total=" + total + ", size=" + (mailList == null ? 0 : mailList.size()) + "]";
    }
}
