/*
 * Stand-in for the Mriver container SDK's title bar (com.mpaas.mriver, not served): a page's title
 * bar made of the title view the container's screen shows.
 */
package com.mpaas.mriver.integration.view.titlebar;

import android.view.View;

import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.mpaas.mriver.base.view.title.ITitleView;

public class NebulaTitleBar implements TitleBar {

    private final ITitleView titleView;

    public NebulaTitleBar(ITitleView titleView) {
        this.titleView = titleView;
    }

    public ITitleView getTitleView() {
        return titleView;
    }

    @Override
    public View getContent() {
        return titleView.getContentView();
    }

    /** The title view shows the title; it has no subtitle or title images. */
    @Override
    public void setTitle(String title, String subTitle, String image, String subImage, boolean fromJs) {
        titleView.setTitle(title);
    }
}
