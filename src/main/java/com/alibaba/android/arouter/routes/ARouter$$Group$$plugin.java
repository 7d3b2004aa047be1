/*
 * Adds six PROVIDER routes for the "plugin" group to the caller's map, each keyed by an
 * "/internal/..." path and naming one support class. Every entry uses a null parameter map,
 * priority -1 and extra Integer.MIN_VALUE, and no state is kept between calls.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calteno.open.support.plugin.agua.RemoteConfigServiceImpl;
import com.calteno.open.support.plugin.download.DownloadManager;
import com.calteno.open.support.plugin.network.NetWorkPlugin;
import com.calteno.open.support.plugin.security.SecurityPlugin;
import com.calteno.open.support.plugin.seer.SeerServiceImpl;
import com.calteno.open.support.plugin.user.UserInfoPlugin;

import java.util.Map;

public class ARouter$$Group$$plugin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/internal/download", RouteMeta.build(RouteType.PROVIDER, DownloadManager.class, "/internal/download", "plugin", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/network", RouteMeta.build(RouteType.PROVIDER, NetWorkPlugin.class, "/internal/network", "plugin", null, -1, Integer.MIN_VALUE));
    // The key "/internal/remoteConfig" and the stored path "/internal/remoteconfig" differ in
    // case, as do "/internal/userInfo" and "/internal/userinfo" below, so a lookup by key must use
    // the mixed-case spelling.
    atlas.put("/internal/remoteConfig", RouteMeta.build(RouteType.PROVIDER, RemoteConfigServiceImpl.class, "/internal/remoteconfig", "plugin", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/security", RouteMeta.build(RouteType.PROVIDER, SecurityPlugin.class, "/internal/security", "plugin", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/seer", RouteMeta.build(RouteType.PROVIDER, SeerServiceImpl.class, "/internal/seer", "plugin", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/userInfo", RouteMeta.build(RouteType.PROVIDER, UserInfoPlugin.class, "/internal/userinfo", "plugin", null, -1, Integer.MIN_VALUE));
  }
}
