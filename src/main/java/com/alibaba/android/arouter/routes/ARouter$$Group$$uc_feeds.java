/*
 * Registers one PROVIDER route, "/feeds/subscription" to STSubscriptionService, under group
 * "uc_feeds". This group is separate from the "feeds" group even though the path starts with
 * /feeds.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.uc.service.dataservice.wemedia.service.STSubscriptionService;

import java.util.Map;

public class ARouter$$Group$$uc_feeds implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/feeds/subscription", RouteMeta.build(RouteType.PROVIDER, STSubscriptionService.class, "/feeds/subscription", "uc_feeds", null, -1, Integer.MIN_VALUE));
  }
}
