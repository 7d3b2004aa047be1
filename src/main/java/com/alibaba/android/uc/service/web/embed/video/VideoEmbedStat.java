/*
 * Forwards video playback statistics to an IVideoLandingStat from VideoLandingStatFactory, but
 * only when constructed with withPlayer true. Otherwise landingStat stays null, and every override
 * silently drops its event. Each callback passes its arguments through unchanged, except onPause,
 * which ignores a null source and reports live streams as a stop. The static trackEmbedCoverClick
 * is separate from this delegate and sends a click event for the embedded video's cover.
 */
package com.alibaba.android.uc.service.web.embed.video;

import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.IVideoLandingStat;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.VideoLandingStatFactory;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoSource;

import java.util.Map;

/**
 * @Description suspend对外扩展的埋点
 */
public class VideoEmbedStat implements IVideoLandingStat {

    /**
     * Null when disabled; each override checks it before forwarding, so a disabled instance
     * accepts every call without effect.
     */
    private IVideoLandingStat landingStat;
    private boolean           enabled;

    public VideoEmbedStat(boolean withPlaying, boolean withPlayer) {
        this.enabled = withPlayer;
        // With withPlayer false, the factory is never called; withPlaying matters only as an
        // argument to the factory.
        landingStat = enabled ? VideoLandingStatFactory.create(withPlaying, 4) : null;

    }

    /**
     * Sends one click event under module page_content_mdl and element play_embedbed_btn; the event
     * is tracked even when map is null or empty, just without biz args.
     */
    public static void trackEmbedCoverClick(Map<String, String> map) {
        ClickEvent event = new ClickEvent();
        event.setModule("page_content_mdl");
        event.setElement("play_embedbed_btn");
        if (!CollectionUtil.isEmpty(map)) {
            event.setBizArgs(map);
        }
        Seer.getTracker().track(event);
    }

    @Override
    public void init(VideoSource videoSource, boolean b) {

        // Like the other overrides, this forwards the call only when a delegate exists.
        if (landingStat != null) {
            landingStat.init(videoSource, b);
        }
    }

    @Override
    public void onComplete(VideoSource videoSource) {
        if (landingStat != null) {
            landingStat.onComplete(videoSource);
        }
    }

    @Override
    public void onDataSourceChanged(VideoSource videoSource, String s, VideoDefinition videoDefinition) {
        if (landingStat != null) {
            landingStat.onDataSourceChanged(videoSource, s, videoDefinition);
        }
    }

    @Override
    public void onDestroy(VideoSource videoSource) {
        if (landingStat != null) {
            landingStat.onDestroy(videoSource);
        }
    }

    @Override
    public void onError(VideoSource videoSource, int errorCode) {
        if (landingStat != null) {
            landingStat.onError(videoSource, errorCode);
        }
    }

    @Override
    public void onInitial(VideoSource videoSource) {
        if (landingStat != null) {
            landingStat.onInitial(videoSource);
        }
    }

    @Override
    public void onLoading(VideoSource videoSource, boolean b, boolean b2) {
        if (landingStat != null) {
            landingStat.onLoading(videoSource, b, b2);
        }
    }

    @Override
    public void onMultiScreenConnectChange(VideoSource videoSource, DeviceItem deviceItem, boolean b) {
        if (landingStat != null) {
            landingStat.onMultiScreenConnectChange(videoSource, deviceItem, b);
        }
    }

    @Override
    public void onPause(VideoSource videoSource) {
        // Unlike the other callbacks, a null source is dropped here, because its biz type must be
        // read below.
        if (landingStat == null || videoSource == null) {
            return;
        }
        // A live source is reported through onStop with false and 0 rather than onPause; every
        // other biz type is forwarded to onPause.
        if (videoSource.getBizType() == VideoSource.BizType.BIZ_TYPE_LIVE) {
            landingStat.onStop(videoSource, false, 0);
        } else {
            landingStat.onPause(videoSource);
        }
    }

    @Override
    public void onPrepare(VideoSource videoSource) {
        if (landingStat != null) {
            landingStat.onPrepare(videoSource);
        }
    }

    @Override
    public void onReplay(VideoSource videoSource) {
        if (landingStat != null) {
            landingStat.onReplay(videoSource);
        }
    }

    @Override
    public void onSpeedChange(VideoSource videoSource, float v) {
        if (landingStat != null) {
            landingStat.onSpeedChange(videoSource, v);
        }
    }

    @Override
    public void onStart(VideoSource videoSource, boolean playFast) {
        if (landingStat != null) {
            landingStat.onStart(videoSource, playFast);
        }
    }

    @Override
    public void onStop(VideoSource videoSource, boolean b, int pauseEvent) {
        // The caller's pauseEvent is passed on as given, whereas the live-pause path in onPause
        // always passes 0.
        if (landingStat != null) {
            landingStat.onStop(videoSource, b, pauseEvent);
        }
    }

    @Override
    public void onVideoFloatChange(VideoSource videoSource, boolean b) {
        if (landingStat != null) {
            landingStat.onVideoFloatChange(videoSource, b);
        }
    }

    @Override
    public void onVideoFormChange(VideoSource videoSource, boolean b) {
        if (landingStat != null) {
            landingStat.onVideoFormChange(videoSource, b);
        }
    }

    @Override
    public void startTimingUpload(VideoSource videoSource, boolean b) {
        if (landingStat != null) {
            // Forwarded as is; nothing is uploaded when the delegate is absent.
            landingStat.startTimingUpload(videoSource, b);
        }
    }
}
