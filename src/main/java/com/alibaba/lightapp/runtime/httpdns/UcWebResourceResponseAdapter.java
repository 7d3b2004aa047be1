/*
 * Wraps a framework WebResourceResponse as a UC WebView response by passing its MIME type,
 * encoding and data stream to the UC constructor.
 */
package com.alibaba.lightapp.runtime.httpdns;

import androidx.annotation.NonNull;

import com.uc.webview.export.WebResourceResponse;

public class UcWebResourceResponseAdapter extends WebResourceResponse {
    public UcWebResourceResponseAdapter(@NonNull android.webkit.WebResourceResponse webResourceResponse) {
        super(webResourceResponse.getMimeType(), webResourceResponse.getEncoding(), webResourceResponse.getData());
    }
}
