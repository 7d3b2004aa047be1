/*
 * Lets a module look up another registered module by name through the shared bundle registry,
 * which creates and starts it on demand.
 */
package com.yunos.lego;

/**
 * <p>LegoApiBundle是定义模块的基类，它定义了模块的生命周期，同时，提供了一种方法来获取其它模块。</p>
 */

@SuppressWarnings("unused")
public abstract class LegoApiBundle extends LegoBundle {

  /**
   * 通过模块name获取另一模块
   *
   * @param name 模块名
   * @return 获取到的模块
   */
  @SuppressWarnings("WeakerAccess")
  protected static LegoBundle getLegoBundle(String name) {
    return LegoBundles.getInstance().getBundle(name);
  }
}
