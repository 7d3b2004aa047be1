/*
 * Priority levels for image requests, declared from lowest to highest, so ordinal() grows with
 * urgency.
 */
package com.alibaba.android.imageknife.config;

/**
 * Description :图片请求者的优先级别
 */

public enum Priority {
  LOW,
  NORMAL,
  HIGH,
  IMMEDIATE;

  Priority() {
  }
}
