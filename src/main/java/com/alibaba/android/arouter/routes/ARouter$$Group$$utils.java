/*
 * Registers one PROVIDER route, "/internal/session_id" mapped to SessionIdService under group
 * "utils", with a null parameter map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.uc.utils.SessionIdService;

import java.util.Map;

public class ARouter$$Group$$utils implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/internal/session_id", RouteMeta.build(RouteType.PROVIDER, SessionIdService.class, "/internal/session_id", "utils", null, -1, Integer.MIN_VALUE));
  }
}
