/*
 * Fills the caller's map with fourteen PROVIDER routes for the group stored as "pluginextension",
 * all in lower case even though the class name spells it pluginExtension. The keys mix
 * "/internal/...", "/im/...", "/lwp/..." and one single-segment path, so the group is not derived
 * from the path. Each entry is built with a null parameter map, priority -1 and extra
 * Integer.MIN_VALUE, and loadInto only writes into the map and keeps no state.
 */
package com.alibaba.android.arouter.routes;

import cn.alrebex.android.support.plugin.extension.api.cloudsetting.CloudSettingPlugin;
import cn.alrebex.android.support.plugin.extension.care.CareModePlugin;
import cn.alrebex.android.support.plugin.extension.care.FontScalePlugin;
import cn.alrebex.android.support.plugin.extension.device.DeviceExtensionInfoImpl;
import cn.alrebex.android.support.plugin.extension.env.EnvironmentPlugin;
import cn.alrebex.android.support.plugin.extension.favorite.FavoriteServiceImpl;
import cn.alrebex.android.support.plugin.extension.favorite.IMFavoriteServiceImpl;
import cn.alrebex.android.support.plugin.extension.lwp.LwpMock;
import cn.alrebex.android.support.plugin.extension.lwp.LwpServiceImpl;
import cn.alrebex.android.support.plugin.extension.security.SecurityServiceImpl;
import cn.alrebex.android.support.plugin.extension.share.ShareServiceImpl;
import cn.alrebex.android.support.plugin.extension.sport.SportServiceImpl;
import cn.alrebex.android.support.plugin.extension.ui.UIServiceImpl;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import commonInfo.CommonInfoPlugin;

import java.util.Map;

public class ARouter$$Group$$pluginExtension implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // This key has only one segment after the slash; it is registered like the others, because
    // nothing in this method checks the shape of a path.
    atlas.put("/flutter_ui_plugin", RouteMeta.build(RouteType.PROVIDER, UIServiceImpl.class, "/flutter_ui_plugin", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/im/favorite", RouteMeta.build(RouteType.PROVIDER, IMFavoriteServiceImpl.class, "/im/favorite", "pluginextension", null, -1, Integer.MIN_VALUE));
    // This key and two later ones (commonInfo, deviceExtension) keep camel case while the path
    // inside the RouteMeta is lower case, for example "/internal/articleFavorite" against
    // "/internal/articlefavorite". A lookup must therefore use the key's exact spelling.
    atlas.put("/internal/articleFavorite", RouteMeta.build(RouteType.PROVIDER, FavoriteServiceImpl.class, "/internal/articlefavorite", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/caremode", RouteMeta.build(RouteType.PROVIDER, CareModePlugin.class, "/internal/caremode", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/cloudsetting", RouteMeta.build(RouteType.PROVIDER, CloudSettingPlugin.class, "/internal/cloudsetting", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/commonInfo", RouteMeta.build(RouteType.PROVIDER, CommonInfoPlugin.class, "/internal/commoninfo", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/deviceExtension", RouteMeta.build(RouteType.PROVIDER, DeviceExtensionInfoImpl.class, "/internal/deviceextension", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/environment", RouteMeta.build(RouteType.PROVIDER, EnvironmentPlugin.class, "/internal/environment", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/fontscale", RouteMeta.build(RouteType.PROVIDER, FontScalePlugin.class, "/internal/fontscale", "pluginextension", null, -1, Integer.MIN_VALUE));
    // LwpServiceImpl is served under "/internal/request", and LwpMock is registered separately
    // under "/lwp/mock" at the end. These are distinct keys, so both stay in the map.
    atlas.put("/internal/request", RouteMeta.build(RouteType.PROVIDER, LwpServiceImpl.class, "/internal/request", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/securityguard", RouteMeta.build(RouteType.PROVIDER, SecurityServiceImpl.class, "/internal/securityguard", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/share", RouteMeta.build(RouteType.PROVIDER, ShareServiceImpl.class, "/internal/share", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/sport", RouteMeta.build(RouteType.PROVIDER, SportServiceImpl.class, "/internal/sport", "pluginextension", null, -1, Integer.MIN_VALUE));
    atlas.put("/lwp/mock", RouteMeta.build(RouteType.PROVIDER, LwpMock.class, "/lwp/mock", "pluginextension", null, -1, Integer.MIN_VALUE));
  }
}
