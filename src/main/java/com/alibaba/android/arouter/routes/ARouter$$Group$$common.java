/*
 * Registers the "common" group: loadInto puts eight PROVIDER routes into the caller's map, each
 * keyed by a "/common/..." path and pointing at one of the ST*Service classes. Key and stored path
 * are the same string for every entry, and all share a null parameter map, priority -1 and extra
 * Integer.MIN_VALUE. Nothing is read from the map and no state is kept between calls.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.rimet.stcommonservice.common.STCloudService;
import com.alibaba.android.rimet.stcommonservice.common.STEncryptService;
import com.alibaba.android.rimet.stcommonservice.common.STNetworkService;
import com.alibaba.android.rimet.stcommonservice.common.STSeerService;
import com.alibaba.android.rimet.stcommonservice.common.STTimeService;
import com.alibaba.android.rimet.stcommonservice.common.STTraceService;
import com.alibaba.android.rimet.stcommonservice.common.STUploadService;
import com.alibaba.android.rimet.stcommonservice.common.STUserService;

import java.util.Map;

public class ARouter$$Group$$common implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Paths under /common all belong to group "common", matching their first segment. A service
    // added here should keep that pairing and use a path no other entry uses, because a later put
    // on the same key replaces the entry.
    atlas.put("/common/cloud", RouteMeta.build(RouteType.PROVIDER, STCloudService.class, "/common/cloud", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/encrypt", RouteMeta.build(RouteType.PROVIDER, STEncryptService.class, "/common/encrypt", "common", null, -1, Integer.MIN_VALUE));
    // "/common/network" is a different key from "/internal/network", which the "plugin" group maps
    // to another class, so the two do not collide in one map.
    atlas.put("/common/network", RouteMeta.build(RouteType.PROVIDER, STNetworkService.class, "/common/network", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/seer", RouteMeta.build(RouteType.PROVIDER, STSeerService.class, "/common/seer", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/time", RouteMeta.build(RouteType.PROVIDER, STTimeService.class, "/common/time", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/trace", RouteMeta.build(RouteType.PROVIDER, STTraceService.class, "/common/trace", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/upload", RouteMeta.build(RouteType.PROVIDER, STUploadService.class, "/common/upload", "common", null, -1, Integer.MIN_VALUE));
    atlas.put("/common/user", RouteMeta.build(RouteType.PROVIDER, STUserService.class, "/common/user", "common", null, -1, Integer.MIN_VALUE));
  }
}
