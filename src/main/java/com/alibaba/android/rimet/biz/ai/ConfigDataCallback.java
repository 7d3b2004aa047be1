/*
 * Receives load results on the main thread: onConfigData with the data and the cost in
 * milliseconds, or onFailed with one reason constant.
 */
package com.alibaba.android.rimet.biz.ai;

/**
 * 数据加载回调
 */
public interface ConfigDataCallback {

  String ERROR_REASON_ZIP_NOT_EXIST = "zip_not_exist";
  String ERROR_LOAD_CONFIG_EXCEPTION = "exception";
  String ERROR_DATA_INVALID = "data_invalid";

  // 用于安全日志打印 TAG
  String getTag();

  void onConfigData(AIEntryConfigData data, long cost);

  void onFailed(String errReason);
}
