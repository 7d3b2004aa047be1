/*
 * Static helper that switches playback from plain audio to the media floating view. onNewPlay
 * looks up IMediaFloatingService lazily, registers its media-change listener, releases the current
 * audio player and hides floating type 1, then shows the media view if it is not already on
 * screen. release unregisters that listener and drops the cached service and observer, so the next
 * onNewPlay looks the service up again.
 */
package com.alibaba.android.uc.service.floating.media;

import com.alibaba.android.uc.service.audio.utils.AudioHelper;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.base.interfaces.IFloatingManager;
import com.alibaba.android.uc.service.floating.media.service.IMediaFloatingService;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.calteno.open.foundation.utils.event.IObserver;

public class MediaFloatingServiceHelper {

  private static IMediaFloatingService mediaService;
  private static IObserver observer;

  private static void releaseAudioAndHide() {
    if (AudioHelper.getCurPlayer() != null) {
      AudioHelper.getCurPlayer().release();
    }
    Services.get(IFloatingManager.class).hide(1);
  }

  private static void ensureMediaService() {
    if (mediaService == null) {
      mediaService = Services.get(IMediaFloatingService.class);
    }
  }

  public static void onNewPlay() {
    ensureMediaService();
    if (mediaService != null) {
      mediaService.registerMediaChangeListener();
    }
    releaseAudioAndHide();
    VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
    // Re-checks for null because Services.get may have returned no service.
    if (mediaService != null && !mediaService.isShowing()) {
      mediaService.show();
    }
  }

  public static void release() {
    if (mediaService != null) {
      mediaService.unregisterMediaChangeListener();
    }
    mediaService = null;
    observer = null;
  }

  public static void setObserver(IObserver whichObserver) {
    MediaFloatingServiceHelper.observer = whichObserver;
  }

}
