/*
 * Placeholder IPageService whose methods do nothing and keep no state, so JS page events and view
 * registration have no effect.
 */
package com.calteno.open.seer.service;

import android.view.View;

import com.calteno.open.seer.adapter.event.model.SeerPageInfo;
import com.calteno.open.seer.adapter.page.IPageService;

public class DefaultPageService implements IPageService {

    public DefaultPageService() {

    }

    /**
     * Returns null, not an empty string, for every page, and updatePageUniqueIdentity below stores
     * nothing.
     */
    @Override
    public String getPageUniqueIdentity(Object pageInfo) {
        return null;
    }

    @Override
    public void onJsPageLoaded(SeerPageInfo pageInfo) {

    }

    @Override
    public void onJsPageUpdate(SeerPageInfo pageInfo) {

    }

    @Override
    public void registerPageView(View rootView) {

    }

    @Override
    public void unregisterPageView(View rootView) {

    }

    @Override
    public void updatePageUniqueIdentity(Object pageInfo) {

    }
}
