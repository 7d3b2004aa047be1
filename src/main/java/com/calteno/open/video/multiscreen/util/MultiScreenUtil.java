/*
 * Picks the stream URL to cast for a video source and answers questions about the current
 * multi-screen session. Live sources go through getClearStreamUrl and chooseCastUrl, which pick
 * from clear definitions or from the default video line; on-demand sources go through
 * getVodMultiScreenUrl. Each chosen definition's type is written into the source's extra map under
 * "video_multiscreen_definition_extra_int" and kept in the static selectedDefinition field. Call
 * getMultiScreenUrl (or getMediaType, which calls it) before getMultiScreenDefinition, because the
 * latter only returns what the last selection stored. The other helpers read connection state from
 * the env's state manager and from the MultiScreenService and FullscreenMultiScreenService
 * singletons.
 */
package com.calteno.open.video.multiscreen.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.mediacore.interfaces.IPlayerEnv;
import com.calteno.open.video.R;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoDefinition;
import com.calteno.open.video.bean.VideoLine;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IAuthUrl;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.FullscreenMultiScreenService;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.util.DefinitionUtil;
import com.calteno.open.video.util.VideoUtils;
import com.calteno.open.video.videocache.PreloadManager;
import com.calteno.open.video.videocache.VideoType;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.List;

public class MultiScreenUtil {

  /**
   * Config key read by enableDefaultCastUrl under the "multi_screen" namespace; when the value is
   * missing it counts as on.
   */
  public final static String DEFAULT_CAST_URL_ENABLE = "default_cast_url_enable"; // 默认选择投射清晰度，默认是开

  /**
   * Matched case-insensitively by isMp4Url, because the URL is lower-cased before the suffix
   * check.
   */
  static String mp4Suffix = ".mp4";

  private static boolean isMp4Url(String url) {
    return StringUtil.isNotEmpty(url) && url.toLowerCase().endsWith(mp4Suffix);
  }

  /**
   * 找到投屏默认清晰度
   */
  private static VideoDefinition findCastDefaultDefinition(List<VideoDefinition> definitions) {
    // Returns null for a null or empty list, so callers fall through to the best-quality search.
    if (CollectionUtil.isEmpty(definitions)) {
      return null;
    }
    for (VideoDefinition definition : definitions) {
      // Returns the first entry flagged as cast default and skips null entries; any later flagged
      // entries are ignored.
      if (definition != null && definition.isCastDefault()) {
        return definition;
      }
    }
    return null;
  }

  /**
   * Shared by the live paths, where the fallback is the highest type of any format, not only MP4.
   * An empty string means neither step found a definition with a non-empty URL.
   */
  private static String chooseCastUrl(List<VideoDefinition> list, @NonNull VideoSource videoSource) {
    boolean enableCastDefault = enableDefaultCastUrl();
    // Cleared first, so a failed selection leaves getMultiScreenDefinition returning null instead
    // of a stale result.
    selectedDefinition = null;
    if (enableCastDefault) {
      VideoDefinition defaultDefinition = findCastDefaultDefinition(list);
      if (defaultDefinition != null && StringUtil.isNotEmpty(defaultDefinition.getUrl())) {
        selectedDefinition = defaultDefinition;
        videoSource.getExtra().put("video_multiscreen_definition_extra_int", defaultDefinition.getType());
        return defaultDefinition.getUrl();
      }
    }
    VideoDefinition best = findBestQuality(list);
    if (best != null && StringUtil.isNotEmpty(best.getUrl())) {
      selectedDefinition = best;
      videoSource.getExtra().put("video_multiscreen_definition_extra_int", best.getType());
      return best.getUrl();
    }
    // Reached when best is null (empty list) or its URL is empty; in that case the extra map entry
    // is not updated.
    return "";
  }

  /**
   * On-demand selection runs in three steps: the cast-default definition if enabled, then the
   * highest-typed MP4 definition, then the original playback URL. Sign-language sources use their
   * own definition list in the first two steps.
   */
  private static String getVodMultiScreenUrl(VideoSource videoSource) {
    if (videoSource == null) {
      return null;
    }
    boolean enableCastDefault = enableDefaultCastUrl();
    boolean isSignLanguage = isSignLanguageSource(videoSource);
    // Reset here so that, on the fallback path, selectedDefinition stays null when no
    // "video_definition_extra_int" is stored.
    selectedDefinition = null;
    // 如果开启了默认清晰度，就选可默认页面清晰度
    if (enableCastDefault) {
      VideoDefinition defaultDefinition = findCastDefaultDefinition(isSignLanguage ? videoSource.getSignLanguageVideoClearDefinitions()
          : videoSource.getVideoClearDefinitions());
      if (defaultDefinition != null && StringUtil.isNotEmpty(defaultDefinition.getUrl())) {
        selectedDefinition = defaultDefinition;
        videoSource.getExtra().put("video_multiscreen_definition_extra_int", defaultDefinition.getType());
        return defaultDefinition.getUrl();
      }
    }
    // 选择mp4资源里面最高清晰度的url
    final VideoDefinition bestQuality = findBestMp4Quality(isSignLanguage ? videoSource.getSignLanguageVideoClearDefinitions()
        : videoSource.getVideoClearDefinitions());
    // findBestMp4Quality returns a freshly constructed definition when nothing qualifies, so this
    // URL check is what sends control on to the fallback.
    if (bestQuality != null && StringUtil.isNotEmpty(bestQuality.getUrl())) {
      videoSource.getExtra().put("video_multiscreen_definition_extra_int", bestQuality.getType());
      selectedDefinition = bestQuality;
      return bestQuality.getUrl();
    }
    // 兜底：使用当前播放的原始地址
    String ret = VideoUtils.getOriginalVideoUrl(videoSource);
    // The lookup is done only when a type is present, because the cast below would otherwise unbox
    // a null Integer.
    if (videoSource.getExtra().get("video_definition_extra_int") != null) {
      selectedDefinition = DefinitionUtil.findDefinitionByType(videoSource.getVideoDefinitions(), (Integer) videoSource.getExtra().get("video_definition_extra_int"));
    }
    // Runs even when the key is absent, so the multiscreen entry is then overwritten with null.
    videoSource.getExtra().put("video_multiscreen_definition_extra_int", videoSource.getExtra().get("video_definition_extra_int"));
    return ret;
  }

  /**
   * Null-safe check that the source is currently showing its sign-language variant.
   */
  private static boolean isSignLanguageSource(VideoSource source) {
    if (source == null) {
      return false;
    }
    return source.getCurSignLanguageVideoStatus() == VideoSource.SignLanguageVideoStatus.SIGN_LANGUAGE;
  }

  /**
   * 是否开启选择默认清晰度投射，默认开启
   *
   * @return true 选择默认投射清晰度，false 选择最高清晰度
   */
  public static boolean enableDefaultCastUrl() {
    // Reads a remote config dictionary value with Boolean.TRUE as the default, so casting prefers
    // the cast-default definition unless config turns it off.
    return AguaEntry.getInstance().getDictValue("multi_screen", DEFAULT_CAST_URL_ENABLE, Boolean.TRUE).booleanValue();
  }

  /**
   * Same scan as findBestQuality, but an entry is only considered when its URL ends in .mp4.
   */
  public static VideoDefinition findBestMp4Quality(List<VideoDefinition> list) {
    if (CollectionUtil.isEmpty(list)) {
      return null;
    }
    // The seed is a new definition rather than null, so with no qualifying entry this seed is
    // returned and the caller must check its URL.
    VideoDefinition best = new VideoDefinition();
    for (VideoDefinition definition : list) {
      if (definition == null) {
        continue;
      }
      // Strict comparison keeps the earlier entry on ties, so types 2, 4, 4 (all MP4) select the
      // first 4.
      if (best.getType() < definition.getType() && isMp4Url(definition.getUrl())) {
        best = definition;
      }
    }
    return best;
  }

  /**
   * 找到清晰度最好的清晰度项
   */
  public static VideoDefinition findBestQuality(List<VideoDefinition> list) {
    // Null for an empty list; for a non-empty list with no entry above the seed's type, the seed
    // itself comes back.
    if (CollectionUtil.isEmpty(list)) {
      return null;
    }
    VideoDefinition best = new VideoDefinition();
    for (VideoDefinition definition : list) {
      if (definition == null) {
        continue;
      }
      // For types 1, 3, 2 the scan moves best to 1, then to 3, then keeps 3, because 2 is not
      // greater.
      if (best.getType() < definition.getType()) {
        best = definition;
      }
    }
    return best;
  }

  /**
   * Returns the first line marked default, or the first line when none is marked; null only for an
   * empty list.
   */
  public static VideoLine findDefaultVideoLine(List<VideoLine> lines) {
    if (CollectionUtil.isEmpty(lines)) {
      return null;
    }
    int index = 0;
    for (int i = 0; i < lines.size(); i++) {
      if (lines.get(i).isDefault()) {
        index = i;
        break;
      }
    }
    // Index 0 is the fallback, so a non-empty list always yields a line.
    return lines.get(index);
  }

  /**
   * Builds a display string: a prefix resource followed by the Wi-Fi SSID, an unknown-SSID text,
   * or a disconnected text. A null context returns an empty string.
   */
  public static String findNetWorkName(Context context) {
    String ssId = "";
    if (context == null) {
      return ssId;
    }
    StringBuilder text = new StringBuilder();
    boolean isWifi = false;
    // The SSID is looked up only when Wi-Fi is both on and connected; otherwise the disconnected
    // text is used.
    if (NetworkUtil.isWifiTurnOn() && NetworkUtil.isWifiConnected(context)) {
      isWifi = true;
      ssId = NetworkUtil.getConnectedWifiSSID((Activity) context);
    }
    text.append(ResHelper.getString(R.string.st_multi_screen_current_network));
    if (isWifi) {
      if (!TextUtils.isEmpty(ssId)) {
        // Strips one leading and one trailing double quote, so a value written as "Home" in quotes
        // becomes Home.
        if (ssId.startsWith("\"")) {
          ssId = ssId.substring(1);
        }
        text.append(ssId.endsWith("\"") ? ssId.substring(0, ssId.length() - 1) : ssId);
      } else {
        text.append(ResHelper.getString(R.string.st_multi_screen_wifi_unknow_ssid));
      }
    } else {
      text.append(ResHelper.getString(R.string.st_multi_screen_wifi_disconnected));
    }
    return text.toString();
  }

  /**
   * Delegates to the VideoSource overload, which returns the biz type's name field or "" when the
   * source or biz type is null.
   */
  public static String getBusinessName(IVideoEnv videoEnv) {
    if (videoEnv == null) {
      return "";
    }
    return getBusinessName(videoEnv.getMediaSource_2());
  }

  /**
   * TV live uses the source's clear definitions directly. Feeds and both live-room types pick from
   * the default video line's list. Other live types return "" without touching selectedDefinition.
   */
  public static String getClearStreamUrl(VideoSource userSource) {
    // 如果是大直播
    if (userSource.getLiveBizType() == VideoSource.LiveBizType.LIVE_BIZ_TV) {
      return chooseCastUrl(userSource.getVideoClearDefinitions(), userSource);
    } else if (userSource.getLiveBizType() == VideoSource.LiveBizType.LIVE_BIZ_FEEDS || userSource.getLiveBizType() == VideoSource.LiveBizType
        .LIVE_LANDSCAPE_LIVE_ROOM || userSource.getLiveBizType() == VideoSource.LiveBizType.LIVE_PORTRAIT_LIVE_ROOM) {
      // A null line only happens when there are no clear lines, and that case falls through to "".
      VideoLine line = findDefaultVideoLine(userSource.getVideoClearLines());
      if (line != null) {
        return chooseCastUrl(line.getLists(), userSource);
      }
    }
    return "";
  }

  /**
   * Derives the type from the URL ending, checking m3u8 before mp4. Because it calls
   * getMultiScreenUrl, it also updates selectedDefinition and the extra map as a side effect.
   */
  public static String getMediaType(VideoSource source) {
    if (source == null) {
      return "";
    }
    String url = getMultiScreenUrl(source);
    if (StringUtil.isNotEmpty(url)) {
      if (url.toLowerCase().endsWith(VideoType.M3U8.name().toLowerCase())) {
        return VideoType.M3U8.name().toLowerCase();
      }
      if (url.toLowerCase().endsWith(VideoType.MP4.name().toLowerCase())) {
        return VideoType.MP4.name().toLowerCase();
      }
    }
    return "";
  }

  /**
   * Guards against a null env or media source before delegating, since getMultiScreenUrl
   * dereferences the source.
   */
  public static String getMediaType(IVideoEnv videoEnv) {
    if (videoEnv == null) {
      return "";
    }
    if (videoEnv.getMediaSource_2() == null) {
      return "";
    }
    return getMediaType(videoEnv.getMediaSource_2());
  }

  /**
   * 获取当前投射清晰度
   */
  public static VideoDefinition getMultiScreenDefinition() {
    // Holds only what the most recent URL selection stored; it is null until a selection has run.
    return selectedDefinition;
  }

  /**
   * Live and portrait-live biz types take the live path; every other biz type takes the on-demand
   * path.
   */
  @Nullable
  public static String getMultiScreenUrl(VideoSource userSource) {
    if (userSource.getBizType() == VideoSource.BizType.BIZ_TYPE_LIVE || userSource.getBizType() == VideoSource.BizType.BIZ_TYPE_PORTRAIT_LIVE) {
      return getClearStreamUrl(userSource);
    } else {
      return getVodMultiScreenUrl(userSource);
    }
  }

  /**
   * 获取原始Wifi名称
   */
  public static String getOriginalWifiName(Context context) {
    // Returns the raw SSID, quotes included, unlike findNetWorkName; empty when Wi-Fi is off or
    // not connected.
    String currentWifi = "";
    if (NetworkUtil.isWifiTurnOn() && NetworkUtil.isWifiConnected(context)) {
      currentWifi = NetworkUtil.getConnectedWifiSSID((Activity) context);
    }
    return currentWifi;
  }

  /**
   * True only for the connected or connecting status stored in the env's state manager.
   */
  public static boolean isConnectingOrConnected(IVideoEnv env) {
    PlayerExtendStateData.MultiScreenConnectStatus status = (PlayerExtendStateData.MultiScreenConnectStatus) env.getStateManager()
        .getState(PlayerExtendStateData.MultiScreenConnectStatus.class);
    return status == PlayerExtendStateData.MultiScreenConnectStatus.MultiScreenConnected || status == PlayerExtendStateData
        .MultiScreenConnectStatus.MultiScreenConnecting;
  }

  /**
   * 当前设备是否是播放设备
   */
  public static boolean isCurrentPlayerDevice(DeviceItem deviceItem) {
    // Devices are matched by comparing their client objects with equals; a null on either side
    // gives false.
    DeviceItem playDeviceItem = MultiScreenService.getInstance().getPlayingDeviceItem();
    if (playDeviceItem != null && playDeviceItem.client != null && deviceItem != null) {
      return playDeviceItem.client.equals(deviceItem.client);
    }
    return false;
  }

  public static boolean isFullScreenCurrentPlayerDevice(DeviceItem deviceItem) {
    DeviceItem playDeviceItem = FullscreenMultiScreenService.getInstance().getPlayingDeviceItem();
    if (playDeviceItem != null && playDeviceItem.client != null && deviceItem != null) {
      return playDeviceItem.client.equals(deviceItem.client);
    }
    return false;
  }

  /**
   * True only when a session is active (connecting, connected, or in multi-screen model) and the
   * attached source has the same video id as this env's source.
   */
  public static boolean isInMultiScreenWithVideoEnv(IVideoEnv videoEnv) {
    if (videoEnv == null) {
      return false;
    }
    boolean connected = isConnectingOrConnected(videoEnv) || isMultiScreenOn(videoEnv);
    return connected ? isSameMultiVideoSource(videoEnv.getMediaSource_2()) : false;
  }

  /**
   * Reads the player model status, not the connection status, so it can be true while the
   * connection status says otherwise.
   */
  public static boolean isMultiScreenOn(IVideoEnv env) {
    return env.getStateManager().getState(PlayerExtendStateData.PlayerModelStatus.class) == PlayerExtendStateData.PlayerModelStatus.MultiScreenModel;
  }

  /**
   * Compares video ids with the source attached to MultiScreenService, not the fullscreen service;
   * false if either source is null.
   */
  public static boolean isSameMultiVideoSource(VideoSource source) {
    VideoSource videoSource = MultiScreenService.getInstance().getAttachSource();
    if (source != null && videoSource != null) {
      String videoId = source.getVideoId();
      String videoId1 = videoSource.getVideoId();
      return StringUtil.equals(videoId, videoId1);
    }
    return false;
  }

  /**
   * 开始投射视频
   *
   * @param context              {@link IPlayerEnv}
   * @param source               {@link VideoSource}
   * @param startPositionSeconds 起始播放的时间位置
   * @param videoId              用以打点的videoId
   * @param client               投射设备，为空时使用当前播放设备
   */
  public static void multiScreenPlayVideoSource(@NonNull IPlayerEnv context,
                                                @NonNull VideoSource source,
                                                int startPositionSeconds,
                                                final int videoId,
                                                @Nullable DeviceItem client) {
    // With no device given and none currently playing, the call returns without changing player
    // state.
    if (client == null) {
      client = MultiScreenService.getInstance().getPlayingDeviceItem();
    }
    if (client == null) {
      return;
    }
    client.videoUrl = source.getVideoUrl();
    // Player data is marked prepared before the cast request is issued on either branch.
    context.getPlayerData().setPrepared();
    // An existing connection switches resolution on the same device using the env's original URL;
    // otherwise a new session starts with this source.
    if (context.getStateManager().getState(PlayerExtendStateData.MultiScreenConnectStatus.class) == PlayerExtendStateData.MultiScreenConnectStatus
        .MultiScreenConnected) {
      MultiScreenService.getInstance().changeRes(client, false, VideoUtils.getOriginalVideoUrl(context.getMediaSource())
          , source.getVideoTitle(), startPositionSeconds, videoId);
    } else {
      MultiScreenService.getInstance().startMultiScreen(client, source, startPositionSeconds, videoId);
    }
  }

  /**
   * Static state shared by every selection method and read by getMultiScreenDefinition.
   */
  private static VideoDefinition selectedDefinition;

  /**
   * The listener is called only when the URL is not a preload proxy URL, the source supports VPS,
   * and authUrl is non-null; otherwise it is never called.
   */
  public static void requestAuthorUrl(final String originalUrl, VideoSource source,
                                      final IAuthorUrlListener authorUrlListener, IAuthUrl authUrl) {
    if (!PreloadManager.getInstance().isProxyUrl(originalUrl)) {
      if (source.getPlayerSetting().isSupportVps()) {
        if (authUrl != null) {
          authUrl.requestClearAuthorUrl(source.getBizType(), originalUrl, new IAuthUrl.IAuthorUrlListener() {
            @Override
            public void onReceivedUrl(String authUrl) {
              // Falls back to the original URL when the auth service returns an empty value.
              String url = originalUrl;
              if (StringUtil.isNotEmpty(authUrl)) {
                url = authUrl;
              }
              if (authorUrlListener != null) {
                authorUrlListener.onUrlReceived(url);
              }
            }
          });
        }
      }
    }
  }

  /**
   * Null-safe overload that forwards the env's media source to the VideoSource version.
   */
  public static void stopMultiScreen(IVideoEnv videoEnv) {
    if (videoEnv != null) {
      MultiScreenUtil.stopMultiScreen(videoEnv.getMediaSource_2());
    }
  }

  /**
   * Maps each listed DLNA exit reason to a numeric code from 10001 to 10010 in declaration order;
   * any other reason maps to 99999.
   */
  public static int transferMultiScreenExitReasonCode(DlnaPublic.DlnaProjExitReason reason) {
    switch (reason) {
      case NOT_SUPPORT_HTTPS:
        return 10001;
      case PRE_BIZ_FAILED:
        return 10002;
      case NEW_REQ:
        return 10003;
      case STOP_REQ:
        return 10004;
      case DETACH_REQ:
        return 10005;
      case PLAYER_TERMINATE:
        return 10006;
      case PLAYER_COMPLETE:
        return 10007;
      case PLAYER_KICKOUT:
        return 10008;
      case NO_WIFI:
        return 10009;
      case UNREGISTER_LISTENER:
        return 10010;
      default:
        return 99999;
    }
  }

  public static void stopMultiScreen(VideoSource source) {
    // Because && binds tighter than ||, stopping happens when either service has a stat object
    // with mIsStatSucc set; both services are then stopped.
    if (FullscreenMultiScreenService.getInstance().getPlayerStat() != null
          && FullscreenMultiScreenService.getInstance().getPlayerStat().mIsStatSucc || MultiScreenService.getInstance().getPlayerStat() != null &&
            MultiScreenService.getInstance().getPlayerStat().mIsStatSucc) {
      // 关闭视频资源的自动播放
      MultiScreenOneShotHelper.setPlayerSettingMultiScreenAutoPlay(source, false);
      FullscreenMultiScreenService.getInstance().stopMultiScreen();
      MultiScreenService.getInstance().stopMultiScreen();
    }
  }

  public static String getBusinessName(VideoSource videoSource) {
    if (videoSource == null) {
      return "";
    }
    if (videoSource.getBizType() == null) {
      return "";
    }
    return videoSource.getBizType().name;
  }

  /**
   * Callback for requestAuthorUrl that receives either the authorized URL or the original one.
   */
  public interface IAuthorUrlListener {
    void onUrlReceived(String url);
  }


}
