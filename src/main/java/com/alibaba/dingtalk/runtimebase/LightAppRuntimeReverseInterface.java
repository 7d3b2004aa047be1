/*
 * Defines the abstract runtime facade that other modules reach through getInterfaceImpl, which
 * returns whatever instance InterfaceFactory holds under this class. Every method except
 * createWebViewWrapper first asks AndroidInstantRuntime.support whether the shared static
 * $ipChange takes that method's own string key. If it does, the call goes to ipc$dispatch with the
 * receiver (omitted for the static getter) followed by the arguments, and the result is cast back.
 * Otherwise the fallback body runs: void methods return at once, booleans give false, the int page
 * methods give -1, the package size gives 0L and the other object-returning methods give null.
 */
package com.alibaba.dingtalk.runtimebase;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.android.dingtalkbase.rpc.RequestCallback;
import com.alibaba.dingtalk.runtimebase.idl.HpmPushModel;
import com.alibaba.dingtalk.runtimebase.models.PreloadModel;
import com.alibaba.dingtalk.runtimebase.object.LightAppNotificationObject;
import com.alibaba.dingtalk.runtimebase.web.IPhotoDelegate;
import com.alibaba.lightapp.runtime.IRuntimeEntry;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Default implementations do nothing.
 */
public abstract class LightAppRuntimeReverseInterface extends BaseInterface {
    /**
     * Consulted by every dispatching method, each under its own key, so one static field can
     * redirect any subset of methods for all instances at once.
     */
    private static transient IpChange $ipChange;

    /**
     * Single no-argument callback stored through setResourceLoadErrorListener and read back
     * through getResourceLoadErrorListener; on the fallback path that getter still yields null.
     */
    public interface ResourceLoadErrorListener {
        void resourceLoadErrorHappend();
    }

    /**
     * Static, so the dispatch array is empty rather than holding a receiver; otherwise the
     * InterfaceFactory singleton is asked for the object registered under this class, so callers
     * get that registered subclass, not this abstract type.
     */
    public static LightAppRuntimeReverseInterface getInterfaceImpl() {
        if( AndroidInstantRuntime.support($ipChange,"4969")){
            return (LightAppRuntimeReverseInterface) $ipChange.ipc$dispatch("4969",new Object[0]);
        }

        return InterfaceFactory.getInstance().getInterface(LightAppRuntimeReverseInterface.class);
    }

    /**
     * The fallback is null, so callers must check the result before using the alarm interface.
     */
    public IAlarm getAlarmInterface() {
        if( AndroidInstantRuntime.support($ipChange,"4816")){
            return (IAlarm) $ipChange.ipc$dispatch("4816",new Object[]{this});
        }

        return null;
    }

    /**
     * clearCache, clearWebViewCache and both clearMiniAppCache overloads use separate keys, and
     * none calls another, so redirecting clearCache does not also redirect the narrower clears.
     */
    public void clearCache() {
        if( AndroidInstantRuntime.support($ipChange,"3993")){
             $ipChange.ipc$dispatch("3993",new Object[]{this});
            return;
        }

    }

    public void clearWebViewCache() {
        if( AndroidInstantRuntime.support($ipChange,"4248")){
             $ipChange.ipc$dispatch("4248",new Object[]{this});
            return;
        }

    }

    public void clearMiniAppCache() {
        if( AndroidInstantRuntime.support($ipChange,"4052")){
             $ipChange.ipc$dispatch("4052",new Object[]{this});
            return;
        }

    }

    /**
     * The dispatch target receives [this, appId], and this overload's key differs from the
     * no-argument clearMiniAppCache.
     */
    public void clearMiniAppCache(String appId) {
        if( AndroidInstantRuntime.support($ipChange,"4128")){
             $ipChange.ipc$dispatch("4128",new Object[]{this,appId});
            return;
        }

    }

    /**
     * Overrides BaseInterface.init; the fallback body neither does work nor calls super.init.
     */
    @Override
    public void init(Application context) {
        if( AndroidInstantRuntime.support($ipChange,"5813")){
             $ipChange.ipc$dispatch("5813",new Object[]{this,context});
            return;
        }

    }

    public void onHomeTabSeleceted(String tabName) {
        if( AndroidInstantRuntime.support($ipChange,"7930")){
             $ipChange.ipc$dispatch("7930",new Object[]{this,tabName});
            return;
        }

    }

    /**
     * The int is boxed to Integer in the dispatch array, and this overload has its own key, so it
     * never forwards to the String variant or the other way round.
     */
    @Deprecated
    public void onHomeTabSeleceted(int tabName) {
        if( AndroidInstantRuntime.support($ipChange,"7854")){
             $ipChange.ipc$dispatch("7854",new Object[]{this,tabName});
            return;
        }

    }

    public void initSecurityGuard(Context context) {
        if( AndroidInstantRuntime.support($ipChange,"6001")){
             $ipChange.ipc$dispatch("6001",new Object[]{this,context});
            return;
        }

    }

    /**
     * On the fallback path faceVerifyCallback is never invoked, so a caller waiting for a face
     * result gets no answer at all.
     */
    public void faceCertify(Activity activity, String certifyId, String certifyUrl, IFaceVerifyCallback
            faceVerifyCallback) {
        if( AndroidInstantRuntime.support($ipChange,"4634")){
             $ipChange.ipc$dispatch("4634",new Object[]{this,activity,certifyId,certifyUrl,faceVerifyCallback});
            return;
        }

    }

    /**
     * As with faceCertify, the fallback never calls the SceneFaceVerifyCallback, neither onSuccess
     * nor onFailed.
     */
    public void faceCertifyByScene(Activity activity, String scene, String accessToken,
                                   SceneFaceVerifyCallback faceVerifyCallback) {
        if( AndroidInstantRuntime.support($ipChange,"4753")){
             $ipChange.ipc$dispatch("4753",new Object[]{this,activity,scene,accessToken,faceVerifyCallback});
            return;
        }

    }

    public void nav2CustomWebViewDialogActivity(Activity activity, CustomWebViewDialogLogic logic, Bundle bundle) {
        if( AndroidInstantRuntime.support($ipChange,"6562")){
             $ipChange.ipc$dispatch("6562",new Object[]{this,activity,logic,bundle});
            return;
        }

    }

    /**
     * initHpm, initMiniApp and hpmCheckUpdate are independent entry points here; nothing in this
     * class enforces an order between them.
     */
    public void initHpm() {
        if( AndroidInstantRuntime.support($ipChange,"5936")){
             $ipChange.ipc$dispatch("5936",new Object[]{this});
            return;
        }

    }

    public void initMiniApp() {
        if( AndroidInstantRuntime.support($ipChange,"5941")){
             $ipChange.ipc$dispatch("5941",new Object[]{this});
            return;
        }

    }

    public void hpmCheckUpdate() {
        if( AndroidInstantRuntime.support($ipChange,"5779")){
             $ipChange.ipc$dispatch("5779",new Object[]{this});
            return;
        }

    }

    public void setWhiteList(List<String> whiteList) {
        if( AndroidInstantRuntime.support($ipChange,"8803")){
             $ipChange.ipc$dispatch("8803",new Object[]{this,whiteList});
            return;
        }

    }

    public void saveSWAppsFastConfigData(String value) {
        if( AndroidInstantRuntime.support($ipChange,"8575")){
             $ipChange.ipc$dispatch("8575",new Object[]{this,value});
            return;
        }

    }

    public void saveSWFastConfigData(String value) {
        if( AndroidInstantRuntime.support($ipChange,"8642")){
             $ipChange.ipc$dispatch("8642",new Object[]{this,value});
            return;
        }

    }

    /**
     * The dispatch result is cast to Boolean and unboxed, so the target must return a non-null
     * Boolean, or unboxing throws NullPointerException; the same holds for every int, long and
     * boolean method here.
     */
    public boolean handleJsapiConfigData(JSONArray data) {
        if( AndroidInstantRuntime.support($ipChange,"5719")){
            return (Boolean) $ipChange.ipc$dispatch("5719",new Object[]{this,data});
        }

        return false;
    }

    public boolean handleHpmConfigData(JSONObject data) {
        if( AndroidInstantRuntime.support($ipChange,"5647")){
            return (Boolean) $ipChange.ipc$dispatch("5647",new Object[]{this,data});
        }

        return false;
    }

    public void restoreWhiteList(String value) {
        if( AndroidInstantRuntime.support($ipChange,"8514")){
             $ipChange.ipc$dispatch("8514",new Object[]{this,value});
            return;
        }

    }

    public void updateHpmFastConfigData(String value) {
        if( AndroidInstantRuntime.support($ipChange,"9149")){
             $ipChange.ipc$dispatch("9149",new Object[]{this,value});
            return;
        }

    }

    public void updateWebConfigData(String value) {
        if( AndroidInstantRuntime.support($ipChange,"9208")){
             $ipChange.ipc$dispatch("9208",new Object[]{this,value});
            return;
        }

    }

    public void reportAppMalfunction(String appId) {
        if( AndroidInstantRuntime.support($ipChange,"8507")){
             $ipChange.ipc$dispatch("8507",new Object[]{this,appId});
            return;
        }

    }

    /**
     * The fallback -1 matches preloadPage and getPageStatus, so a caller cannot tell from the
     * value alone which of them ran without a dispatch target.
     */
    public int navToPreloadPage(Context context, PreloadModel preloadModel) {
        if( AndroidInstantRuntime.support($ipChange,"7482")){
            return (Integer) $ipChange.ipc$dispatch("7482",new Object[]{this,context,preloadModel});
        }

        return -1;
    }

    public int getPageStatus(Object page) {
        if( AndroidInstantRuntime.support($ipChange,"5098")){
            return (Integer) $ipChange.ipc$dispatch("5098",new Object[]{this,page});
        }

        return -1;
    }

    public void updateStickPageTestData(String data) {
        if( AndroidInstantRuntime.support($ipChange,"9166")){
             $ipChange.ipc$dispatch("9166",new Object[]{this,data});
            return;
        }

    }

    /**
     * The fallback keeps nothing: after setResourceLoadErrorListener(l) with no dispatch target,
     * getResourceLoadErrorListener() returns null, not l.
     */
    public void setResourceLoadErrorListener(ResourceLoadErrorListener listener) {
        if( AndroidInstantRuntime.support($ipChange,"8793")){
             $ipChange.ipc$dispatch("8793",new Object[]{this,listener});
            return;
        }

    }

    public ResourceLoadErrorListener getResourceLoadErrorListener() {
        if( AndroidInstantRuntime.support($ipChange,"5337")){
            return (ResourceLoadErrorListener) $ipChange.ipc$dispatch("5337",new Object[]{this});
        }

        return null;
    }

    /**
     * Receives a LightAppNotificationObject on each change reported by an implementation;
     * registration goes through setOnLightAppNotificationListener.
     */
    public interface OnLightAppNotificationListener {
        public void onLightAppNotificationChanged(LightAppNotificationObject notificationObject);
    }

    /**
     * Same pattern as the resource-error listener: without a dispatch target the listener is
     * dropped, and getOnLightAppNotificationListener keeps returning null.
     */
    public void setOnLightAppNotificationListener(OnLightAppNotificationListener listener) {
        if( AndroidInstantRuntime.support($ipChange,"8748")){
             $ipChange.ipc$dispatch("8748",new Object[]{this,listener});
            return;
        }

    }

    public OnLightAppNotificationListener getOnLightAppNotificationListener() {
        if( AndroidInstantRuntime.support($ipChange,"5041")){
            return (OnLightAppNotificationListener) $ipChange.ipc$dispatch("5041",new Object[]{this});
        }

        return null;
    }

    /**
     * The view is delivered through the RequestCallback, not a return value, and the fallback
     * never calls it, so callers must not wait on it for layout.
     */
    public void getPageErrorTipsView(Context context, String tipsConfigJson,
                                     RequestCallback<View> callback) {
        if( AndroidInstantRuntime.support($ipChange,"5086")){
             $ipChange.ipc$dispatch("5086",new Object[]{this,context,tipsConfigJson,callback});
            return;
        }

    }

    public IPhotoDelegate createIPhotoDelegate(@NonNull Activity activity) {
        if( AndroidInstantRuntime.support($ipChange,"4274")){
            return (IPhotoDelegate) $ipChange.ipc$dispatch("4274",new Object[]{this,activity});
        }

        return null;
    }

    /**
     * conversationId is boxed to Long in the dispatch array; navToCommonWebView has four
     * overloads, each with its own key, and none delegates to another.
     */
    public void navToCommonWebView(Context context, long conversationId, String urlToken, List<Message>
        messages, String title, String extraJson) {
        if( AndroidInstantRuntime.support($ipChange,"7268")){
             $ipChange.ipc$dispatch("7268",new Object[]{this,context,conversationId,urlToken,messages,title,extraJson});
            return;
        }

    }

    public void motuCommitStatus(String triggerPageName, String args, boolean success) {
        if( AndroidInstantRuntime.support($ipChange,"6389")){
             $ipChange.ipc$dispatch("6389",new Object[]{this,triggerPageName,args,success});
            return;
        }

    }

    /**
     * On the fallback path none of the three domain-storage methods invokes its Callback, so a get
     * never yields a value and a set or remove never reports completion.
     */
    public void getDomainStorageItem(String domainId, String key, Callback<String> callback) {
        if( AndroidInstantRuntime.support($ipChange,"4916")){
             $ipChange.ipc$dispatch("4916",new Object[]{this,domainId,key,callback});
            return;
        }

    }

    /**
     * The boolean overwrite is boxed to Boolean and passed to the dispatch target in the position
     * after value.
     */
    public void setDomainStorageItem(String domainId, String key, String value, boolean overwrite, Callback<Void>
        callback) {
        if( AndroidInstantRuntime.support($ipChange,"8694")){
             $ipChange.ipc$dispatch("8694",new Object[]{this,domainId,key,value,overwrite,callback});
            return;
        }

    }

    public void removeDomainStorageItem(String domainId, String key, Callback<Void> callback) {
        if( AndroidInstantRuntime.support($ipChange,"8386")){
             $ipChange.ipc$dispatch("8386",new Object[]{this,domainId,key,callback});
            return;
        }

    }

    /**
     * The dispatch result is cast to Long; without a dispatch target every size query reports 0L.
     */
    public long getAllMiniAppPackageSize() {
        if( AndroidInstantRuntime.support($ipChange,"4843")){
            return (Long) $ipChange.ipc$dispatch("4843",new Object[]{this});
        }

        return 0L;
    }

    public void initBiz() {
        if( AndroidInstantRuntime.support($ipChange,"5894")){
             $ipChange.ipc$dispatch("5894",new Object[]{this});
            return;
        }

    }

    public void beaconListUpdate() {
        if( AndroidInstantRuntime.support($ipChange,"3927")){
             $ipChange.ipc$dispatch("3927",new Object[]{this});
            return;
        }

    }

    public void initBeacon() {
        if( AndroidInstantRuntime.support($ipChange,"5880")){
             $ipChange.ipc$dispatch("5880",new Object[]{this});
            return;
        }

    }

    public void pauseBackgroundAudio() {
        if( AndroidInstantRuntime.support($ipChange,"8055")){
             $ipChange.ipc$dispatch("8055",new Object[]{this});
            return;
        }

    }

    public void playBackgroundAudio() {
        if( AndroidInstantRuntime.support($ipChange,"8084")){
             $ipChange.ipc$dispatch("8084",new Object[]{this});
            return;
        }

    }

    /**
     * The three createRuntimeEntry overloads use separate keys; createRuntimeEntry(context) does
     * not call createRuntimeEntry(context, null), so each must be redirected on its own.
     */
    public IRuntimeEntry createRuntimeEntry(Context context, @Nullable String from) {
        if( AndroidInstantRuntime.support($ipChange,"4334")){
            return (IRuntimeEntry) $ipChange.ipc$dispatch("4334",new Object[]{this,context,from});
        }

        return null;
    }

    public IRuntimeEntry createRuntimeEntry(Context context, @Nullable String from, Rect rect) {
        if( AndroidInstantRuntime.support($ipChange,"4353")){
            return (IRuntimeEntry) $ipChange.ipc$dispatch("4353",new Object[]{this,context,from,rect});
        }

        return null;
    }

    public IRuntimeEntry createRuntimeEntry(Context context) {
        if( AndroidInstantRuntime.support($ipChange,"4298")){
            return (IRuntimeEntry) $ipChange.ipc$dispatch("4298",new Object[]{this,context});
        }

        return null;
    }

    /**
     * A web view wrapper for a native screen to hold; none without the light app runtime.
     */
    public com.alibaba.dingtalk.runtimebase.web.WebViewWrapper createWebViewWrapper(Activity activity) {
        // This method has no dispatch check, so no $ipChange target can change its result; it
        // always returns null.
        return null;
    }

    /**
     * Returns android.webkit.WebView, whereas dispatchEvent takes the UC WebView type, so the two
     * are not interchangeable.
     */
    public WebView createSystemWebView(Context context) {
        if( AndroidInstantRuntime.support($ipChange,"4426")){
            return (WebView) $ipChange.ipc$dispatch("4426",new Object[]{this,context});
        }

        return null;
    }

    /**
     * Without a dispatch target every entry, including null, is reported as not Weex.
     */
    public boolean isRuntimeEntryInstanceofWeex(IRuntimeEntry runtimeEntry) {
        if( AndroidInstantRuntime.support($ipChange,"6251")){
            return (Boolean) $ipChange.ipc$dispatch("6251",new Object[]{this,runtimeEntry});
        }

        return false;
    }

    /**
     * curTime is boxed to Integer and appId to Long; the fallback never calls HttpOverLwpCallback,
     * so no response or error arrives.
     */
    public void startHttpOverLWPWithUri(String uri, int curTime, Map<String, String> headers, String extraInfo, long
        appId, HttpOverLwpCallback callback) {
        if( AndroidInstantRuntime.support($ipChange,"9019")){
             $ipChange.ipc$dispatch("9019",new Object[]{this,uri,curTime,headers,extraInfo,appId,callback});
            return;
        }

    }

    public void navToCommonHsWebView(Context context, Bundle bundle) {
        if( AndroidInstantRuntime.support($ipChange,"6715")){
             $ipChange.ipc$dispatch("6715",new Object[]{this,context,bundle});
            return;
        }

    }

    public void notifySignalData(String signalName, String dataJson) {
        if( AndroidInstantRuntime.support($ipChange,"7834")){
             $ipChange.ipc$dispatch("7834",new Object[]{this,signalName,dataJson});
            return;
        }

    }

    public void navToCommonWebView(Context context, Bundle bundle) {
        if( AndroidInstantRuntime.support($ipChange,"6890")){
             $ipChange.ipc$dispatch("6890",new Object[]{this,context,bundle});
            return;
        }

    }

    public void navToAttendRoutePage(Context context, Bundle bundle) {
        if( AndroidInstantRuntime.support($ipChange,"6610")){
             $ipChange.ipc$dispatch("6610",new Object[]{this,context,bundle});
            return;
        }

    }

    public void navToLocationBrowserPage(Context context, Bundle bundle) {
        if( AndroidInstantRuntime.support($ipChange,"7363")){
             $ipChange.ipc$dispatch("7363",new Object[]{this,context,bundle});
            return;
        }

    }

    public void navToLocationPage(Context context, Bundle bundle) {
        if( AndroidInstantRuntime.support($ipChange,"7431")){
             $ipChange.ipc$dispatch("7431",new Object[]{this,context,bundle});
            return;
        }

    }

    public void dispatchEvent(com.uc.webview.export.WebView webView, String name, JSONObject param) {
        if( AndroidInstantRuntime.support($ipChange,"4533")){
             $ipChange.ipc$dispatch("4533",new Object[]{this,webView,name,param});
            return;
        }

    }

    /**
     * The fallback starts nothing, so an activity waiting on requestCode in onActivityResult
     * receives no result.
     */
    public void navToWebViewDialogForResult(Context context, String url, int requestCode) {
        if( AndroidInstantRuntime.support($ipChange,"7704")){
             $ipChange.ipc$dispatch("7704",new Object[]{this,context,url,requestCode});
            return;
        }

    }

    public void navToWebViewDialog(Context context, String url) {
        if( AndroidInstantRuntime.support($ipChange,"7651")){
             $ipChange.ipc$dispatch("7651",new Object[]{this,context,url});
            return;
        }

    }

    public void navToCommonWebView(Context context, Bundle bundle, int requestCode) {
        if( AndroidInstantRuntime.support($ipChange,"7250")){
             $ipChange.ipc$dispatch("7250",new Object[]{this,context,bundle,requestCode});
            return;
        }

    }

    /**
     * Callers get null without a dispatch target and must check before starting or modifying the
     * intent.
     */
    public Intent getWebViewIntent() {
        if( AndroidInstantRuntime.support($ipChange,"5609")){
            return (Intent) $ipChange.ipc$dispatch("5609",new Object[]{this});
        }

        return null;
    }

    public void navToCommonWebView(Context context, String url, String entrance, String businessId, String
        dingtalkConversationId, String openConversationId) {
        if( AndroidInstantRuntime.support($ipChange,"7102")){
             $ipChange.ipc$dispatch("7102",new Object[]{this,context,url,entrance,businessId,dingtalkConversationId,openConversationId});
            return;
        }

    }

    /**
     * isOnStick, isInNewTask and showSticky all fall back to false for any appId, including null.
     */
    public boolean isOnStick(String appId) {
        if( AndroidInstantRuntime.support($ipChange,"6131")){
            return (Boolean) $ipChange.ipc$dispatch("6131",new Object[]{this,appId});
        }

        return false;
    }

    public boolean isInNewTask(String appId) {
        if( AndroidInstantRuntime.support($ipChange,"6070")){
            return (Boolean) $ipChange.ipc$dispatch("6070",new Object[]{this,appId});
        }

        return false;
    }

    public boolean showSticky(String appId) {
        if( AndroidInstantRuntime.support($ipChange,"8853")){
            return (Boolean) $ipChange.ipc$dispatch("8853",new Object[]{this,appId});
        }

        return false;
    }

    /**
     * Fallback leaves no sticky state, so a later isOnStick for the same appId still returns
     * false.
     */
    public void stickPage(String appId, String pageUrl) {
        if( AndroidInstantRuntime.support($ipChange,"9137")){
             $ipChange.ipc$dispatch("9137",new Object[]{this,appId,pageUrl});
            return;
        }

    }

    public void receiveHpmNotify(HpmPushModel hpmPushModel) {
        if( AndroidInstantRuntime.support($ipChange,"8318")){
             $ipChange.ipc$dispatch("8318",new Object[]{this,hpmPushModel});
            return;
        }

    }

    /**
     * Fallback -1 is also what navToPreloadPage returns; recyclePreloadPage for the same model
     * then falls back to false.
     */
    public int preloadPage(PreloadModel preloadModel) {
        if( AndroidInstantRuntime.support($ipChange,"8126")){
            return (Integer) $ipChange.ipc$dispatch("8126",new Object[]{this,preloadModel});
        }

        return -1;
    }

    public void preloadResource(String urlWithoutDomain) {
        if( AndroidInstantRuntime.support($ipChange,"8191")){
             $ipChange.ipc$dispatch("8191",new Object[]{this,urlWithoutDomain});
            return;
        }

    }

    public void preloadResourceByAppId(long appId) {
        if( AndroidInstantRuntime.support($ipChange,"8260")){
             $ipChange.ipc$dispatch("8260",new Object[]{this,appId});
            return;
        }

    }

    public void handleLanguageChanged() {
        if( AndroidInstantRuntime.support($ipChange,"5738")){
             $ipChange.ipc$dispatch("5738",new Object[]{this});
            return;
        }

    }

    public boolean recyclePreloadPage(PreloadModel preloadModel) {
        if( AndroidInstantRuntime.support($ipChange,"8329")){
            return (Boolean) $ipChange.ipc$dispatch("8329",new Object[]{this,preloadModel});
        }

        return false;
    }

    /**
     * onLogin and onLogout are separate keys; redirecting one leaves the other as a no-op.
     */
    public void onLogin() {
        if( AndroidInstantRuntime.support($ipChange,"7935")){
             $ipChange.ipc$dispatch("7935",new Object[]{this});
            return;
        }

    }

    public void onLogout() {
        if( AndroidInstantRuntime.support($ipChange,"7965")){
             $ipChange.ipc$dispatch("7965",new Object[]{this});
            return;
        }

    }

    /**
     * ITransferUrlCallback is never invoked on the fallback path, so the token is never resolved
     * to a URL.
     */
    public void getTransferUrlByToken(String token, ITransferUrlCallback callback) {
        if( AndroidInstantRuntime.support($ipChange,"5468")){
             $ipChange.ipc$dispatch("5468",new Object[]{this,token,callback});
            return;
        }

    }

    public void startAutoAttendance() {
        if( AndroidInstantRuntime.support($ipChange,"8889")){
             $ipChange.ipc$dispatch("8889",new Object[]{this});
            return;
        }

    }

}
