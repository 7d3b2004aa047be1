/*
 * Stand-in for the Ariver mini-app kernel/app API (com.alibaba.ariver, the maker's mini-app
 * container SDK; not served): a page's title bar, as the container's screen shows it.
 */
package com.alibaba.ariver.app.api.ui.titlebar;

import android.view.View;

public interface TitleBar {
    /** The title bar's view. */
    View getContent();

    void setTitle(String title, String subTitle, String image, String subImage, boolean fromJs);
}
