package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.File;

import java.util.List;

/**
 * Provides a sync result of File items. It implements V2SyncResult's abstract item accessors with
 * its own list field.
 */
public class SyncFileResult extends V2SyncResult<File> {

    private List<File> items;

    @Override
    public List<File> getItems() {
        return items;
    }

    @Override
    public void setItems(List<File> items) {
        this.items = items;
    }
}
