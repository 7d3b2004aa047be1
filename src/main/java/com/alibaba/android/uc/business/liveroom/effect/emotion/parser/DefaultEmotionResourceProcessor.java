/*
 * Builds an emotion package from an unzipped resource in three stages: info.json must exist in the
 * directory, EmotionParser parses it, then EmotionValidator checks the files of each listed
 * emotion. Each stage reports through a nested listener, so the final callback fires from
 * whichever listener finishes last rather than from processResource itself. A failed file check
 * does not fail the whole resource: the failing emotions are dropped and the rest are kept, unless
 * every one failed.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.parser;

import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.ICheckFileValidateListener;
import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.IEmotionResourceProcessor;
import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.IParseEmotionInfoListener;
import com.alibaba.android.uc.business.liveroom.effect.emotion.validator.EmotionValidator;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResource;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourceItem;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourcePackage;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DefaultEmotionResourceProcessor implements IEmotionResourceProcessor {

  // 去掉校验失败的表情，全部失败时回调失败
  final void filterInvalidEmotions(List<EmotionResourceItem> seeds, List<EmotionResourceItem> fails, EmotionResource emotionResource,
      EmotionResourcePackage emotionResourcePackage,
      ResourceProcessCallback callback) {
    // Failure is chosen when either list is null or the two sizes match, meaning every emotion
    // failed; for example, 5 emotions with 2 failures gives a package of 3 and onSuccess, while 5
    // with 5 gives onFailure.
    if (seeds != null && fails != null && seeds.size() != fails.size()) {
      List<EmotionResourceItem> eles = new ArrayList<>();
      for (EmotionResourceItem seed : seeds) {
        boolean isValid = true;
        for (EmotionResourceItem fail : fails) {
          // Matching is by emotionId only, so an item whose id is null never matches and is always
          // kept.
          if (seed.emotionId != null && seed.emotionId.equals(fail.emotionId)) {
            isValid = false;
            break;
          }
        }
        if (isValid) {
          eles.add(seed);
        }
      }
      // Replaces the package's list in place, so the object passed to onSuccess holds only the
      // surviving emotions.
      emotionResourcePackage.emotions = eles;
      if (callback != null) {
        callback.onSuccess(emotionResource, emotionResourcePackage);
      }
    } else if (callback != null) {
      callback.onFailure(emotionResource);
    }
  }

  @Override
  public void processResource(EmotionResource emotionResource, File unzipDir,
      ResourceProcessCallback callback) {
    File info = new File(unzipDir, "info.json");
    if (!info.exists()) {
      if (callback != null) {
        callback.onFailure(emotionResource);
      }
      return;
    }
    EmotionParser.parseInfoJson(info, new IParseEmotionInfoListener() {

      @Override
      public void onParseEmotionInfoFailed() {
        if (callback != null) {
          callback.onFailure(emotionResource);
        }
      }

      @Override
      public void onParseEmotionInfoSuccess(EmotionResourcePackage emotionResourcePackage) {
        // A null parse result becomes an empty list, so it falls into the failure branch below and
        // never reaches validation.
        List<EmotionResourceItem> emotions = emotionResourcePackage == null ? new ArrayList<>()
            : emotionResourcePackage.emotions;
        if (emotions == null || emotions.isEmpty()) {
          if (callback != null) {
            callback.onFailure(emotionResource);
          }
          return;
        }
        EmotionValidator.validateEmojiResources(unzipDir, emotions, new ICheckFileValidateListener() {
          @Override
          public void onCheckFileValidateFailed(List<EmotionResourceItem> list) {
            filterInvalidEmotions(emotions, list, emotionResource, emotionResourcePackage,
                callback);
          }

          @Override
          public void onCheckFileValidateSuccess() {
            if (callback != null) {
              callback.onSuccess(emotionResource, emotionResourcePackage);
            }
          }
        });
      }
    });
  }
}
