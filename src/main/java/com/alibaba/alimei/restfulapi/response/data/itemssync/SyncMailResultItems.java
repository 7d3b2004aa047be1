package com.alibaba.alimei.restfulapi.response.data.itemssync;

import com.alibaba.alimei.restfulapi.data.Mail;

import java.util.List;

/**
 * The shape Gson reads one folder entry of a mail sync into: the SyncResult fields and the raw
 * items, which the parser then hands to setMails.
 */
public class SyncMailResultItems extends SyncMailResult {

    public List<Mail> items;

    public List<Mail> getItems() {
        return items;
    }

    public void setItems(List<Mail> items) {
        this.items = items;
    }
}
