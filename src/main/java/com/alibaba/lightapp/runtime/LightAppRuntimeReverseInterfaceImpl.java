/*
 * Implements the runtime's reverse interface, which the host app calls into for web and mini-app
 * services. These cover creating web views and runtime entries, opening web pages and dialogs,
 * clearing caches, domain storage, face verification, preload pages, link white lists and HTTP
 * requests sent over a long-lived connection. Most methods forward to a singleton manager, and
 * several overrides are empty. init stores the Application in mApp and, in the main process, runs
 * initBiz, which registers a logout receiver that clears cookies and preloaded pages.
 * getWebViewIntent, initMiniApp and both white-list methods read mApp, so init must run first.
 */
package com.alibaba.lightapp.runtime;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.PreferenceUtils;
import com.alibaba.lightapp.runtime.fastcheckin.core.FCLifeCycleManager;
import com.alibaba.lightapp.runtime.constant.RuntimeConstants;
import com.alibaba.lightapp.runtime.monitor.RuntimeTrace;
import unnamed.ServiceLocator;
import unnamed.LoadCallback;
import unnamed.AppMalfunctionConfig;
import com.alibaba.lightapp.runtime.idl.ClientContainerIService;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.dingtalk.httpagent.HttpOverLWPClient;
import com.alibaba.dingtalk.httpagent.HttpRequest;
import com.alibaba.dingtalk.httpagent.HttpResponse;
import com.alibaba.dingtalk.launcherbase.MainModuleInterface;
import com.alibaba.dingtalk.runtimebase.CustomWebViewDialogLogic;
import com.alibaba.dingtalk.runtimebase.HttpOverLwpCallback;
import com.alibaba.dingtalk.runtimebase.IAlarm;
import com.alibaba.dingtalk.runtimebase.IFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.ITransferUrlCallback;
import com.alibaba.dingtalk.runtimebase.LightAppRuntimeReverseInterface;
import com.alibaba.dingtalk.runtimebase.SceneFaceVerifyCallback;
import com.alibaba.dingtalk.runtimebase.idl.HpmPushModel;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.dingtalk.runtimebase.web.IPhotoDelegate;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.cache.Cache;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.selrovel.photokit.utils.MainLooperHandler;
import com.alibaba.lightapp.config.MiniAppAguaConfigHelper;
import com.alibaba.lightapp.faceverify.FaceVerifyServiceImpl;
import com.alibaba.lightapp.nebula.MiniAppRuntime;
import com.alibaba.lightapp.runtime.activity.CommonWebViewActivity;
import com.alibaba.lightapp.runtime.activity.CustomWebViewDialogActivity;
import com.alibaba.lightapp.runtime.activity.WebViewDialogActivity;
import com.alibaba.lightapp.runtime.activity.delegate.PhotoDelegate;
import com.alibaba.lightapp.runtime.activity.delegate.StickPageDelegate;
import com.alibaba.lightapp.runtime.activity.halfscreen.CommonHsWebActivity;
import com.alibaba.lightapp.runtime.config.FastWebConfigHandler;
import com.alibaba.lightapp.runtime.core.U4Core;
import com.alibaba.lightapp.runtime.core.util.FileUtil;
import com.alibaba.lightapp.runtime.entry.RuntimeEntry;
import com.alibaba.lightapp.runtime.monitor.AlarmManager;
import com.alibaba.lightapp.runtime.monitor.RuntimeStatistics;
import com.alibaba.lightapp.runtime.nav.RuntimeNavigator;
import com.alibaba.lightapp.runtime.permission.JsapiDataSource;
import com.alibaba.lightapp.runtime.permission.JsapiDataSourceImpl;
import com.alibaba.lightapp.runtime.permission.JsapiModel;
import com.alibaba.lightapp.runtime.plugin.util.DomainStorageUtils;
import com.alibaba.lightapp.runtime.preload.PreloadManager;
import com.alibaba.lightapp.runtime.safe.ShareUrlIdentify;
import com.alibaba.lightapp.runtime.safeTunnel.SafeTunnelManager;
import com.alibaba.lightapp.runtime.stability.EAppExceptionTipsManager;
import com.alibaba.lightapp.runtime.sync.DevToolsSyncHandler;
import com.alibaba.lightapp.runtime.task.MultiTaskManager;
import com.alibaba.lightapp.runtime.util.HttpOverLWPSignFilter;
import com.alibaba.lightapp.runtime.util.MiniAppPackageMagician;
import com.alibaba.lightapp.runtime.util.WhiteListConsts;
import com.alibaba.lightapp.runtime.webview.DingSystemWebView;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.alibaba.lightapp.runtime.webview.WebSafeCenter;
import com.alibaba.lightapp.runtime.webview.http2lwp.Http2LwpAguaConfigHelper;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.WKManager;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.uc.webview.export.CookieManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LightAppRuntimeReverseInterfaceImpl extends LightAppRuntimeReverseInterface {
    private static final String TAG = "LightAppRuntimeReverseInterfaceImpl";
    /**
     * Preference key under which setWhiteList saves the given list as a JSON array string and
     * restoreWhiteList reads it back.
     */
    private static final String LIGHT_APP_WHITE_LIST = "light_app_white_list";

    /**
     * Set by init, falling back to the base application when init is given null; every method that
     * builds intents or touches preferences through mApp depends on init having run.
     */
    private Application mApp;
    /**
     * Created once by registerLogoutReceiver; the null check there keeps a repeated initBiz from
     * registering a second receiver.
     */
    private BroadcastReceiver mLogoutReceiver;
    /**
     * Token in a chat-to-page URL that the private eight-argument navToCommonWebView replaces with
     * the corp id looked up for the message's org id.
     */
    private static final String TOWER_CORPID_PLACEHOLDER = "$CORPID$";
    /**
     * Percent-encoded form of the same token, as it appears in a URL that was already URL-encoded;
     * it is replaced only when the plain form is absent.
     */
    private static final String TOWER_CORPID_DECODE_PLACEHOLDER = "%24CORPID%24";

    // jsapi data source
    private JsapiDataSource mJsapiDataSource = JsapiDataSourceImpl.getInstance();
    /**
     * Kept here as well as handed to the superclass, so the getter returns it without asking the
     * base class.
     */
    private OnLightAppNotificationListener mOnLightAppNotificationListener;
    /**
     * Only stored and returned through the setter and getter; nothing else in this class reads it.
     */
    private ResourceLoadErrorListener errorListener;

    /**
     * Fills the caller's map in place, overwriting any Host, X-Agent, Referer or User-Agent
     * already in it. The referer passed in is the request URL itself, so the cookies looked up are
     * those for that same URL. A Cookie header is set only when that lookup is non-empty;
     * otherwise a Cookie the caller supplied stays as it was.
     */
    private void addAdditionalHeaders(final Uri uri, String referer, Map<String, String> header) {
        header.put("Host", uri.getHost());
        header.put("X-Agent", "lwp-tunnel");
        header.put("Referer", referer);
        header.put("User-Agent", MainModuleInterface.getInterfaceImpl().getUserAgent());
        String cookie = CookieManager.getInstance().getCookie(referer);
        if (!TextUtils.isEmpty(cookie)) {
            header.put("Cookie", cookie);
        }
    }

    /**
     * Builds one {userId, name} object per entry of atOpenId, with the name from atOpenId and the
     * userId from atUserId under the same key. A key missing from atUserId gives a null uid, and
     * JSONObject.put with null drops the key, so that object holds only name. If either map is
     * null, the result is an empty array.
     */
    private JSONArray fetchUidArray(Map<Long, String> atOpenId, Map<Long, String> atUserId) {
        JSONArray jsonArray = new JSONArray();
        if (atOpenId == null || atUserId == null) {
            return jsonArray;
        }
        for (Map.Entry<Long, String> entry : atOpenId.entrySet()) {
            try {
                JSONObject jsonObject = new JSONObject();
                String uid =atUserId.get(entry.getKey());
                jsonObject.put("userId", uid);
                jsonObject.put("name", entry.getValue());
                jsonArray.put(jsonObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonArray;
    }

    /**
     * The U4 core is set up here only while the mriver switch is off; with the switch on, no core
     * init happens in this class.
     */
    private void initCore(Application context) {
        if (!MiniAppAguaConfigHelper.instance().enableMriver()) {
            U4Core.init(context, null);
        }
    }

    private void registerLogoutReceiver() {
        if (mLogoutReceiver == null) {
            mLogoutReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // Only the logout action is acted on; any other broadcast reaching this
                    // receiver is ignored.
                    if ("com.workapp.user.logout".equals(intent.getAction())) {
                        //避免Cookie清除引起anr
                        try{
                            // Cookie removal can be slow, so when the anr_config enable value is
                            // true it is moved to a worker thread and the main-thread onReceive
                            // returns at once; otherwise it runs inline.
                            if (AguaEntry.getInstance().getDictValue("anr_config", "enable", Foundation.isDebug()).booleanValue()) {
                                ThreadManager.execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        CookieManager.getInstance().removeAllCookies(null);
                                    }
                                });
                            } else {
                                CookieManager.getInstance().removeAllCookies(null);
                            }
                        }catch (Throwable t){
                            t.printStackTrace();
                        }
                        // Runs on every logout after the cookie step is started. In the threaded
                        // case the pages may be cleared before the cookies are actually gone.
                        PreloadManager.getInstance().clearPreloadPage();
                    }
                }
            };
            // Registration errors are printed and ignored; mLogoutReceiver is already set, so a
            // later call does not try to register again.
            try {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("com.workapp.user.logout");
                mApp.registerReceiver(mLogoutReceiver, intentFilter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    @Deprecated
    public void beaconListUpdate() {
    }

    /**
     * Web caches first, then every stored mini-app package record.
     */
    @Override
    public void clearCache() {
        clearWebViewCache();
        clearMiniAppCache();
    }

    @Override
    public void clearMiniAppCache(String appId) {
        MiniAppPackageMagician.deleteMiniAppInfo(appId);
    }

    @Override
    public void clearMiniAppCache() {
        MiniAppPackageMagician.deleteAllMiniAppInfo();
    }

    /**
     * Clears the two Doraemon caches when they exist, then deletes the app's private "cache"
     * directory, the same directory createSystemWebView sets as the app cache path.
     */
    @Override
    public void clearWebViewCache() {
        Cache lightAppCache = (Cache) Doraemon.getArtifact("LIGHTAPPCACHE");
        if (lightAppCache != null) {
            lightAppCache.clear();
        }

        Cache persistCache = (Cache) Doraemon.getArtifact("PERSISTCACHE");
        if (persistCache != null) {
            persistCache.clear();
        }

        // 清理webview缓存
        FileUtil.delete(DingtalkBase.getInstance().getApplication().getDir("cache", Context.MODE_PRIVATE).getPath());
    }

    /**
     * A new delegate on each call, bound to the given activity.
     */
    @Override
    public IPhotoDelegate createIPhotoDelegate(@NonNull Activity activity) {
        return new PhotoDelegate(activity);
    }

    /**
     * Same as the three-argument form with no URL and no bounds rectangle.
     */
    @Override
    public IRuntimeEntry createRuntimeEntry(Context context) {
        return createRuntimeEntry(context, null);
    }

    /**
     * The key joins class name and identity hash, for example "SomeActivity@1b2c3d", so two live
     * instances of one activity class get different keys.
     */
    @Override
    public com.alibaba.dingtalk.runtimebase.web.WebViewWrapper createWebViewWrapper(Activity activity) {
        // The runtime's own wrapper, keyed by the screen that holds it; it takes the whole screen.
        return new com.alibaba.lightapp.runtime.webview.RimetWebViewWrapper(activity,
                activity.getClass().getName() + "@" + System.identityHashCode(activity), null);
    }

    /**
     * Builds a system WebView set up for light apps: JavaScript, DOM storage and database on, file
     * access allowed, wide viewport, zoom by gesture without on-screen controls, autoplay media,
     * and a user agent extended with the custom one. The three known injected bridges are removed
     * before return.
     */
    @Override
    public WebView createSystemWebView(Context context) {
        WebView webView = new DingSystemWebView(context);
        // Below Jelly Bean the view is drawn in software.
        if (!AndTools.isCompatibleApiLevel(Build.VERSION_CODES.JELLY_BEAN)) {
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        if (Build.VERSION.SDK_INT >= 11) {
            // Removes the injected search-box bridge on API 11 and above; it is removed again near
            // the end together with two accessibility bridges.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
        }
        if (Build.VERSION.SDK_INT < 16) {
            // Below API 16 the background is black with alpha 1 of 255, almost fully transparent,
            // instead of the default.
            webView.setBackgroundColor(Color.argb(1, 0, 0, 0));
        }

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setSavePassword(false);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);
        settings.setAllowFileAccess(true);

        // 设置缓存大小
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        // The developer option turns HTTP caching off for these views; without it the normal cache
        // rules apply.
        if (PreferenceUtils.getBoolean(DingtalkBase.getInstance().getApplication(), "pref_key_settings_developer_options_smartapp_cache")) {
            // 设置加载缓存模式
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        // 设置缓存目录
        settings.setAppCachePath(context.getDir("cache", Context.MODE_PRIVATE).getPath());

        settings.setJavaScriptEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setUseWideViewPort(true);

        settings.setDefaultTextEncodingName("utf-8");
        settings.setLoadWithOverviewMode(true);

        //任意门支持JS 弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);

        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        settings.setBuiltInZoomControls(true); // 设置支持缩放
        settings.setDisplayZoomControls(false);
        settings.setSupportZoom(true);
        settings.setTextSize(WebSettings.TextSize.NORMAL);

        // 需要自动播放媒体
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            settings.setMediaPlaybackRequiresUserGesture(false);
        }
        settings.setPluginState(WebSettings.PluginState.ON);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            settings.setDisplayZoomControls(false);
        }

        // The custom agent is appended after a space, so the platform's default string stays first
        // and its contents are kept.
        String ua = settings.getUserAgentString();
        settings.setUserAgentString(String.format("%1$s %2$s", ua, WKManager.getCustomUserAgentV2()));

        // The hardware-acceleration setter is looked up by reflection on the U4 settings class;
        // when found it is called with true, and access and invocation errors are ignored.
        Method mInvokeMethodTemp = null;
        try {
            mInvokeMethodTemp = com.uc.webview.export.WebSettings.class.getMethod("setHardwareAccelSkiaEnabled", boolean.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        if (mInvokeMethodTemp != null) {
            try {
                // 通过setting打开内核的硬件加速
                mInvokeMethodTemp.invoke(settings, true);
            } catch (IllegalAccessException iae) {
            } catch (InvocationTargetException ite) {
            }

        }
        // Removed after all settings are applied, so the returned view has none of these three
        // bridges on API 11 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibilityTraversal");
            webView.removeJavascriptInterface("accessibility");
        }

        return webView;
    }

    @Override
    public void dispatchEvent(com.uc.webview.export.WebView webView, String eventName, JSONObject params) {
        // Only RimetWebView instances get the event; any other web view, or null, is ignored
        // without error.
        if (webView instanceof RimetWebView) {
           ((RimetWebView) webView).dispatchEvent(eventName, params);
        }

    }

    @Override
    public void faceCertify(Activity activity, String token, String metaInfo, IFaceVerifyCallback callback) {
        FaceVerifyServiceImpl.getInstance().faceCertify(activity, token, metaInfo, callback);
    }

    @Override
    public void faceCertifyByScene(Activity activity, String bizCode, String scene, SceneFaceVerifyCallback callback) {
        FaceVerifyServiceImpl.getInstance().faceCertifyByScene(activity, bizCode, scene, callback);
    }

    /**
     * Returns the shared AlarmManager singleton as the alarm interface.
     */
    @Override
    public IAlarm getAlarmInterface() {
        return AlarmManager.getInstance();
    }

    @Override
    public long getAllMiniAppPackageSize() {
        return MiniAppPackageMagician.getAllMiniAppPackageSize();
    }

    @Override
    public void getDomainStorageItem(String domain, String key, final Callback<String> listener) {
        // Both outcomes are reposted to the main looper, so the listener runs on the UI thread
        // whatever thread DomainStorageUtils answers on. Progress is never forwarded, and a null
        // listener is allowed and simply gets nothing.
        DomainStorageUtils.getItem(domain, key, new Callback<String>() {
            @Override
            public void onException(final String code, final String message) {
                // make sure run on ui thread
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onException(code, message);
                        }
                    }
                });
            }
            // FIXME never support progress
            @Override
            public void onProgress(String s, int i) {
            }
            @Override
            public void onSuccess(final String value) {
                // make sure run on ui thread
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(value);
                        }
                    }
                });
            }
        });
    }

    /**
     * Returns the listener last passed to setOnLightAppNotificationListener, or null if none was
     * set.
     */
    @Override
    public LightAppRuntimeReverseInterface.OnLightAppNotificationListener getOnLightAppNotificationListener() {
        return mOnLightAppNotificationListener;
    }

    @Override
    public void getPageErrorTipsView(Context context, String url, RequestCallback<View> callback) {
        EAppExceptionTipsManager.getPageErrorTipsView(context, url, callback);
    }

    /**
     * The status is whatever the preload manager reports for this page object.
     */
    @Override
    public int getPageStatus(Object page) {
        return PreloadManager.getInstance().getPageStatus(page);
    }

    @Override
    public LightAppRuntimeReverseInterface.ResourceLoadErrorListener getResourceLoadErrorListener() {
        return errorListener;
    }

    @Override
    public void getTransferUrlByToken(String token, ITransferUrlCallback listener) {
        // The listener is checked when the token resolves, not at call time, so passing null is
        // allowed.
        ShareUrlIdentify.getUrlByToken(token, new ShareUrlIdentify.OnTokenCheckCallback() {
            @Override
            public void onTokenTransfer(String newUrl) {
                if (listener != null) {
                    listener.onUrlCallback(newUrl);
                }

            }
        });
    }

    @Override
    public Intent getWebViewIntent() {
        return new Intent(mApp, CommonWebViewActivity.class);
    }

    @Override
    public boolean handleHpmConfigData(JSONObject data) {
        // Always reports HPM config data as not handled.
        return false;
    }

    /**
     * Parses each element into a JsapiModel and passes the list to the data source. A malformed
     * element is skipped without failing the call: three elements with one bad gives two models
     * and still returns true. Only a null array returns false and leaves the data source
     * untouched; an empty array passes an empty list.
     */
    @Override
    public boolean handleJsapiConfigData(JSONArray data) {
        boolean handleJsapiSuccess = true;
        if (data != null) {
            List<JsapiModel> jsapiModels = new ArrayList<>();
            for (int i = 0; i < data.length(); i++) {
                try {
                    JsapiModel jsapiModel = JsapiModel.fromJson(data.getJSONObject(i));
                    jsapiModels.add(jsapiModel);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            mJsapiDataSource.setJsapis(jsapiModels);
        } else {
            handleJsapiSuccess = false;
        }

        return handleJsapiSuccess;
    }

    @Override
    public void handleLanguageChanged() {

    }

    @Override
    public void hpmCheckUpdate() {

    }

    /**
     * A null application falls back to the base application. Business setup runs only in the main
     * process, so other processes get mApp but no core init, logout receiver or attendance start.
     */
    @Override
    public void init(Application application) {
        mApp = application;
        if (application == null) {
            mApp = DingtalkBase.getInstance().getApplication();
        }
        if (DingtalkBase.getInstance().getBaseDDContext().isMainProcess()) {
            initBiz();
        }
    }

    @Override
    @Deprecated
    public void initBeacon() {

    }

    /**
     * The core is set up first, then dev-tools sync, the safe tunnel, the logout receiver and auto
     * attendance; the web safe center is initialised only when its new-control switch is on.
     */
    @Override
    public void initBiz() {
        initCore(mApp);
        new DevToolsSyncHandler();
        SafeTunnelManager.getInterfaceImpl();
        registerLogoutReceiver();
        startAutoAttendance();
        if (WebSafeCenter.Companion.enableNewControl()) {
            WebSafeCenter.Companion.getInstance().init();
        }
    }

    @Override
    public void initHpm() {

    }

    @Override
    public void initMiniApp() {
        // Uses mApp, so init has to have run first.
        MiniAppRuntime.getInstance().init(mApp);
    }

    @Override
    public void initSecurityGuard(final Context context) {
        // The simulator check runs on a new named thread, so the caller does not wait for it.
        AndTools.createThread("LightAppInterface").start(new Runnable() {
            @Override
            public void run() {
                SecurityGuard.getInstance().checkSimulator(context, null);
            }
        });
    }

    @Override
    public boolean isRuntimeEntryInstanceofWeex(IRuntimeEntry runtimeEntry) {
        // No runtime entry is treated as Weex here, whatever is passed.
        return false;
    }

    @Override
    public void motuCommitStatus(String category, String key, boolean inc) {
        RuntimeStatistics.commitStatus(category, key, inc);
    }

    @Override
    public void nav2CustomWebViewDialogActivity(Activity activity, CustomWebViewDialogLogic customWebViewDialogLogic, Bundle extras) {
        if (activity == null) {
            return;
        }
        if (customWebViewDialogLogic == null) {
            return;
        }
        Intent intent = new Intent(activity, CustomWebViewDialogActivity.class);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra("custom_web_view_dialog_logic", customWebViewDialogLogic);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.lightapp_alpha_in, R.anim.alpha_out);
    }

    @Override
    public void navToAttendRoutePage(Context context, final Bundle extras) {
        // Opens the map route page through the navigator; the rewriter copies the extras in only
        // when they are not null.
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/map/route.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                return intent;
            }
        });
    }

    /**
     * A null context does nothing; the bundle goes to putExtras unchecked. The slide-in animation
     * is applied only when the context is an Activity.
     */
    @Override
    public void navToCommonHsWebView(Context context, Bundle bundle) {
        if (context != null) {
            Intent intent = new Intent(context, CommonHsWebActivity.class);
            intent.putExtras(bundle);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.lightapp_slide_in_bottom, 0);
            }
        }
    }

    @Override
    public void navToCommonWebView(Context context, Bundle bundle) {
        RuntimeNavigator.open(context, bundle);
    }

    /**
     * Unlike the bundle-only overload, this one replaces the intent's flags with the given value;
     * passing 0, for example, clears any flags the navigator had set.
     */
    @Override
    public void navToCommonWebView(Context context, final Bundle extras, final int flags) {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/common_webview.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtras(extras);
                intent.setFlags(flags);
                return intent;
            }
        });
    }

    @Override
    public void navToCommonWebView(Context context, long orgId, String url, List<Message> messageBodys, String conversationName, String conversationId) {
        if (messageBodys == null || messageBodys.size() <= 0) {
            return;
        }

        Map<Long, String> atUserIdMap = new HashMap<>();
        List<Long> allAtOpenIds = new ArrayList<>();
        for (Message messageBody : messageBodys) {
            if (messageBody != null) {
                MessageContent content = messageBody.messageContent();
                // Only text messages (type 1) are looked at for @-mentions.
                if (content != null && content.type() == 1) {
                    Map<Long, String> atOpenIds = messageBody.atOpenIds();
                    if (atOpenIds != null) {
                        allAtOpenIds.addAll(atOpenIds.keySet());
                    }
                }
            }
        }

        navToCommonWebView(context, orgId, url, messageBodys, conversationName, conversationId, atUserIdMap);
    }

    @Override
    public void navToLocationBrowserPage(Context context, final Bundle extras) {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/map/location_browser.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                return intent;
            }
        });
    }

    @Override
    public void navToLocationPage(Context context, final Bundle extras) {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to("https://qr.dingtalk.com/map/location.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                return intent;
            }
        });
    }

    @Override
    public int navToPreloadPage(Context context, PreloadModel preloadModel) {
        return PreloadManager.getInstance().navToPreloadPage(context, preloadModel);
    }

    @Override
    public void navToWebViewDialog(Context context, String url) {
        if (context != null && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewDialogActivity.class);
            intent.putExtra("url", url);
            context.startActivity(intent);
            if (context instanceof Activity) {
                ((Activity) context).overridePendingTransition(R.anim.lightapp_alpha_in, R.anim.alpha_out);
            }
        }
    }

    @Override
    public void navToWebViewDialogForResult(Context context, String url, int requestCode) {
        if (context != null && context instanceof Activity && !TextUtils.isEmpty(url)) {
            Intent intent = new Intent(context, WebViewDialogActivity.class);
            intent.putExtra("url", url);
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(R.anim.lightapp_alpha_in, R.anim.alpha_out);
        }
    }

    @Override
    public void notifySignalData(String key, String content) {
        if (key.equals("10024")) {
            try {
                JSONObject teaData = new JSONObject(content);
                long expireTime = teaData.optLong("expire");
                int enableType = teaData.optInt("enable_type",0);
                Http2LwpAguaConfigHelper.instance().updateGrayConfig(enableType,expireTime);
            } catch (Throwable t) {
                AssertUtil.fail(t);
            }
        }
    }

    @Override
    public void onHomeTabSeleceted(int tabIndex) {
        super.onHomeTabSeleceted(tabIndex);
    }

    @Override
    public void onLogin() {
        super.onLogin();
        MiniAppRuntime.getInstance().setMiniAppUserId();
        MiniAppRuntime.getInstance().preload();
        // The pages' malfunction tips (EAppExceptionTipsManager) read the server's config from the
        // user's preferences; a config the server turned off clears it.
        ServiceLocator.get(ClientContainerIService.class).getAppMalfunctionConfig(new LoadCallback<AppMalfunctionConfig>() {
            @Override
            public void onLoadSuccess(AppMalfunctionConfig result) {
                // Only an explicit TRUE enables the config. A null result or a null enable stores
                // an empty string, which clears any config kept from an earlier login.
                boolean enabled = result != null && Boolean.TRUE.equals(result.enable);
                PreferenceUtils.setUserString(RuntimeConstants.RUNTIME_APP_ERROR_INFO_KEY, enabled ? result.config : "");
            }

            @Override
            public void onException(String code, String reason, Throwable throwable) {
                // Failure is only traced; the stored value from before is left unchanged.
                RuntimeTrace.trace("RuntimeStart", "", "getAppMalfunctionConfig failed: ", code, reason);
            }
        });
    }

    @Override
    public void onLogout() {
        super.onLogout();
    }

    @Override
    public void pauseBackgroundAudio() {

    }

    @Override
    public void playBackgroundAudio() {

    }

    @Override
    public int preloadPage(PreloadModel preloadModel) {
        return PreloadManager.getInstance().preloadPage(preloadModel);
    }

    @Override
    public void preloadResource(String resources) {

    }

    @Override
    public boolean recyclePreloadPage(PreloadModel preloadModel) {
        return PreloadManager.getInstance().recyclePreloadPage(preloadModel);
    }

    @Override
    public void reportAppMalfunction(String appId) {

    }

    @Override
    public void receiveHpmNotify(HpmPushModel hpmModel) {

    }


    @Override
    public void removeDomainStorageItem(String domain, String key, final Callback<Void> listener) {
        // Same pattern as getDomainStorageItem: results are reposted to the main looper, progress
        // is dropped and a null listener gets nothing.
        DomainStorageUtils.removeItem(domain, key, new Callback<Void>() {
            @Override
            public void onException(final String code, final String message) {
                // make sure run on ui thread
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onException(code, message);
                        }
                    }
                });
            }

            // FIXME never support progress
            @Override
            public void onProgress(Void aVoid, int i) {
            }

            @Override
            public void onSuccess(final Void result) {
                // make sure run on ui thread
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void restoreWhiteList(String whiteList) {
        String whiteListJson = PreferenceUtils.getString(mApp, LIGHT_APP_WHITE_LIST);
        List<String> list = null;
        try {
            list = Plugin.jsonArrayToList(new JSONArray(whiteListJson));
            WhiteListConsts.whiteLinkList.addAll(list);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        int isBackup = 0;
        if (list != null && !list.isEmpty()) {
            isBackup = 1;
        }
        Map<String, String> args = new HashMap<String, String>();
        args.put("error_code", "code");
        args.put("isbackup", Integer.toString(isBackup));
        DoraemonTools.getStatistics().ctrlClicked(null, "open_micro_whitelist_error", args);
    }

    @Override
    public void saveSWAppsFastConfigData(String data) {

    }

    @Override
    public void saveSWFastConfigData(String data) {

    }

    @Override
    public void setDomainStorageItem(String domain, String key, String value, boolean shared, final Callback<Void> listener) {
        // Same main-looper repost as the other domain storage calls; shared is passed straight to
        // DomainStorageUtils.
        DomainStorageUtils.setItem(domain, key, value, shared, new Callback<Void>() {
            @Override
            public void onException(final String code, final String message) {
                // make sure run on ui thread
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onException(code, message);
                        }
                    }
                });
            }

            // FIXME never support progress
            @Override
            public void onProgress(Void aVoid, int i) {
            }

            @Override
            public void onSuccess(final Void result) {
                // make sure run on ui thread
                MainLooperHandler.instance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void setOnLightAppNotificationListener(OnLightAppNotificationListener listener) {
        super.setOnLightAppNotificationListener(listener);
        mOnLightAppNotificationListener = listener;
    }

    @Override
    public void setResourceLoadErrorListener(ResourceLoadErrorListener listener) {
        this.errorListener = listener;
    }

    @Override
    public void setWhiteList(List<String> whiteList) {
        WhiteListConsts.whiteLinkList.removeAll(whiteList);
        WhiteListConsts.whiteLinkList.addAll(whiteList);
        String whiteListJson = Plugin.listToJsonArray(whiteList).toString();
        PreferenceUtils.setString(mApp, LIGHT_APP_WHITE_LIST, whiteListJson);
    }

    @Override
    public boolean showSticky(String url) {
        return StickPageDelegate.showSticky(url);
    }

    @Override
    public void startAutoAttendance() {
        super.startAutoAttendance();
        FCLifeCycleManager.INSTANCE.init();
    }

    @Override
    public void startHttpOverLWPWithUri(final String url, int method, Map<String, String> headers,
                                        String body, long timeout, final HttpOverLwpCallback callback) {
        HttpRequest request = new HttpRequest();
        try {
            final Uri uri = Uri.parse(url);
            request.setUri(url);
            request.setMethod((method == 1) ? "POST" : "GET");

            if (!TextUtils.isEmpty(body)) {
                try {
                    request.setBody(body.getBytes("utf-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                request.setBody(null);
            }

            if (headers == null) {
                headers = new HashMap<String, String>();
            }

            addAdditionalHeaders(uri, url, headers);
            request.setHeaders(headers);
            request.setTimeout(timeout);
        } catch (Exception e) {
            e.printStackTrace();
            callback.fail(Plugin.buildErrorResult(2, e.getMessage()));
            return;
        }

        try {
            HttpOverLWPClient.asyncExecute(request, new com.alibaba.dingtalk.httpagent.Callback<HttpResponse>() {
                @Override
                public void onResult(HttpResponse httpResponse) {
                    int statusCode = httpResponse.getResponseCode();
                    byte[] body = httpResponse.getBody();

                    // Stays empty when the sign check throws, so the caller still gets the status
                    // code with an empty body.
                    String bodyString = "";
                    try {
                        bodyString = HttpOverLWPSignFilter.checkSignFromBody(url, body);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    callback.success(statusCode, bodyString);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            callback.fail(Plugin.buildErrorResult(3, e.getMessage()));
        }
    }

    @Override
    public void updateStickPageTestData(String data) {

    }

    @Override
    public void updateWebConfigData(String config) {
        FastWebConfigHandler.getInstance().handleConfig(config);
    }

    @Override
    public void updateHpmFastConfigData(String data) {

    }

    @Override
    public IRuntimeEntry createRuntimeEntry(Context context, @Nullable String url) {
        return createRuntimeEntry(context, url, null);
    }

    @Override
    public void onHomeTabSeleceted(String tab) {
        super.onHomeTabSeleceted(tab);
    }

    @Override
    public IRuntimeEntry createRuntimeEntry(Context context, @Nullable String url, @Nullable Rect rect) {
        return new RuntimeEntry(context, url, rect);
    }

    /**
     * Turns each message into a {msgType, msgId, content, atList} object and joins the text
     * messages into one string. A newline follows a text whenever it is not the last message in
     * the list, so [text "hi", image, text "yo"] gives "hi\nyo", while [text "hi", image] gives
     * "hi\n".
     */
    private void navToCommonWebView(Context context, long orgId, String url, List<Message> messageBodys
            , String conversationName, String conversationId, Map<Long, String> atUserIdMap) {
        if (messageBodys == null || messageBodys.size() <= 0) {
            return;
        }

        int messageNum = messageBodys.size();
        StringBuilder stringBuilder = new StringBuilder();
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < messageNum; i++) {
            Message messageBody = messageBodys.get(i);
            // Null messages add no entry and no text.
            if (messageBody == null) {
                continue;
            }
            MessageContent content = messageBody.messageContent();
            JSONArray atOpenIdToUserId = new JSONArray();
            String text = "";
            String accessToken = "";
            if (content != null) {
                int messageType = content.type();
                switch (messageType) {
                    case 1:
                        // For text, mentions are mapped to user ids and the text is rewritten for
                        // display from the open-id map before being appended.
                        MessageContent.TextContent textContent = (MessageContent.TextContent) content;
                        Map<Long, String> atOpenIds = messageBody.atOpenIds();
                        if (null != atOpenIds) {
                            atOpenIdToUserId = fetchUidArray(atOpenIds, atUserIdMap);
                        }
                        text = textContent.text();
                        text = StringUtils.getAtDisplayString(text, atOpenIds);
                        stringBuilder.append(text);
                        if (i < messageNum - 1) {
                            stringBuilder.append("\n");
                        }
                        break;
                    case 2:
                        // For an image, the content is its URL, and a fresh random token is
                        // created for each image and sent as mediaAccessToken.
                        MessageContent.ImageContent imageContent = (MessageContent.ImageContent) content;
                        text = imageContent.url();
                        accessToken = UUID.randomUUID().toString();
                        break;
                    case 102:
                        // For a linked message, the content is a JSON string of its text, title,
                        // url and picUrl.
                        MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) content;
                        JSONObject linkMessageBodyJsonObject = new JSONObject();
                        try {
                            linkMessageBodyJsonObject.put("text", linkedContent.text());
                            linkMessageBodyJsonObject.put("title", linkedContent.title());
                            linkMessageBodyJsonObject.put("url", linkedContent.url());
                            linkMessageBodyJsonObject.put("picUrl", linkedContent.picUrl());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        text = linkMessageBodyJsonObject.toString();
                        break;
                    // Any other type still gets an entry, with empty content and an empty atList.
                    default:;
                }

                // Built only when content is not null, so such messages are left out of the array
                // entirely.
                JSONObject object = new JSONObject();
                try {
                    object.put("msgType", content.type());
                    object.put("msgId", messageBody.messageId());
                    object.put("content", text);
                    if (!TextUtils.isEmpty(accessToken)) {
                        object.put("mediaAccessToken", accessToken);
                    }
                    object.put("atList", atOpenIdToUserId);
                    jsonArray.put(object);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The message id passed on is the first message's; the size check is always true here
        // because of the early return above.
        navToCommonWebView(context, orgId, url, stringBuilder.toString(), conversationName, conversationId, messageBodys.size() > 0?messageBodys.get(0).messageId():0L,
                jsonArray.toString());
    }

    /**
     * Returns when the URL is empty. The chat context is written to application preferences under
     * the EXTRA_IM_* keys before navigating, so the values are in place before the page is
     * started.
     */
    private void navToCommonWebView(Context context, long orgId, String url, String messageContent, String conversationName,
                                    String conversationId, long messageId, String jsonArrayStr) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        String corpId = ContactInterface.getInterfaceImpl().getCorpIdByOrgId(orgId);
        // Only one form is replaced, and the plain token wins when both are present;
        // String.replace replaces every occurrence of it.
        if(url.contains(TOWER_CORPID_PLACEHOLDER)){
            url = url.replace(TOWER_CORPID_PLACEHOLDER,corpId);
        } else if(url.contains(TOWER_CORPID_DECODE_PLACEHOLDER)){
            url = url.replace(TOWER_CORPID_DECODE_PLACEHOLDER,corpId);
        }

        PreferenceUtils.setString(context.getApplicationContext(), "EXTRA_IM_MESSAGE_CONTENT", messageContent);
        PreferenceUtils.setString(context.getApplicationContext(), "EXTRA_IM_CONVERSATION_NAME", conversationName);
        PreferenceUtils.setString(context.getApplicationContext(), "EXTRA_IM_CONVERSATION_ID", conversationId);
        PreferenceUtils.setLong(context.getApplicationContext(), "EXTRA_IM_ORGID", orgId);
        PreferenceUtils.setLong(context.getApplicationContext(), "EXTRA_IM_MESSAGE_ID", messageId);
        PreferenceUtils.setString(context.getApplicationContext(), "EXTRA_IM_MESSAGES_INFO", jsonArrayStr);
        // Read once, before navigating, and captured for the rewriter.
        final boolean singleTask = MultiTaskManager.enableRuntimeSingleTask(null);
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(context).to(url, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // With single-task on, the flags are replaced by NEW_TASK | MULTIPLE_TASK, so each
                // page opens in a task of its own; otherwise the navigator's intent is left as it
                // is.
                if (singleTask) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                }
                return intent;
            }
        });

    }

}
