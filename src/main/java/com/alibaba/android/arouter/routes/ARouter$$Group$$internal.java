/*
 * Fills the "internal" group with three PROVIDER routes, mapping /internal/diagnosis_tools,
 * /internal/patch and /internal/seer/generator to their classes, each with matching key and path,
 * a null parameter map, priority -1 and extra Integer.MIN_VALUE.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.rimet.adapter.seer.SeerParamGenerator;
import com.alibaba.android.rimet.stcommonservice.common.DiagnosisToolsPlugin;
import com.alibaba.android.rimet.stcommonservice.common.InstantPatchPlugin;

import java.util.Map;

public class ARouter$$Group$$internal implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    atlas.put("/internal/diagnosis_tools", RouteMeta.build(RouteType.PROVIDER, DiagnosisToolsPlugin.class, "/internal/diagnosis_tools", "internal", null, -1, Integer.MIN_VALUE));
    atlas.put("/internal/patch", RouteMeta.build(RouteType.PROVIDER, InstantPatchPlugin.class, "/internal/patch", "internal", null, -1, Integer.MIN_VALUE));
    // "/internal/seer/generator" is distinct from "/internal/seer", which the "plugin" group maps
    // to SeerServiceImpl, so both entries can sit in one map.
    atlas.put("/internal/seer/generator", RouteMeta.build(RouteType.PROVIDER, SeerParamGenerator.class, "/internal/seer/generator", "internal", null, -1, Integer.MIN_VALUE));
  }
}
