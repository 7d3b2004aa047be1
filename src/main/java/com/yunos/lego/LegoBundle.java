/*
 * Base class for modules whose lifecycle the registry drives. The registry creates a module and
 * then starts it; at teardown it stops the module and then destroys it. Start and stop do nothing
 * unless overridden.
 */
package com.yunos.lego;

import androidx.annotation.Keep;

import com.renretra.tv.lib.ali_tvsharelib.all.utils.LogEx;

/**
 * <p>LegoBundle是定义模块的基类，它定义了模块的生命周期。</p>
 */

@Keep
public abstract class LegoBundle {

  private String tag() {
    return LogEx.tag(this);
  }

  /**
   * 创建模块
   */
  protected abstract void onBundleCreate();

  /**
   * 销毁模块
   */
  protected abstract void onBundleDestroy();

  /**
   * 启动模块
   */
  protected void onBundleStart() {
  }

  /**
   * 停止模块
   */
  @SuppressWarnings("unused")
  protected void onBundleStop() {
  }
}
