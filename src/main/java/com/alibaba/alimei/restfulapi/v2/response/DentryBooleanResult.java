package com.alibaba.alimei.restfulapi.v2.response;

import java.util.List;

/**
 * Wraps the list of DentryBooleanResultItem entries in a dentry operation's response. The setter
 * keeps the given list as it is.
 */
public class DentryBooleanResult {

    private List<DentryBooleanResultItem> items;

    public List<DentryBooleanResultItem> getItems() {
        return items;
    }

    public void setItems(List<DentryBooleanResultItem> items) {
        this.items = items;
    }
}
