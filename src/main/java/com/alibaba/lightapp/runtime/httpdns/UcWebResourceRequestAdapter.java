/*
 * Presents a UC WebView resource request as a standard android.webkit.WebResourceRequest by
 * forwarding each getter to the wrapped delegate. A null delegate is tolerated: the getters then
 * return neutral values, namely an empty method string, an empty header map, a null Uri, or false
 * for the gesture, main-frame and redirect flags. The RequiresApi level matches the framework
 * interface, which exists from Lollipop.
 */
package com.alibaba.lightapp.runtime.httpdns;

import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceRequest;

import androidx.annotation.RequiresApi;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class UcWebResourceRequestAdapter implements android.webkit.WebResourceRequest {
    private static transient IpChange $ipChange;
    /**
     * May be null; each getter checks it before use, since the constructor does not reject it.
     */
    private com.uc.webview.export.WebResourceRequest delegate;

    public UcWebResourceRequestAdapter(com.uc.webview.export.WebResourceRequest delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getMethod() {
        if (AndroidInstantRuntime.support($ipChange, "57749")) {
            return (String) $ipChange.ipc$dispatch("57749", new Object[]{this});
        }
        return delegate == null ? "" : delegate.getMethod();
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        if (AndroidInstantRuntime.support($ipChange, "57752")) {
            return (Map) $ipChange.ipc$dispatch("57752", new Object[]{this});
        }
        // With a null delegate a new HashMap is built on each call, so callers may modify it
        // without affecting later calls.
        return delegate == null ? new HashMap<>() : delegate.getRequestHeaders();
    }

    @Override
    public Uri getUrl() {
        if (AndroidInstantRuntime.support($ipChange, "57757")) {
            return (Uri) $ipChange.ipc$dispatch("57757", new Object[]{this});
        }
        return delegate == null ? null : delegate.getUrl();
    }

    @Override
    public boolean hasGesture() {
        if (AndroidInstantRuntime.support($ipChange, "57761")) {
            return ((Boolean) $ipChange.ipc$dispatch("57761", new Object[]{this})).booleanValue();
        }
        return delegate != null && delegate.hasGesture();
    }

    @Override
    public boolean isForMainFrame() {
        if (AndroidInstantRuntime.support($ipChange, "57767")) {
            return ((Boolean) $ipChange.ipc$dispatch("57767", new Object[]{this})).booleanValue();
        }
        return delegate != null && delegate.isForMainFrame();
    }

    @Override
    public boolean isRedirect() {
        if (AndroidInstantRuntime.support($ipChange, "57772")) {
            return ((Boolean) $ipChange.ipc$dispatch("57772", new Object[]{this})).booleanValue();
        }
        return delegate != null && delegate.isRedirect();
    }
}
