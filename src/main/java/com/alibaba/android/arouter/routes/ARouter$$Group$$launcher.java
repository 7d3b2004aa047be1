/*
 * Puts one PROVIDER route into the caller's map, "/internal/function_switch" to
 * FunctionSwitchService, in group "launcher", so here the group name does not match the path's
 * first segment.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.rimet.service.FunctionSwitchService;

import java.util.Map;

public class ARouter$$Group$$launcher implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/internal/function_switch", RouteMeta.build(RouteType.PROVIDER, FunctionSwitchService.class, "/internal/function_switch", "launcher", null, -1, Integer.MIN_VALUE));
  }
}
