/*
 * Fills the group index with the fourteen groups of the app, each name mapped to the class holding
 * that group's route table.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;

import java.util.Map;

/**
 * Root table: the route groups of the app, keyed by group name.
 */
public class ARouter$$Root$$app implements IRouteRoot {
  @Override
  public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
    // Keys are case-sensitive and must equal the first path segment, since ARouter.build takes the
    // group from there: "/biz/x" finds "biz", while "/feeds/x" finds no "Feeds". A later put with
    // the same name replaces the earlier class.
    routes.put("Feeds", ARouter$$Group$$Feeds.class);
    routes.put("Operation", ARouter$$Group$$Operation.class);
    routes.put("biz", ARouter$$Group$$biz.class);
    routes.put("common", ARouter$$Group$$common.class);
    routes.put("internal", ARouter$$Group$$internal.class);
    routes.put("launcher", ARouter$$Group$$launcher.class);
    routes.put("lightapp", ARouter$$Group$$lightapp.class);
    routes.put("plugin", ARouter$$Group$$plugin.class);
    routes.put("pluginExtension", ARouter$$Group$$pluginExtension.class);
    routes.put("skin", ARouter$$Group$$skin.class);
    routes.put("tele", ARouter$$Group$$tele.class);
    routes.put("uc_feeds", ARouter$$Group$$uc_feeds.class);
    routes.put("user", ARouter$$Group$$user.class);
    routes.put("utils", ARouter$$Group$$utils.class);
  }
}
