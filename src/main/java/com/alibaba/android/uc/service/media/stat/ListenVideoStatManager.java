/*
 * Wraps one VideoSource and a ListenVideoStat, and turns player status and form transitions into
 * the stat listener's callbacks. Every report method does nothing when the source is null. Stop
 * and error are each followed by a destroy report. In single-cycle mode, a completion is followed
 * by a replay.
 */
package com.alibaba.android.uc.service.media.stat;

import com.alibaba.android.uc.service.media.playlist.CycleMode;
import com.alibaba.android.uc.service.media.playlist.MediaPlayListManager;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.IVideoLandingStat;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.VideoSource;

public class ListenVideoStatManager {


    private VideoSource videoSource;
    private IVideoLandingStat statListener;

    /**
     * videoSource may be null, and then every report method returns without reporting.
     */
    public ListenVideoStatManager(VideoSource videoSource){
        this.videoSource = videoSource;
        statListener = new ListenVideoStat();
    }

    /**
     * Stores the article in the source's extras under a fixed key; ignored when there is no
     * source.
     */
    public void addStatExtraParams(Article data) {
        if (videoSource == null) {
            return;
        }
        videoSource.getExtra().put("C60B0675CD123206F03C85D9CAC0F7D6", data);

    }

    public void initVideoStat() {
        if (videoSource != null && statListener != null) {
            statListener.onInitial(videoSource);
        }
    }

    public void reportError(int errcode) {
        if (statListener != null) {
            if (videoSource == null) {
                return;
            }
            // The error is reported before destroy, so the session is closed right after the
            // failure.
            statListener.onError(videoSource, errcode);
            statListener.onDestroy(videoSource);
        }

    }

    public void reportFormChange(PlayerStateData.BizExpandStatus oldForm, PlayerStateData.BizExpandStatus newForm) {
        if (videoSource == null || statListener == null) {
            return;
        }
        // A move between a foreground model and a background status, in either direction, goes to
        // onVideoBackgroundForegroundChange. Other moves go to onPlayerFormChange. For example,
        // CommonModel to FloatPlayBackground is a background change, while CommonPlayBackground to
        // FloatPlayBackground is a form change.
        if ((oldForm != PlayerStateData.BizExpandStatus.CommonPlayBackground && oldForm != PlayerStateData.BizExpandStatus.FloatPlayBackground)) {
            if ((oldForm == PlayerStateData.BizExpandStatus.CommonModel || oldForm == PlayerStateData.BizExpandStatus.FloatModel) && (newForm == PlayerStateData.BizExpandStatus.CommonPlayBackground || newForm == PlayerStateData.BizExpandStatus.FloatPlayBackground)) {
                statListener.onVideoBackgroundForegroundChange(videoSource);
            } else {
                statListener.onPlayerFormChange(videoSource, oldForm, newForm);
            }
        } else if (newForm == PlayerStateData.BizExpandStatus.CommonModel || newForm == PlayerStateData.BizExpandStatus.FloatModel) {
            statListener.onVideoBackgroundForegroundChange(videoSource);
        } else {
            statListener.onPlayerFormChange(videoSource, oldForm, newForm);
        }
    }

    public void reportLoading(boolean showLoading) {
        if (statListener != null) {
            if (videoSource == null) {
                return;
            }
            // The listen flag is always passed as false.
            statListener.onLoading(videoSource, false, showLoading);
        }
    }

    public void reportPlayStat(PlayerStateData.PlayStatus oldStatus, PlayerStateData.PlayStatus playStatus) {
        // Transitions out of Unknown are ignored, so the first status seen after Unknown reports
        // nothing. Statuses without a case also report nothing.
        if (videoSource != null && statListener != null && oldStatus != PlayerStateData.PlayStatus.Unknown) {
            switch (playStatus) {
                case Initialized:
                    initVideoStat();
                    break;
                case Prepare:
                    statListener.onPrepare(videoSource);
                    break;
                case Playing:
                    statListener.onStart(videoSource, false);
                    break;
                case Paused:
                    statListener.onPause(videoSource);
                    break;
                case Completed:
                    statListener.onComplete(videoSource);
                    // In single-cycle mode the completion also counts as a replay, which reports a
                    // fresh initial event.
                    if (MediaPlayListManager.getInstance().getCycleMode() == CycleMode.SingleCycle) {
                        statListener.onReplay(videoSource);
                    }
                    break;
                case Stopped:
                    reportStop();
                    break;
            }
        }
    }

    public void reportReplay() {
        if (videoSource != null && statListener != null) {
            statListener.onReplay(videoSource);
        }
    }

    public void reportReusePlay() {
        if (videoSource != null && statListener != null) {
            statListener.onReusePlayer(videoSource);
        }
    }

    public void reportSpeedChange(float s) {
        if (statListener != null) {
            if (videoSource == null) {
                return;
            }
            statListener.onSpeedChange(videoSource, s);
        }
    }

    /**
     * Stop is reported with stop type 0 and followed by destroy, which ends the stat session.
     */
    public void reportStop() {
        if (videoSource != null && statListener != null) {
            statListener.onStop(videoSource, false, 0);
            statListener.onDestroy(videoSource);
        }
    }

}
