/*
 * Tells the web container which views to use. The pull-to-refresh header and the title bar come
 * from this package's classes, while the nav menu and the web content view are returned as null.
 * Each factory call builds a new instance, and the provider keeps none of them.
 */
package com.alibaba.lightapp.nebula.provider;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.lightapp.nebula.navigator.MiniAppNavigatorView;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class MiniAppViewProvider implements H5ViewProvider {
    private static transient IpChange $ipChange;

    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup viewGroup) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41177")) {
            return (H5PullHeaderView) change.ipc$dispatch("41177", new Object[]{this, context, viewGroup});
        }
        // A fresh header is built on every call, inflated against the given parent but not added
        // to it.
        return new MiniAppPullHeaderView(context, viewGroup);
    }

    @Override
    public H5NavMenuView createNavMenu() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41170")) {
            return (H5NavMenuView) change.ipc$dispatch("41170", new Object[]{this});
        }
        // No menu view is built; createWebContentView likewise returns null.
        return null;
    }

    @Override
    public H5TitleView createTitleView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41192")) {
            return (H5TitleView) change.ipc$dispatch("41192", new Object[]{this, context});
        }
        // The title bar is a MiniAppNavigatorView built from the given context alone.
        return new MiniAppNavigatorView(context);
    }

    @Override
    public H5WebContentView createWebContentView(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "41203")) {
            return (H5WebContentView) change.ipc$dispatch("41203", new Object[]{this, context});
        }
        return null;
    }
}
