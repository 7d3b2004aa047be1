package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.TodoCategory;

import java.util.List;

/**
 * Binds V2SyncResult to TodoCategory; items stays null until setItems runs.
 */
public class SyncTodoCategoryResult extends V2SyncResult<TodoCategory> {

    private List<TodoCategory> items;

    @Override
    public List<TodoCategory> getItems() {
        return items;
    }

    @Override
    public void setItems(List<TodoCategory> items) {
        this.items = items;
    }
}
