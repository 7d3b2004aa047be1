/*
 * Callback for parsing an emotion package description: success delivers the parsed
 * EmotionResourcePackage, while failure carries no detail about the cause.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.listener;

import com.calteno.open.feeds.model.innermodel.effect.EmotionResourcePackage;

public interface IParseEmotionInfoListener {

  /**
   * 解析表情包完成
   *
   * @param emotionResourcePackage result
   */
  void onParseEmotionInfoSuccess(EmotionResourcePackage emotionResourcePackage);

  /**
   * 解析失败
   */
  void onParseEmotionInfoFailed();

}
