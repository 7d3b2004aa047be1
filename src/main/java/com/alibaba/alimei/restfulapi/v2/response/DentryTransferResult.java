package com.alibaba.alimei.restfulapi.v2.response;

import java.util.List;

/**
 * Wraps the list of DentryTransferResultItem entries for a transfer response. The setter stores
 * the given list reference.
 */
public class DentryTransferResult {

    private List<DentryTransferResultItem> items;

    public List<DentryTransferResultItem> getItems() {
        return items;
    }

    public void setItems(List<DentryTransferResultItem> items) {
        this.items = items;
    }
}
