/*
 * Adds one PROVIDER route to the caller's table, mapping "/internal/operation_center" to
 * OperationCenterService in group "operation", with no parameter map, priority -1 and extra
 * Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.rimet.operation.service.OperationCenterService;

import java.util.Map;

public class ARouter$$Group$$Operation implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/internal/operation_center", RouteMeta.build(RouteType.PROVIDER, OperationCenterService.class, "/internal/operation_center", "operation", null, -1, Integer.MIN_VALUE));
  }
}
