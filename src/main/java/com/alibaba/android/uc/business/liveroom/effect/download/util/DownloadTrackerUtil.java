/*
 * Routes emotion download events to two sinks: structured monitor records through Seer, and
 * free-text debug or error logs through TraceUtilsV2 under the EmotionDownload tag.
 * trackEmotionDownloadFail and trackEmotionDownloadSuccess turn their booleans and emotion type
 * into DownloadManagerMonitor codes, and both end in reportEmotionDownloadMonitor, which builds a
 * DownloadManagerMonitorProxy and submits it. reportDownloadManagerLogs and
 * reportDownloadManagerErrorLogs, which ExpirationFileManager calls, wrap a message with the
 * live_emotion_download biz type.
 */
package com.alibaba.android.uc.business.liveroom.effect.download.util;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.alibaba.android.uc.business.liveroom.effect.download.listener.IEmotionType;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 追踪埋点工具方法
 */
public class DownloadTrackerUtil {
    private static transient IpChange $ipChange;
    /**
     * 直播间表情下载biztype
     */
    public static final String BIZ_TYPE_LIVE = "live_emotion_download";

    /**
     * 记录表情下载监控埋点
     * @param errorCode 错误码
     * @param scene     场景值
     * @param packageId 表情包id
     * @param isOk      是否成功
     */
    private static void reportEmotionDownloadMonitor(String scene, String packageId, boolean isRetry, int errorCode, boolean isOk, String packageType) {
        // When AndroidInstantRuntime reports support for this method's id, the call is forwarded
        // to $ipChange and the body is skipped; each method in this class starts with the same
        // check.
        if (AndroidInstantRuntime.support($ipChange, "87559")) {
            $ipChange.ipc$dispatch("87559", new Object[]{scene, packageId, Boolean.valueOf(isRetry), Integer.valueOf(errorCode), Boolean.valueOf(isOk), packageType});
            return;
        }
        // Example: isRetry false, errorCode 1006, isOk false and scene "1" give is_retry "0",
        // error_code "1006", status_code "0" and scene "1".
        DownloadManagerMonitorProxy proxy = DownloadManagerMonitorProxy.Builder.create()
                .setIsRetry(isRetry ? DownloadManagerMonitor.RetryFlag.YES : DownloadManagerMonitor.RetryFlag.NO)
                .setErrorCode(String.valueOf(errorCode))
                .setStatusCode(isOk ? DownloadManagerMonitor.StatusCode.SUCCESS : DownloadManagerMonitor.StatusCode.FAIL)
                .setPackageId(packageId)
                .setScene(scene)
                .setPackageType(packageType)
                .build();
        // One call submits one record; nothing is batched here.
        Seer.getMonitorTracker().monitor(proxy);
    }

    /**
     * 记录表情下载失败监控埋点
     * @param packageId  表情包ID
     * @param isLiveRoom 是否直播间场景
     * @param isRetry    是否重试
     * @param errorCode  错误码
     * @param packageType 表情类型
     */
    public static void trackEmotionDownloadFail(String packageId, boolean isLiveRoom, boolean isRetry, int errorCode, int packageType) {
        if (AndroidInstantRuntime.support($ipChange, "87557")) {
            $ipChange.ipc$dispatch("87557", new Object[]{packageId, Boolean.valueOf(isLiveRoom), Boolean.valueOf(isRetry), Integer.valueOf(errorCode), Integer.valueOf(packageType)});
        } else {
            // isLiveRoom true maps to scene "1" (LIVE_ROOM) and false to "0" (COLD_START); a
            // packageType of IEmotionType.LIVE_GIF (2) is reported as "1".
            reportEmotionDownloadMonitor(isLiveRoom ? DownloadManagerMonitor.Scene.LIVE_ROOM : DownloadManagerMonitor.Scene.COLD_START, packageId, isRetry, errorCode, false, packageType == IEmotionType.LIVE_EMOJI ? DownloadManagerMonitor.PackageType.LIVE_EMOJI : DownloadManagerMonitor.PackageType.OTHER);
        }
    }

    /**
     * 记录表情下载埋点
     * @param packageId  表情包ID
     * @param isLiveRoom 是否直播间场景
     * @param isRetry    是否重试
     * @param packageType 表情类型
     */
    public static void trackEmotionDownloadSuccess(String packageId, boolean isLiveRoom, boolean isRetry, int packageType) {
        if (AndroidInstantRuntime.support($ipChange, "87558")) {
            $ipChange.ipc$dispatch("87558", new Object[]{packageId, Boolean.valueOf(isLiveRoom), Boolean.valueOf(isRetry), Integer.valueOf(packageType)});
        } else {
            // Success always reports error code 0, a value none of the IValidationErrorCode
            // constants use, together with status_code "1".
            reportEmotionDownloadMonitor(isLiveRoom ? DownloadManagerMonitor.Scene.LIVE_ROOM : DownloadManagerMonitor.Scene.COLD_START, packageId, isRetry, 0, true, packageType == IEmotionType.LIVE_EMOJI ? DownloadManagerMonitor.PackageType.LIVE_EMOJI : DownloadManagerMonitor.PackageType.OTHER);
        }
    }

    /**
     * 记录直播间表情下载debug埋点
     */
    public static void reportDownloadManagerLogs(String info) {
        if (AndroidInstantRuntime.support($ipChange, "87556")) {
            $ipChange.ipc$dispatch("87556", new Object[]{info});
        } else if (info == null) {
        } else {
            // A null message is dropped by the empty branch above; otherwise it is logged at info
            // level.
            TraceUtilsV2.mediaInfo("EmotionDownload", TOCTrackerMsgBean.builder()
                    .setBizType(BIZ_TYPE_LIVE)
                    .setMsg(info)
                    .build());
        }
    }

    /**
     * 记录直播间表情下载error埋点
     */
    public static void reportDownloadManagerErrorLogs(String error) {
        if (AndroidInstantRuntime.support($ipChange, "87555")) {
            $ipChange.ipc$dispatch("87555", new Object[]{error});
        } else if (error == null) {
        } else {
            // Same wrapping as reportDownloadManagerLogs, but sent through mediaError; a null
            // message is likewise dropped.
            TraceUtilsV2.mediaError("EmotionDownload", TOCTrackerMsgBean.builder()
                    .setBizType(BIZ_TYPE_LIVE)
                    .setMsg(error)
                    .build());
        }
    }


}
