/*
 * Static entry point that routes each new playback into the audio floating service.
 * ensureServiceReady fetches the service once and hands it the shared player from ISTAudioService.
 * onNewPlay then closes the media floating, passes on the stored observer, business and playlist,
 * and may show the floating. setObserver stores the observer that every later onNewPlay forwards,
 * so it should be called before playback starts. release clears both fields, so the next onNewPlay
 * fetches the service and sets the player again.
 */
package com.alibaba.android.uc.service.floating.audio.service;

import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.floating.media.service.IMediaFloatingService;
import com.alibaba.android.uc.service.voice.helper.VoiceAdditionHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.audio.interfaces.IAudioPlayer;
import com.calteno.open.audio.model.PlayItemWrapper;
import com.calteno.open.audio.outer.ISTAudioService;
import com.calteno.open.audio.outer.constant.Business;
import com.calteno.open.foundation.utils.event.IObserver;

/**
 * Helper for floating.
 */
public class AudioFloatingServiceHelper {
    /**
     * Each method first checks this hook for its own key; when the key is supported, the call is
     * dispatched through the hook and the method body is skipped.
     */
    private static transient IpChange $ipChange;
    /**
     * Cached service; null until the first onNewPlay and null again after release.
     */
    private static IAudioFloatingService audioFloatingService;
    private static IObserver observer;

    private static void closeMediaFloatingService() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95952")) {
            change.ipc$dispatch("95952", new Object[0]);
            return;
        }
        IMediaFloatingService audioFloatingService1 = Services.get(IMediaFloatingService.class);
        audioFloatingService1.close();
    }

    private static void ensureServiceReady() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95953")) {
            change.ipc$dispatch("95953", new Object[0]);
            return;
        }
        // The null check makes setPlayer run once per cached service, so the player's state
        // listener is not registered twice.
        if (audioFloatingService == null) {
            ISTAudioService player = Services.get(ISTAudioService.class);
            audioFloatingService = Services.get(IAudioFloatingService.class);
            audioFloatingService.setPlayer(player.getPlayerInstance());
        }
    }

    /**
     * New play.
     *
     * @param wrapper play item wrapper.
     */
    public static void onNewPlay(PlayItemWrapper wrapper) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95954")) {
            change.ipc$dispatch("95954", new Object[]{wrapper});
            return;
        }
        ensureServiceReady();
        closeMediaFloatingService();
        audioFloatingService.setObserver(observer);
        if (wrapper != null && wrapper.playItem != null) {
            // Business must be set before updatePlaylist, because the implementation reads it
            // there to decide whether to expand the floating.
            audioFloatingService.setBusiness(wrapper.playItem.business);
        }
        audioFloatingService.updatePlaylist(wrapper);
        if (wrapper != null && wrapper.playItem != null) {
            if (wrapper.playItem.business != Business.ARTICLE) {
                VoiceAdditionHelper.getInstance().notifyVoiceAdditionStateChanged(false);
            }
        }

        IAudioPlayer player1 = Services.get(ISTAudioService.class).getPlayerInstance();
        // The floating is shown here only for insertPosition 3 with the player in state 0 or 10,
        // and only if it is not already visible.
        if (wrapper != null && wrapper.insertPosition == 3
            && (player1.getState() == 0 || player1.getState() == 10)) {
            if (!audioFloatingService.isShowing()) {
                audioFloatingService.show(wrapper.playItem);
            }
        }
    }

    public static void release() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95955")) {
            change.ipc$dispatch("95955", new Object[0]);
            return;
        }
        audioFloatingService = null;
        observer = null;
    }

    public static void setObserver(IObserver someObserver) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "95956")) {
            change.ipc$dispatch("95956", new Object[]{someObserver});
            return;
        }
        observer = someObserver;
    }
}
