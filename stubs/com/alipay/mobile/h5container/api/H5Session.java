/*
 * Stand-in for com.alipay.mobile.h5container.api.H5Session (Nebula H5 container, the maker's SDK; a
 * host, not served): one run of an H5 app, holding its pages' content provider.
 */
package com.alipay.mobile.h5container.api;

import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

public interface H5Session {
    /** The provider of the app's offline package content; null when the app has no package. */
    H5ContentProvider getWebProvider();
}
