/*
 * In-memory list of saved items, newest first, plus a flag that turns true on the first replaceAll
 * and then stays true.
 */
package com.alibaba.android.uc.service.dataservice.light.model;

import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class STMyLightRepository {

    private boolean loaded;
    private List<ArticleItem> items;

    STMyLightRepository() {
        this.items = new ArrayList<>(30);
    }

    void addItem(ArticleItem it) {
        if (it == null) {
            return;
        }

        // Inserting at the front keeps index 0 as the newest item.
        items.add(0, it);
    }

    List<ArticleItem> getItems() {
        return items;
    }

    void removeItem(ArticleItem it) {
        if (it == null) {
            return;
        }

        for (ArticleItem i : items) {
            if (i != null && it.id.equals(i.id)) {
                items.remove(i);
                // Stop after one removal; continuing the for-each after items.remove would throw
                // ConcurrentModificationException.
                break;
            }
        }
    }

    void replaceAll(List<ArticleItem> items) {
        loaded = true;
        // Replacing with its own list must not clear it first, or the copy below would be empty.
        if (items == this.items) {
            return;
        }
        this.items.clear();
        if (!CollectionUtil.isEmpty(items)) {
            this.items.addAll(items);
        }
    }

    public boolean isMyLightLoaded() {
        return loaded;
    }
}
