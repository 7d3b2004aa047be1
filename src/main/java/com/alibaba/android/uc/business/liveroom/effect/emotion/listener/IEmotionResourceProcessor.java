/*
 * Contract for turning one emotion resource plus the directory it was unzipped into into a parsed
 * EmotionResourcePackage; the outcome goes to ResourceProcessCallback, whose onFailure receives
 * only the original resource.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.listener;

import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourcePackage;

import java.io.File;

public interface IEmotionResourceProcessor {

  interface ResourceProcessCallback {
    void onSuccess(EmotionResource emotionResource, EmotionResourcePackage resourcePackage);
    void onFailure(EmotionResource emotionResource);
  }

  void processResource(EmotionResource emotionResource, File unzipDir, ResourceProcessCallback callback);

}
