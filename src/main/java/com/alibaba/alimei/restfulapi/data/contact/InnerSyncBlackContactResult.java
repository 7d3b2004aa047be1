package com.alibaba.alimei.restfulapi.data.contact;

import com.alibaba.alimei.restfulapi.response.data.itemssync.SyncBlackContactResult;

import java.util.List;

/**
 * The shape Gson reads one folder entry of a BlackContact sync into: the sync fields and the raw items,
 * which the parser then hands on to the result's setter.
 */
public class InnerSyncBlackContactResult extends SyncBlackContactResult {

    public List<BlackContact> items;

    public List<BlackContact> getItems() {
        return items;
    }

    public void setItems(List<BlackContact> items) {
        this.items = items;
    }
}
