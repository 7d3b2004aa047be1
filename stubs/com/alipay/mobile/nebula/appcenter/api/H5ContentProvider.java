/*
 * Stand-in for com.alipay.mobile.nebula.appcenter.api.H5ContentProvider (Nebula H5 container, the
 * maker's SDK; a host, not served): serves files of an offline app package to its pages.
 */
package com.alipay.mobile.nebula.appcenter.api;

import android.webkit.WebResourceResponse;

public interface H5ContentProvider {
    /** The package file at the url, or null when the package has none. */
    WebResourceResponse getContent(String url, boolean fromAjax);
}
