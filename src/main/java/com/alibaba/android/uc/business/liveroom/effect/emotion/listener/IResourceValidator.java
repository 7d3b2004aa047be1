/*
 * Contract for a validator that checks emotion items against files in an unzip directory, accepts
 * a next validator, and reports through ValidationCallback, listing the invalid items on failure.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.listener;

import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;

import java.io.File;
import java.util.List;

public interface IResourceValidator {

  interface ValidationCallback {

    void onSuccess();

    void onFailure(List<EmotionResourceItem> invalidResource);
  }

  void setNextValidator(IResourceValidator validator);

  void validate(File unzipDir, List<EmotionResourceItem> emotionResourceList, ValidationCallback callback);
}
