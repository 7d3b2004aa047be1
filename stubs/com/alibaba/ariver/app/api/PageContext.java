/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served): what the container's screen holds for one page, its title bar.
 */
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;

public interface PageContext {
    TitleBar getTitleBar();
}
