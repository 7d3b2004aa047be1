/*
 * Stand-in for com.alipay.mobile.nebula.provider.TinyPopMenuProvider (Nebula container provider interface, the maker's SDK; not served): the hook the container calls, implemented by the app.
 */
package com.alipay.mobile.nebula.provider;

import java.util.List;

public interface TinyPopMenuProvider {
    List<TinyPopMenuItem> fetchMenuItems(String str);
}
