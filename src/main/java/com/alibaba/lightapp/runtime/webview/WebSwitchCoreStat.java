/*
 * Reports WebView core usage to the monitoring tracker. reportCoreSwitch always emits a monitor
 * point carrying dimensions for the core in use, the host, whether the page is a file URL, and the
 * U4Core init status code. The other two methods emit state events only when the view is on core
 * type 2, with the URL and init status plus error details for load failures.
 */
package com.alibaba.lightapp.runtime.webview;

import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.core.U4Core;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.uc.webview.export.WebView;

import java.util.HashMap;
import java.util.Map;

public class WebSwitchCoreStat {
    private static transient IpChange $ipChange;

    WebSwitchCoreStat() {
    }

    private static boolean isSystemCoreView(@Nullable WebView webView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78068")) {
            return ((Boolean) change.ipc$dispatch("78068", new Object[]{webView})).booleanValue();
        }
        // A null view counts as not being the system core, so reportLoadError returns before
        // dereferencing a null view.
        if (webView != null && 2 == webView.getCurrentViewCoreType()) {
            return true;
        }
        return false;
    }

    static void reportCoreSwitch(@NonNull WebView webView) {
        String str;
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78069")) {
            change.ipc$dispatch("78069", new Object[]{webView});
            return;
        }
        // A null URL becomes "", so Uri.parse always gets a string; the host dimension can then be
        // null.
        if (webView.getUrl() == null) {
            str = "";
        } else {
            str = webView.getUrl();
        }
        try {
            Uri parse = Uri.parse(str);
            MonitorTarget monitorTarget = new MonitorTarget();
            monitorTarget.setModule("web_core");
            monitorTarget.setPoint("core_switch");
            Map<String, String> hashMap = new HashMap<>();
            hashMap.put("use_sys_core", isSystemCoreView(webView) ? "1" : "0");
            hashMap.put("host", parse.getHost());
            // "1" only for the exact "file" scheme, so an empty URL reports "0".
            hashMap.put("is_file", !"file".equals(parse.getScheme()) ? "0" : "1");
            hashMap.put("init_status", String.valueOf(U4Core.getInitStatus().code()));
            DimensionSet create = DimensionSet.create(hashMap);
            // Empty measure set: this point carries only dimensions.
            monitorTarget.setMeasureSet(MeasureSet.create(new HashMap()));
            monitorTarget.setDimensionSet(create);
            Seer.getMonitorTracker().monitor(monitorTarget);
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    static void reportLoadError(@Nullable WebView webView, boolean z, int i, @Nullable String str, @Nullable String str2) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78073")) {
            change.ipc$dispatch("78073", new Object[]{webView, Boolean.valueOf(z), Integer.valueOf(i), str, str2});
        } else if (isSystemCoreView(webView)) {
            StateEvent name = new StateEvent().setName("web_sys_core_load_error");
            Map<String, String> makeEventArgs = name.makeEventArgs();
            makeEventArgs.put("url", webView.getUrl());
            makeEventArgs.put("init_status", String.valueOf(U4Core.getInitStatus().code()));
            // z selects the event type: true records "ssl_error", false records "error".
            makeEventArgs.put("type", z ? "ssl_error" : "error");
            makeEventArgs.put("failing_url", str2);
            makeEventArgs.put("errorCode", String.valueOf(i));
            makeEventArgs.put("msg", str);
            name.setEventArgs(makeEventArgs);
            Seer.getTracker().state(name);
        }
    }

    static void reportSystemCoreUsed(@NonNull WebView webView) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "78077")) {
            change.ipc$dispatch("78077", new Object[]{webView});
        } else if (isSystemCoreView(webView)) {
            StateEvent name = new StateEvent().setName("web_use_sys_core");
            Map<String, String> makeEventArgs = name.makeEventArgs();
            makeEventArgs.put("url", webView.getUrl());
            makeEventArgs.put("init_status", String.valueOf(U4Core.getInitStatus().code()));
            name.setEventArgs(makeEventArgs);
            Seer.getTracker().state(name);
        }
    }
}
