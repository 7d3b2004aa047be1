/*
 * Stand-in for the mPaaS Mriver engine's web view API (com.mpaas.mriver.nebula.api.webview, the
 * maker's SDK; a host, not served): one entry of a page's history.
 */
package com.mpaas.mriver.nebula.api.webview;

import android.graphics.Bitmap;

public interface APWebHistoryItem {

    String getUrl();

    String getOriginalUrl();

    String getTitle();

    Bitmap getFavicon();
}
