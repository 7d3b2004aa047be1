/*
 * Adds three PROVIDER routes for group "user" to the caller's map, mapping /internal/mediaid,
 * /internal/profile and /internal/usercenter to RequestMediaIdService, UserProfile and
 * UserCenterChannelService.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.user.impl.provider.UserProfile;
import com.alibaba.android.user.service.RequestMediaIdService;
import com.alibaba.android.user.settings.service.UserCenterChannelService;

import java.util.Map;

public class ARouter$$Group$$user implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // These keys are already lower case, so each map key and its RouteMeta path match exactly;
    // every entry uses a null parameter map, priority -1 and extra Integer.MIN_VALUE.
    atlas.put("/internal/mediaid", RouteMeta.build(RouteType.PROVIDER, RequestMediaIdService.class, "/internal/mediaid", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/profile", RouteMeta.build(RouteType.PROVIDER, UserProfile.class, "/internal/profile", "user", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/usercenter", RouteMeta.build(RouteType.PROVIDER, UserCenterChannelService.class, "/internal/usercenter", "user", null, -1, Integer.MIN_VALUE));
  }
}
