/*
 * Lets web code read the current audio id and play state, set up listening, and start an item.
 */
package com.alibaba.android.uc.service.voice;

import com.calteno.open.audio.model.PlayItem;

public interface IWebAudioServiceManager {
  String getPlayerId();

  boolean isPlaying();

  void initListener();

  void playAudio(PlayItem playItem);

}
