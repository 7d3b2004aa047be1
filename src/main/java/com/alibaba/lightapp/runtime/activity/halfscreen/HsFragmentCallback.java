/*
 * Connects a CommonHsWebActivity's web view to its half-screen navigation bar. Page-status events
 * drive a title refresh: status 1 schedules titleRefresher, which reads the web view's title and
 * pushes it through the NavigationModel of the lazily created HsNuvaContext. Any other status is
 * kept in pageStatus, which later gates updateActionBarByUrl. URL query parameters decide the nav
 * bar's visibility in updateActionBarByUrl and showErrorPageNavBar. The refresh does something
 * only after onWebViewInit and getNuvaContext have both run, because it skips itself while webView
 * or nuvaContext is null.
 */
package com.alibaba.lightapp.runtime.activity.halfscreen;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.lightapp.runtime.INuvaContext;
import com.alibaba.lightapp.runtime.R;
import com.alibaba.lightapp.runtime.activity.IFragmentCallback;
import com.alibaba.lightapp.runtime.plugin.delegate.NavigationModel;
import com.alibaba.lightapp.runtime.webview.RimetWebView;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.TrackerHelper;

import org.json.JSONObject;

public class HsFragmentCallback implements IFragmentCallback, RimetWebView.IRimetWebViewCallback {
    /**
     * Consulted at the top of every method: when AndroidInstantRuntime reports support for a
     * method's key, the call is handed to ipc$dispatch instead of running the body below.
     */
    private static transient IpChange $ipChange;
    private final CommonHsWebActivity activity;
    private RimetWebView webView;
    private INuvaContext nuvaContext;

    private final View navBar;
    /**
     * Last status other than 1 seen by onPageStatusChanged; it starts at 0, and -1 stops
     * updateActionBarByUrl from changing the bar.
     */
    private int pageStatus;

    public HsFragmentCallback(@NonNull CommonHsWebActivity activity) {
        this.activity = activity;
        // The lookup can give null if the layout has no nav_bar, so every use of navBar checks for
        // null first.
        this.navBar = activity.findViewById(R.id.nav_bar);
    }

    @Override
    public Context getContext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54804")) {
            return (Context) ipChange.ipc$dispatch("54804", new Object[]{this});
        }
        return activity;
    }

    @Override
    public INuvaContext getNuvaContext() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54810")) {
            return (INuvaContext) ipChange.ipc$dispatch("54810", new Object[]{this});
        }
        // Created on first request and kept, so titleRefresher and all callers share one
        // HsNuvaContext and therefore one NavigationModel.
        if (nuvaContext == null) {
            nuvaContext = new HsNuvaContext(activity);
        }
        return nuvaContext;
    }

    @Override
    public void onTabPageStatusChanged(String url, String pageId, int newStatus, JSONObject extra) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54824")) {
            ipChange.ipc$dispatch("54824", new Object[]{this, url, pageId, Integer.valueOf(newStatus), extra});
        }
    }

    @Override
    public void onPageStatusChanged(String url, String pageId, int newStatus, JSONObject extra) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54817")) {
            ipChange.ipc$dispatch("54817", new Object[]{this, url, pageId, Integer.valueOf(newStatus), extra});
            return;
        }
        // A pending refresh is cancelled first, so a burst of status-1 events yields a single
        // title update 100 after the last one, and a later non-1 status cancels a refresh still
        // waiting.
        ThreadManager.removeRunnable(this.titleRefresher);
        if (newStatus == 1) {
            ThreadManager.postDelayed(2, this.titleRefresher, 100);
        } else {
            // Status 1 is never stored: after -1 then 1, pageStatus still holds -1.
            this.pageStatus = newStatus;
        }
    }

    /**
     * Posted by onPageStatusChanged; copies the web view's title into the bar through
     * setActionBarTitle with centerTitle false, which HsNavigationModel lays out with
     * Gravity.CENTER.
     */
    private final Runnable titleRefresher = new Runnable() { // from class: com.alibaba.lightapp.runtime.activity.halfscreen.HsFragmentCallback.1
        private static transient IpChange $ipChange;

        @Override // java.lang.Runnable
        public void run() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "54790")) {
                // Empty titles and titles that pass URLUtil.isBasicallyValidURI are skipped, so a
                // page whose title is still its address leaves the bar text as it was.
                ipChange.ipc$dispatch("54790", new Object[]{this});
            } else if (HsFragmentCallback.this.webView != null && HsFragmentCallback.this.nuvaContext != null && !StringUtil.isEmptyWithNull(HsFragmentCallback.this.webView.getTitle()) && !URLUtil.isBasicallyValidURI(HsFragmentCallback.this.webView.getTitle())) {
                ((NavigationModel) HsFragmentCallback.this.nuvaContext.provideDelegateModel(NavigationModel.class)).setActionBarTitle(HsFragmentCallback.this.webView.getTitle(), false, false, false, false);
            }
        }
    };

    @Override
    public void onWebViewInit(@NonNull RimetWebView rimetWebView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54834")) {
            ipChange.ipc$dispatch("54834", new Object[]{this, rimetWebView});
            return;
        }
        // Kept for titleRefresher, which does nothing until this has been called.
        this.webView = rimetWebView;
        TrackerHelper.putPageType(this.activity, "web_container");
        TrackerHelper.putPageInfo(this.activity, "container_id", rimetWebView.getContainerId());
        if (rimetWebView.getSettings() != null) {
            String userAgentString = rimetWebView.getSettings().getUserAgentString();
            // A null agent is treated as empty, giving " ContainerType/half" with a leading space.
            if (userAgentString == null) {
                userAgentString = "";
            }
            // Pages loaded in this web view see ContainerType/half at the end of their user agent.
            rimetWebView.getSettings().setUserAgentString(new StringBuilder(userAgentString).append(" ").append("ContainerType/half").toString());
            if (Foundation.isDebug()) {
                Logger.d("HsFragmentCallback", "ua = " + rimetWebView.getSettings().getUserAgentString());
            }
        }
    }

    @Override
    public void setMenuShow(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54841")) {
            ipChange.ipc$dispatch("54841", new Object[]{this, Boolean.valueOf(z)});
        }
    }

    @Override
    public void showErrorPageNavBar(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54851")) {
            ipChange.ipc$dispatch("54851", new Object[]{this, str});
        } else if (this.navBar != null && !StringUtil.isEmpty(str) && StringUtil.equals(URLUtil.getQueryParameter(str, "dd_load_failed_navibar_visible"), Boolean.TRUE.toString())) {
            this.navBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void updateActionBarByUrl(String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "54856")) {
            ipChange.ipc$dispatch("54856", new Object[]{this, str});
        } else if (this.navBar != null && this.pageStatus != -1) {
            // Only the exact value "true" for dd_full_screen hides the bar (8 is View.GONE); a
            // missing parameter or any other value makes it visible.
            boolean equals = TextUtils.equals(URLUtil.getQueryParameter(str, "dd_full_screen"), Boolean.TRUE.toString());
            View view = this.navBar;
            int i = View.VISIBLE;
            if (equals) {
                i = 8;
            }
            view.setVisibility(i);
        }
    }
}
