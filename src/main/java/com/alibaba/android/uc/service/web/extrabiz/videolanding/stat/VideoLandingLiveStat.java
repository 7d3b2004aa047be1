/*
 * Forwards live-stream playback events to the shared STTvTracker singleton. init reads the article
 * card from the source extras, builds the station and channel data, registers the channel data,
 * and reports the default line and definition. Most other callbacks forward to the tracker only
 * while both station and channelData are set. This means init must succeed on a fresh player
 * first; until then those callbacks do nothing. Callbacks that receive a playerReused flag skip
 * reporting when it is true, so a reused player does not restart the tracker's session.
 */
package com.alibaba.android.uc.service.web.extrabiz.videolanding.stat;

import com.alibaba.android.uc.base.stastistic.clientevent.STTvTrackerHelper;
import com.alibaba.android.uc.business.tvstation.tvb.tracker.STTvTracker;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBChannelData;
import com.alibaba.android.uc.service.dataservice.tvb.bean.STTVBStation;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.mediacore.state.PlayerStateData;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;

import java.util.List;

import unnamed.VideoLandingDefaults;

public final class VideoLandingLiveStat implements IVideoLandingStat {
    /**
     * Built once by init from the article and kept for the life of this instance. It is non-null
     * together with station, and that pair gates every tracker call.
     */
    private STTVBChannelData channelData;

    /**
     * Its groupId holds the current line: first the default line's id, then any non-empty line
     * name from onDataSourceChanged.
     */
    private STTVBStation station;

    VideoLandingLiveStat() {
    }

    @Override
    public void init(VideoSource source, boolean playerReused) {
        if (source == null || playerReused) {
            return;
        }

        // Once both fields are set, later init calls leave the existing tracker data untouched, so
        // each instance initialises the tracker at most once.
        if (this.station == null || this.channelData == null) {
            List<VideoLine> videoLines = source.getVideoLines();
            Object card = source.getExtra().get("C60B0675CD123206F03C85D9CAC0F7D6");
            Article article = card instanceof Article ? (Article) card : null;
            AssertUtil.mustNotNull(article);

            // Both fields are assigned before the default line is looked up. If no default line is
            // found, the method returns with the fields set, and later callbacks still forward
            // even though no data source was reported.
            station = STTvTrackerHelper.buildSTTVBStation(article);
            channelData = STTvTrackerHelper.buildSTTVBChannelData(article);
            STTvTracker.getInstance().initData(this.channelData);

            VideoLine defaultLine = STTvTrackerHelper.findDefaultVideoLine(videoLines);
            AssertUtil.mustNotNull(defaultLine);
            if (defaultLine == null) {
                return;
            }
            // The definition is chosen from the default line's own definition list, so it always
            // belongs to the line whose id becomes groupId.
            VideoDefinition defaultDefinition = STTvTrackerHelper.findDefaultDefinition(defaultLine.getLists());
            AssertUtil.mustNotNull(defaultDefinition);

            station.groupId = defaultLine.getId();
            STTvTracker.getInstance().onDataSource(station, defaultDefinition);
        }
    }

    @Override
    public void onDataSourceChanged(VideoSource videoSource, String lineName, VideoDefinition videoDefinition) {

        if (station != null && channelData != null) {
            // An empty or null line name keeps the previous groupId, but the new definition is
            // still reported.
            if (!StringUtil.isEmpty(lineName)) {
                station.groupId = lineName;
            }
            STTvTracker.getInstance().onDataSource(station, videoDefinition);
        }
    }

    @Override
    public void onInitial(VideoSource videoSource) {
        if (station != null && channelData != null) {
            STTvTracker.getInstance().onInitial();
        }
    }

    @Override
    public void onComplete(VideoSource videoSource) {

    }

    @Override
    public void onDestroy(VideoSource videoSource) {

    }

    @Override
    public void onError(VideoSource videoSource, int errorCode) {
    }

    @Override
    public void onLoading(VideoSource videoSource, boolean playerReused, boolean isLoading) {

        // Only the start of buffering is reported; a call with isLoading false sends nothing.
        if (!playerReused && isLoading && station != null && channelData != null) {
            STTvTracker.getInstance().onLoading();
        }
    }

    @Override
    public void onMultiScreenConnectChange(VideoSource videoSource, DeviceItem deviceItem, boolean isConnected) {

    }

    @Override
    public void onPause(VideoSource videoSource) {
        if (station != null && channelData != null) {
            STTvTracker.getInstance().onPause();
        }
    }

    @Override
    public void onPlayerFormChange(VideoSource videoSource, PlayerStateData.BizExpandStatus oldStatus, PlayerStateData.BizExpandStatus newStatus) {
        VideoLandingDefaults.onPlayerFormChange(this, videoSource, oldStatus, newStatus);
    }

    @Override
    public void onPrepare(VideoSource videoSource) {

    }

    @Override
    public void onReplay(VideoSource videoSource) {

    }

    @Override
    public void onReusePlayer(VideoSource videoSource) {
        VideoLandingDefaults.onReusePlayer(this, videoSource);
    }

    @Override
    public void onSpeedChange(VideoSource videoSource, float speed) {

    }

    @Override
    public void onStart(VideoSource videoSource, boolean playerReused) {
        if (!playerReused && station != null && channelData != null) {
            STTvTracker.getInstance().onStart();
        }
    }

    @Override
    public void onStop(VideoSource videoSource, boolean playerReused, int errorCode) {

        if (!playerReused && station != null && channelData != null) {
            // An error code of 0 means a normal stop. Any other value, for example 3, is sent to
            // the tracker as onError(3) instead of onStop.
            if (errorCode == 0) {
                STTvTracker.getInstance().onStop();
            } else {
                STTvTracker.getInstance().onError(errorCode);
            }
        }
    }

    @Override
    public void onVideoBackgroundForegroundChange(VideoSource videoSource) {
        VideoLandingDefaults.onVideoBackgroundForegroundChange(this, videoSource);
    }

    @Override
    public void onVideoFloatChange(VideoSource videoSource, boolean isFloat) {

    }

    @Override
    public void onVideoFormChange(VideoSource videoSource, boolean isFullScreen) {
        if (station != null && channelData != null) {
            // The tracker gets only the full-screen flag; floating and multi-screen changes are
            // not reported for live streams.
            STTvTracker.getInstance().onDisplay(isFullScreen);
        }
    }

    @Override
    public void startTimingUpload(VideoSource videoSource, boolean timingUpload) {

    }
}
