/*
 * Classifies an image path by its leading prefix, falling back to UNKNOWN for empty or
 * unrecognised paths.
 */
package com.alibaba.android.imageknife.glide;

import android.text.TextUtils;

public enum Scheme {
  /**
   * 网络资源
   * 本地资源
   */
  HTTP("http://"), HTTPS("https://"), FILE("file://"),
  CACHE("cache://"),
  DATA("data:image/jpg;base64"),
  /**
   * 无法识别的路径
   */
  UNKNOWN("");

  String mTrait;

  Scheme(String traits) {
    mTrait = traits;
  }

  public static Scheme getScheme(String path) {
    if (TextUtils.isEmpty(path)) {
      return UNKNOWN;
    }

    if (path.startsWith(HTTPS.mTrait)) {
      return HTTPS;
    }

    if (path.startsWith(HTTP.mTrait)) {
      return HTTP;
    }
    if(path.startsWith(FILE.mTrait)){
      return FILE;
    }

    if(path.startsWith(CACHE.mTrait)){
      return CACHE;
    }
    if(path.startsWith(DATA.mTrait)){
      return DATA;
    }

    return UNKNOWN;
  }
}
