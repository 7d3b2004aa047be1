/*
 * Holds two fixed lists of JavaScript API names, split into a remote group and a local group; the
 * class only declares them and has no behaviour of its own.
 */
package com.alibaba.lightapp.runtime.webview;

import java.util.Arrays;
import java.util.List;

public class GlobalsJsapi {
    /**
     * Arrays.asList returns a fixed-size list over its array, so add or remove on it throws
     * UnsupportedOperationException; the field itself is not final and can be replaced as a whole.
     */
    public static List<String> REMOTE_GLOBAL_JSAPI_262 = Arrays.asList("runtime.getModules", "runtime.monitor.pageRedirect", "runtime.monitor.entries", "runtime.monitor.memory", "runtime.monitor.timing", "biz.auth.getAuthCode", "biz.util.share", "biz.util.shareImage", "biz.util.getShareToken");
    /**
     * Same fixed-size list type as the remote group; entries are plain dotted names, and a
     * contains() lookup against it scans through the entries one by one.
     */
    public static List<String> LOCAL_GLOBAL_JSAPI_262 = Arrays.asList("device.launcher.checkInstalledApps", "biz.alipay.pay", "biz.navigation.back", "biz.util.openLhnk", "device.geolocation.isEnabledHighAccuracy", "biz.zoloz.download", "device.screenshot.stopMonitor", "device.base.getWifiStatus", "device.base.getScanWifiListAsync", "device.screenshot.startMonitor", "device.geolocation.stop", "device.geolocation.start", "device.base.getInterface", "biz.util.datepicker", "ui.pullToRefresh.disable", "biz.telephone.quickCall", "biz.live.playerPlay", "biz.util.previewImage", "runtimepermission.requestAuthCode", "biz.navigation.setMenu", "biz.map.search", "biz.navigation.replace", "device.geolocation.get", "device.geolocation.getFullAccuracyLocation", "biz.util.uploadImage", "biz.util.timestamp", "runtime.monitor.detectAudio", "biz.alipay.auth", "biz.clipboardData.setData", "internal.request.getSecurityToken", "device.notification.alert", "biz.navigation.gestures", "device.notification.showPreloader", "device.notification.toast", "device.notification.hidePreloader", "device.connection.getNetworkType", "biz.navigation.close", "biz.navigation.goBack", "biz.util.openLink", "biz.navigation.hideBar", "runtime.interceptBackButton", "biz.navigation.setTitle", "ui.webViewBounce.disable", "runtime.interceptNavTitle", "runtime.recoverNavTitle", "biz.navigation.setRight", "runtime.channel.reportPageSuccess");
}
