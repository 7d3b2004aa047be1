/*
 * Selects which image library loads pictures: Glide alone, the doraemon image library alone, or
 * both together.
 */
package com.alibaba.android.imageknife.config;

/**
 * Description :图片框架加载图片的类型
 */

public enum ImageLoadType{
  /**
   * 调用glide框架加载图片
   */
  GLIDE,
  /**
   * 调用doraemonimage框架加载图片
   */
  DORAEMON,
  /**
   * 调用glide框架配合doraemonimage框架加载图片
   */
  GLIDE_DORAEMON;

  private ImageLoadType() {
  }

}
