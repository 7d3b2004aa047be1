/*
 * Reads an emotion package's info.json and deserializes it with Gson into an
 * EmotionResourcePackage, reporting the result through IParseEmotionInfoListener. The file work is
 * handed to ThreadManager.execute, so for an existing file the result comes from that task, and
 * the caller cannot rely on it arriving before parseInfoJson returns.
 */
package com.alibaba.android.uc.business.liveroom.effect.emotion.parser;

import com.alibaba.android.uc.business.liveroom.effect.emotion.listener.IParseEmotionInfoListener;
import com.google.gson.reflect.TypeToken;
import com.calteno.open.feeds.model.innermodel.effect.EmotionResourcePackage;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class EmotionParser {

  public static void parseInfoJson(File info, IParseEmotionInfoListener callback) {
    // A missing file fails immediately on the calling thread, before any task is queued.
    if (info == null || !info.exists()) {
      if (callback != null) {
        callback.onParseEmotionInfoFailed();
      }
      return;
    }

    ThreadManager.execute(new Runnable() {
      @Override
      public void run() {
        BufferedReader infoReader = null;
        try {
          infoReader = new BufferedReader(new FileReader(info));
          StringBuilder sb = new StringBuilder();
          String str;
          // Lines are appended without their line breaks; whitespace between JSON tokens is
          // insignificant, so parsing is unaffected.
          while ((str = infoReader.readLine()) != null) {
            sb.append(str);
          }
          EmotionResourcePackage result = (EmotionResourcePackage) GsonUtil.parse(sb.toString(),
              new TypeToken<EmotionResourcePackage>() {
              }.getType());
          if (callback != null) {
            // A null parse result counts as failure, as does any exception thrown while reading or
            // parsing.
            if (result == null) {
              callback.onParseEmotionInfoFailed();
            } else {
              callback.onParseEmotionInfoSuccess(result);
            }
          }
        } catch (Exception e) {
          if (callback != null) {
            callback.onParseEmotionInfoFailed();
          }
          Logger.d("EmotionManager", "EmotionParser  parseInfoJson error: " + e.getMessage());
          AssertUtil.fail(e);
        } finally {
          // Close errors are ignored because the listener has already been told the outcome.
          try {
            if (infoReader != null) {
              infoReader.close();
            }
          } catch (IOException e) {
          }
        }
      }
    });
  }

}
