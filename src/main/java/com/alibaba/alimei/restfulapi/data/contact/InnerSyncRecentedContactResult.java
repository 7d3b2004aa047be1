package com.alibaba.alimei.restfulapi.data.contact;

import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncRecentedContactResult;

import java.util.List;

/**
 * The shape Gson reads one folder entry of a RecentedContact sync into: the sync fields and the raw items,
 * which the parser then hands on to the result's setter.
 */
public class InnerSyncRecentedContactResult extends SyncRecentedContactResult {

    public List<RecentedContact> items;

    public List<RecentedContact> getItems() {
        return items;
    }

    public void setItems(List<RecentedContact> items) {
        this.items = items;
    }
}
