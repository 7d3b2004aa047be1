/*
 * Turns the native permission table held by MiniAppNativePermissionHelper into the list of
 * permission Config objects that the API permission layer asks for. getConfigurationList walks the
 * helper's map, skips null entries, and converts each remaining PermissionConfig through
 * createConfig. Like every method here, it first offers the call to the IpChange dispatcher when
 * AndroidInstantRuntime reports its key as supported.
 */
package com.alibaba.lightapp.nebula.provider.proxy;

import com.alibaba.lightapp.nebula.utils.MiniAppNativePermissionHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.mpaas.mriver.base.permission.Config;
import com.mpaas.mriver.base.proxy.ApiPermissionConfigProxy;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class MiniAppApiPermissionConfigProxy implements ApiPermissionConfigProxy {

  private static transient IpChange $ipChange;

  /**
   * Takes (key, action, name) but hands them to Config as (action, key, name), so callers must
   * keep this parameter order.
   */
  private Config createConfig(String key, String action, String name) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41272")) {
      return (Config) change.ipc$dispatch("41272", new Object[]{this, key, action, name});
    } else {
      return new Config(action, key, name);
    }
  }

  @Override
  public List<Config> getConfigurationList() {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support($ipChange, "41284")) {
      return (List) change.ipc$dispatch("41284", new Object[]{this});
    } else {
      // A new list is built on each call, and an empty map gives an empty list.
      List configs = new ArrayList();
      Map permissionConfigMap = MiniAppNativePermissionHelper.getPermissionConfigMap();
      Iterator iterator = permissionConfigMap.keySet().iterator();

      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        MiniAppNativePermissionHelper.PermissionConfig permissionConfig = (MiniAppNativePermissionHelper.PermissionConfig) permissionConfigMap
              .get(key);
        // Keys mapped to null are dropped, so the result can be shorter than the map.
        if (permissionConfig != null) {
          Config config = this
                .createConfig(permissionConfig.getKey(), permissionConfig.getAction(), permissionConfig.getDesc());
          configs.add(config);
        }
      }

      return configs;
    }
  }
}
