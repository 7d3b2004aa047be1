/*
 * Stand-in for the Nebula H5 container API (com.alipay.mobile.nebula, the maker's web container SDK; a host, not served):
 * the provider the container asks for its host views.
 */
package com.alipay.mobile.nebula.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

public interface H5ViewProvider {
    H5PullHeaderView createPullHeaderView(Context context, ViewGroup parent);

    H5NavMenuView createNavMenu();

    H5TitleView createTitleView(Context context);

    H5WebContentView createWebContentView(Context context);
}
