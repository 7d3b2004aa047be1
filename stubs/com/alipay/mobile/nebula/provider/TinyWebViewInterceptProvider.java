/*
 * Stand-in for com.alipay.mobile.nebula.provider.TinyWebViewInterceptProvider (Nebula container provider interface, the maker's SDK; not served): the hook the container calls, implemented by the app.
 */
package com.alipay.mobile.nebula.provider;


public interface TinyWebViewInterceptProvider {
    String buildAccessForbiddenUrl(String pageUrl, String resourceUrl);

    boolean isDomainInWhiteList(String url, String domain);
}
