package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Favorite;

import java.util.List;

/**
 * Provides a sync result of Favorite items. It supplies the list field behind the abstract
 * getItems and setItems declared by V2SyncResult.
 */
public class SyncFavoriteResult extends V2SyncResult<Favorite> {

    private List<Favorite> items;

    @Override
    public List<Favorite> getItems() {
        return items;
    }

    @Override
    public void setItems(List<Favorite> items) {
        this.items = items;
    }
}
