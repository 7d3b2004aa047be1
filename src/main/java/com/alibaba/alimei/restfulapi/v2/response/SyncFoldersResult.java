package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.FolderV2;

import java.util.List;

/**
 * Provides a sync result of FolderV2 items. It gives V2SyncResult's abstract getItems and setItems
 * a concrete list field to read and write.
 */
public class SyncFoldersResult extends V2SyncResult<FolderV2> {

    private List<FolderV2> items;

    @Override
    public List<FolderV2> getItems() {
        return items;
    }

    @Override
    public void setItems(List<FolderV2> items) {
        this.items = items;
    }
}
