/*
 * Serves web font files to the web container. contains tells whether a requested URL refers to any
 * font known to WebFontHandler, and getResource hands the URL to that same handler for the data
 * stream.
 */
package com.alibaba.lightapp.nebula.provider;

import com.alibaba.lightapp.runtime.webview.WebFontHandler;
import com.alipay.mobile.nebula.provider.H5ResProvider;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.framework.adapter.api.MPFramework;

import java.io.InputStream;

public class MiniAppResourceProvider implements H5ResProvider {
    private static transient IpChange $ipChange;
    /**
     * Built when the provider is constructed, so MPFramework must already have an application
     * context at that point.
     */
    private final WebFontHandler webFontHandler = new WebFontHandler(MPFramework.getApplicationContext());

    @Override
    public boolean contains(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40776")) {
            return (Boolean) change.ipc$dispatch("40776", new Object[]{this, str});
        }
        // Matching is by substring, so a URL that carries a font path followed by a query string
        // still matches; with no fonts the result is false, and with fonts a null URL throws
        // NullPointerException.
        for (WebFontHandler.WebFont webFontPath : this.webFontHandler.getWebFonts()) {
            if (str.contains(webFontPath.getWebFontPath())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public InputStream getResource(String str) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "40786")) {
            return (InputStream) change.ipc$dispatch("40786", new Object[]{this, str});
        }
        // Nothing here checks contains first; the result is whatever interceptRequest returns for
        // this URL.
        return this.webFontHandler.interceptRequest(str);
    }
}
