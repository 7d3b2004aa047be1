package com.calteno.open.foundation.utils.lifecycle;

import android.app.Activity;

import androidx.annotation.Nullable;

/**
 * 前台 Activity 改变监听器
 */
public interface TopActivityChangedListener {

  /**
   * 当前台 Activity Change 时回调
   */
  void onTopActivityChanged(@Nullable Activity old, @Nullable Activity curr);
}
