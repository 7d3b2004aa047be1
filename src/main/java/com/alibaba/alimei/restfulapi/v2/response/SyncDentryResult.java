package com.alibaba.alimei.restfulapi.v2.response;

import com.alibaba.alimei.restfulapi.v2.data.Dentry;

import java.util.List;

/**
 * Provides a sync result of Dentry items. It implements the abstract item accessors and adds a
 * total count to the status fields it inherits.
 */
public class SyncDentryResult extends V2SyncResult<Dentry> {

    private List<Dentry> items;
    /**
     * The total defaults to 0 and is set separately from items, so nothing ties it to
     * items.size().
     */
    private long total;

    @Override
    public List<Dentry> getItems() {
        return items;
    }

    public long getTotal() {
        return total;
    }

    @Override
    public void setItems(List<Dentry> items) {
        this.items = items;
    }

    public void setTotal(long total) {
        this.total = total;
    }
}
