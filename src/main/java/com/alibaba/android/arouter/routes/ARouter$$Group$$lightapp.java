/*
 * Registers a single PROVIDER route, "/biz/navigation" to Navigation, under group "lightapp"
 * rather than "biz", with a null parameter map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.lightapp.runtime.plugin.biz.Navigation;

import java.util.Map;

public class ARouter$$Group$$lightapp implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/biz/navigation", RouteMeta.build(RouteType.PROVIDER, Navigation.class, "/biz/navigation", "lightapp", null, -1, Integer.MIN_VALUE));
  }
}
