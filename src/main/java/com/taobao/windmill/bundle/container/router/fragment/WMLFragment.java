/*
 * Loads one page's template text off the main thread, from the host's file loader or an HTTP
 * fetch, and hands it to the runtime instance to create and render a page. The rendered view is
 * added to the FrameLayout built in onCreateView. onCreateView must run first, since it sets the
 * container and loading prompt that the async callbacks use. A successful render adds the view and
 * fires the rendered and show lifecycle events. A failed render either reopens the page through
 * the router when a downgrade URL exists, or shows a reusable error view. Lifecycle events are
 * forwarded both to the runtime lifecycle, keyed by pageId, and to an optional host delegate by
 * reflection.
 */
package com.taobao.windmill.bundle.container.router.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.taobao.windmill.bundle.container.common.WMLError;
import com.taobao.windmill.bundle.container.core.WMLAppManifest;
import com.taobao.windmill.bundle.container.router.WMLBaseFragment;
import com.taobao.windmill.bundle.container.utils.WMLLogUtils;
import com.taobao.windmill.rt.runtime.WMLPageObject;

import unnamed.ErrorView;
import unnamed.ErrorViewFactory;
import unnamed.HostProxy;
import unnamed.LoadCallbacks;
import unnamed.LoadingPrompt;
import unnamed.Logger;
import unnamed.PerfLog;
import unnamed.RuntimeInstance;
import unnamed.TemplateLoader;
import unnamed.UrlFetcher;
import unnamed.VisitMonitor;
import unnamed.WMLRuntime;
import unnamed.WMLContainer;
import unnamed.PageFrame;
import unnamed.DebugFlags;
import unnamed.ActivityTracker;
import unnamed.AppResources;

public class WMLFragment extends WMLBaseFragment {

    private static final String TAG = WMLFragment.class.getSimpleName();
    /**
     * Returned by runtime.createPage and used as the key for every lifecycle call and for
     * removePage. It stays null until the async load reaches createPage.
     */
    String pageId;
    /**
     * The view last added to the container by a successful render, possibly wrapped by hostProxy.
     * reload2 detaches it.
     */
    View pageView;
    RuntimeInstance runtime;
    PerfLog performanceTracker;
    /**
     * The root FrameLayout from onCreateView. The loading prompt, the page view and the error view
     * are all added to it.
     */
    FrameLayout container;
    private ErrorView errorView;
    private LoadingPrompt loadingPrompt;
    public HostProxy hostProxy;

    /**
     * Copied from pageModel in onCreate and used for activity tracking in onResume and
     * onHiddenChanged.
     */
    private boolean homePage;
    private String pageUrl;

    /**
     * The body is empty and super is not called, so nothing is written to outState for this
     * fragment.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The delegate may be null, and every reflective call below is skipped in that case.
        hostProxy = new HostProxy(getContext());
        // lifecycle callbacks reach the host's delegate by reflection
        if (hostProxy.delegate != null) {
            try {
                // getDeclaredMethod only finds a no-argument onCreate declared on the delegate's
                // own class, not an inherited one. Any exception, including a missing method, is
                // caught and ignored.
                hostProxy.delegate.getClass().getDeclaredMethod("onCreate").invoke(hostProxy.delegate);
            } catch (Exception e) {
            }
        }

        if (pageModel != null) {
            homePage = pageModel.isHomePage;
            pageUrl = pageModel.getPageUrl();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    public static boolean isHttpUrl(String url) {
        return url.startsWith("http://") || url.startsWith("https://");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loading starts only here, after onCreateView has set the container and loading prompt.
        loadPageContent();
    }

    @Override
    public final void reload2() {
        super.reload2();
        // Both old views are detached so that a new load starts with only the loading prompt in
        // the container. The errorView object is kept, and showErrorPage re-adds it if needed.
        if (null != errorView && null != errorView.getView().getParent()) {
            ((ViewGroup)errorView.getView().getParent()).removeView(errorView.getView());
        }

        if (null != pageView && null != pageView.getParent()) {
            ((ViewGroup)pageView.getParent()).removeView(pageView);
        }
        loadPageContent();
    }



    private void loadPageContent() {
        // A new PerfLog for each load keeps marks from an earlier load out of this one.
        performanceTracker = new PerfLog();

        if (getWMLHost() != null) {
            performanceTracker.appId = getWMLHost().getAppId();
            if (getWMLHost().getAppInfo() != null && getWMLHost().getAppInfo().appInfo != null) {
                performanceTracker.templateAppId = getWMLHost().getAppInfo().appInfo.templateAppId;
                performanceTracker.version = getWMLHost().getAppInfo().appInfo.version;
            }
            if (getWMLHost().getAppCode() != null) {
                performanceTracker.status = getWMLHost().getAppCode().getStatus().toString();
                performanceTracker.orgUrl = getWMLHost().getAppCode().orgUrl;
            }
        }

        // This runtime instance is used for createPage and for every later lifecycle call.
        runtime = getWMLHost().getRuntimeInstance();
        // showLoading(false) is called again on a not-found page, on a render success, and on a
        // render fail that does not downgrade.
        showLoading(true);

        new AsyncTask() {

            @Override
            protected final Object doInBackground(Object[] p1) {
                // Runs on a background thread and returns null on any failure or empty result.
                return loadContent();
            }

            @Override
            protected final void onPostExecute(Object objStr) {
                String htmlTemplate = (String)objStr;

                // If the host is gone by the time the result arrives, it is dropped.
                if (getWMLHost() == null) {
                    return;
                }

                if (TextUtils.isEmpty(htmlTemplate)) {
                    // 如果不是web页面的兜底限制，直接显示页面加载失败
                    if (pageModel.getPageType() != WMLAppManifest.PageType.WEB) {
                        // A non-web page with no template shows PAGE_NOT_FOUND and records damage.
                        // A web page instead uses the bundled render template loaded by name.
                        String errorCode = WMLError.ErrorType.PAGE_NOT_FOUND.errorCode;
                        String errorMsg = WMLError.ErrorType.PAGE_NOT_FOUND.errorMsg + pageModel.getPageUrl();
                        showErrorPage(errorCode);
                        showLoading(false);

                        VisitMonitor monitor = WMLRuntime.getInstance().container.monitor;
                        if (monitor != null) {
                            WMLContainer container = getWMLHost();
                            monitor.setDamage(container.getAppId(), container.getAppInfo().appInfo.zCacheKey, WMLError.ErrorType.PAGE_NOT_FOUND.errorCode);
                        }

                        return;
                    } else {
                        htmlTemplate = TemplateLoader.loadTemplate("windmill.web.render.html", getContext());
                    }
                }

                // Marks are recorded in this order: pageFileLoaded and createPageStart here, then
                // createPageEnd, pageShow and allFinished on render success.
                performanceTracker.mark("pageFileLoaded");

                performanceTracker.mark("createPageStart");
                WMLPageObject pageObject = new WMLPageObject(htmlTemplate) {
                };
                // The key goes through the host's buildBundleUrl, while pageUrl keeps the raw
                // enter URL.
                pageObject.pageKey = getWMLHost().buildBundleUrl(pageModel.getEnterUrl());
                pageObject.pageUrl = pageModel.getEnterUrl();
                pageObject.pageTitle = pageModel.getPageName();

                // Any page type other than WEB, including null (WEB.equals(null) is false), is
                // created as WEEX.
                if (WMLAppManifest.PageType.WEB.equals(pageModel.getPageType())) {
                    pageObject.type = WMLPageObject.Type.WEB;
                } else {
                    pageObject.type = WMLPageObject.Type.WEEX;
                }

                pageObject.perfTracker = performanceTracker;

                // The visit is committed before createPage, whatever the render outcome.
                VisitMonitor monitor = WMLRuntime.getInstance().container.monitor;
                if (monitor != null) {
                    WMLContainer container = getWMLHost();
                    monitor.commitVisit(container.getAppId(), container.getAppInfo().appInfo.zCacheKey);
                }

                // The callbacks use the field WMLFragment.this.pageId for lifecycle calls rather
                // than their own pageId parameter.
                pageId = runtime.createPage(getContext(), pageObject, new LoadCallbacks.Listener() {

                    @Override
                    public final void onRenderSuccess(String pageId, View contentView, Object... extend) {
                        Logger.log("[onRenderSuccess]", "pageId:" + pageId + ",onRenderSuccess," + WMLFragment.this.hashCode());

                        if (getWMLHost() != null && getWMLHost().getAppLoadingView() != null) {
                            getWMLHost().getAppLoadingView().onRenderSuccess();
                        }

                        // onPageRendered before pageShow
                        runtime.getLifecycle().onPageRendered(WMLFragment.this.pageId, pageModel.toJsonObj());
                        runtime.getLifecycle().onPageShow(WMLFragment.this.pageId, pageModel.toJsonObj());
                        performanceTracker.mark("createPageEnd");
                        // The view is added only when it has no parent. Otherwise the container is
                        // left as it is and pageView keeps its previous value.
                        if (contentView.getParent() == null) {
                            Logger.log("[onRenderSuccess]", "view has a parent");
                            View wrappedView = contentView;
                            if (hostProxy != null) {
                                wrappedView = hostProxy.wrapView(contentView);
                                // If wrapView returns null, the raw content view is used.
                                if (wrappedView == null) {
                                    wrappedView = contentView;
                                }
                            }
                            pageView = wrappedView;
                            container.addView(wrappedView);
                        }

                        performanceTracker.mark("pageShow");
                        showLoading(false);
                        performanceTracker.mark("allFinished");

                        WMLLogUtils.renderLog.logRender(4, host.getAppId(), "SUCCESS_RENDER", "", "url", pageModel.getPageUrl());

                        if (hostProxy != null) {
                            // extend[0] is read only when hostProxy exists, and it is passed to
                            // the delegate as the scroll view when non-null.
                            Object scrollView = extend[0];
                            if (hostProxy.delegate != null && scrollView != null) {
                                try {
                                    hostProxy.delegate.getClass().getDeclaredMethod("onWindmillRenderSuccess", Object.class)
                                            .invoke(hostProxy.delegate, scrollView);
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                    @Override
                    public final void onRenderError(String errorCode, String errorMessage) {
                        if (getWMLHost() != null && getWMLHost().getAppLoadingView() != null) {
                            getWMLHost().getAppLoadingView().hide();
                        }

                        if (hostProxy != null) {
                            // The delegate is told only when the code or the message is non-empty,
                            // and its first argument is always null.
                            if (hostProxy.delegate != null && (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMessage))) {
                                try {
                                    hostProxy.delegate.getClass().getDeclaredMethod("onWindmillException", Object.class, String.class, String.class)
                                            .invoke(hostProxy.delegate, null, errorCode, errorMessage);
                                } catch (Exception e) {
                                }
                            }
                        }

                        WMLLogUtils.log(5, host.getAppId(), WMLLogUtils.Stage.RENDER,
                                "FAIL_RENDER_" + errorCode, errorMessage);

                        // Codes have the form "type|detail". For example, "1|x" gives type "1": it
                        // downgrades if a router and a downgrade URL exist, then returns either
                        // way without a toast. "2|x" or "x" only shows the debug toast, and no
                        // error page appears.
                        if (!TextUtils.isEmpty(errorCode) && errorCode.contains("|")) {
                            String type = errorCode.substring(0, errorCode.indexOf("|"));
                            if (TextUtils.equals("1", type)) {
                                if (getWMLHost().getRouter() != null && !TextUtils.isEmpty(pageModel.getDowngradeUrl())) {
                                    if (DebugFlags.isDebug()) {
                                        Toast.makeText(getContext(), "downgrade2H5", Toast.LENGTH_LONG).show();
                                    }

                                    // The page is reopened with its enter URL and home flag; the
                                    // downgrade URL is only checked for presence.
                                    getWMLHost().getRouter().openPage(pageModel.getEnterUrl(), pageModel.isHomePage);
                                    WMLLogUtils.downgradeLog.logDowngradeFailure(host, pageModel.getPageUrl(), errorCode, errorMessage);
                                    ActivityTracker.errorReporter.reportError(host, pageModel.getPageUrl(), "FAIL_EXCEPTION_" + errorCode, errorMessage);
                                }
                                return;
                            }
                        }

                        if (DebugFlags.isDebug()) {
                            Toast.makeText(getContext(), "errorCode:" + errorCode + ",errorMsg:" + errorMessage, Toast.LENGTH_LONG).show();
                        }
                    }

                    @Override
                    public final void onRenderFail(String errorCode, String errorMessage) {
                        if (getWMLHost() != null && getWMLHost().getAppLoadingView() != null) {
                            getWMLHost().getAppLoadingView().hide();
                        }

                        WMLLogUtils.renderLog.logRender(5, host.getAppId(), "FAIL_RENDER_" + errorCode, errorMessage, "url", pageModel.getPageUrl());

                        // 如果有降级策略则优先走降级策略, 否则展示错误兜底页
                        if (getWMLHost().getRouter() != null && !TextUtils.isEmpty(pageModel.getDowngradeUrl())) {
                            getWMLHost().getRouter().openPage(pageModel.getEnterUrl(), pageModel.isHomePage);
                            WMLLogUtils.downgradeLog.logDowngradeFailure(host, pageModel.getPageUrl(), errorCode, errorMessage);
                            ActivityTracker.errorReporter.reportError(host, pageModel.getPageUrl(), "FAIL_ERROR_" + errorCode, errorMessage);
                        } else {
                            showErrorPage("WX_" + errorCode);
                            showLoading(false);
                        }
                    }

                });
                // This runs after createPage has returned, so the lifecycle receives the new
                // pageId.
                runtime.getLifecycle().onPageCreate(pageId, pageModel.toJsonObj());
            }

            private String loadContent() {
                try {
                    if (!isHttpUrl(pageModel.getPageUrl())) {
                        // Non-HTTP URLs are read through the host's file loader. HTTP(S) bodies
                        // are fetched, and a null or empty body leads to the final null.
                        return getWMLHost().getFileLoader().load(pageModel.getPageUrl());
                    } else {
                        UrlFetcher urlFetcher = new UrlFetcher();
                        byte[] ret = urlFetcher.fetch(pageModel.getPageUrl());
                        if (ret != null && ret.length > 0) {
                            // The fetched bytes are decoded as UTF-8.
                            return new String(ret, "utf-8");
                        }
                    }
                } catch (Exception ex) {
                    Logger.log("[WMFragment]", "load template error", ex);
                }
                return null;
            }
        }.execute(new Void[0]);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        FragmentActivity activity = getActivity();
        // 使用runtime的配置的loadingPrompt
        loadingPrompt = null;
        // The prompt comes from the runtime container's provider when there is one. Otherwise it
        // stays null and showLoading does nothing.
        if (WMLRuntime.getInstance().container.loadingPromptProvider != null) {
            LoadingPrompt tmp = WMLRuntime.getInstance().container.loadingPromptProvider.getPageLoadingPrompt(activity);
            if (tmp != null) {
                loadingPrompt = tmp;
            }
        }
        // The loading view is a 100dp square, centered in the container.
        int width = DebugFlags.dpToPx(100);
        FrameLayout.LayoutParams param = new FrameLayout.LayoutParams(width, width);
        param.gravity = Gravity.CENTER;

        View loadingView = loadingPrompt != null ? loadingPrompt.getView() : null;
        if (loadingView != null) {
            frameLayout.addView(loadingView, param);
        }

        // Kept so that the later async callbacks and showErrorPage can add views to it.
        this.container = frameLayout;
        return frameLayout;
    }

    /**
     * The error view is created only once and added full size whenever it is detached, and later
     * calls reuse it and just replace the text. The title comes from resources, the description is
     * fixed and the message is empty.
     */
    final void showErrorPage(String errorCode) {
        if (errorView == null) {
            errorView = ErrorViewFactory.create(getActivity());
        }

        View errorPage = errorView.getView();
        // A null error view is not added, but showError is still called on errorView.
        if (errorPage != null && errorPage.getParent() == null) {
            container.addView(errorPage, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }

        errorView.showError(getResources().getString(AppResources.stringIds.wml_default_error_title),
            "一定是哪里出了问题，再试试", errorCode, "");
    }

    @Override
    public PageFrame getFrame() {
        return null;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (hostProxy != null) {
            if (hostProxy.delegate != null) {
                try {
                    hostProxy.delegate.getClass().getDeclaredMethod("onStart").invoke(hostProxy.delegate);
                } catch (Exception e) {
                }
            }
        }

        // onStart reports the page as shown and onStop reports it as hidden, both keyed by the
        // current pageId.
        runtime.getLifecycle().onPageShow(pageId, pageModel.toJsonObj());
    }

    @Override
    public void onStop() {
        super.onStop();
        if (hostProxy != null) {
            if (hostProxy.delegate != null) {
                try {
                    hostProxy.delegate.getClass().getDeclaredMethod("onStop").invoke(hostProxy.delegate);
                } catch (Exception e) {
                }
            }
        }

        runtime.getLifecycle().onPageHide(pageId, pageModel.toJsonObj());
    }

    @Override
    public void onPause() {
        super.onPause();
        if (hostProxy != null) {
            if (hostProxy.delegate != null) {
                try {
                    hostProxy.delegate.getClass().getDeclaredMethod("onPause").invoke(hostProxy.delegate);
                } catch (Exception e) {
                }
            }

            // The dump covers the tracker from the latest load. It is taken only when hostProxy
            // exists, and it is logged and forwarded only when non-empty.
            String performanceData = performanceTracker.dump();
            if (!TextUtils.isEmpty(performanceData)) {
                Logger.log(TAG, performanceData);
                if (hostProxy.delegate != null) {
                    try {
                        hostProxy.delegate.getClass().getDeclaredMethod("onReceiveWindmillPerformanceLog", String.class)
                                .invoke(hostProxy.delegate, performanceData);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tracking happens only while isPageVisible is true. onHiddenChanged repeats it when the
        // fragment is shown again.
        if (isPageVisible()) {
            ActivityTracker.trackFragment(this, host);
            ActivityTracker.trackActivity(getActivity(), host, pageUrl, homePage);
        }
        if (hostProxy != null) {
            if (hostProxy.delegate != null) {
                try {
                    hostProxy.delegate.getClass().getDeclaredMethod("onResume").invoke(hostProxy.delegate);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding and showing the fragment map directly to the runtime's page hide and show events.
        if (hidden) {
            runtime.getLifecycle().onPageHide(pageId, pageModel.toJsonObj());
        } else {
            runtime.getLifecycle().onPageShow(pageId, pageModel.toJsonObj());
        }

        if (!hidden && isPageVisible()) {
            ActivityTracker.trackFragment(this, host);
            ActivityTracker.trackActivity(getActivity(), host, pageUrl, homePage);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // runtime is null when loadPageContent never ran. When it is set, the page is destroyed in
        // the lifecycle and then removed from the runtime.
        if (runtime != null) {
            runtime.getLifecycle().onPageDestroy(pageId, pageModel.toJsonObj());
            runtime.removePage(pageId);
        }
        performanceTracker = null;
        if (hostProxy != null) {
            if (hostProxy.delegate != null) {
                try {
                    hostProxy.delegate.getClass().getDeclaredMethod("onDestroy").invoke(hostProxy.delegate);
                } catch (Exception e) {
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Does nothing when no loading prompt was provided.
     */
    private void showLoading(boolean show) {
        if (loadingPrompt != null) {
            loadingPrompt.show(show);
        }
    }
}
