/*
 * Registers one PROVIDER route, "/app/skin_method" mapped to SkinThemePlugin under group "skin",
 * using a null parameter map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.calteno.open.skinmanager.plugin.skin.SkinThemePlugin;

import java.util.Map;

public class ARouter$$Group$$skin implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/app/skin_method", RouteMeta.build(RouteType.PROVIDER, SkinThemePlugin.class, "/app/skin_method", "skin", null, -1, Integer.MIN_VALUE));
  }
}
