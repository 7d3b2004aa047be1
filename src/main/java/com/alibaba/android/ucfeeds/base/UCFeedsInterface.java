/*
 * Abstract feeds service fetched through InterfaceFactory. Its default bodies do nothing, return
 * false or null, or throw RuntimeException, so an implementation must override every throwing
 * method that callers reach. openFeedsPage only delegates to openFeedsWindow, so overriding
 * openFeedsWindow serves both. getInstance and getInterfaceImpl return the same lookup.
 */
package com.alibaba.android.ucfeeds.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.interfaces.BaseInterface;
import com.alibaba.android.dingtalkbase.interfaces.InterfaceFactory;
import com.alibaba.dingtalk.runtimebase.WebViewToEmbedViewCallBack;
import com.uc.webview.export.WebView;
import com.uc.webview.export.extension.EmbedViewConfig;
import com.uc.webview.export.extension.IEmbedView;
import com.uc.webview.export.extension.IEmbedViewContainer;

import org.json.JSONObject;

public abstract class UCFeedsInterface extends BaseInterface {

    /**
     * Looks the implementation up on every call; nothing is cached in this class.
     */
    public static UCFeedsInterface getInterfaceImpl() {
        return InterfaceFactory.getInstance().getInterface(UCFeedsInterface.class);
    }

    public static UCFeedsInterface getInstance() {
        return getInterfaceImpl();
    }

    /**
     * Opens the feeds page with the given window name, as openFeedsWindow does.
     */
    public boolean openFeedsPage(Context context, String pageName, Bundle bundle) {
        return openFeedsWindow(context, pageName, bundle);
    }

    public void attachActivity(Activity activity) {
    }

    public void detachActivity(Activity activity) {
    }

    public void clearCache(){
        // Throws instead of doing nothing, so calling an implementation that did not override this
        // fails at runtime.
        throw new RuntimeException("this method should be override");
    }

    public void exeSignalAction(@NonNull String signal, @Nullable Bundle args) {
        throw new RuntimeException("this method should be override");
    }

    public Fragment getNewsFragment(Activity activity){
        throw new RuntimeException("this method should be override");
    }

    public Fragment getVideoFragment(Activity activity){
        throw new RuntimeException("this method should be override");
    }

    public Fragment getBailingFragment(Activity activity) {
        throw new RuntimeException("this method should be override");
    }

    public Fragment getRadioStationFragment(Activity activity) {
        throw new RuntimeException("this method should be override");
    }

    public long getVideoCacheSize() {
        throw new RuntimeException("this method should be override");
    }

    public IFeedsXpnPushReceiver getFeedsXpnPushReceiver(String bussinessId){
        throw new RuntimeException("this method should be override");
    }

    public IEmbedView getWebIEmbedView(WebView webView, EmbedViewConfig config, IEmbedViewContainer container) {
        throw new RuntimeException("this method should be override");
    }

    /**
     * Separate from the three-argument overload: overriding one does not route calls made to the
     * other.
     */
    public IEmbedView getWebIEmbedView(WebView webView, EmbedViewConfig config, IEmbedViewContainer container, WebViewToEmbedViewCallBack webViewCallBack) {
        throw new RuntimeException("this method should be override");
    }

    public boolean navToFeedsActivity(Context context, Uri uri) {
        throw new RuntimeException("this method should be override");
    }

    public boolean handleFeedsAction(Context context, String action, Bundle bundle) {
        throw new RuntimeException("this method should be override");
    }

    public boolean isFeedsUrl(String url) {
        // By default no URL counts as a feeds URL until an implementation overrides this.
        return false;
    }

    public boolean openWebWindow(String url, Bundle bundle) {
        throw new RuntimeException("this method should be override");
    }

    public boolean openFeedsWindow(Context context, String windowName, Bundle bundle) {
        throw new RuntimeException("this method should be override");
    }

    /**
     * Older overload without the source argument; the newer one below adds String source between
     * reason and webview.
     */
    @Deprecated
    public JSONObject jsapiImpl(String namespace, String apiName, String api, String type, String reason, int webview, JSONObject json) {
        throw new RuntimeException("this method should be override");
    }

    /**
     * Async form that hands its result to ResultCallback.onResult instead of returning it.
     */
    public void jsapiImplAsync(String namespace, String apiName, String api, String type, String reason, String source, int webview, JSONObject json, ResultCallback callback) {
        throw new RuntimeException("this method should be override");
    }

    public JSONObject jsapiImpl(String namespace, String apiName, String api, String type, String reason, String source, int webview, JSONObject json) {
        throw new RuntimeException("this method should be override");
    }

    public void setAppConfig(AppConfig appConfig){
        throw new RuntimeException("this method should be override");
    }

    /**
     * Single-method callback that receives the JSON result of jsapiImplAsync.
     */
    public interface ResultCallback{

        void onResult(JSONObject result);
    }

    @Nullable
    public WebViewNsrHtmlContent obtainNsrHtmlContent(String url) {
        // Null is the default and is allowed by the annotation, so callers must handle having no
        // content.
        return null;
    }

    public void notifyArticleFloatingViewToBlackList(boolean blocked) {
    }

    /**
     * Returns false by default, so the schema is reported as not handled unless this is
     * overridden.
     */
    public boolean handleSchema(Context context, Intent intent) {
        return false;
    }

    public boolean isAudioPlaying() {
        return false;
    }

    public Object getVideoMonitor() {
        // Return type is Object, so callers cast it to the monitor type the implementation
        // actually supplies.
        throw new RuntimeException("this method should be override");
    }

    /**
     * Login, logout and home-destroyed hooks are no-ops by default, so implementations override
     * only the ones they need.
     */
    public void onLogin() {
    }

    public void onLogout() {
    }

    public void onHomeActivityDestroyed() {
    }

    public void trackLogServer(String event, Bundle bundle) {

    }
}
