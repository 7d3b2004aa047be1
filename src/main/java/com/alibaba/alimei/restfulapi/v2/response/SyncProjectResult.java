package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Space;

import java.util.List;

/**
 * Binds V2SyncResult to Space; items stays null until setItems runs.
 */
public class SyncProjectResult extends V2SyncResult<Space> {

    private List<Space> items;

    @Override
    public List<Space> getItems() {
        return items;
    }

    @Override
    public void setItems(List<Space> items) {
        this.items = items;
    }
}
