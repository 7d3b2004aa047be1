package com.alibaba.lightapp.runtime.webview;

import android.content.Context;
import android.graphics.Rect;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.core.util.U4CoreUtil;
import com.alibaba.lightapp.runtime.util.LightLogUtil;
import com.alibaba.lightapp.runtime.webview.preload.WebViewPreLoader;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class RimetWebViewFactory {
    private static transient IpChange $ipChange;

    private static String buildMemoryUrl(@NonNull String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77640")) {
            return (String) ipChange.ipc$dispatch("77640", new Object[]{str});
        }
        return String.format("memory://html.str.cn/%s", str);
    }

    private static void logCoreType(boolean z) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77650")) {
            ipChange.ipc$dispatch("77650", new Object[]{z});
            return;
        }
        // Logs U4 only when the system core was not chosen and U4CoreUtil.isU4CoreAsync() returns
        // true; if either condition fails it logs the system core.
        boolean z2 = false;
        if (!z && U4CoreUtil.isU4CoreAsync()) {
            z2 = true;
        }
        LightLogUtil.d("core", "use core:" + (z2 ? "U4内核" : "系统内核"));
    }

    public static RimetWebView create(@NonNull Context context, @Nullable String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77643")) {
            return (RimetWebView) ipChange.ipc$dispatch("77643", new Object[]{context, str});
        }
        return create(context, str, null);
    }

    public static RimetWebView createForHtmlStr(@NonNull Context context, @NonNull String str) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77648")) {
            return (RimetWebView) ipChange.ipc$dispatch("77648", new Object[]{context, str});
        }
        return create(context, buildMemoryUrl(str));
    }

    public static RimetWebView create(@NonNull Context context, @Nullable String str, @Nullable Rect rect) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "77645")) {
            return (RimetWebView) ipChange.ipc$dispatch("77645", new Object[]{context, str, rect});
        }
        boolean shouldUseSystemCore = WebSwitchCoreConfigHelper.shouldUseSystemCore(str);
        logCoreType(shouldUseSystemCore);
        RimetWebView rimetWebView;
        // The flag comes from WebSwitchCoreConfigHelper for this URL; when it is false the view is
        // taken from the preloader instead of being constructed here.
        if (!shouldUseSystemCore) {
            rimetWebView = WebViewPreLoader.INSTANCE.obtain(context);
        } else {
            rimetWebView = new RimetWebView(context, true);
        }
        WebMenuPosOptimizer optimizer = WebMenuPosOptimizer.create();
        // WebMenuPosOptimizer.create() may return null, in which case the view is returned without
        // it; the rect may itself be null, as it is when the two-argument create is used.
        if (optimizer != null) {
            optimizer.attach(rimetWebView, rect);
        }
        return rimetWebView;
    }
}
