/*
 * Supplies the UI parts the container asks for: a loading view, a page container, a tab bar and a
 * title bar. Each is built from this package's classes or the framework's tab bar. Creating the
 * loading view, page container and title bar is wrapped in trace sections for timing. No error
 * view is provided, and preload does nothing.
 */
package com.mpaas.mriver.integration.view;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.ui.ErrorView;
import com.alibaba.ariver.app.api.ui.PageContainer;
import com.alibaba.ariver.app.api.ui.RVViewFactory;
import com.alibaba.ariver.app.api.ui.fragment.IFragmentManager;
import com.alibaba.ariver.app.api.ui.loading.LoadingView;
import com.alibaba.ariver.app.api.ui.tabbar.TabBar;
import com.alibaba.ariver.app.api.ui.titlebar.TitleBar;
import com.alibaba.ariver.app.ui.tabbar.RVTabBarImpl;
import com.alibaba.ariver.kernel.common.utils.RVTraceUtils;
import com.mpaas.mriver.integration.view.content.PageContainerImpl;
import com.mpaas.mriver.integration.view.loading.MRLoadingView;
import com.mpaas.mriver.integration.view.titlebar.NebulaTitleBar;

public class MRViewFactory implements RVViewFactory {


    @Override
    public ErrorView createErrorView(Context context) {
        // Always returns null, so callers get no error view from this factory.
        return null;
    }

    @Override
    public LoadingView createLoadingView(Context context, Page page) {
        // The try/finally closes the trace section even if the cast or the constructor throws,
        // keeping begin and end matched.
        try {
            RVTraceUtils.traceBeginSection("NXMpaasViewFactory_createLoadingView");
            // The context must be an Activity. Any other Context fails here with
            // ClassCastException.
            return new MRLoadingView((Activity) context, page);
        }finally {
            RVTraceUtils.traceEndSection("NXMpaasViewFactory_createLoadingView");
        }
    }

    @Override
    public PageContainer createPageContainer(Context context, App app, ViewGroup parentView) {
        RVTraceUtils.traceBeginSection("MRV_createPageContainer");
        // The App argument is not used. Only the context and the parent view reach the container.
        PageContainerImpl retVal = new PageContainerImpl(context, parentView);
        RVTraceUtils.traceEndSection("MRV_createPageContainer");
        return retVal;
    }

    @Override
    public TabBar createTabBar(Context context, App app, IFragmentManager fm, ViewGroup parent) {
        // Casts the context to Activity, as createLoadingView does. The tab bar also gets the app,
        // the fragment manager and the parent view, and this call is not traced.
        return new RVTabBarImpl(app, (Activity) context, fm, parent);
    }

    @Override
    public TitleBar createTitleBar(Context context, App app) {
        RVTraceUtils.traceBeginSection("MRV_createTitleBar");
        // Unlike the page container, the title bar is given the App as well as the context.
        NebulaTitleBar retVal = new NebulaTitleBar(context, app);
        RVTraceUtils.traceEndSection("MRV_createTitleBar");
        return retVal;
    }

    @Override
    public void preload(Context context) {

    }
}
