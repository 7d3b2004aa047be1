package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Todo;

import java.util.List;

/**
 * Binds V2SyncResult to Todo; items stays null until setItems runs.
 */
public class SyncTodoResult extends V2SyncResult<Todo> {

    private List<Todo> items;

    @Override
    public List<Todo> getItems() {
        return items;
    }

    @Override
    public void setItems(List<Todo> items) {
        this.items = items;
    }
}
