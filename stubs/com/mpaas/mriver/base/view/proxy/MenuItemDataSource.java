/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * supplies the items of a mini app's pop-up menu.
 */
package com.mpaas.mriver.base.view.proxy;

import com.mpaas.mriver.base.view.menu.MriverMenuItem;

import java.util.List;

public interface MenuItemDataSource {
    List<MriverMenuItem> getDataSource(String appId);
}
