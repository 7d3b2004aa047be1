/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * what the pop-up menu of a mini app shows: the app and its menu items.
 */
package com.mpaas.mriver.integration.view.menu;

import com.mpaas.mriver.base.view.menu.MriverMenuItem;

import java.util.ArrayList;
import java.util.List;

public class TinyMenuViewModel {
    private final String appId;
    private final List<MriverMenuItem> items;

    public TinyMenuViewModel(String appId, List<MriverMenuItem> items) {
        this.appId = appId;
        this.items = items == null ? new ArrayList<MriverMenuItem>() : new ArrayList<>(items);
    }

    public String getAppId() {
        return appId;
    }

    public List<MriverMenuItem> getItems() {
        return items;
    }
}
