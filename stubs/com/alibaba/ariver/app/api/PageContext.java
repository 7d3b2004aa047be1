/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served): what the container's screen holds for one page, its title bar and
 * the manager of its embedded native views.
 */
package com.alibaba.ariver.app.api;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.engine.api.embedview.IEmbedViewManager;

public interface PageContext {
    TitleBar getTitleBar();

    IEmbedViewManager getEmbedViewManager();
}
