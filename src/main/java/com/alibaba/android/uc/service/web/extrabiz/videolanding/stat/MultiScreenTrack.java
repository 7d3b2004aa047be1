/*
 * Reports casting events to two sinks: free-form trace messages through TraceUtilsV2.mediaInfo,
 * and structured state and click events through Seer.getTracker(). The enums hold the fixed
 * strings each report needs: the result code, the state name and value for connect or disconnect,
 * and the element name of each tracked button. Every method is static and keeps no state. Each one
 * builds its payload at call time from a DeviceItem and the VideoSource extras, then writes a
 * debug log line.
 */
package com.alibaba.android.uc.service.web.extrabiz.videolanding.stat;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.google.gson.JsonObject;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.adapter.event.ClickEvent;
import com.calteno.open.seer.adapter.event.StateEvent;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.yunos.tvhelper.youku.dlna.api.DlnaApiBu;
import com.yunos.tvhelper.youku.dlna.api.DlnaPublic;

import java.util.HashMap;
import java.util.Map;

public class MultiScreenTrack {

    /**
     * Codes sent as result_type: connected maps to an empty string, and the disconnect causes map
     * to "0" through "3".
     */
    public enum ResultType {
        MULTI_SCREEN_RESULT_TYPE_CONNECTED(""),
        MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_MANUAL ("0"),
        MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_KICK_OUT("1"),
        MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_COMPLETE("2"),
        MULTI_SCREEN_RESULT_TYPE_DISCONNECTED_OTHERS ("3");

        private String resultType;

        ResultType(String resultType){
            this.resultType = resultType;
        }

        public String getResultType() {
            return resultType;
        }

        /**
         * Enum constants are singletons, so a setter call changes the value seen by every later
         * report that uses that constant.
         */
        public void setResultType(String resultType) {
            this.resultType = resultType;
        }
    }

    /**
     * Both constants share the state name tv_throw_play_state and differ only in the result, "1"
     * for connected and "0" for disconnected.
     */
    public enum ConnectStateType{
        MULTI_SCREEN_CONNECTED("tv_throw_play_state", "1"),
        MULTI_SCREEN_DISCONNECTED("tv_throw_play_state", "0");

        private String stateName;
        private String stateResult;

        ConnectStateType(String stateName, String stateResult){
            this.stateName   = stateName;
            this.stateResult = stateResult;
        }

        public String getStateName() {
            return stateName;
        }

        public String getStateResult() {
            return stateResult;
        }

        public void setStateName(String stateName) {
            this.stateName = stateName;
        }

        public void setStateResult(String stateResult) {
            this.stateResult = stateResult;
        }
    }

    /**
     * Element names that trackSeerClick sends as the click event's element, one per button.
     */
    public enum TrackInfo {
        SHADOW_CLOSE_SIDEBAR_BTN("shadow_close_sidebar_btn"),
        SHADOW_SIDEBAR_DEVICE_BTN("shadow_sidebar_device_btn"),
        SHADOW_SIDEBAR_RESEARCH_BTN("shadow_sidebar_research_btn"),
        SHADOW_TIPS_BTN("shadow_tips_btn"),
        SHADOW_FULLSCREEN_START_BTN("shadow_fullscreen_start_btn"),
        SHADOW_FULLSCREEN_CLOSE_BTN("shadow_fullscreen_close_btn"),
        SHADOW_CHANGE_PLAY_BTN("shadow_change_play_btn"),
        SHADOW_OPEN_MINI_BTN("shadow_open_mini_btn"),
        SHADOW_MINI_CLOSE_BTN("shadow_mini_close_btn"),
        SHADOW_MINI_WIND_BTN("shadow_mini_wind_btn"),
        SHADOW_MENU_CLOSE_BTN("shadow_menu_close_btn"),
        SHADOW_MINI_DEVICE_BTN("shadow_mini_device_btn"),
        SHADOW_RESTART_SEARCH_BTN("shadow_restart_search_btn"),
        SHADOW_MINI_CHANGE_BTN("shadow_mini_change_btn"),
        SHADOW_MINI_FULLSCREEN_BTN("shadow_mini_fullscreen_btn");

        private String element;

        TrackInfo(String element){
            this.element = element;
        }

        public String getElement() {
            return element;
        }

        public void setElement(String element) {
            this.element = element;
        }
    }

    /**
     * Default tag for debug logs. reportConnectStateFireEyeLogs uses its own logTag parameter
     * instead, which shadows this field.
     */
    private static final String logTag = "MultiScreenTrack";

    public static void reportConnectStateFireEyeLogs(String logTag, DeviceItem deviceItem, boolean isConnectedState,
                                                     DlnaPublic.DlnaProjExitReason exitReason, int disconnectedVideoProgress, int offlineStatus){
        // The player state is read from the DLNA projection API before anything else, so it is
        // captured even when deviceItem is null.
        String videoPlayState = DlnaApiBu.api().proj().getPlayerStat().toString();

        // Defaults used when deviceItem or its client is null: empty strings, error code "0", and
        // zero duration and progress.
        String clientName = "";
        String clientDeviceUUID = "";
        String clientManufacturer = "";
        String clientModel = "";
        String clientModeVersion = "";
        String currentUrl = "";
        String errorCode = "0";
        String exitReasonStr = "";
        int videoDuration = 0;
        int videoProgress = 0;

        if (null != deviceItem && null != deviceItem.client){
            clientName = deviceItem.client.getName();
            clientDeviceUUID = deviceItem.client.getDeviceUuid();
            clientManufacturer = deviceItem.client.getManufacturer();
            clientModel = deviceItem.client.getModel();
            clientModeVersion = deviceItem.client.getModelVersion();
            videoDuration = deviceItem.videoDuration;
            // On connect, progress comes from the device item. On disconnect, the caller's value
            // is used: with isConnectedState false and disconnectedVideoProgress 42, the report
            // shows progress 42.
            videoProgress = isConnectedState? deviceItem.videoProgress:disconnectedVideoProgress;
            currentUrl = deviceItem.videoUrl;
            errorCode = deviceItem.errorCode;
        }

        // An explicit exitReason takes priority. Only without one does error code "402" give
        // NO_SUPPORT_HTTPS, and any other code leaves exit_reason empty.
        if (null != exitReason) {
            exitReasonStr = exitReason.toString();
        } else if (errorCode.equals("402")){
            exitReasonStr = "NO_SUPPORT_HTTPS";
        }

        // 组装投屏状态信息
        JsonObject tvStateObj = new JsonObject();
        tvStateObj.addProperty("platform", 0);
        // connect_state is 1 or 0 from the boolean; platform is always sent as 0.
        tvStateObj.addProperty("connect_state", isConnectedState?1:0);
        tvStateObj.addProperty("play_state", videoPlayState);
        tvStateObj.addProperty("error_code", errorCode);
        tvStateObj.addProperty("exit_reason", exitReasonStr);
        tvStateObj.addProperty("name", clientName);
        tvStateObj.addProperty("device_uuid", clientDeviceUUID);
        tvStateObj.addProperty("manufacturer", clientManufacturer);
        tvStateObj.addProperty("model", clientModel);
        tvStateObj.addProperty("model_version", clientModeVersion);
        tvStateObj.addProperty("duration", videoDuration);
        tvStateObj.addProperty("progress", videoProgress);
        tvStateObj.addProperty("current_url", currentUrl);

        // The message is the JSON text, a space, then offlineStatus, for example the JSON followed
        // by " 2".
        TraceUtilsV2.mediaInfo(logTag,
                TOCTrackerMsgBean.builder()
                        .setBizType("video_play")
                        .setMsg(tvStateObj.toString() + " " + offlineStatus)
                        .build()
        );
        Logger.d(logTag, "reportConnectStateFireEyeLogs: " + tvStateObj.toString());
    }

    /**
     * Forwards clearUrlInfo unchanged as a video_play trace message under the given logTag, and
     * writes the debug log under the class tag.
     */
    public static void reportLiveClearUrlFireEyeLogs(String platform, String logTag, String clearUrlInfo){
        TraceUtilsV2.mediaInfo(logTag,
                TOCTrackerMsgBean.builder()
                        .setBizType("video_play")
                        .setMsg(clearUrlInfo)
                        .build()
        );
        Logger.d(MultiScreenTrack.logTag, "reportLiveClearUrlFireEyeLogs: " + clearUrlInfo);
    }

    public static void reportPlayStateFireEyeLogs(String logTag, String playUri, String traceInfo){
        // The trace message is tagged with playUri, while the debug log uses the class tag.
        TraceUtilsV2.mediaInfo(playUri,
                TOCTrackerMsgBean.builder()
                        .setBizType("video_play")
                        .setMsg(traceInfo)
                        .build()
        );

        Logger.d(MultiScreenTrack.logTag, "reportConnectStateFireEyeLogs: " + traceInfo);
    }

    //投屏连接状态跟踪
    public static void trackSeekStateConnected(ConnectStateType stateEvent, ResultType result, DeviceItem deviceItem, VideoSource source) {
        // Nothing is tracked without a device item.
        if (deviceItem == null)
            return;

        // String.valueOf turns a missing extra into the text "null" rather than failing.
        String content_id   = String.valueOf(source.getExtra().get("content_id"));
        String content_type = String.valueOf(source.getExtra().get("content_type"));

        Map<String, String> bizArgsMap = new HashMap<>();
        // On connect, error_code and exit_reason are sent as empty strings, so the keys are always
        // present.
        bizArgsMap.put("result_type", result.getResultType());
        bizArgsMap.put("error_code", "");
        bizArgsMap.put("exit_reason", "");

        // Client fields are added only when a client is known, so these keys may be absent.
        if (deviceItem.client != null){
            bizArgsMap.put("name", deviceItem.client.getName());
            bizArgsMap.put("manufacturer", deviceItem.client.getManufacturer());
            bizArgsMap.put("model", deviceItem.client.getModel());
        }


        bizArgsMap.put("current_url", deviceItem.videoUrl);
        bizArgsMap.put("content_id", content_id);
        bizArgsMap.put("content_type", content_type);

        StateEvent stateEvent1 = new StateEvent();

        // The enum supplies the event name and result; for example, MULTI_SCREEN_CONNECTED gives
        // tv_throw_play_state with result "1".
        stateEvent1.setName(stateEvent.getStateName());
        stateEvent1.setResult(stateEvent.getStateResult());
        stateEvent1.setBizArgs(bizArgsMap);

        Seer.getTracker().state(stateEvent1);

        Logger.d(logTag, stateEvent1.getEventArgs().toString() + " " + stateEvent1.getBizArgs().toString());
    }

    //投屏断开状态埋点
    public static void trackSeekStateDisconnected(ConnectStateType stateEvent, ResultType result, DeviceItem deviceItem, VideoSource source){
        if (deviceItem == null)
            return;

        String content_id   = String.valueOf(source.getExtra().get("content_id"));
        String content_type = String.valueOf(source.getExtra().get("content_type"));

        Map<String, String> bizArgsMap = new HashMap<>();
        bizArgsMap.put("result_type", result.getResultType());
        bizArgsMap.put("error_code", deviceItem.errorCode);

        // Known error codes take priority: "402" gives NO_SUPPORT_HTTPS, "STMultiPlay_Failed"
        // gives ST_MULTI_PLAY_FAILED, and any other code uses the name of deviceItem.exitReason.
        if (deviceItem.errorCode.equals("402")){
            bizArgsMap.put("exit_reason", "NO_SUPPORT_HTTPS");
        } else if (deviceItem.errorCode.equals("STMultiPlay_Failed")){
            bizArgsMap.put("exit_reason", "ST_MULTI_PLAY_FAILED");
        } else {
            bizArgsMap.put("exit_reason", deviceItem.exitReason.name());
        }

        if (deviceItem.client != null){
            bizArgsMap.put("name", deviceItem.client.getName());
            bizArgsMap.put("manufacturer", deviceItem.client.getManufacturer());
            bizArgsMap.put("model", deviceItem.client.getModel());
        }

        bizArgsMap.put("current_url", deviceItem.videoUrl);
        bizArgsMap.put("content_id", content_id);
        bizArgsMap.put("content_type", content_type);

        StateEvent stateEvent1 = new StateEvent();

        stateEvent1.setName(stateEvent.getStateName());
        stateEvent1.setResult(stateEvent.getStateResult());
        stateEvent1.setBizArgs(bizArgsMap);

        Seer.getTracker().state(stateEvent1);

        // Logs the event's common arguments, then its business arguments.
        Logger.d(logTag, stateEvent1.getEventArgs().toString() + " " + stateEvent1.getBizArgs().toString());
    }

    public static void trackSeerClick(TrackInfo eventInfo, VideoSource source) {

        // Returns silently when there are no extras to read content_id and content_type from.
        if (source == null || source.getExtra() == null) {
            return;
        }

        // Any exception while building or sending the click is handed to AssertUtil.fail instead
        // of reaching the caller.
        try {
            String content_id = String.valueOf(source.getExtra().get("content_id"));
            String content_type = String.valueOf(source.getExtra().get("content_type"));

            ClickEvent event = new ClickEvent();
            // Clicks are sent under the Normal log category, with only content_id and content_type
            // as business arguments.
            event.setLogCategory(LogCategory.Normal);
            event.setElement(eventInfo.getElement());

            Map<String, String> bizArgsMap = new HashMap<>();
            bizArgsMap.put("content_id", content_id);
            bizArgsMap.put("content_type", content_type);
            event.setBizArgs(bizArgsMap);

            Seer.getTracker().click(event);

            Logger.d(logTag, event.getEventArgs().toString() + " " + event.getBizArgs().toString());
        } catch (Exception e) {
            AssertUtil.fail(e);
        }
    }
}
