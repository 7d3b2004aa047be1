/*
 * Translates video player and screen-cast events into tracker calls, mostly Seer click, exposure,
 * state and monitor events, and passes a few straight on to other trackers. The stage-track
 * overloads all end in the Map-taking version. The IVideoEnv overloads fetch the media source from
 * the environment. The VideoSource overloads build a dimension map with MultiScreenMonitorHelper,
 * send it, and then may reset the device's play entrance type. Click and state methods copy
 * content_id and content_type from the source's extra map into business args. The class keeps no
 * state beyond its log tag.
 */
package com.alibaba.android.uc.service.video.proxy;

import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.liveroom.tracker.LiveRoomTracker;
import com.alibaba.android.uc.business.tracker.MediaTracker;
import com.alibaba.android.uc.service.video.util.SpeedStatUtil;
import com.alibaba.android.uc.service.web.extrabiz.videolanding.stat.MultiScreenTrack;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.ExposureEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.interfaces.ILogUpload;
import com.calteno.open.video.interfaces.IVideoEnv;
import com.calteno.open.video.multiscreen.util.MultiScreenMonitorHelper;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.HashMap;
import java.util.Map;

public class LogUploadProxy implements ILogUpload {
    private static final String LOG_TAG = "LogUploadProxy";

    /**
     * Sets playEntranceType to "0" only when the stage is "4". Any other stage, or a null device,
     * leaves the device item unchanged.
     */
    private void updatePlayEntranceType(String stage, DeviceItem deviceItem) {
        if (deviceItem == null) {
            return;
        }

        if (StringUtil.equals(stage, "4")) {
            deviceItem.playEntranceType = "0";
        }
    }

    @Override
    public void monitorMultiScreenStageTrack(IVideoEnv env, String name,
                                             String stage, String state, String detail) {
        // Passes a null device item, so the follow-up playEntranceType reset is skipped.
        monitorMultiScreenStageTrack(env, name, stage, state, detail, null);
    }

    @Override
    public void monitorMultiScreenStageTrack(VideoSource mediaSource, String name,
                                             String stage, String state, String detail) {
        // Same as the env overload above: no device item is passed, so no reset takes place.
        monitorMultiScreenStageTrack(mediaSource, name, stage, state, detail, null);
    }

    @Override
    public void monitorMultiScreenStageTrack(IVideoEnv env, String name, String stage, String state,
                                            String detail, @Nullable DeviceItem deviceItem) {
        // A null environment drops the event before any media source is looked up.
        if (null == env) {
            return;
        }

        VideoSource mediaSource_2 = env.getMediaSource_2();
        monitorMultiScreenStageTrack(mediaSource_2, name, stage, state, detail, deviceItem);
    }

    @Override
    public void monitorMultiScreenStageTrack(VideoSource mediaSource, String name, String stage,
                                            String state, String detail,
                                             @Nullable DeviceItem deviceItem) {
        // The map is built from the device item before updatePlayEntranceType runs below. The sent
        // dimensions therefore reflect the device as it was when this method was called.
        Map<String, String> stageDimenMap = MultiScreenMonitorHelper.generateStageDimenMap(
                mediaSource, name, stage, state, detail, deviceItem);
        this.monitorMultiScreenStageTrack(stageDimenMap);
        // Runs after the event is sent. For example, a stage "4" report with playEntranceType "2"
        // goes out first, and only then does the field become "0" for later calls.
        updatePlayEntranceType(stage, deviceItem);
    }

    /**
     * 播放投屏的全阶段监控
     */
    @Override
    public void monitorMultiScreenStageTrack(Map<String, String> dimensionMap) {
        /** 打点校验,若维度指标集合为空则断言失败 */
        if (CollectionUtil.isEmpty(dimensionMap)) {
            // The assertion reports the bad call, and the return makes sure an empty map never
            // reaches the monitor tracker.
            AssertUtil.fail("维度指标集合一定不能为空!!");
            return;
        }

        MonitorTarget target = new MonitorTarget();
        // Marks the point as a regular, non-noise monitor record.
        target.setNoiseTrack(false);
        target.setModule("multi_screen"); // 设置为视频投屏模块
        target.setPoint("cast_all_stage"); //设置为投屏全阶段打点需求
        DimensionSet dimensionSet = new DimensionSet();
        // Each map entry becomes one dimension with the same key and value. The measure set below
        // is left empty, so the record carries only dimensions.
        for (Map.Entry<String, String> entry : dimensionMap.entrySet()) {
            dimensionSet.addDimension(entry.getKey(), entry.getValue());
        }
        target.setDimensionSet(dimensionSet);
        target.setMeasureSet(new MeasureSet());
        Seer.getMonitorTracker().monitor(target);
    }

    @Override
    public void reportConnectState(String event, DeviceItem deviceItem, boolean success,
                                   DlnaPublic.DlnaProjExitReason exitReason, int connectType, int protocol) {
        MultiScreenTrack.reportConnectStateFireEyeLogs(event, deviceItem, success, exitReason, connectType, protocol);
    }

    @Override
    public void reportTraceLog(String url, String clearUrl, String protocol) {
        MultiScreenTrack.reportLiveClearUrlFireEyeLogs(url, clearUrl, protocol);
    }

    /**
     * 播放面板的所有用户点击事件打点
     */
    @Override
    public void trackClick(String element, VideoSource mediaSource) {
        // Without a source or its extra map there is nothing to read content ids from, so no click
        // is sent.
        if (mediaSource == null || mediaSource.getExtra() == null) {
            return;
        }

        try {
            // String.valueOf turns a missing key into the text "null" rather than throwing. An
            // absent content_id or content_type is therefore still sent, as "null".
            String contentId = String.valueOf(mediaSource.getExtra().get("content_id"));
            String contentType = String.valueOf(mediaSource.getExtra().get("content_type"));
            ClickEvent clickEvent = new ClickEvent();
            clickEvent.setLogCategory(LogCategory.Normal);
            clickEvent.setElement(element);
            Map<String, String> argMap = new HashMap<>();
            argMap.put("content_id", contentId);
            argMap.put("content_type", contentType);
            clickEvent.setBizArgs(argMap);
            Seer.getTracker().click(clickEvent);
            Logger.d(LOG_TAG, clickEvent.getEventArgs().toString() + " " + clickEvent.getBizArgs().toString());
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }

    @Override
    public void trackClickWithModule(String module, String element, VideoSource mediaSource) {
        if (mediaSource == null || mediaSource.getExtra() == null) {
            return;
        }

        try {
            String contentId = String.valueOf(mediaSource.getExtra().get("content_id"));
            String contentType = String.valueOf(mediaSource.getExtra().get("content_type"));
            ClickEvent clickEvent = new ClickEvent();
            // Same flow as trackClick, except the caller's module is also set on the event.
            clickEvent.setModule(module);
            clickEvent.setLogCategory(LogCategory.Normal);
            clickEvent.setElement(element);
            Map<String, String> argMap = new HashMap<>();
            argMap.put("content_id", contentId);
            argMap.put("content_type", contentType);
            clickEvent.setBizArgs(argMap);
            Seer.getTracker().click(clickEvent);
            Logger.d(LOG_TAG, clickEvent.getEventArgs().toString() + " " + clickEvent.getBizArgs().toString());
        } catch (Exception e) {
            // As in trackClick, errors are reported through AssertUtil.fail and swallowed.
            AssertUtil.fail(e);
        }
    }

    @Override
    public void trackPlayRateBtnClick(String module, String pageName, VideoSource mediaSource, boolean isLandscape) {
        if (mediaSource == null) {
            return;
        }
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setLogCategory(LogCategory.Normal);
        clickEvent.setModule(module);
        clickEvent.setElement(pageName);
        // Uses the source's own args map when there is one, otherwise a new empty map.
        // play_direction is then added as "horizontal" for landscape and "vertical" for portrait.
        Map<String, String> extraArgs = mediaSource.getArgs() == null ? new HashMap<>() : mediaSource.getArgs();
        extraArgs.put("play_direction", isLandscape ? "horizontal" : "vertical");
        clickEvent.setBizArgs(extraArgs);
        Seer.getTracker().click(clickEvent);
        // Only the event args are logged here, not the business args.
        Logger.d(LOG_TAG, "trackPlayRateBtnClick:" + clickEvent.getEventArgs().toString());
    }

    @Override
    public void trackPlayRateItemClick(String pageName, String contentType, String contentId, VideoSource mediaSource, String playRate, boolean isLandscape) {
        if (mediaSource == null) {
            return;
        }

        // Delegates with the source's args. The only local guard is the null source check above.
        SpeedStatUtil.trackPlayRateItemClick(pageName, contentType, contentId, playRate, isLandscape, mediaSource.getArgs());
    }

    @Override
    public void trackPortraitPlayRetryClickEvent(String module, String element) {
        // Sends just module and element, with no business args.
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setLogCategory(LogCategory.Normal);
        clickEvent.setModule(module);
        clickEvent.setElement(element);
        Seer.getTracker().click(clickEvent);
    }

    @Override
    public void trackSeekStateConnected(com.calteno.open.video.multiscreen.track.MultiScreenTrack.ConnectStateType connectStateType,
                                        com.calteno.open.video.multiscreen.track.MultiScreenTrack.ResultType resultType,
                                        DeviceItem deviceItem, VideoSource videoSource) {
        // A null device item drops the event, because the name, manufacturer, model and URL all
        // come from it.
        if (deviceItem == null) {
            return;
        }

        String contentId = String.valueOf(videoSource.getExtra().get("content_id"));
        String contentType = String.valueOf(videoSource.getExtra().get("content_type"));
        Map<String, String> map = new HashMap<>();
        map.put("result_type", resultType.getResultType());
        // On a successful connection, error_code and exit_reason are sent as empty strings. This
        // gives the same key set as trackSeekStateDisconnected.
        map.put("error_code", "");
        map.put("exit_reason", "");
        // Device name, manufacturer and model are added only when a client is attached. Otherwise
        // those keys are absent from the map.
        if (deviceItem.client != null) {
            map.put("name", deviceItem.client.getName());
            map.put("manufacturer", deviceItem.client.getManufacturer());
            map.put("model", deviceItem.client.getModel());
        }
        map.put("current_url", deviceItem.videoUrl);
        map.put("content_id", contentId);
        map.put("content_type", contentType);
        StateEvent stateEvent = new StateEvent();
        // The event name and result both come from the connect-state type. resultType only fills
        // the result_type business arg.
        stateEvent.setName(connectStateType.getStateName());
        stateEvent.setResult(connectStateType.getStateResult());
        stateEvent.setBizArgs(map);
        Seer.getTracker().state(stateEvent);
        Logger.d(LOG_TAG, stateEvent.getEventArgs().toString() + " " + stateEvent.getBizArgs().toString());
    }

    @Override
    public void trackSeekStateDisconnected(com.calteno.open.video.multiscreen.track.MultiScreenTrack.ConnectStateType connectStateType,
                                           com.calteno.open.video.multiscreen.track.MultiScreenTrack.ResultType resultType,
                                           DeviceItem deviceItem, VideoSource videoSource) {
        if (deviceItem == null) {
            return;
        }

        String contentId = String.valueOf(videoSource.getExtra().get("content_id"));
        String contentType = String.valueOf(videoSource.getExtra().get("content_type"));
        Map<String, String> map = new HashMap<>();
        map.put("result_type", resultType.getResultType());
        map.put("error_code", deviceItem.errorCode);
        // Maps the error code to exit_reason. "402" gives NO_SUPPORT_HTTPS and
        // "STMultiPlay_Failed" gives ST_MULTI_PLAY_FAILED. Any other code falls back to the name
        // of the device's exitReason enum.
        if (deviceItem.errorCode.equals("402")) {
            map.put("exit_reason", "NO_SUPPORT_HTTPS");
        } else if(deviceItem.errorCode.equals("STMultiPlay_Failed")){
            map.put("exit_reason", "ST_MULTI_PLAY_FAILED");
        } else {
            map.put("exit_reason", deviceItem.exitReason.name());
        }
        // As in the connected case, the client fields are included only when a client exists.
        if (deviceItem.client != null) {
            map.put("name", deviceItem.client.getName());
            map.put("manufacturer", deviceItem.client.getManufacturer());
            map.put("model", deviceItem.client.getModel());
        }
        map.put("current_url", deviceItem.videoUrl);
        map.put("content_id", contentId);
        map.put("content_type", contentType);
        StateEvent stateEvent = new StateEvent();
        stateEvent.setName(connectStateType.getStateName());
        stateEvent.setResult(connectStateType.getStateResult());
        stateEvent.setBizArgs(map);
        Seer.getTracker().state(stateEvent);
        Logger.d(LOG_TAG, stateEvent.getEventArgs().toString() + " " + stateEvent.getBizArgs().toString());
    }

    @Override
    public void trackTrafficTipsContinuePlayClickEvent(String module, String pageName, String contentType, String contentId) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setLogCategory(LogCategory.Normal);
        clickEvent.setModule(module);
        clickEvent.setElement(pageName);
        // contentId goes into the module position and contentType into the element position,
        // rather than into business args.
        clickEvent.setModulePosition(contentId);
        clickEvent.setElementPosition(contentType);
        Seer.getTracker().click(clickEvent);
    }

    @Override
    public void trackTrafficTipsExposureEvent(String module, String pageName, String contentType, String contentId) {
        ExposureEvent exposureEvent = new ExposureEvent();
        exposureEvent.setModule(module);
        exposureEvent.setElement(pageName);
        exposureEvent.setModulePosition(contentId);
        exposureEvent.setElementPosition(contentType);
        // The exposure is logged in the RealTime category, while every click event here uses
        // Normal.
        exposureEvent.setLogCategory(LogCategory.RealTime);
        Seer.getTracker().exposure(exposureEvent);
    }

    @Override
    public void trackTvStationSelectClickEvent(String module
            , String pageName, Map<String, String> keyValueArg) {
        ClickEvent clickEvent = new ClickEvent();
        clickEvent.setLogCategory(LogCategory.Normal);
        clickEvent.setModule(module);
        clickEvent.setElement(pageName);
        // Business args are attached only when the caller's map has entries. An empty map leaves
        // the event without business args.
        if(!CollectionUtil.isEmpty(keyValueArg)){
            clickEvent.setBizArgs(keyValueArg);
        }
        Seer.getTracker().click(clickEvent);
    }

    @Override
    public void trackVideoClickState(String module, String pageName, String name, String result, Map<String, String> params) {
        // Forwards all arguments unchanged to MediaTracker's click-event tracking.
        MediaTracker.trackVideoClickEvent(module, pageName, name, result, params);
    }

    @Override
    public void trackVideoState(String module, String pageName, Map<String, String> params) {
        // Forwards unchanged to MediaTracker's state tracking.
        MediaTracker.trackVideoState(module, pageName, params);
    }

    @Override
    public void uploadVrUnSupportTipsExposureEvent() {
        // Takes no arguments and forwards to the live-room tracker's unsupported-VR exposure.
        LiveRoomTracker.uploadUnSupportVrTipsExposure();
    }
}
