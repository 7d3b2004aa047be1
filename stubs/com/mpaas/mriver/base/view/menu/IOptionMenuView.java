/*
 * Stand-in for the mPaaS Mriver mini-app engine API (com.mpaas.mriver, the maker's SDK; a host, not served):
 * the option menu capsule (more / close) of a mini-app page.
 */
package com.mpaas.mriver.base.view.menu;

import android.view.View;

import com.alibaba.ariver.app.api.Page;
import com.mpaas.mriver.base.view.TitleBarTheme;

public interface IOptionMenuView {
    void applyTheme(TitleBarTheme theme);

    void setEventHandler(IOptionMenuEventHandler eventHandler);

    void setPage(Page page);

    boolean showOptionMenu(Page page);

    View getInternalOptionMenuContainer();

    View getRightOptionMenuContainer();

    View getView();
}
