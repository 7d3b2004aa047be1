/*
 * Stand-in for com.alipay.mobile.nebula.provider.H5ResProvider (Nebula container provider interface, the maker's SDK; not served): the hook the container calls, implemented by the app.
 */
package com.alipay.mobile.nebula.provider;

import java.io.InputStream;

public interface H5ResProvider {
    boolean contains(String str);

    InputStream getResource(String str);
}
