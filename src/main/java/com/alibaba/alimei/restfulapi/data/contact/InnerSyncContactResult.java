package com.alibaba.alimei.restfulapi.data.contact;

import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncContactResult;

import java.util.List;

/**
 * The shape Gson reads one folder entry of a ContactItem sync into: the sync fields and the raw items,
 * which the parser then hands on to the result's setter.
 */
public class InnerSyncContactResult extends SyncContactResult {

    public List<ContactItem> items;

    public List<ContactItem> getItems() {
        return items;
    }

    public void setItems(List<ContactItem> items) {
        this.items = items;
    }
}
