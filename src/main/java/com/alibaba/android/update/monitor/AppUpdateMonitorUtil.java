/*
 * Builds app update and app download monitor records through the two proxy builders and hands each
 * one to Seer's monitor tracker. The download path tags business "app_download" and sends a
 * status, an error code and four numeric measures. The update path tags business "app_update" and
 * sends either a scene, a target version and a rule id, or a gray status, an error code and the
 * device's pure enhanced mode state. The success and failure helpers differ only in the status
 * they pass: "1" for success with an empty error code, and "2" for failure.
 */
package com.alibaba.android.update.monitor;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.update.monitor.model.AppDownloadMonitorProxy;
import com.alibaba.android.update.monitor.model.AppUpdateMonitorProxy;
import com.calteno.open.foundation.utils.device.RomUtils;
import com.calteno.open.seer.adapter.Seer;

public class AppUpdateMonitorUtil {

    /**
     * Each call returns a new builder, so two records never share a builder's dimension or measure
     * sets.
     */
    private static AppDownloadMonitorProxy.Builder createDownloadBuilder() {
        return AppDownloadMonitorProxy.Builder.create().setBusiness("app_download");
    }

    private static AppUpdateMonitorProxy.Builder createUpdateBuilder() {
        return AppUpdateMonitorProxy.Builder.create().setBusiness("app_update");
    }

    public static void uploadAppUpdate(String appUpdateScene, String appTargetVersion, String appRuleId) {
        AppUpdateMonitorProxy proxy = createUpdateBuilder()
                .setAppUpdateScene(appUpdateScene)
                .setAppTargetVersion(appTargetVersion)
                .setAppRuleId(appRuleId)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * 上传升级下载统计指标
     */
    public static void monitorAppDownload(String status, String errcode,
                                           double start, double end, double size, double interval) {

        // Status and errcode are stored as dimensions and the four doubles as measures; none of
        // the values is checked before it is sent.
        AppDownloadMonitorProxy proxy = createDownloadBuilder()
                .setAppDownloadStatus(status)
                .setAppDownloadErrcode(errcode)
                .setAppDownloadStart(start)
                .setAppDownloadEnd(end)
                .setAppDownloadSize(size)
                .setAppDownloadInterval(interval)
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * 上传升级下载成功指标
     * @param start 升级下载开始时间
     * @param end 升级下载结束时间
     * @param size 升级安装包大小
     * @param interval 升级时间间隔
     */
    public static void successAppDownload(double start, double end, double size, double interval) {
        monitorAppDownload("1", "", start, end, size, interval);
    }

    /**
     * 上传升级下载失败指标
     * @param errcode 具体错误code
     * @param start 升级包下载开始时间
     * @param end 升级包下载结束时间
     * @param size 升级安装包大小
     * @param interval 升级时间间隔
     */
    public static void failAppDownload(String errcode, double start, double end, double size, double interval) {
        monitorAppDownload("2", errcode, start, end, size, interval);
    }

    private static void monitorAppGray(String status, String errcode) {
        // The pure enhanced mode state is read from the application context when the record is
        // made and turned into a string with String.valueOf, so each gray record carries the
        // device state at reporting time.
        AppUpdateMonitorProxy proxy = createUpdateBuilder()
                .setAppGrayStatus(status)
                .setAppGrayErrcode(errcode)
                .setPureEnhancedModeState(String.valueOf(RomUtils.getPureEnhancedModeState(DingtalkBase.getInstance().getApplication())))
                .build();

        Seer.getMonitorTracker().monitor(proxy);
    }

    public static void successAppGray() {
        monitorAppGray("1", "");
    }

    public static void failAppGray(String errcode) {
        monitorAppGray("2", errcode);
    }
}
