/*
 * Stores the last connected cast device, with its time and Wi-Fi name, as JSON in private
 * preferences, and decides whether a one-tap cast may reuse it. Reuse requires four things: the
 * remote switch is on, the cache is within its validity period, the Wi-Fi name matches, and the
 * device is in the current discovery list by IP and UUID. startMultiScreen stops any running cast,
 * switches the extend state, and starts casting to the cached item. It keeps the player's
 * disconnect auto-play setting across the stop and reports the enter stage.
 */
package com.calteno.open.video.multiscreen.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lifecycle.AppLifeCycleMonitor;
import com.calteno.open.mediacore.interfaces.IVideoView;
import com.calteno.open.video.bean.DeviceInfoCache;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.controller.state.PlayerExtendStateData;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.MultiScreenService;
import com.calteno.open.video.multiscreen.track.MultiScreenMonitor;
import com.youku.multiscreen.Client;

import java.util.List;
import java.util.Objects;

/**
 * 记录上次投屏关闭后状态信息的工具类
 */
public class MultiScreenOneShotHelper {
   //是否开启一键投屏实验开关
   public static final String VIDEO_PLAYER_MULTISCREEN_NAMESPACE = "multi_screen";
   public static final String ONE_SHOT_FUNCTION_ENABLE = "one_touch_cast_enable";
   public static final String SWITCH_DEVICE_FUNCTION_ENABLE = "device_change_enable";
   /**
    * Read in seconds and turned into milliseconds by getCacheValidTime.
    */
   public static final String ONE_SHOT_CACHE_VALID_TIME = "device_cache_expired_interval"; //一键投屏缓存有效期，默认60天

   /**
    * Created on first use from the application context and reused afterwards.
    */
   private static SharedPreferences preferences;

   private static SharedPreferences getPreferences() {
      if (preferences == null) {
         preferences = Foundation.getApplication().getSharedPreferences("multiscreen", Context.MODE_PRIVATE);
      }
      return preferences;
   }

   /**
    * 保存上次连接设备的时间、wifi及设备信息
    */
   public static void saveLastConnectDeviceProperty(@NonNull Client client) {
      // Invalid clients are skipped, so the previous cache stays in place.
      if (client == null || !client.checkValid()) {
         return;
      }

      DeviceInfoCache deviceInfoCache = new DeviceInfoCache();
      deviceInfoCache.cacheTime = System.currentTimeMillis();
      deviceInfoCache.wifiName = MultiScreenUtil.getOriginalWifiName(AppLifeCycleMonitor.getTopActivity());
      deviceInfoCache.deviceClient = client;

      // commit writes synchronously, and each save replaces the whole cached entry under the one
      // key.
      getPreferences().edit().putString("cache_client", GsonUtil.toJson(deviceInfoCache)).commit();
   }

   /**
    * 清除设备删除设备属性
    */
   public static void cleanLastConnectDeviceProperty(Client client) {
      if (client == null) {
         return;
      }

      DeviceInfoCache cache = getCachedDeviceInfo();
      if (cache == null) {
         return;
      }

      Client cacheClient = cache.deviceClient;

      // The cache is cleared only when it holds this same client; an empty string is read back as
      // no cache.
      if (cacheClient != null && cacheClient.equals(client)) {
         getPreferences().edit().putString("cache_client", "").commit();
      }
   }

   /**
    * 判断上次是否可以使用上次投屏关闭前的投屏设备
    */
   public static boolean useCacheMultiScreenDevice() {
      //1、开关未开启，不使用一键投屏
      if (!enableOneShotMultiscreen()) {
         return false;
      }

      //2、缓存信息超过有效期，不适用一键投屏
      DeviceInfoCache cache = getCachedDeviceInfo();
      if (cache == null) {
         return false;
      }

      // abs also rejects a cache time in the future. For example, with the default 60 days, a
      // cache written 61 days ago fails this check.
      if (Math.abs(System.currentTimeMillis() - cache.cacheTime) > getCacheValidTime()) {
         return false;
      }

      Client deviceClient = cache.deviceClient;
      if (deviceClient == null || !deviceClient.checkValid()) {
         return false;
      }


      //3、wifi发生变化，不使用一键投屏
      String currentWifi = MultiScreenUtil.getOriginalWifiName(AppLifeCycleMonitor.getTopActivity());
      // An empty current Wi-Fi name always fails, even if the cached name was also empty.
      if (TextUtils.isEmpty(currentWifi) || !currentWifi.equals(cache.wifiName)) {

         return false;
      }

      //4、连接的缓存设备不存在(IP地址变化、uuid不相等)，不使用一键投屏
      List<DeviceItem> list = MultiScreenService.getInstance().getDevices();
      if (CollectionUtil.isEmpty(list)) {
         return false;
      }

      for (DeviceItem item : list) {
         if (item == null) {
            continue;
         }

         if (item.client == null || !item.client.checkValid()) {
            continue;
         }

         // IP and UUID must both match on the same discovered item; a device whose IP changed is
         // not reused.
         if (Objects.equals(deviceClient.getIp(), item.client.getIp()) && Objects.equals(deviceClient.getDeviceUuid(), item.client.getDeviceUuid())) {
            return true;
         }
      }

      return false;
   }

   public static boolean enableOneShotMultiscreen() {
      // true is passed as the default value, and the Boolean is unboxed on return.
      Boolean isEnable = AguaEntry.getInstance().getDictValue(VIDEO_PLAYER_MULTISCREEN_NAMESPACE
              , ONE_SHOT_FUNCTION_ENABLE, true);
      return isEnable;
   }

   public static boolean enableSwitchDevices() {
      Boolean isEnable = AguaEntry.getInstance().getDictValue(VIDEO_PLAYER_MULTISCREEN_NAMESPACE
              , SWITCH_DEVICE_FUNCTION_ENABLE, true);
      return isEnable;
   }

   public static DeviceItem getCacheDeviceItem() {
      // The item is created before the checks but is discarded when either check fails, so callers
      // get null.
      DeviceItem item = new DeviceItem();
      DeviceInfoCache cache = getCachedDeviceInfo();
      if (cache == null) {
         return null;
      }

      Client client = cache.deviceClient;
      if (client == null || !client.checkValid()) {
         // An invalid cached client is purged here, so later reads see no cache.
         getPreferences().edit().putString("cache_client", "").commit();
         return null;
      }

      item.connected = false;
      item.client = client;
      // "2" ends up under the entrance dimension when this item is passed to the monitor helper.
      item.playEntranceType = MultiScreenMonitor.Stage.DEVICE_SELECTED;
      return item;
   }

   private static DeviceInfoCache getCachedDeviceInfo() {
      String str = getPreferences().getString("cache_client", "");
      DeviceInfoCache cache = null;

      if (!TextUtils.isEmpty(str)) {
         // A non-empty string is parsed as JSON; the empty string left by clearing yields null.
         cache = GsonUtil.parse(str, DeviceInfoCache.class);
      }

      return cache;
   }

   public static long getCacheValidTime() {
      // The default is 60 × 24 × 60 × 60 = 5,184,000 seconds, which is 60 days, and it becomes
      // 5,184,000,000 ms below.
      Long time = AguaEntry.getInstance().getDictValue(VIDEO_PLAYER_MULTISCREEN_NAMESPACE, ONE_SHOT_CACHE_VALID_TIME, 60 * 24 * 60 * 60L);
      return time * 1000;
   }

   /**
    * 获取播放器意外断开投屏时，是否用于自动播放视频的配置开关
    */
   public static boolean getPlayerSettingMultiScreenAutoPlay(IVideoEnv videoEnv) {
      if (videoEnv == null) {
         return false;
      }

      // Delegates with the environment's media source, so both overloads follow the same null
      // rules.
      return getPlayerSettingMultiScreenAutoPlay(videoEnv.getMediaSource());
   }

   public static boolean getPlayerSettingMultiScreenAutoPlay(VideoSource videoSource) {
      if (videoSource != null && videoSource.getPlayerSetting() != null) {
         return videoSource.getPlayerSetting().isMultiScreenDisconnectAutoPlay();
      }

      return false;
   }

   /**
    * 设置播放器意外断开投屏时，是否用于自动播放视频的配置开关
    */
   public static void setPlayerSettingMultiScreenAutoPlay(IVideoEnv videoEnv, boolean canAutoPlay) {
      if (videoEnv == null) {
         return;
      }
      setPlayerSettingMultiScreenAutoPlay(videoEnv.getMediaSource(), canAutoPlay);
   }

   public static void setPlayerSettingMultiScreenAutoPlay(VideoSource videoSource, boolean canAutoPlay) {
      // With a null source or setting, the value is silently not stored.
      if (videoSource != null && videoSource.getPlayerSetting() != null) {
         videoSource.getPlayerSetting().setMultiScreenDisconnectAutoPlay(canAutoPlay);
      }
   }

   /**
    * The auto-play flag is read before the stop and written back after it, so the value held
    * before the stop is kept whatever the stop and state switches do to it.
    */
   public static void startMultiScreen(IVideoView videoView, IVideoEnv videoEnv) {
      if (videoEnv == null || videoView == null) {
         return;
      }

      boolean isAutoPlay = getPlayerSettingMultiScreenAutoPlay(videoEnv);

      MultiScreenUtil.stopMultiScreen(videoEnv);

      //沉浸式简版下再次赋值下调整正常播放
      videoEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.None);
      //切换为当前状态，使得弹出投屏窗口需要显示为设备选择界面
      videoEnv.getStateManager().switchState(PlayerExtendStateData.ExtendStatus.class, PlayerExtendStateData.ExtendStatus.OneShotMultiScreen);
      // The local player stops without a reset after the state switches.
      videoView.stopWithoutReset();

      setPlayerSettingMultiScreenAutoPlay(videoEnv, isAutoPlay);

      // This may be null when no valid cache exists, and it is passed on unchanged.
      DeviceItem item = MultiScreenOneShotHelper.getCacheDeviceItem();
      MultiScreenService.getInstance().startMultiScreen(item, videoEnv.getMediaSource(), videoEnv.getPlayerData());

      // Reports the enter stage with success "1" and an empty error code; the cached item supplies
      // the device fields and entrance "2".
      MultiScreenService.getInstance().getLogProxy().monitorMultiScreenStageTrack(videoEnv, MultiScreenMonitor.DIM_STAGE, MultiScreenMonitor.Stage.ENTER, "1", "", item);
   }
}
