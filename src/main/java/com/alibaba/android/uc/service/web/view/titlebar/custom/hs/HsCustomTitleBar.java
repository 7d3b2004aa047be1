/*
 * Provides a web page title bar view that turns numbered commands from the web container into
 * navigation and back-key actions. The constructor inflates the layout and creates an
 * HsNavBarDelegate for the page. If a WebViewWrapper is given, it registers a lifecycle listener
 * on it and colors its refresh indicator from the URL. It builds HsNavigation last, from the
 * delegate's navigation model, so the delegate must exist first. At run time, processCommand feeds
 * HsNavigation and the delegate, while WebLifecycleListener passes title, URL, history,
 * pause/resume and error events to the delegate and drives the loading spinner.
 */
package com.alibaba.android.uc.service.web.view.titlebar.custom.hs;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.alibaba.android.uc.service.web.base.eventconst.EventParamsKey;
import com.alibaba.android.uc.service.web.view.titlebar.AbstractTitleBar;
import com.alibaba.android.uc.service.web.view.titlebar.custom.Utils;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.runtimebase.web.WebViewWrapper;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.uc.webview.export.WebView;

import org.json.JSONObject;

public class HsCustomTitleBar extends AbstractTitleBar {

    private HsNavigation navigation;
    private HsNavBarDelegate navBarDelegate;

    /**
     * The context must be an Activity because it is cast to one for the delegate. A null wrapper
     * skips listener registration and the refresh coloring.
     */
    public HsCustomTitleBar(Context context, @Nullable WebViewWrapper webViewWrapper, @Nullable String url) {
        super(context);

        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));

        LayoutInflater.from(context).inflate(R.layout.web_custom_hs_title_bar, this);

        navBarDelegate = new HsNavBarDelegate((Activity)context, this, webViewWrapper, url);

        if (webViewWrapper != null) {
            webViewWrapper.setOnWebLifecycleListener(new WebLifecycleListener(webViewWrapper,navBarDelegate));

            SwipeRefreshLayout loadingView = webViewWrapper.getLoadingView();
            if (loadingView != null) {
                Utils.setRefreshColor(url,loadingView);
            }
        }

        navigation = new HsNavigation(navBarDelegate.getNavigationModel());
    }


    /**
     * Guards the JSONObject casts for commands 1007 and 1041; without such arguments those
     * commands are still reported as handled but do nothing.
     */
    private boolean hasJsonArgs(EventParams eventParams) {
        return eventParams != null && eventParams.get(EventParamsKey.JsApiArgs) instanceof JSONObject;
    }


    /**
     * Returning true tells the caller the command was consumed; any number not listed falls
     * through to false.
     */
    @Override
    public boolean processCommand(int command, EventParams eventParams, EventParams result) {

        switch (command) {
            case 1042:    //back
                navigation.goBack();
                return true;

            case 1044:    //onresume
                navigation.onResume();
                return true;

            case 1007:    //title update
                if (hasJsonArgs(eventParams)) {
                    navigation.setTitle((JSONObject) eventParams.get(EventParamsKey.JsApiArgs));
                }

                return true;

            case 1030://back press
                // Whether the back press is consumed is left to the delegate's result.
                return navBarDelegate.handleBackPressed(true);
            case 1041:    //hide bar
                if (hasJsonArgs(eventParams)) {
                    navigation.hideBar((JSONObject) eventParams.get(EventParamsKey.JsApiArgs));
                }
                return true;

            case 1029://key down
                // Without params the code is 0 and the event null, so the key is reported as not
                // handled and the host keeps its default behavior.
                Integer code = eventParams == null ? 0 : (Integer)eventParams.get(EventParamsKey.ON_KEY_DOWN_CODE);
                KeyEvent event = eventParams == null ? null : (KeyEvent)eventParams.get(EventParamsKey.ON_KEY_DOWN_EVENT);
                if (code != 0 && event != null) {

                    return navBarDelegate.handleKeyDown(code,event);
                }
                return false;

            case 1043://get Screen Click Event Info
                if (null != result) {
                    // The answer is stored in result under the same number as the command.
                    result.put(1043, navBarDelegate.getScreenClickEventInfo());
                }

                return true;
        }

        return false;
    }

    /**
     * Inner class so that its callbacks can ask whether the enclosing title bar is still attached
     * to a window before updating it.
     */
    public class WebLifecycleListener implements WebViewWrapper.OnWebLifecycleListener {

        private WebViewWrapper webViewWrapper;
        private HsNavBarDelegate navBarDelegate;


        WebLifecycleListener(WebViewWrapper webViewWrapper,HsNavBarDelegate navBarDelegate) {
            this.webViewWrapper = webViewWrapper;
            this.navBarDelegate = navBarDelegate;
        }

        @Override
        public void doUpdateVisitedHistory(WebView webView, String s, boolean b) {
            // Updates are dropped once the bar is detached or while the delegate has no navigation
            // model.
            if(isAttachedToWindow() && navBarDelegate.getNavigationModel() != null) {
                navBarDelegate.getNavigationModel().doUpdateVisitedHistory(webView,s,b);
            }
        }

        @Override
        public void onChangeTitle(String title) {
            if(isAttachedToWindow() && navBarDelegate.getNavigationModel() != null) {
                navBarDelegate.getNavigationModel().setActionBarTitle(title);
            }
        }

        @Override
        public void onChangeUrl(String url) {
            if(isAttachedToWindow()) {
                navBarDelegate.updateNavBarByUrl(url);
            }
        }

        @Override
        public void onDestroy() {
            // Unregisters itself so the wrapper keeps no reference to this listener after
            // destruction.
            if (webViewWrapper != null) {
                webViewWrapper.setOnWebLifecycleListener(null);
            }
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            SwipeRefreshLayout loadingView = webViewWrapper == null ? null : webViewWrapper.getLoadingView();
            if(loadingView != null) {
                // The spinner is always stopped here, even for pages started with
                // dd_progress=false.
                loadingView.setRefreshing(false);
            }
        }

        @Override
        public void onPageStarted(WebView webView, String url) {
            // Reads the flag from the page being started, not the URL the bar was created with.
            if (Utils.needProgress(url)) {
                SwipeRefreshLayout loadingView = webViewWrapper == null ? null : webViewWrapper.getLoadingView();
                if (loadingView != null) {
                    loadingView.setRefreshing(true);
                }
            }
        }

        /**
         * Set by onPause and cleared after every onResume, so the nav bar is rebuilt from the
         * current URL only when coming back from a real pause, not on the first resume.
         */
        private boolean paused = false;

        @Override
        public void onPause() {
            paused = true;
        }

        @Override
        public void onResume() {
            if (paused && isAttachedToWindow()) {
                if(webViewWrapper != null) {
                    navBarDelegate.updateNavBarByUrl(webViewWrapper.getCurrentUrl());
                }
            }

            paused = false;
        }

        @Override
        public void onShowError(String url) {
            // Unlike the other callbacks, this does not check whether the bar is attached to a
            // window.
            navBarDelegate.showErrorPageNavBar(url);
        }
    }


}
