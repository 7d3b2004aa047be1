/*
 * A WebView subclass whose only added behaviour is a more thorough teardown: destroy() first hides
 * the view, stops loading, turns off zoom and lowers render priority, then detaches it from its
 * parent and drops its children, and only after that hands over to the platform destroy. The four
 * constructors just forward to the matching WebView constructors.
 */
package com.alibaba.lightapp.runtime.webview;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DingSystemWebView extends WebView {
    private static transient IpChange $ipChange;

    public DingSystemWebView(Context context) {
        super(context);
    }

    @Override // android.webkit.WebView
    public void destroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77085")) {
            ipChange.ipc$dispatch("77085", new Object[]{this});
            return;
        }
        // Every teardown step sits inside one catch, so a failure here, such as a parent that is
        // not a ViewGroup, is only printed and super.destroy() below still runs.
        try {
            ViewParent parent = getParent();
            // The view is hidden and loading stopped before it is detached.
            setVisibility(View.GONE);
            stopLoading();
            WebSettings settings = getSettings();
            settings.setSupportZoom(false);
            settings.setDisplayZoomControls(false);
            settings.setRenderPriority(WebSettings.RenderPriority.LOW);
            // This removes only this view from the parent; any siblings of this view stay attached.
            if (parent != null) {
                ((ViewGroup) parent).removeView(this);
            }
            removeAllViews();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        super.destroy();
    }

    public DingSystemWebView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public DingSystemWebView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    /**
     * The four-argument WebView constructor exists only from API 21, which is why this one carries
     * the annotation.
     */
    @TargetApi(21)
    public DingSystemWebView(Context context, AttributeSet attributeSet, int i, int i2) {
        super(context, attributeSet, i, i2);
    }
}
