package com.alibaba.alimei.restfulapi.v2.response;

import java.util.List;

/**
 * Wraps the list of DentryUpdateResultItem entries in a dentry update response. The list is stored
 * by reference.
 */
public class DentryUpdateResult {

    private List<DentryUpdateResultItem> items;

    public List<DentryUpdateResultItem> getItems() {
        return items;
    }

    public void setItems(List<DentryUpdateResultItem> items) {
        this.items = items;
    }
}
