package com.calteno.open.feeds.model.api.utils;

/**
 * 提供feeds request limit 回调
 */
public interface IGetFeedsLimitCallback {
  /**
   * Returns the limit applied to feeds requests. GetFeedsLimitCallback returns 100000.
   */
  int getFeedsLimit();
}
