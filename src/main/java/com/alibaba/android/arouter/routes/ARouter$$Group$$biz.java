/*
 * Adds a single PROVIDER route, "/biz/bookshelf" in group "biz", pointing at
 * BookshelfModelProxyImpl; the same class, path and group also appear in the provider table that
 * is keyed by an interface name.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calteno.open.book.bookshelf.model.datasource.BookshelfModelProxyImpl;

import java.util.Map;

public class ARouter$$Group$$biz implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/biz/bookshelf", RouteMeta.build(RouteType.PROVIDER, BookshelfModelProxyImpl.class, "/biz/bookshelf", "biz", null, -1, Integer.MIN_VALUE));
  }
}
