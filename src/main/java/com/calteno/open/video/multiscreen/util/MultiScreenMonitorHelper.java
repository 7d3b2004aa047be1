/*
 * Builds the string map of dimensions for one cast monitoring event from the video source, the
 * network state, the current definition and an optional device. It also keeps a process-wide flag
 * for entry through the device-switch path. That flag decides the entrance dimension when no
 * device is given at the enter or search stage. Every key from the monitor interface except the
 * stage key is always filled, with empty strings where data is missing.
 */
package com.calteno.open.video.multiscreen.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.NetworkUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.multiscreen.track.MultiScreenMonitor;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于投屏引擎日志监控埋点相关帮助类
 *
 */
public final class MultiScreenMonitorHelper {
   /**
    * This is static, so every caller shares it, and it keeps its value until the setter is called
    * again.
    */
   private static boolean enterFromSwitchDevices = false;

   public static Map<String, String> generateStageDimenMap(VideoSource videoSource, String stageDimenName, String stageDimenValue, String monitorIsSuccess, String errorCode) {
      // Passes a null device, so the map takes the no-device branch below.
      return generateStageDimenMap(videoSource, stageDimenName, stageDimenValue, monitorIsSuccess, errorCode, null);
   }

   public static Map<String, String> generateStageDimenMap(VideoSource videoSource, String stageDimenName, String stageDimenValue, String monitorIsSuccess, String errorCode, @Nullable DeviceItem deviceItem) {
      Map<String, String> monitors = new HashMap<>();
      String businessName = "";
      String mediaType = "";
      String isWifi = "";
      String networkReachable = "";
      String mediaUrl = "";
      String deviceModel = "";
      String deviceName = "";
      String deviceManufacturer = "";
      String clarity = "";

      // Without a source, the business, media, Wi-Fi, reachability and URL values all stay as
      // empty strings rather than "0".
      if (videoSource != null) {
         businessName = MultiScreenUtil.getBusinessName(videoSource);
         mediaType = MultiScreenUtil.getMediaType(videoSource);
         isWifi = NetworkUtil.isWifiNetwork() ? "1" : "0";
         networkReachable = NetworkUtil.isNetworkConnected() ? "1" : "0";
         mediaUrl = MultiScreenUtil.getMultiScreenUrl(videoSource);
      }

      // The definition is fetched twice, once for the check and once for its type.
      if (MultiScreenUtil.getMultiScreenDefinition() != null) {
         //获取到当前清晰度
         clarity = String.valueOf(MultiScreenUtil.getMultiScreenDefinition().getType());
      }

      // The entrance type is still recorded when the client is null; only the name, model and
      // manufacturer need the client.
      if (deviceItem != null) {
         if (deviceItem.client != null) {
            //如果进入设备为空不统计这些数据
            deviceName = deviceItem.client.getName();
            deviceModel = deviceItem.client.getModel();
            deviceManufacturer = deviceItem.client.getManufacturer();
         }

         monitors.put(MultiScreenMonitor.DIM_IS_DEVICE_SEARCH_ENTRANCE, deviceItem.playEntranceType);
      } else {
         //设备选择, 父页面不需要统计这些参数
         if (StringUtil.equals(stageDimenValue, MultiScreenMonitor.Stage.ENTER) || StringUtil.equals(stageDimenValue, MultiScreenMonitor.Stage.DEVICE_SEARCH)) {
            monitors.put(MultiScreenMonitor.DIM_IS_DEVICE_SEARCH_ENTRANCE, MultiScreenMonitorHelper.isEnterMultiscreenFromSwitchDevices() ? MultiScreenMonitor.Stage.DEVICE_MULTI : MultiScreenMonitor.Stage.DEVICE_SEARCH);
         }
      }

      // This happens whenever videoSource is null, and the map is still completed and returned
      // afterwards.
      if (TextUtils.isEmpty(businessName)) {
         AssertUtil.fail("businessName is null");
      }

      // The caller's key is written before the fixed keys, so passing one of those keys as
      // stageDimenName would have its value overwritten.
      monitors.put(stageDimenName, stageDimenValue);
      monitors.put(MultiScreenMonitor.DIM_SUCCESS, monitorIsSuccess);
      monitors.put(MultiScreenMonitor.DIM_ERROR_CODE, errorCode);
      monitors.put(MultiScreenMonitor.DIM_BUSINESS, businessName);
      // The same business name goes under both business keys.
      monitors.put(MultiScreenMonitor.DIM_BUSINESS_V2, businessName);
      monitors.put(MultiScreenMonitor.DIM_MEDIA_TYPE, mediaType);
      monitors.put(MultiScreenMonitor.DIM_IS_WIFI, isWifi);
      monitors.put(MultiScreenMonitor.DIM_NETWORK_REACHABLE, networkReachable);
      monitors.put(MultiScreenMonitor.DIM_MEDIA_URL, mediaUrl);
      monitors.put(MultiScreenMonitor.DIM_DEVICE_MODEL, deviceModel);
      monitors.put(MultiScreenMonitor.DIM_DEVICE_NAME, deviceName);
      monitors.put(MultiScreenMonitor.DIM_DEVICE_PRODUCTION, deviceManufacturer);
      monitors.put(MultiScreenMonitor.DIM_CLARITY, clarity);
      return monitors;
   }

   public static boolean isEnterMultiscreenFromSwitchDevices() {
      return enterFromSwitchDevices;
   }

   /**
    * 记录业务方调用入口
    * @param enterFromSwitchDevices 是否是通过切换设备入口进入的
    */
   public static void setEnterMultiscreenFromSwitchDevices(boolean enterFromSwitchDevices) {
      MultiScreenMonitorHelper.enterFromSwitchDevices = enterFromSwitchDevices;
   }
}
