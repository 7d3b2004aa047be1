/*
 * Source-retained annotation grouping int codes that distinguish an emotion's content file, its
 * thumbnail and its cover.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.listener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface IEmotionResourceType {
  // 文件 (文件夹中的内容)
  int EMOTION_TYPE_FILE = 1;
  // 缩略图文件
  int EMOTION_TYPE_THUMB = 2;
  // 封面文件
  int EMOTION_TYPE_COVER = 3;
}
