/*
 * A web-page title bar that connects a WebViewWrapper's lifecycle to a NavBarDelegate and to a
 * Navigation built from the delegate's navigation model. The constructor inflates the layout and
 * installs WebLifecycleListener on the wrapper. It then creates the delegate, the delegate's
 * listener and the Navigation, in that order, because Navigation needs the model the delegate
 * exposes. Page events flow from the wrapper through WebLifecycleListener into the spinner and the
 * delegate. Delegate events flow back through NavBarDelegateListener into the page or a share
 * sheet. Numeric commands arrive through processCommand and are routed to the delegate or to
 * Navigation.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.util.StringUtil;
import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.uc.base.share.ShareConfig;
import com.alibaba.android.uc.base.share.ShareEntity;
import com.alibaba.android.uc.base.share.ShareUtil;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.view.titlebar.AbstractTitleBar;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class CustomTitleBar extends AbstractTitleBar {
    private static transient IpChange $ipChange;
    /**
     * Assigned once in the constructor. WebLifecycleListener and processCommand reach it through
     * the outer instance.
     */
    private NavBarDelegate navBarDelegate;
    private Navigation navigation;

    /**
     * The context must be an Activity, because it is cast for both the delegate and its listener.
     * A null wrapper skips the lifecycle and spinner setup, but the delegate, listener and
     * Navigation are still built and receive null.
     */
    public CustomTitleBar(Context context, @Nullable WebViewWrapper webViewWrapper, @Nullable String url) {
        super(context);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        LayoutInflater.from(context).inflate(R.layout.web_custom_title_bar, this);
        if (webViewWrapper != null) {
            webViewWrapper.setOnWebLifecycleListener(new WebLifecycleListener(webViewWrapper));
            SwipeRefreshLayout loadingView = webViewWrapper.getLoadingView();
            if (loadingView != null) {
                // Utils.setRefreshColor picks the spinner colours from the page URL.
                Utils.setRefreshColor(url, loadingView);
            }
        }
        this.navBarDelegate = new NavBarDelegate((Activity) context, this, webViewWrapper, url);
        // The listener keeps its own copies of the activity, wrapper and url rather than reading
        // the outer bar's fields.
        this.navBarDelegate.setListener(new NavBarDelegateListener((Activity) context, webViewWrapper, url));
        // Built last because it takes the navigation model that the delegate created.
        this.navigation = new Navigation(this.navBarDelegate.getNavigationModel(), webViewWrapper);
    }

    /**
     * Handles NavBarDelegate callbacks. It passes events into the page and opens the share sheet
     * when the right button is clicked.
     */
    public class NavBarDelegateListener implements NavBarDelegate.Listener {
        private static transient IpChange $ipChange;
        private Activity activity;
        private String url;
        private WebViewWrapper webViewWrapper;

        NavBarDelegateListener(Activity activity, @Nullable WebViewWrapper webViewWrapper, String str) {
            this.activity = activity;
            this.webViewWrapper = webViewWrapper;
            this.url = str;
        }

        /**
         * With no wrapper the event is dropped. Otherwise the name and JSON payload go to the page
         * unchanged.
         */
        @Override // com.alibaba.android.uc.service.web.view.titlebar.custom.NavBarDelegate.Listener
        public void dispatchEvent(String str, JSONObject jSONObject) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103370")) {
                ipChange.ipc$dispatch("103370", new Object[]{this, str, jSONObject});
                return;
            }
            WebViewWrapper webViewWrapper = this.webViewWrapper;
            if (webViewWrapper != null) {
                webViewWrapper.dispatchEvent(str, jSONObject);
            }
        }

        /**
         * Opens a share sheet only when all of these hold: the activity and wrapper exist, the
         * wrapper's view is a UC WebView, and the URL is non-empty and does not contain
         * dd_share=false. For example, a URL whose query includes dd_share=false shares nothing.
         * In every other case the click is ignored.
         */
        @Override // com.alibaba.android.uc.service.web.view.titlebar.custom.NavBarDelegate.Listener
        public void onRightClick() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103372")) {
                ipChange.ipc$dispatch("103372", new Object[]{this});
            } else if (this.activity != null && this.webViewWrapper != null && (this.webViewWrapper.getWebView() instanceof WebView)
                    && !StringUtil.isEmpty(this.url) && !this.url.contains(Constants.NO_PARSE_SHARE_KEY)) {
                ShareEntity build = new ShareEntity.Builder().setUrl(this.url).build();
                // The share manager is bound to the current WebView. The web-extras Bundle from
                // the launch intent, which may be null, is attached as the config's extra.
                ShareConfig build2 = new ShareConfig.Builder().setShareManager(ShareUtil.getShareManager(this.activity, this.webViewWrapper.getWebView())).setOnlyShare(false).setExtra(getWebViewExtras()).build();
                ShareUtil.showShareView(this.activity, build, build2, null);
            }
        }

        /**
         * Returns the Bundle stored under webview_extras in the activity's launch intent. It
         * returns null when there is no activity, intent or extras, or when that entry is missing.
         */
        private Bundle getWebViewExtras() {
            Intent intent;
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103371")) {
                return (Bundle) ipChange.ipc$dispatch("103371", new Object[]{this});
            }
            Activity activity = this.activity;
            if (activity == null) {
                intent = null;
            } else {
                intent = activity.getIntent();
            }
            if (intent == null || intent.getExtras() == null) {
                return null;
            }
            return intent.getExtras().getBundle(Constants.INTENT_KEY_WEB_EXTRAS);
        }
    }

    /**
     * Forwards WebViewWrapper lifecycle and page events to the loading spinner and to the outer
     * bar's delegate.
     */
    public class WebLifecycleListener implements WebViewWrapper.OnWebLifecycleListener {
        private static transient IpChange $ipChange;
        /**
         * onPause sets this and onResume clears it, so onResume refreshes the bar at most once per
         * pause.
         */
        private boolean paused;
        private WebViewWrapper webViewWrapper;

        WebLifecycleListener(WebViewWrapper webViewWrapper2) {
            this.webViewWrapper = webViewWrapper2;
        }

        @Override
        public void onShowError(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103380")) {
                ipChange.ipc$dispatch("103380", new Object[]{this, str});
                return;
            }
            // The error page gets its own nav bar, and the menu is then hidden.
            CustomTitleBar.this.navBarDelegate.showErrorPageNavBar(str);
            CustomTitleBar.this.navBarDelegate.setMenuShow(false);
        }

        @Override
        public void onPageStarted(WebView webView, String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103377")) {
                ipChange.ipc$dispatch("103377", new Object[]{this, webView, str});
                return;
            }
            // The spinner starts only for URLs that Utils.needProgress accepts, while
            // onPageFinished stops it for every page.
            if (Utils.needProgress(str)) {
                SwipeRefreshLayout swipeRefreshLayout = null;
                WebViewWrapper webViewWrapper2 = this.webViewWrapper;
                if (webViewWrapper2 != null) {
                    swipeRefreshLayout = webViewWrapper2.getLoadingView();
                }
                if (swipeRefreshLayout != null) {
                    swipeRefreshLayout.setRefreshing(true);
                }
            }
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103376")) {
                ipChange.ipc$dispatch("103376", new Object[]{this, webView, str});
                return;
            }
            SwipeRefreshLayout swipeRefreshLayout = null;
            WebViewWrapper webViewWrapper2 = this.webViewWrapper;
            if (webViewWrapper2 != null) {
                swipeRefreshLayout = webViewWrapper2.getLoadingView();
            }
            if (swipeRefreshLayout != null) {
                swipeRefreshLayout.setRefreshing(false);
            }
        }

        @Override
        public void onChangeTitle(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103373")) {
                ipChange.ipc$dispatch("103373", new Object[]{this, str});
            } else if (CustomTitleBar.this.isAttachedToWindow() && CustomTitleBar.this.navBarDelegate.getNavigationModel() != null) {
                // Title changes are ignored while the bar is detached from the window or the
                // delegate has no model.
                CustomTitleBar.this.navBarDelegate.getNavigationModel().setActionBarTitle(str, false, false, true, false);
            }
        }

        @Override
        public void onChangeUrl(String str) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103374")) {
                ipChange.ipc$dispatch("103374", new Object[]{this, str});
            } else if (CustomTitleBar.this.isAttachedToWindow()) {
                // Rebuilds the bar state from the new URL, but only while the bar is attached.
                CustomTitleBar.this.navBarDelegate.updateNavBarByUrl(str);
            }
        }

        @Override
        public void onPause() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103378")) {
                ipChange.ipc$dispatch("103378", new Object[]{this});
                return;
            }
            this.paused = true;
        }

        @Override
        public void onResume() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103379")) {
                ipChange.ipc$dispatch("103379", new Object[]{this});
                return;
            }
            // Refresh the bar only when coming back from a pause
            if (this.paused && CustomTitleBar.this.isAttachedToWindow() && this.webViewWrapper != null) {
                CustomTitleBar.this.navBarDelegate.updateNavBarByUrl(this.webViewWrapper.getCurrentUrl());
            }
            // Cleared in every case. A resume that finds the bar detached therefore skips the
            // refresh, and no later resume makes up for it.
            this.paused = false;
        }

        @Override
        public void onDestroy() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "103375")) {
                ipChange.ipc$dispatch("103375", new Object[]{this});
                return;
            }
            // Removes both listeners so that neither the delegate nor the wrapper calls back into
            // this bar after destruction.
            CustomTitleBar.this.navBarDelegate.setListener(null);
            WebViewWrapper webViewWrapper2 = this.webViewWrapper;
            if (webViewWrapper2 != null) {
                webViewWrapper2.setOnWebLifecycleListener(null);
            }
        }
    }

    /**
     * True only when params exist and hold a JSONObject under JsApiArgs. The JSON-argument
     * commands use this check to skip missing or wrongly typed arguments.
     */
    private boolean hasJsApiArgs(EventParams eventParams) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "103381")) {
            return ((Boolean) ipChange.ipc$dispatch("103381", new Object[]{this, eventParams})).booleanValue();
        }
        return eventParams != null && (eventParams.get(EventParamsKey.JsApiArgs) instanceof JSONObject);
    }

    /**
     * Routes a numeric command to the delegate or to Navigation. eventParams carries the input and
     * eventParams2 receives any output. Every recognised command returns true even when its
     * arguments were missing, and only unlisted commands return false. For example, 1035 without a
     * JSONObject argument changes nothing but still returns true. Key and back commands instead
     * return the delegate's result.
     */
    @Override // com.calteno.open.foundation.utils.event.IProcessor
    public boolean processCommand(int i, EventParams eventParams, EventParams eventParams2) {
        int i2;
        KeyEvent keyEvent;
        IpChange ipChange = $ipChange;
        boolean z = false;
        if (AndroidInstantRuntime.support(ipChange, "103382")) {
            return ((Boolean) ipChange.ipc$dispatch("103382", new Object[]{this, Integer.valueOf(i), eventParams, eventParams2})).booleanValue();
        }
        if (i != 1007) {
            if (i == 1029) {
                // Missing params give key code 0 and a null event. Either one makes the command
                // return false without calling the delegate.
                if (eventParams == null) {
                    i2 = 0;
                } else {
                    i2 = ((Integer) eventParams.get(EventParamsKey.ON_KEY_DOWN_CODE)).intValue();
                }
                if (eventParams == null) {
                    keyEvent = null;
                } else {
                    keyEvent = (KeyEvent) eventParams.get(EventParamsKey.ON_KEY_DOWN_EVENT);
                }
                if (!(i2 == 0 || keyEvent == null)) {
                    z = this.navBarDelegate.handleKeyDown(i2, keyEvent);
                }
                return z;
            } else if (i == 1030) {
                this.navBarDelegate.showCloseButton();
                return this.navBarDelegate.handleBackPressed(true);
            } else if (i != 1041) {
                switch (i) {
                    case 1034:
                        if (hasJsApiArgs(eventParams)) {
                            this.navigation.setLeft((JSONObject) eventParams.get(EventParamsKey.JsApiArgs));
                        }
                        return true;
                    case 1035:
                        if (hasJsApiArgs(eventParams)) {
                            this.navigation.setRight((JSONObject) eventParams.get(EventParamsKey.JsApiArgs));
                        }
                        return true;
                    case 1036:
                        if (hasJsApiArgs(eventParams)) {
                            this.navigation.setMenu((JSONObject) eventParams.get(EventParamsKey.JsApiArgs));
                        }
                        return true;
                    case 1037:
                        if (hasJsApiArgs(eventParams)) {
                            this.navigation.setActions((JSONObject) eventParams.get(EventParamsKey.JsApiArgs));
                        }
                        return true;
                    default:
                        switch (i) {
                            case 1042:
                                this.navigation.goBack();
                                return true;
                            case 1043:
                                // The screen-click info is stored in the output params under key
                                // 1043 itself. When the output params are null nothing is
                                // reported, but the command still counts as handled.
                                if (eventParams2 != null) {
                                    eventParams2.put(1043, this.navBarDelegate.getScreenClickEventInfo());
                                }
                                return true;
                            case 1044:
                                this.navigation.onResume();
                                return true;
                            case 1045:
                                this.navigation.onPause();
                                return true;
                            // Any command outside the listed ones falls through to false.
                            default:
                                return false;
                        }
                }
            } else {
                // Command 1041 hides the bar according to the JSON arguments, when present.
                if (hasJsApiArgs(eventParams)) {
                    this.navigation.hideBar((JSONObject) eventParams.get(EventParamsKey.JsApiArgs));
                }
                return true;
            }
        } else if (hasJsApiArgs(eventParams)) {
            // Command 1007, the first case tested, sets the title from the JSON arguments.
            this.navigation.setTitle((JSONObject) eventParams.get(EventParamsKey.JsApiArgs));
        }
        return true;
    }
}
