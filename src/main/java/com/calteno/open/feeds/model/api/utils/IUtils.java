/*
 * Shared helper queries: server time and replace-install status.
 */
package com.calteno.open.feeds.model.api.utils;

/**
 * 通用能力，提供一些通用性能力，例如获取服务器时间等
 */
public interface IUtils {

  /**
   * @return 返回服务器时间
   */
  long getServerTime();

  boolean isReplaceInstalled();

}
