/*
 * Stand-in for the mPaaS Mriver engine's web view API (com.mpaas.mriver.nebula.api.webview, the
 * maker's SDK; a host, not served): a resource request of a page.
 */
package com.mpaas.mriver.nebula.api.webview;

import android.net.Uri;

import java.util.Map;

public interface APWebResourceRequest {

    String getMethod();

    Map<String, String> getRequestHeaders();

    Uri getUrl();

    boolean hasGesture();

    boolean isForMainFrame();
}
