/*
 * Fills a provider table keyed by a fully qualified interface name instead of a path, mapping
 * "com.calteno.open.service.hub.protocol.IService" to BookshelfModelProxyImpl.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProviderGroup;
import com.calteno.open.book.bookshelf.model.datasource.BookshelfModelProxyImpl;

import java.util.Map;

public class ARouter$$Providers$$BookshelfModel implements IProviderGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> providers) {
    // The path "/biz/bookshelf" and group "biz" match the biz group's entry for this class. If
    // only one of the two tables is changed, they describe the same class differently.
    providers.put("com.calteno.open.service.hub.protocol.IService", RouteMeta.build(RouteType.PROVIDER, BookshelfModelProxyImpl.class, "/biz/bookshelf", "biz", null, -1, Integer.MIN_VALUE));
  }
}
