package com.alibaba.alimei.restfulapi.v2.response;

import java.util.List;

/**
 * Wraps the list of FavoriteUpdateResultItem entries returned for a favorite update. The setter
 * stores the list reference.
 */
public class FavoriteUpdateResult {

    private List<FavoriteUpdateResultItem> items;

    public List<FavoriteUpdateResultItem> getItems() {
        return items;
    }

    public void setItems(List<FavoriteUpdateResultItem> items) {
        this.items = items;
    }
}
