/*
 * Implements the feeds interface by passing each call on to an STController, to app-wide
 * singletons such as PreloadManager, PushManager and WebEmbedViewFactory, or to
 * SignalActionExecutor. init must run first, because it sets up STAppContext, registers push
 * receivers and creates the controller, then configures audio and NSR. Methods that use the
 * controller fall into two groups. attach, detach, the fragment factories and the jsapi calls use
 * it directly. The action, schema, window, login and lifecycle calls check for it and otherwise
 * return false or do nothing. Apart from the controller, the only state is a URI transform used to
 * open feeds activities.
 */
package com.alibaba.android.ucfeeds.impls;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.utils.DDAssert;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.base.stastistic.clientevent.ClientEventStat;
import com.alibaba.android.uc.base.stastistic.seer.InitTracker;
import com.alibaba.android.uc.business.STController;
import com.alibaba.android.uc.business.bailing.util.PaidHelper;
import com.alibaba.android.uc.business.feeds.prefetch.nsr.NsrConfig;
import com.alibaba.android.uc.business.feeds.prefetch.nsr.WebNSRSource;
import com.alibaba.android.uc.business.liveroom.LiveRoomWindow;
import com.alibaba.android.uc.framework.core.environment.STAppContext;
import com.alibaba.android.uc.service.audio.AudioSdk;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.push.PushManager;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.android.uc.service.video.proxy.VideoMonitorProxy;
import com.alibaba.android.uc.service.web.embed.WebEmbedViewFactory;
import com.alibaba.android.uc.uri.TemplateActivityUriTransform;
import com.alibaba.android.uc.uri.UrlTransform;
import com.alibaba.android.ucfeeds.base.AppConfig;
import com.alibaba.android.ucfeeds.base.IFeedsXpnPushReceiver;
import com.alibaba.android.ucfeeds.base.UCFeedsInterface;
import com.alibaba.android.ucfeeds.base.WebViewNsrHtmlContent;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.AudioSdkConfig;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.hybrid.style.model.BizConfigUrlHelper;
import com.calteno.open.video.videocache.PreloadManager;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import org.json.JSONObject;

public class UCFeedsInterfaceImpl extends UCFeedsInterface {
    /**
     * When AndroidInstantRuntime reports support for a method's id, that method hands its
     * arguments to this handler and returns the handler's result, skipping the body that follows.
     */
    private static transient IpChange $ipChange;
    /**
     * Created only in init and null until then. The null-checking methods below treat a null
     * controller as not handled.
     */
    private STController controller;
    /**
     * Turns a feeds URI string into the address that navToFeedsActivity opens. An empty result
     * means nothing is opened.
     */
    private final UrlTransform uriTransform = new TemplateActivityUriTransform();

    @Override
    public void attachActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100305")) {
            ipChange.ipc$dispatch("100305", new Object[]{this, activity});
            return;
        }
        // Requires init to have run, because the controller is used here without a null check. The
        // same holds for detachActivity.
        this.controller.attachActivity(activity);
    }

    @Override
    public void clearCache() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100306")) {
            ipChange.ipc$dispatch("100306", new Object[]{this});
            return;
        }
        // Deletes the same video file cache that getVideoCacheSize measures and that the
        // clearVideoCache signal also clears.
        PreloadManager.getInstance().deleteAllFileCache();
    }

    @Override
    public void detachActivity(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100307")) {
            ipChange.ipc$dispatch("100307", new Object[]{this, activity});
            return;
        }
        this.controller.detachActivity(activity);
    }

    @Override
    public void exeSignalAction(@NonNull String str, @Nullable Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100308")) {
            ipChange.ipc$dispatch("100308", new Object[]{this, str, bundle});
            return;
        }
        // All signal handling, logging included, lives in SignalActionExecutor. This method only
        // delegates, on whatever thread called it.
        SignalActionExecutor.exeSignalAction(str, bundle);
    }

    @Override
    public Fragment getBailingFragment(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100309")) {
            return (Fragment) ipChange.ipc$dispatch("100309", new Object[]{this, activity});
        }
        // Like getNewsFragment, getRadioStationFragment and getVideoFragment, this calls the
        // controller directly and so needs init to have run.
        return this.controller.createBailingFragment(activity);
    }

    @Override
    public IFeedsXpnPushReceiver getFeedsXpnPushReceiver(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100310")) {
            return (IFeedsXpnPushReceiver) ipChange.ipc$dispatch("100310", new Object[]{this, str});
        }
        // Looks up the receiver for the given key in the PushManager singleton, the same manager
        // whose registerPushReceiver runs in init.
        return PushManager.getInstance().getXpnPushReceiver(str);
    }

    @Override
    public Fragment getNewsFragment(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100311")) {
            return (Fragment) ipChange.ipc$dispatch("100311", new Object[]{this, activity});
        }
        return this.controller.createFeedFragment(activity);
    }

    @Override
    public Fragment getRadioStationFragment(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100312")) {
            return (Fragment) ipChange.ipc$dispatch("100312", new Object[]{this, activity});
        }
        return this.controller.createRadioStationFragment(activity);
    }

    @Override
    public long getVideoCacheSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100313")) {
            return (Long) ipChange.ipc$dispatch("100313", new Object[]{this});
        }
        // Reports the total size of the PreloadManager file cache, which is the cache that
        // clearCache deletes.
        return PreloadManager.getInstance().getAllFileCacheSize();
    }

    @Override
    public Fragment getVideoFragment(Activity activity) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100314")) {
            return (Fragment) ipChange.ipc$dispatch("100314", new Object[]{this, activity});
        }
        return this.controller.createVideoFragment(activity);
    }

    @Override
    public Object getVideoMonitor() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100315")) {
            return ipChange.ipc$dispatch("100315", new Object[]{this});
        }
        // Each call returns a freshly made proxy, so two calls never hand back the same instance.
        return new VideoMonitorProxy();
    }

    @Override
    public IEmbedView getWebIEmbedView(WebView webView, EmbedViewConfig embedViewConfig, IEmbedViewContainer iEmbedViewContainer) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100316")) {
            return (IEmbedView) ipChange.ipc$dispatch("100316", new Object[]{this, webView, embedViewConfig, iEmbedViewContainer});
        }
        // Uses the same factory as the four-argument overload further down, but without a
        // web-view-to-embed-view callback.
        return WebEmbedViewFactory.getInstance().create(webView, embedViewConfig, iEmbedViewContainer);
    }

    @Override
    public boolean handleFeedsAction(Context context, String str, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100318")) {
            return (Boolean) ipChange.ipc$dispatch("100318", new Object[]{this, context, str, bundle});
        }
        // Before init the controller is null, and the action is reported as not handled by
        // returning false.
        STController sTController = this.controller;
        if (sTController != null) {
            return sTController.handleFeedsAction(context, str, bundle);
        }
        return false;
    }

    @Override
    public boolean handleSchema(Context context, Intent intent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100319")) {
            return (Boolean) ipChange.ipc$dispatch("100319", new Object[]{this, context, intent});
        }
        // Follows the same rule as handleFeedsAction: it returns false until init has created the
        // controller.
        STController sTController = this.controller;
        if (sTController != null) {
            return sTController.handleSchema(context, intent);
        }
        return false;
    }

    @Override
    public void init(Application application) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100320")) {
            ipChange.ipc$dispatch("100320", new Object[]{this, application});
            return;
        }
        // The application context reaches STAppContext before anything else in this method, so the
        // push registration and the controller are created after the app context is set.
        STAppContext.instance().init(application.getApplicationContext(), application);
        PushManager.getInstance().registerPushReceiver();
        // From here on, the direct controller calls elsewhere in this class have an object to work
        // on.
        this.controller = new STController();
        InitTracker.track();
        AudioSdk.getInstance().init(application.getApplicationContext());
        // The audio SDK is initialised first and only then told that the TT player is not
        // supported.
        AudioSdkConfig.getInstance().setSupportTTPlayer(false);
        NsrConfig.init();
    }

    @Override
    public boolean isAudioPlaying() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100321")) {
            return (Boolean) ipChange.ipc$dispatch("100321", new Object[]{this});
        }
        // Returns false when the mute play manager has no instance or reports no audio. It returns
        // true only when an instance exists and says audio is playing.
        if (VideoMutePlayManagerImpl.getInstance() == null || !VideoMutePlayManagerImpl.getInstance().checkIsAudioPlaying()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isFeedsUrl(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100322")) {
            return (Boolean) ipChange.ipc$dispatch("100322", new Object[]{this, str});
        }
        // A URL counts as a feeds URL when BizConfigUrlHelper extracts a non-empty config id from
        // it. For example, a URL that yields an empty id gives false.
        return StringUtil.isNotEmpty(BizConfigUrlHelper.getBizConfigId(str));
    }

    @Override
    public JSONObject jsapiImpl(String str, String str2, String str3, String str4, String str5, int i, JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100323")) {
            return (JSONObject) ipChange.ipc$dispatch("100323", new Object[]{this, str, str2, str3, str4, str5, i, jSONObject});
        }
        // Passes null in the fifth position so that this seven-argument form reuses the
        // controller's eight-argument jsapiImpl. This method's str5 becomes the controller's sixth
        // argument.
        return this.controller.jsapiImpl(str, str2, str3, str4, null, str5, i, jSONObject);
    }

    @Override
    public void jsapiImplAsync(String str, String str2, String str3, String str4, String str5, String str6, int i, JSONObject jSONObject, UCFeedsInterface.ResultCallback resultCallback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100325")) {
            ipChange.ipc$dispatch("100325", new Object[]{this, str, str2, str3, str4, str5, str6, i, jSONObject, resultCallback});
            return;
        }
        // Forwards every argument unchanged, including the result callback, and needs init to have
        // run.
        this.controller.jsapiImplAsync(str, str2, str3, str4, str5, str6, i, jSONObject, resultCallback);
    }

    @Override
    public boolean navToFeedsActivity(Context context, Uri uri) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100326")) {
            return (Boolean) ipChange.ipc$dispatch("100326", new Object[]{this, context, uri});
        }
        // If the transform returns an empty string for the URI, no intent is built and nothing is
        // started, yet the method still returns true.
        String transform = this.uriTransform.transform(uri.toString());
        if (!TextUtils.isEmpty(transform)) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(transform));
            try {
                context.startActivity(intent);
            } catch (Exception e) {
                // A failure to start the activity is reported through DDAssert rather than thrown.
                // True is returned in this case as well, so the result never says whether a screen
                // opened.
                DDAssert.fail(e);
            }
        }
        return true;
    }

    @Override
    public void notifyArticleFloatingViewToBlackList(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100327")) {
            ipChange.ipc$dispatch("100327", new Object[]{this, z});
            return;
        }
        // The second argument is fixed at 2 for every call made from here; only the flag varies.
        Services.get(IFloatingManager.class).notifyFloatingViewToBlackList(z, 2);
    }

    @Override
    @Nullable
    public WebViewNsrHtmlContent obtainNsrHtmlContent(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100328")) {
            return (WebViewNsrHtmlContent) ipChange.ipc$dispatch("100328", new Object[]{this, str});
        }
        // Builds NSR content for the given string through WebNSRSource. The result may be null, as
        // the annotation on this method allows.
        return WebNSRSource.buildNsrContent(str);
    }

    @Override
    public void onHomeActivityDestroyed() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100329")) {
            ipChange.ipc$dispatch("100329", new Object[]{this});
            return;
        }
        // The controller is notified only if init ran, but the mute manager reset and the guide
        // flag run either way.
        STController sTController = this.controller;
        if (sTController != null) {
            sTController.onHomeActivityDestroyed();
        }
        VideoMutePlayManagerImpl.getInstance().reset();
        // The static flag is set back to true here, so any LiveRoomWindow code that reads it after
        // the home activity is gone sees true.
        LiveRoomWindow.VR_GUIDE_VIEW_SHOULD_SHOW = true;
    }

    @Override
    public void onLogin() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100330")) {
            ipChange.ipc$dispatch("100330", new Object[]{this});
            return;
        }
        STController sTController = this.controller;
        if (sTController != null) {
            sTController.onLogin();
        }
    }

    @Override
    public void onLogout() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100331")) {
            ipChange.ipc$dispatch("100331", new Object[]{this});
            return;
        }
        // Controller logout runs only after init, while PaidHelper is told of the logout in every
        // case.
        STController sTController = this.controller;
        if (sTController != null) {
            sTController.onLogout();
        }
        PaidHelper.getInstance().onLogout();
    }

    @Override
    public boolean openFeedsWindow(Context context, String str, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100332")) {
            return (Boolean) ipChange.ipc$dispatch("100332", new Object[]{this, context, str, bundle});
        }
        // Returns false before init; otherwise it returns whatever the controller reports.
        STController sTController = this.controller;
        if (sTController != null) {
            return sTController.openFeedsWindow(context, str, bundle);
        }
        return false;
    }

    @Override
    public boolean openWebWindow(String str, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100333")) {
            return (Boolean) ipChange.ipc$dispatch("100333", new Object[]{this, str, bundle});
        }
        STController sTController = this.controller;
        if (sTController != null) {
            // The window is opened with a null second argument. True is returned whether or not a
            // controller existed to open it.
            sTController.openWebWindowActivity(str, null, bundle);
        }
        return true;
    }

    @Override
    public void setAppConfig(AppConfig appConfig) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100334")) {
            ipChange.ipc$dispatch("100334", new Object[]{this, appConfig});
            return;
        }
        // The config is stored in STEnvironment rather than on this object and does not involve
        // the controller.
        STEnvironment.setAppConfig(appConfig);
    }

    @Override
    public void trackLogServer(String str, Bundle bundle) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100335")) {
            ipChange.ipc$dispatch("100335", new Object[]{this, str, bundle});
            return;
        }
        // Routed to the web stat helper of the ClientEventStat singleton, with the event name and
        // bundle unchanged.
        ClientEventStat.getInstance().getWebStatHelper().trackLogServer(str, bundle);
    }

    @Override
    public IEmbedView getWebIEmbedView(WebView webView, EmbedViewConfig embedViewConfig, IEmbedViewContainer iEmbedViewContainer, WebViewToEmbedViewCallBack webViewToEmbedViewCallBack) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100317")) {
            return (IEmbedView) ipChange.ipc$dispatch("100317", new Object[]{this, webView, embedViewConfig, iEmbedViewContainer, webViewToEmbedViewCallBack});
        }
        // This overload also passes the web-view-to-embed-view callback to the embed view factory.
        return WebEmbedViewFactory.getInstance().create(webView, embedViewConfig, iEmbedViewContainer, webViewToEmbedViewCallBack);
    }

    @Override
    public JSONObject jsapiImpl(String str, String str2, String str3, String str4, String str5, String str6, int i, JSONObject jSONObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100324")) {
            return (JSONObject) ipChange.ipc$dispatch("100324", new Object[]{this, str, str2, str3, str4, str5, str6, i, jSONObject});
        }
        // All eight arguments go to the controller in the same order. The seven-argument overload
        // above lands in this same controller method with null as its fifth argument.
        return this.controller.jsapiImpl(str, str2, str3, str4, str5, str6, i, jSONObject);
    }
}
