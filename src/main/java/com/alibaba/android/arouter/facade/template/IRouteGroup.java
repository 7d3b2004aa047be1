package com.alibaba.android.arouter.facade.template;

import com.alibaba.android.arouter.facade.model.RouteMeta;

import java.util.Map;

/**
 * Route table of one group: puts path -> route into atlas.
 */
public interface IRouteGroup {
    void loadInto(Map<String, RouteMeta> atlas);
}
