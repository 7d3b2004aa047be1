/*
 * Connects the PopLayer library to the app's page detection, web views, statistics and
 * configuration. initPageService registers the service implementations and the page observer, then
 * installs a PopLayerProxy as the default IPopLayer implementation and initializes it. The
 * observer turns page changes into local FRAGMENT_SWITCH broadcasts that carry the page name. The
 * web view factory returns a fresh WebViewProxy on each call. Each proxy needs setConfigBean
 * before buildWebView, because the wrapper is created from the bean's URL, and it needs
 * buildWebView before destroy or getContainerId, which use that wrapper.
 */
package com.alibaba.android.rimet.adapter.poplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.util.AssertUtil;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.r.poplayer.port.IPopLayer;
import com.alibaba.android.r.poplayer.service.IConfigService;
import com.alibaba.android.r.poplayer.service.IUtStat;
import com.alibaba.android.r.poplayer.service.IWebViewFactory;
import com.alibaba.android.r.poplayer.view.ViewConfigBean;
import com.alibaba.android.r.poplayer.view.webview.IWebViewService;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.lightapp.runtime.HttpCacheHelper;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.MeasureSet;
import com.alibaba.poplayer.PopLayer;
import com.alibaba.poplayer.utils.PopLayerLog;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.foundation.utils.service.Services;
import com.calteno.open.pagedetector.IPageChangeObserver;
import com.calteno.open.pagedetector.PageServiceManager;
import com.calteno.open.pagedetector.model.PageInfo;
import com.calteno.open.prefetcher.HttpCacheServiceImpl;
import com.calteno.open.prefetcher.service.ICommonUtils;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.uc.webview.export.WebView;
import com.uc.webview.export.WebViewClient;

import java.util.List;
import java.util.Map;

public class PoplayerHelper {
    /**
     * Business page name that pageAppear ignores, so a default feeds page neither updates lastPage
     * nor sends a broadcast.
     */
    public static final String H5_CONTENT_DEFAULT_PAGE = "feeds_default";

    /**
     * The proxy is registered as the default IPopLayer implementation before init is called on it,
     * so DingtalkBase can already resolve it while it initializes.
     */
    public static void initPageService(Application application) {
        final WebViewFactoryImpl webViewFactory = new WebViewFactoryImpl();
        final PoplayerPageChangeObserver pageObserver = new PoplayerPageChangeObserver();
        Services.registerService(ICommonUtils.class, new HttpCacheHelper.CommonUtils());
        Services.registerService(IWebViewFactory.class, webViewFactory);
        PageServiceManager.instance().registerPageObserver(pageObserver);
        Services.registerService(IUtStat.class, new UtStatImpl());
        Services.registerService(IConfigService.class, new ConfigImpl());

        final PopLayerProxy proxy = new PopLayerProxy();
        DingtalkBase.getInstance().setDefaultImpl(IPopLayer.class.getName(), proxy);
        proxy.init(application);
    }

    public static final class PoplayerPageChangeObserver implements IPageChangeObserver {
        /**
         * Set from either an Activity or a View's context and never cleared, so a pageAppear call
         * with any other object reuses the previous context.
         */
        private Context currentActivity;
        /**
         * Starts empty, so the first JS page load with a started activity always passes the
         * isEmpty check and broadcasts.
         */
        private String lastPage = "";
        private String previousPage = "";
        private String pendingPage = "";

        private PoplayerPageChangeObserver() {
        }

        /**
         * The broadcast is local to the process, and a null context drops it silently.
         */
        private void sendFragmentSwitch(Context context, String fragmentName) {
            if (context == null) {
                return;
            }
            Intent intent = new Intent("com.alibaba.poplayer.PopLayer.action.FRAGMENT_SWITCH");
            intent.putExtra("fragment_name", fragmentName);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }

        @Override
        public void onJsPageLoaded(boolean firstEnter, PageInfo pageInfo) {
            // Refreshed from the lifecycle monitor on every call, even when pageInfo is null. A
            // broadcast is sent only when the page differs from lastPage: loading "home" twice in
            // a row sends one broadcast. With no started activity nothing is sent and lastPage
            // stays unchanged, so a later load of the same page can still broadcast.
            currentActivity = AppLifeCycleMonitor.getStartedActivity();
            if (pageInfo != null && pageInfo.getPageDefinition() != null) {
                if (currentActivity != null && (TextUtils.isEmpty(lastPage)
                        || !lastPage.equals(pageInfo.getPageDefinition().getPage()))) {
                    lastPage = pageInfo.getPageDefinition().getPage();
                    sendFragmentSwitch(currentActivity, lastPage);
                }
            }
        }

        @Override
        public void onJsPageUpdate(boolean firstEnter, PageInfo pageInfo) {
        }

        @Override
        public void pageAppear(final Object o) {
            // The two checks are independent, and an object that is neither type leaves
            // currentActivity as it was.
            if (o instanceof Activity) {
                currentActivity = (Context) o;
            }
            if (o instanceof View) {
                currentActivity = ((View) o).getContext();
            }
            if (currentActivity == null) {
                return;
            }
            // Unlike onJsPageLoaded there is no duplicate check, so the same page appearing twice
            // broadcasts twice. lastPage is still updated, which suppresses an immediate JS load
            // of that page.
            String page = PageServiceManager.instance().getBizPage(o);
            if (H5_CONTENT_DEFAULT_PAGE.equals(page)) {
                return;
            }
            lastPage = page;
            sendFragmentSwitch(currentActivity, page);
        }

        @Override
        public void pageResume() {
        }

        @Override
        public void pageDisappear() {
        }
    }

    public static final class ConfigImpl implements IConfigService {
        private ConfigImpl() {
        }

        @Override
        public void bind() {
        }

        @Override
        public void unbind() {
        }

        @Override
        public long getServerTime() {
            // Reports the protocol layer's server time, not the device clock.
            return LWP.currentServerTime();
        }

        @Override
        public String queryCacheType(final String s) {
            // Returns the cacheType field of the prefetch cache lookup for the given key.
            return HttpCacheServiceImpl.getInstance().queryCacheType(s).cacheType;
        }
    }

    public static final class UtStatImpl implements IUtStat {
        private UtStatImpl() {
        }

        @Override
        public void bind() {
        }

        @Override
        public void unbind() {
        }

        @Override
        public void commitPoplayerShow(String uuid) {
            // A show is recorded as a state event named activity_id whose result is the popup's
            // uuid.
            StateEvent stateEvent = new StateEvent();
            stateEvent.setName("activity_id");
            stateEvent.setResult(uuid);
            Seer.getTracker().state(stateEvent);
        }

        @Override
        public void commitStatEvent(final String s, final String s1, final Map<String, String> map, final Map<String, Double> map2) {
            // The statistics artifact is looked up on every call, and when it is unavailable the
            // event is dropped without error.
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                statistics.commitStatEvent(s, s1, map, map2);
            }
        }

        @Override
        public void register(final String s, final String s1, final List<String> list, final List<String> list2) {
            final Statistics statistics = (Statistics) Doraemon.getArtifact("STATISTICS");
            if (statistics != null) {
                // The dimension and measure name lists are wrapped into the monitor's set types
                // before registration.
                statistics.register(s, s1, DimensionSet.create(list), MeasureSet.create(list2));
            }
        }
    }

    public static final class WebViewProxy implements IWebViewService {
        /**
         * Created on the first buildWebView call and reused on later ones, so one proxy keeps a
         * single page instance.
         */
        private WebViewWrapper webViewWrapper;
        private ViewConfigBean viewConfig;

        WebViewProxy() {
        }

        // Depth-first search for the first WebView inside the given view tree.
        private WebView findWebView(View container) {
            WebView webView = null;

            if (container instanceof WebView) {
                webView = (WebView) container;
            } else if (container instanceof ViewGroup) {
                ViewGroup viewGroup = (ViewGroup) container;
                if (viewGroup.getChildCount() > 0) {
                    for (int i = 0; i < viewGroup.getChildCount(); i++) {
                        View child = viewGroup.getChildAt(i);
                        // Each child's result overwrites webView, and only a non-null hit stops
                        // the loop. If no subtree contains a WebView, the method returns null.
                        webView = findWebView(child);
                        if (webView != null) {
                            break;
                        }
                    }
                }
            }

            return webView;
        }

        @Override
        public void buildWebView(@NonNull ViewGroup viewGroup, WebViewClient webViewClient) {
            AssertUtil.mustNotNull(viewGroup);
            // Created lazily from the configured URL. Color 0 is fully transparent in ARGB, so the
            // host content shows behind both the wrapper and its core view.
            if (webViewWrapper == null) {
                webViewWrapper = LightAppRuntimeReverseInterface.getInterfaceImpl()
                        .createRuntimeEntry(viewGroup.getContext(), viewConfig.url).getWebViewWrapper();
                webViewWrapper.setBackgroundColor(0);
                View coreView = webViewWrapper.getCoreView();
                if (coreView != null) {
                    coreView.setBackgroundColor(0);
                }
            }

            // A view can have only one parent and addView throws if it already has one, so a
            // reused wrapper is detached from its old container first.
            if ((webViewWrapper).getParent() instanceof ViewGroup) {
                ((ViewGroup) (webViewWrapper).getParent()).removeView((webViewWrapper));
            }
            viewGroup.addView(webViewWrapper, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);

            // Expose the PopLayer version to the page as a read-only window property.
            String ua_popLayer = String.format("\"PopLayer/%s\"", PopLayer.getReference().getVersion());
            // The version is wrapped in double quotes so it becomes a JavaScript string literal:
            // for version v the property's value is "PopLayer/v". The client is set after this
            // call.
            webViewWrapper.loadUrl(String.format("javascript:(function () {Object.defineProperty(window,'_ua_popLayer',{value:%s});}());", ua_popLayer));
            webViewWrapper.setWebViewClient(webViewClient);
        }

        @Override
        public void destroy() {
            // Valid only after buildWebView has created the wrapper.
            webViewWrapper.handleDestroy();
        }

        @Override
        public String getContainerId() {
            // The container id is the hash code of the first WebView inside the wrapper, or an
            // empty string when there is none.
            WebView webView = findWebView(webViewWrapper);
            if (webView != null) {
                return String.valueOf(webView.hashCode());
            }

            return "";
        }

        @Override
        public void loadUrl() {
            // A missing config bean triggers an assertion failure and then returns.
            if (viewConfig == null) {
                AssertUtil.fail();
                return;
            }
            String url = viewConfig.url;

            // Nothing is loaded if buildWebView has not run or the URL is empty. Exceptions thrown
            // while loading are logged and not propagated.
            if (webViewWrapper != null && !TextUtils.isEmpty(url)) {
                PopLayerLog.Logi("Load url : %s.", url);
                try {
                    webViewWrapper.loadUrl(url);
                } catch (Exception e) {
                    PopLayerLog.dealException("loadUrl.error." + e, e);
                }
            }
        }

        @Override
        public void setConfigBean(ViewConfigBean bean) {
            viewConfig = bean;
        }
    }

    public static final class WebViewFactoryImpl implements IWebViewFactory {

        private WebViewFactoryImpl() {
        }

        @Override
        public void bind() {
        }

        @Override
        public void unbind() {
        }

        @Override
        public IWebViewService createWebViewService() {
            // Each proxy starts with no config and no wrapper, so the caller sets the bean and
            // then builds the view.
            return new WebViewProxy();
        }
    }
}
