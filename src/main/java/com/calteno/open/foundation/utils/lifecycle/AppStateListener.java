package com.calteno.open.foundation.utils.lifecycle;

/**
 * 应用（进程） 前台/后台状态 监听器
 */
public interface AppStateListener {

  /**
   * 进入后台时回调
   */
  void onEnterBackground();

  /**
   * 进入前台时回调
   */
  void onEnterForeground();
}
