/*
 * Fills playback events with position and speed strings, caps played time, and decides from config
 * flags and article data whether timed uploads apply. The position helpers do nothing unless
 * enablePositionTracker is true. addVideoProgressStatistic reads the current position from the
 * IVideoViewAttribute service and hands it to addMediaProgressStatistic. The VideoTrackContext
 * overload of checkSupportTimingUpload feeds getAllowTimeSharingReport into the boolean overload.
 */
package com.alibaba.android.uc.base.stastistic.clientevent.utils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.stastistic.clientevent.VideoStatConfigManager;
import com.alibaba.android.uc.base.stastistic.clientevent.bean.VideoTrackContext;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.video.interfaces.IVideoViewAttribute;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.feeds.model.api.bean.dataitem.ArticleItem;
import com.calteno.open.seer.adapter.event.PlayEvent;

public class StatDataUtils {

  public static void addMediaProgressStatistic(PlayEvent playEvent, long currentPosition, long duration) {
    if (!enablePositionTracker()) {
      return;
    }

    if (playEvent != null) {
      // The position is clamped to the range from 0 to duration: with duration 1000, -5 is stored
      // as "0" and 1500 as "1000".
      playEvent.setCurPos(String.valueOf(Math.min(Math.max(currentPosition, 0), duration)));
    }
  }

  public static void addSpeedStatistic(PlayEvent event, float speed) {
    if (event == null) {
      return;
    }

    // Whole speeds are written without a decimal part, so 2.0f becomes "2" while 1.5f stays "1.5".
    event.setPlaySpeed((speed == Math.floor(speed)) ? String.valueOf((int) speed) : String.valueOf(speed));
  }

  public static void addVideoProgressStatistic(PlayEvent event, String videoId, long duration) {
    if (!enablePositionTracker()) {
      return;
    }

    IVideoViewAttribute viewAttribute = Services.get(IVideoViewAttribute.class);
    if (viewAttribute != null) {
      // The position is looked up by videoId; if the service is not available, the event is left
      // unchanged.
      long position = viewAttribute.getCurrentPosition(videoId);
      addMediaProgressStatistic(event, position, duration);
    }
  }

  public static boolean checkSupportTimingUpload(boolean allowTimeSharingReport) {
    // Timed upload needs both the per-article flag and the global config switch to be true.
    return allowTimeSharingReport && VideoStatConfigManager.instance().getTimingUploadEnable();
  }

  public static boolean enablePositionTracker() {
    // The flag enable_upload in namespace media_track_namespace is read through AguaEntry and
    // defaults to true when absent.
    return AguaEntry.getInstance().getDictValue("media_track_namespace", "enable_upload", Boolean.TRUE);
  }

  public static long formatPlayDuration(long playTime, long curDuration, float speedRatio) {
    boolean enable = AguaEntry.getInstance().getDictValue("player_config", "check_played_time_enable_config", Boolean.TRUE);
    if (!enable) {
      return playTime;
    }
    // A zero duration would cap the result at 0, so the raw play time is returned instead.
    if (curDuration == 0) {
      return playTime;
    }
    // Played time is capped at the duration divided by speed: duration 60000 at speed 2.0 gives
    // 30000, so a playTime of 45000 is returned as 30000.
    return Math.min(playTime, (long) (curDuration / speedRatio));
  }

  public static boolean getAllowTimeSharingReport(Article effectiveArticle) {
    // Each link in the chain is null-checked, and any missing link yields false.
    if (effectiveArticle != null && effectiveArticle.getBean() != null && effectiveArticle.getBean().extension != null) {
      return effectiveArticle.getBean().extension.allowTimeSharingReport;
    }
    return false;
  }

  public static boolean getStopTimingEnable() {
    return VideoStatConfigManager.instance().getStopTimingEnable();
  }

  public static boolean checkSupportTimingUpload(VideoTrackContext videoTrackContext) {
    if (videoTrackContext != null && videoTrackContext.getArticle() != null) {
      // The context's article is cast to Article, so any other type throws ClassCastException.
      boolean allowTimeSharingReport = getAllowTimeSharingReport((Article) videoTrackContext.getArticle());
      return checkSupportTimingUpload(allowTimeSharingReport);
    }
    return false;
  }
}
