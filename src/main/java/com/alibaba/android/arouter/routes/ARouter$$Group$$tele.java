/*
 * Puts a single PROVIDER route into the caller's map, "/internal/conference" to
 * ConferenceServiceImpl, in group "tele", with a null parameter map, priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.teleconf.impls.provider.ConferenceServiceImpl;

import java.util.Map;

public class ARouter$$Group$$tele implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/internal/conference", RouteMeta.build(RouteType.PROVIDER, ConferenceServiceImpl.class, "/internal/conference", "tele", null, -1, Integer.MIN_VALUE));
  }
}
