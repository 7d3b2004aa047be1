/*
 * Stand-in for com.alipay.mobile.nebula.provider.H5TinyAppErrorProvider (Nebula container provider interface, the maker's SDK; not served): the hook the container calls, implemented by the app.
 */
package com.alipay.mobile.nebula.provider;


public interface H5TinyAppErrorProvider {
    void promptError(String appId, int error);
}
