/*
 * Read-only adapter from the engine's WebResourceRequest to APWebResourceRequest; each getter
 * delegates, and with a null request the method, headers and URL return null and both flags return
 * false.
 */
package com.mpaas.mriver.uc.webview;

import android.net.Uri;

import com.mpaas.mriver.nebula.api.webview.APWebResourceRequest;
import com.uc.webview.export.WebResourceRequest;

import java.util.Map;

public class UCWebResourceRequest implements APWebResourceRequest {
    private WebResourceRequest request;

    public UCWebResourceRequest(WebResourceRequest request) {
        this.request = request;
    }

    @Override
    public String getMethod() {
        if (request != null) {
            return request.getMethod();
        }
        return null;
    }

    @Override
    public Map<String, String> getRequestHeaders() {
        if (request != null) {
            return request.getRequestHeaders();
        }
        return null;
    }

    @Override
    public Uri getUrl() {
        if (request != null) {
            return request.getUrl();
        }
        return null;
    }

    @Override
    public boolean hasGesture() {
        if (request != null) {
            return request.hasGesture();
        }
        return false;
    }

    @Override
    public boolean isForMainFrame() {
        if (request != null) {
            return request.isForMainFrame();
        }
        return false;
    }
}
