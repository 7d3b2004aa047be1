/*
 * Reporting contract for trace logs, click and exposure tracking, video state and multi-screen
 * projection monitoring. Multi-screen failures can be reported from a VideoSource, an IVideoEnv or
 * a prepared map of fields, with overloads that add an optional nullable DeviceItem. Connection
 * results carry the DLNA exit reason together with an error code and error type.
 */
package com.calteno.open.video.interfaces;

import androidx.annotation.Nullable;

import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.Map;

public interface ILogUpload {
    /**
     * Free-form trace entry, grouped by module and event name.
     */
    void reportTraceLog(String module, String event, String content);

    /**
     * success, errorCode and errorType describe one connection attempt to deviceItem, and type
     * carries the DLNA exit reason for it.
     */
    void reportConnectState(String vid, DeviceItem deviceItem, boolean success, DlnaPublic.DlnaProjExitReason type, int errorCode, int errorType);

    /**
     * Reports a click on a single definition item, together with the chosen definition string and
     * whether it is the normal quality.
     */
    void trackPlayRateItemClick(String nextSpm, String spm, String vid, VideoSource videoSource, String definitionStr, boolean isNormalQuality);

    /**
     * 标准播放量按钮点击
     */
    void trackPlayRateBtnClick(String nextSpm, String spm, VideoSource videoSource, boolean isNormalQuality);

    /**
     * 点击事件上报
     */
    void trackClick(String spm, VideoSource source);

    /**
     * Like trackClick, but also carries nextSpm.
     */
    void trackClickWithModule(String nextSpm, String spm, VideoSource videoSource);

    /**
     * 视频相关
     */
    void trackVideoState(String spm, String watchId, Map<String, String> args);

    /**
     * 多屏seek到设备连接状态
     */
    void trackSeekStateConnected(MultiScreenTrack.ConnectStateType requestType, MultiScreenTrack.ResultType resultType, DeviceItem deviceItem, VideoSource videoSource);

    /**
     * 多屏seek到设备断开连接
     */
    void trackSeekStateDisconnected(MultiScreenTrack.ConnectStateType requestType, MultiScreenTrack.ResultType resultType, DeviceItem deviceItem, VideoSource videoSource);

    /**
     * 当无法播放视频时上报的异常状态
     */
    void monitorMultiScreenStageTrack(VideoSource videoSource, String videoStage, String videoCode, String msg, String eventId);

    /**
     * 当无法播放视频时上报的异常状态
     */
    void monitorMultiScreenStageTrack(VideoSource videoSource, String videoStage, String videoCode, String msg, String eventId, @Nullable DeviceItem deviceItem);

    /**
     * 当无法播放视频时上报的异常状态
     */
    void monitorMultiScreenStageTrack(IVideoEnv videoEnv, String videoStage, String videoCode, String msg, String eventId);

    /**
     * 当无法播放视频时上报的异常状态
     */
    void monitorMultiScreenStageTrack(IVideoEnv videoEnv, String videoStage, String videoCode, String msg, String eventId, @Nullable DeviceItem deviceItem);

    /**
     * 当无法播放视频时上报的异常状态
     */
    void monitorMultiScreenStageTrack(Map<String, String> map);

    /**
     * VR环境不支持提示曝光上报
     */
    void uploadVrUnSupportTipsExposureEvent();

    /**
     * 竖屏「非WIFI环境下继续播放」按钮点击事件上报
     *
     * @param spm   模块配置
     * @param title 模块副标题
     */
    void trackTrafficTipsContinuePlayClickEvent(String spm, String title, String id, String name);

    /**
     * 竖屏「非WIFI环境下继续播放」交互曝光事件上报
     */
    void trackTrafficTipsExposureEvent(String spm, String title, String id, String name);

    /**
     * 竖屏「播放失败重试」按钮点击事件上报
     */
    void trackPortraitPlayRetryClickEvent(String spm, String title);

    /**
     * ott电视剧切换设备交互事件上报
     *
     * @param spm   行为点位编号
     * @param title 模块副标题
     */
    void trackTvStationSelectClickEvent(String spm, String title, Map<String, String> extra);

    /**
     * The most general click report here: it takes module, nextSpm, spm, an event id and free-form
     * args.
     */
    void trackVideoClickState(String module, String nextSpm, String spm, String eventId, Map<String, String> args);
}
