/*
 * Classifies a path string by its leading prefix. getScheme tests the prefixes in a fixed order
 * and falls back to UNKNOWN.
 */
package com.calteno.open.imageknife.glide.loader;

import android.text.TextUtils;

public enum Scheme {

  HTTP("http://"),
  HTTPS("https://"),
  FILE("file://"),
  CACHE("cache://"),
  DATA("data:image/jpg;base64"),
  UNKNOWN("unknown"),
  EMPTY("");

  String mTrait;

  Scheme(String trait) {
    this.mTrait = trait;
  }

  public static Scheme getScheme(String path) {
    if (TextUtils.isEmpty(path)) return EMPTY;
    if (path.startsWith(HTTPS.mTrait)) return HTTPS;
    if (path.startsWith(HTTP.mTrait)) return HTTP;
    if (path.startsWith(FILE.mTrait)) return FILE;
    if (path.startsWith(CACHE.mTrait)) return CACHE;
    // The prefix includes the jpg media type, so "data:image/png;base64" becomes UNKNOWN.
    if (path.startsWith(DATA.mTrait)) return DATA;
    return UNKNOWN;
  }

  public String trait() {
    return mTrait;
  }

}
