/*
 * Page-scoped extension that handles engine hooks for one page: page start, URL load checks, app
 * load and resource requests. The engine supplies the page through setNode, and the hooks that
 * need it read it back through getPage, so they find no page until that reference is set and still
 * alive. On page start the app's id and version are saved to shared preferences and to the stack
 * manager's record. URL loads tag the web view with a trace id built from the app id and are never
 * blocked. App load calls the update helper and reports the renderer's user agent, and queries for
 * two font files are served from a lazily created WebFontHandler.
 */
package com.alibaba.lightapp.nebula.plugin;

import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.utils.PreferenceUtilsV2;
import com.alibaba.ariver.app.api.App;
import com.alibaba.ariver.app.api.Page;
import com.alibaba.ariver.app.api.point.app.AppLoadPoint;
import com.alibaba.ariver.app.api.point.page.PageStartedPoint;
import com.alibaba.ariver.engine.api.resources.Resource;
import com.alibaba.ariver.kernel.api.node.NodeAware;
import com.alibaba.ariver.resource.api.content.OfflineResource;
import com.alibaba.ariver.resource.api.content.ResourceQuery;
import com.alibaba.ariver.resource.api.extension.ResourceProviderPoint;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.lightapp.nebula.MiniAppStackManager;
import com.alibaba.lightapp.nebula.stat.MiniAppTracker;
import com.alibaba.lightapp.nebula.utils.MiniAppTrace;
import com.alibaba.lightapp.runtime.core.U4Core;
import com.alibaba.lightapp.runtime.update.MiniAppUpdateHelper;
import com.alibaba.lightapp.runtime.webview.WebFontHandler;
import com.alipay.mobile.nebula.util.H5Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.framework.adapter.api.MPFramework;
import com.mpaas.mriver.engine.MRRender;
import com.mpaas.mriver.engine.MRWebView;
import com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.uc.webview.export.WebView;

import java.lang.ref.WeakReference;

/**
 * 处理应用onStarted事件，更新应用在缓存中，保存应用的版本
 *
 */
public class PageStartedPointImpl implements PageStartedPoint, ShouldLoadUrlPoint, AppLoadPoint, ResourceProviderPoint, NodeAware<Page> {
    /**
     * Created on the first matching font query and reused afterwards; volatile, so a handler built
     * on one thread is visible to others.
     */
    private volatile WebFontHandler fontHandler;
    /**
     * Set by setNode. A weak reference does not keep the page from being collected, so every read
     * must allow for null.
     */
    private WeakReference<Page> pageRef;

    /**
     * Replacement handler shared by all instances; when it supports a method's key the call is
     * forwarded and the body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public void onInitialized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33069")) {
            change.ipc$dispatch("33069", new Object[]{this});
        }
    }

    @Override // com.alibaba.ariver.kernel.api.node.NodeAware
    public Class<Page> getNodeType() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33061")) {
            return (Class) change.ipc$dispatch("33061", new Object[]{this});
        }
        return Page.class;
    }

    /**
     * Returns null when the page is gone. A page without an app is traced and reported through
     * AssertUtil.fail before null is returned; the trace text refers to saving the version because
     * saveAppVersion is the caller.
     */
    private App getApp() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33060")) {
            return (App) change.ipc$dispatch("33060", new Object[]{this});
        }
        Page page = getPage();
        if (page == null) {
            return null;
        }
        App app = page.getApp();
        if (app == null) {
            MiniAppTrace.traceInfo("MiniApp", "save version, app is null");
            AssertUtil.fail("save version, app is null");
            return null;
        }
        return app;
    }

    /**
     * Null when setNode has not run or the page was collected; each null return also writes a
     * trace line.
     */
    private Page getPage() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33062")) {
            return (Page) change.ipc$dispatch("33062", new Object[]{this});
        }
        WeakReference<Page> weakReference = this.pageRef;
        if (weakReference != null && weakReference.get() != null) {
            return this.pageRef.get();
        }
        MiniAppTrace.traceInfo("MiniApp", "save version error");
        return null;
    }

    /**
     * Stores the reference that getPage, and through it getApp, read.
     */
    @Override // com.alibaba.ariver.kernel.api.node.NodeAware
    public void setNode(WeakReference<Page> weakReference) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33073")) {
            change.ipc$dispatch("33073", new Object[]{this, weakReference});
        } else {
            this.pageRef = weakReference;
        }
    }

    /**
     * The URL is not used; each start writes the version again.
     */
    @Override // com.alibaba.ariver.app.api.point.page.PageStartedPoint
    public void onStarted(String url) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33070")) {
            change.ipc$dispatch("33070", new Object[]{this, url});
        } else {
            saveAppVersion();
        }
    }

    /**
     * Writes key appId = version into the "mini_app_prefs" preferences, so app "x" at version
     * "1.2" stores "x" = "1.2". It then copies the version into the stack manager's record,
     * relying on getMiniAppInfo returning a record for any id.
     */
    private void saveAppVersion() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33071")) {
            change.ipc$dispatch("33071", new Object[]{this});
            return;
        }
        App app = getApp();
        if (app != null) {
            String appId = app.getAppId();
            String appVersion = app.getAppVersion();
            PreferenceUtilsV2.setString("mini_app_prefs", appId, appVersion);
            MiniAppStackManager.getInstance().getMiniAppInfo(appId).version = appVersion;
        }
    }

    /**
     * Only tags the page, never blocks it: for any URL, load type or page state the result is
     * pass. The tag is set only when the render is an MRRender whose view is a UC WebView.
     */
    @Override // com.mpaas.mriver.engine.extensions.url.ShouldLoadUrlPoint
    public ShouldLoadUrlPoint.LoadResult shouldLoad(JSONObject jSONObject, String str, ShouldLoadUrlPoint.LoadType loadType) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33074")) {
            return (ShouldLoadUrlPoint.LoadResult) change.ipc$dispatch("33074", new Object[]{this, jSONObject, str, loadType});
        }
        Page page = getPage();
        if (page != null && (page.getRender() instanceof MRRender)) {
            MRWebView mrWebView = ((MRRender) page.getRender()).getWebView();
            if (mrWebView != null && mrWebView.getView() instanceof WebView) {
                WebView webView = (WebView) mrWebView.getView();
                // The start params take precedence; the app's own id is used only when that value
                // is empty and the page has an app.
                String appId = H5Utils.getString(page.getStartParams(), "appId");
                if (TextUtils.isEmpty(appId) && page.getApp() != null) {
                    appId = page.getApp().getAppId();
                }
                // For an app id of "123" the trace id becomes "qiangguo_miniapp_123".
                U4Core.setTraceBizId(webView.getSettings(), "qiangguo_miniapp_" + appId, true);
            }
        }
        return ShouldLoadUrlPoint.LoadResult.pass();
    }

    /**
     * An empty appId is traced and nothing else happens. Otherwise the update runs before the page
     * is consulted, so a missing page or a render other than MRRender only skips the user-agent
     * report.
     */
    @Override // com.alibaba.ariver.app.api.point.app.AppLoadPoint
    public void loadApp(String appId, Bundle startParams, Bundle baseRpcRequest, AppLoadPoint.LoadResultCallback loadResultCallback) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33066")) {
            change.ipc$dispatch("33066", new Object[]{this, appId, startParams, baseRpcRequest, loadResultCallback});
        } else if (TextUtils.isEmpty(appId)) {
            MiniAppTrace.traceError("MiniApp", "appId is empty by load app");
        } else {
            MiniAppUpdateHelper.updateMiniApp(appId, true);
            Page page = getPage();
            if (page == null || !(page.getRender() instanceof MRRender)) {
                MiniAppTrace.traceError("MiniApp", "page or render error by load app");
            } else {
                MiniAppTracker.callUaState(appId, ((MRRender) page.getRender()).getUserAgent());
            }
        }
    }

    @Override
    public void onFinalized() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33068")) {
            change.ipc$dispatch("33068", new Object[]{this});
        }
    }

    /**
     * Only URLs ending in either WebFontHandler font file name are answered; a null query, a null
     * originUrl or any other URL gets null. A match is wrapped as an OfflineResource with the
     * handler's data for that URL and the TrueType font MIME type.
     */
    @Override // com.alibaba.ariver.resource.api.extension.ResourceProviderPoint
    public Resource getResource(ResourceQuery resourceQuery) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33064")) {
            return (Resource) change.ipc$dispatch("33064", new Object[]{this, resourceQuery});
        }
        if (resourceQuery == null || resourceQuery.originUrl == null) {
            return null;
        }
        String url = resourceQuery.originUrl;
        if (!url.endsWith(WebFontHandler.WebFont.FZBIAOYSJW.fontFileName) && !url.endsWith(WebFontHandler.WebFont.FZTYH_GBK.fontFileName)) {
            return null;
        }
        if (this.fontHandler == null) {
            this.fontHandler = new WebFontHandler(MPFramework.getApplicationContext());
        }
        return new OfflineResource(url, this.fontHandler.getFontData(url), "application/x-font-ttf");
    }
}
