/*
 * A search answer carrying envelope-level MailSearchItem hits and the full match count; unlike
 * MailSearchResult, it holds no full Mail objects. toString reports the list size instead of the
 * items, and reports 0 when the list is null.
 */
package com.alibaba.alimei.restfulapi.response.data;

import com.alibaba.alimei.restfulapi.data.MailSearchItem;

import java.util.List;

/**
 * Search hits as mail envelopes, with the total number of matches.
 */
public class SearchMailResult {

    private int total;

    private List<MailSearchItem> mailList;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<MailSearchItem> getMailList() {
        return mailList;
    }

    public void setMailList(List<MailSearchItem> mailList) {
        this.mailList = mailList;
    }

    @Override
    public String toString() {
        return "SearchMailResult [total=" + total + ", size=" + (mailList == null ? 0 : mailList.size()) + "]";
    }
}
