/*
 * Callback contract reporting whether the files listed for an emotion package passed validation,
 * handing back the failing items on failure.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.listener;

import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;

import java.util.List;

public interface ICheckFileValidateListener {

  /**
   * 校验文件失败
   * @param invalidEmotionList : 校验失败列表
   */
  void onCheckFileValidateFailed(List<EmotionResourceItem> invalidEmotionList);

  /**
   * 校验成功
   */
  void onCheckFileValidateSuccess();
}
