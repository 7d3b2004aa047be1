/*
 * Queues live room effects and plays them one at a time on a LiveEffectPlayerView. playEffect
 * first sends the effect through LiveRoomRemoteService, and only after a successful send, and only
 * if LiveEffectAguaHelper allows effects on this device, is it stamped, appended to playList and
 * handed to playNext. playNext takes the head of the list while nothing is playing. The player's
 * finish callback clears the playing flag and calls playNext again, so the list drains in FIFO
 * order. Stages are reported through LiveRoomGiftTrackUtil, each with its own state code.
 */
package com.alibaba.android.uc.business.liveroom.portrait.effect;

import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.uc.business.liveroom.effect.dynamic.DynamicEmotionManager;
import com.alibaba.android.uc.business.liveroom.service.LiveRoomRemoteService;
import com.alibaba.android.uc.business.liveroom.view.gift.LiveRoomGiftTrackUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.innermodel.effect.InteractionEffectResource;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间特效播放助手。
 * <p>
 * 保存需要播放的特效列表，顺序播放，当动画播放结束后，再播放下一个特效。
 */
public class LiveEffectPlayHelper {
    private static transient IpChange $ipChange;

    /**
     * True from the moment an effect is handed to the player until its finish callback runs; it
     * stops playNext from starting a second effect.
     */
    private boolean playing;
    private final List<InteractionEffectResource> playList; //特效播放播放列表
    private final LiveEffectPlayerView playerView;
    private final String roomId;

    public LiveEffectPlayHelper(String roomId, LiveEffectPlayerView playerView) {
        this.roomId = roomId;
        this.playerView = playerView;
        this.playList = new ArrayList<>();
    }

    private void playNext() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88281")) {
            change.ipc$dispatch("88281", new Object[]{this});
            return;
        }
        final InteractionEffectResource peekEffect;
        if (playing || playList.isEmpty()) {
            peekEffect = null;
        } else {
            peekEffect = playList.remove(0);
        }

        if (peekEffect != null && playerView != null) {
            playing = true;
            String path = DynamicEmotionManager.getInstance().getDynamicEmotionPath(peekEffect);
            // With no local file the effect is dropped rather than requeued, and a download of its
            // resources is requested. playNext then moves on to the following effect, so the
            // recursion is at most as deep as the list is long.
            if (TextUtils.isEmpty(path)) {
                LiveRoomGiftTrackUtil.tarctPlayEffectStateEvent(roomId, peekEffect, "2", "0", "");
                playing = false;
                List<InteractionEffectResource> effectList = new ArrayList<>();
                effectList.add(peekEffect);
                DynamicEmotionManager.getInstance().parseAndDownloadDynamicEffectResources(effectList);
                playerView.setVisibility(View.GONE);
                playNext();
            } else {
                LiveRoomGiftTrackUtil.tarctPlayEffectStateEvent(roomId, peekEffect, "3", "0", "");
                InteractionEffectResource playingResource = peekEffect;
                playerView.play(path, new LiveEffectPlayerView.PlayFinishCallback() {
                    private static transient IpChange $ipChange;

                    @Override
                    public void onPlayFinish(String reason) {
                        IpChange change = $ipChange;
                        if (AndroidInstantRuntime.support(change, "88278")) {
                            change.ipc$dispatch("88278", new Object[]{this, reason});
                            return;
                        }
                        LiveRoomGiftTrackUtil.tarctPlayEffectStateEvent(roomId, playingResource, "4", reason, "");
                        // playing must be false before playNext runs; otherwise the recursive call
                        // would see a busy player and the list would stall.
                        playing = false;
                        playerView.setVisibility(View.GONE);
                        playNext();
                    }
                });
            }
        }
    }

    /**
     * 清除播放列表
     */
    public void clearPlayList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88279")) {
            change.ipc$dispatch("88279", new Object[]{this});
            return;
        }
        // Each pending effect is reported before it is removed. The effect now playing is no
        // longer in the list, so it keeps running, and its callback still calls playNext on the
        // emptied list.
        for (InteractionEffectResource effectResource : playList) {
            LiveRoomGiftTrackUtil.tarctPlayEffectStateEvent(roomId, effectResource, "5", "0", "");
        }
        if (playList != null) {
            playList.clear();
        }
    }

    public void playEffect(InteractionEffectResource effect) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "88280")) {
            change.ipc$dispatch("88280", new Object[]{this, effect});
            return;
        }
        LiveRoomRemoteService.sendEffect(roomId, effect, new LiveRoomRemoteService.OnEffectSentCallback() {
            private static transient IpChange $ipChange;

            @Override
            public void onEffectSent(boolean success, InteractionEffectResource interactionEffectResource) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "88277")) {
                    change.ipc$dispatch("88277", new Object[]{this, success, interactionEffectResource});
                    return;
                }
                // A failed send, or a device that fails isSupportEffect, queues nothing.
                if (success) {
                    if (!LiveEffectAguaHelper.instance().isSupportEffect()) {
                        return;
                    }
                    // playId is the queue time in milliseconds as a string, so two effects queued
                    // in the same millisecond share an id.
                    effect.playId = System.currentTimeMillis() + "";
                    LiveRoomGiftTrackUtil.tarctPlayEffectStateEvent(roomId, effect, "1", "0", "");
                    playList.add(effect);
                    playNext();
                }
            }
        });
    }
}
