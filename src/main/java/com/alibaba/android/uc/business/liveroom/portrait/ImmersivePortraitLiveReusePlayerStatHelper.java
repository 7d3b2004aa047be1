/*
 * Replays the start-of-play statistics for a portrait live room whose player is being reused, so
 * its stat helpers receive a fresh initial and start sequence. compensateStat is the entry point
 * and shields callers from any failure in that work. isStatCompensable decides whether the player
 * state makes compensation apply. The set and reset helpers toggle a temporary ignore-stat flag on
 * a video manager and accept null.
 */
package com.alibaba.android.uc.business.liveroom.portrait;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.bailing.util.VideoUtil;
import com.alibaba.android.uc.business.feeds.channel.widget.video.common.AbstractWidgetVideoManager;
import com.alibaba.android.uc.business.liveroom.video.PortraitLiveRoomPlaybackVideoManager;
import com.alibaba.android.uc.business.liveroom.video.PortraitLiveRoomPlayerManager;
import com.alibaba.android.uc.service.video.mediaplayer.player.videoview.stat.VideoStatUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.rlog.RLog;
import com.calteno.open.video.bean.VideoSource;

public class ImmersivePortraitLiveReusePlayerStatHelper {
    private static transient IpChange $ipChange;

    /**
     * Package-private and empty; every member is static, so instances serve no purpose.
     */
    ImmersivePortraitLiveReusePlayerStatHelper() {
    }

    /**
     * Any exception thrown while compensating is passed to AssertUtil.fail and logged under the
     * "Media" tag, so it never reaches the caller.
     */
    static void compensateStat(@NonNull Context context,
            @NonNull Article article,
            PortraitLiveRoomPlayerManager liveRoomPlayerManager,
            PortraitLiveRoomPlaybackVideoManager playbackVideoManager) {
        if (AndroidInstantRuntime.support($ipChange, "88044")) {
            $ipChange.ipc$dispatch("88044", new Object[]{context, article, liveRoomPlayerManager, playbackVideoManager});
            return;
        }
        try {
            compensateStatInternal(context, article, liveRoomPlayerManager, playbackVideoManager);
        } catch (Exception e) {
            AssertUtil.fail(e);
            RLog.e("Media", "ImmersivePortraitLiveReusePlayerStatHelper", "compensateStat exception " + e.getMessage());
        }
    }

    /**
     * Requires an article whose bean and live room are both set; if either is missing it asserts,
     * logs and returns without sending any stat.
     */
    private static void compensateStatInternal(@NonNull Context context,
            Article article,
            PortraitLiveRoomPlayerManager playerManager,
            PortraitLiveRoomPlaybackVideoManager playbackVideoManager) {
        if (AndroidInstantRuntime.support($ipChange, "88045")) {
            $ipChange.ipc$dispatch("88045", new Object[]{context, article, playerManager, playbackVideoManager});
            return;
        }
        if (article == null || article.getBean() == null) {
            AssertUtil.fail("ImmersivePortraitLiveReusePlayerStatHelper compensateStatInternal article null");
            RLog.e("Media", "ImmersivePortraitLiveReusePlayerStatHelper", "compensateStatInternal article null");
            return;
        }

        if (article.getBean().liveRoom == null) {
            AssertUtil.fail("ImmersivePortraitLiveReusePlayerStatHelper compensateStatInternal liveRoom null");
            RLog.e("Media", "ImmersivePortraitLiveReusePlayerStatHelper", "compensateStatInternal liveRoom null");
            return;
        }

        // A room status of 3 with a non-null playback manager sends the playback helper initial,
        // play and start, in that order. The play event carries the article, the provider's video
        // source, false and "video_immersive_live_page". Otherwise the live tracker gets initial,
        // then the portrait live room play scene, then start, so the scene is in place before
        // start. A status of 3 with a null playback manager falls through to the live tracker.
        boolean isLivePlayBack = PortraitLiveRoomPrePlayHelper.getLiveRoomStatus(article) == 3;
        if (isLivePlayBack && playbackVideoManager != null) {
            playbackVideoManager.getVideoStatHelper().onVideoInitial();
            playbackVideoManager.getVideoStatHelper().onVideoPlay(article, playbackVideoManager.getVideoProvider().getVideoSource(), false, "video_immersive_live_page");
            playbackVideoManager.getVideoStatHelper().onVideoStart();
        } else if (playerManager != null) {
            playerManager.getSTTvTracker().onInitial();
            playerManager.getSTTvTracker().setPlayScene(VideoStatUtil.getLivePlayScene(VideoSource.LiveBizType.LIVE_PORTRAIT_LIVE_ROOM));
            playerManager.getSTTvTracker().onStart();
        }
    }

    /**
     * True only for a non-null, non-VR article whose player is Playing or whose extended status is
     * Loading. For example, a paused player that is still loading returns true.
     */
    static boolean isStatCompensable(Article article, PlayerStateData.PlayStatus playStatus, PlayerStateData.PlayExtendStatus playExtendStatus) {
        if (AndroidInstantRuntime.support($ipChange, "88046")) {
            return (boolean) $ipChange.ipc$dispatch("88046", new Object[]{article, playStatus, playExtendStatus});
        }
        if (article == null) {
            return false;
        }

        if (VideoUtil.isVrType(article)) {
            return false;
        }

        return playStatus == PlayerStateData.PlayStatus.Playing
                || playExtendStatus == PlayerStateData.PlayExtendStatus.Loading;
    }

    /**
     * Does nothing when the manager is null; this is the counterpart of setTempIgnoreStat.
     */
    static void resetTempIgnoreStat(AbstractWidgetVideoManager abstractWidgetVideoManager) {
        if (AndroidInstantRuntime.support($ipChange, "88047")) {
            $ipChange.ipc$dispatch("88047", new Object[]{abstractWidgetVideoManager});
            return;
        }
        if (abstractWidgetVideoManager != null) {
            abstractWidgetVideoManager.resetTempIgnoreStatFlag();
        }
    }

    static void setTempIgnoreStat(AbstractWidgetVideoManager abstractWidgetVideoManager) {
        if (AndroidInstantRuntime.support($ipChange, "88048")) {
            $ipChange.ipc$dispatch("88048", new Object[]{abstractWidgetVideoManager});
            return;
        }
        if (abstractWidgetVideoManager != null) {
            abstractWidgetVideoManager.setTempIgnoreStatFlag();
        }
    }
}
