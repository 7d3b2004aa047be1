/*
 * Provides a sync result whose items are SpaceUpdateInfo. It inherits the status and paging fields
 * from V2SyncResult and fills in the abstract item accessors with its own list field.
 */
package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.SpaceUpdateInfo;

import java.util.List;

public class SpaceUpdateResult extends V2SyncResult<SpaceUpdateInfo> {

    private List<SpaceUpdateInfo> items;

    @Override
    public List<SpaceUpdateInfo> getItems() {
        return items;
    }

    @Override
    public void setItems(List<SpaceUpdateInfo> items) {
        this.items = items;
    }
}
