/*
 * Holds one entry-point configuration: a show flag, a target schema, a lottie animation path,
 * whether the data came from bundled assets, and a size. canShow is true only when the flag is set
 * and both strings are non-empty. equals and hashCode use all six fields, and TextUtils.equals
 * treats two null strings as equal.
 */
package com.alibaba.android.rimet.biz.ai;

import android.text.TextUtils;

import java.util.Objects;

import androidx.annotation.NonNull;

/**
 * 缓存数据
 */
public class AIEntryConfigData {

  public boolean isShow = false;

  public String schema = "";

  public String lottiePath = "";

  /**
   * True only when the data came from assets. In that case lottiePath is asset-relative rather
   * than an absolute file path.
   */
  public boolean isInternal = false;

  public int height;

  public int width;

  public boolean canShow() {
    // Example: isShow true with schema "" gives false, so a directory holding lottie.json but no
    // config.json never shows.
    return isShow && !TextUtils.isEmpty(schema) && !TextUtils.isEmpty(lottiePath);
  }


  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (o == null || getClass() != o.getClass()) {
      return false;
    }

    AIEntryConfigData that = (AIEntryConfigData) o;

    return width == that.width
        && height == that.height
        && isShow == that.isShow
        && isInternal == that.isInternal
        && TextUtils.equals(schema, that.schema)
        && TextUtils.equals(lottiePath, that.lottiePath);
  }

  @Override
  public int hashCode() {
    return Objects.hash(isShow, schema, lottiePath, isInternal, height, width);
  }

  @NonNull
  @Override
  public String toString() {
    return "AIEntryConfigData{"
        + "isShow=" + isShow
        + ", schema='" + schema + '\''
        + ", lottiePath='" + lottiePath + '\''
        + ", isInternal=" + isInternal
        + '}';
  }
}
