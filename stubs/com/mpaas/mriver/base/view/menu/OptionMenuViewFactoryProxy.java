/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * creates the option menu capsule of a page.
 */
package com.mpaas.mriver.base.view.menu;

import android.content.Context;

import com.alibaba.ariver.app.api.Page;

public interface OptionMenuViewFactoryProxy {
    IOptionMenuView createOptionMenu(Context context, Page page);
}
