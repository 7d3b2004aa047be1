/*
 * Stand-in for com.alipay.mobile.nebula.provider.H5UaProvider (Nebula container provider interface, the maker's SDK; not served): the hook the container calls, implemented by the app.
 */
package com.alipay.mobile.nebula.provider;


public interface H5UaProvider {
    String getUa(String str);
}
