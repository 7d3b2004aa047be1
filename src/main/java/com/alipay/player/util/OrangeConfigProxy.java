/*
 * Resolves player configuration through a host-supplied getter, falling back to the caller's
 * default when none is set; an optional variation name selects a per-variation group when that
 * group holds anything.
 */
package com.alipay.player.util;

import android.text.TextUtils;

/**
 * config from orange
 */
public class OrangeConfigProxy {

  private OrangeConfigProxyGetter mProxy;

  private OrangeConfigProxy() {

  }

  public static OrangeConfigProxy getInstance() {
    return OrangeConfigProxyHolder.INSTANCE;
  }

  /**
   * Example: variation "v1" and group "player" give "player_v1"; the getter is probed with an
   * empty key and default, and a non-empty answer sends the lookup to "player_v1", otherwise to
   * "player".
   */
  public String getConfig(String variationName, String group, String key, String defValue) {

    if (TextUtils.isEmpty(variationName)) {
      return getConfig(group, key, defValue);
    }

    String orangeGroup = group + "_" + variationName;
    if (mProxy == null) {
      return getConfig(group, key, defValue);
    } else {
      String orangeGroupConfig = mProxy.getConfig(orangeGroup, "", "");
      if (TextUtils.isEmpty(orangeGroupConfig)) {
        return getConfig(group, key, defValue);
      } else {
        return getConfig(orangeGroup, key, defValue);
      }
    }
  }

  public String getConfig(String group, String key, String defValue) {

    // Without a getter the default comes back unchanged and nothing is logged.
    String value = defValue;
    if (mProxy != null) {
      value = mProxy.getConfig(group, key, defValue);
      Logger.d("OrangeConfigProxy", "getConfig from proxy, <" + key + ", " + value + ">");
    }

    return value;
  }

  public void setProxy(OrangeConfigProxyGetter proxy) {

    mProxy = proxy;
  }

  private static final class OrangeConfigProxyHolder {

    private static final OrangeConfigProxy INSTANCE = new OrangeConfigProxy();
  }

  public interface OrangeConfigProxyGetter {

    /**
     * 接入系统需要覆盖掉该方法，以确保播放内核能够取到正确的配置信息
     * 传入的三个参数作为查询配置项所使用的条件，系统可以根据需要改写这三个参数的值
     * @param group orange配置group
     * @param key orange配置key
     * @param defValue 默认值
     * @return 具体的配置项
     */
    public String getConfig(String group, String key, String defValue);
  }
}
