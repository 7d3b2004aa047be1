/*
 * Page change observer whose every callback is empty, usable wherever an IPageChangeObserver is
 * required while ignoring all page appear, disappear, resume and JS page load or update events.
 */
package com.alibaba.android.rimet.statistics.service;

import com.calteno.open.pagedetector.IPageChangeObserver;
import com.calteno.open.pagedetector.model.PageInfo;

public class SimplePageChangeObserver implements IPageChangeObserver {
    @Override
    public void pageAppear(Object pageName) {
    }

    @Override
    public void pageDisappear() {
    }

    @Override
    public void onJsPageLoaded(boolean isTopPage, PageInfo pageInfo) {
    }

    @Override
    public void onJsPageUpdate(boolean isTopPage, PageInfo pageInfo) {
    }

    @Override
    public void pageResume() {

    }
}
