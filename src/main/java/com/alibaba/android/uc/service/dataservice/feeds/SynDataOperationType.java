/*
 * Source-only annotation grouping the int codes that tell a sync callback whether to delete cached
 * offline data, sync it, unregister, or combine these.
 */
package com.alibaba.android.uc.service.dataservice.feeds;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(value = RetentionPolicy.SOURCE) public @interface SynDataOperationType {
  /**
   * 删除掉缓存的离线数据
   */
  int DELETE_ONLY = 0;

  /**
   * 删除掉缓存的离线数据并反注册
   */
  int DELETE_WITH_UN_REGISTER = 1;

  /**
   * 只做数据同步而不反注册
   */
  int SYN_ONLY = 2;

  /**
   * 只做反注册
   */
  int UN_REGISTER = 3;

  /**
   * 删除掉缓存的离线数据并反注册(带动画效果)
   */
  int DELETE_WITH_UN_REGISTER_WITH_ANIMATION =
      4;
}
