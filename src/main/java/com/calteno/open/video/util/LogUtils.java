/*
 * Thin logging facade for the video module. reportTraceLog writes a media trace tagged with the
 * "video_play" business type. Each track method forwards its arguments unchanged to the log
 * uploader taken from the supplied dependent context. When the context or its uploader is null the
 * event is dropped silently, so callers need no null checks of their own. The string constants
 * name a lock button, a play tools module, a lock state key and state values for callers building
 * tracking events.
 */
package com.calteno.open.video.util;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.video.IDependentContext;
import com.calteno.open.video.bean.DeviceItem;
import com.calteno.open.video.bean.VideoSource;
import com.calteno.open.video.multiscreen.track.MultiScreenTrack;

import java.util.Map;

public class LogUtils {
    public static final String ARG_LOCK_STATE = "lock_state";
    public static final String ELEMENT_LOCK_BUTTON = "video_lock_btn";
    public static final String MODULE_PLAY_TOOL = "video_play_tools_mdl";
    public static final String STATE_0 = "0";
    public static final String STATE_1 = "1";
    public static final String STATE_AUTO_PLAY_IN_LOCK_STATE = "auto_play_in_lock_state";
    public static final String STATE_PLAY_COMPLETED_AUTO_UNLOCK = "play_completed_unlock_state";

    /**
     * The caller chooses the tag and message; the business type is fixed for every call.
     */
    public static void reportTraceLog(String tag, String message) {
        TraceUtilsV2.mediaInfo(tag, TOCTrackerMsgBean.builder()
                .setBizType("video_play")
                .setMsg(message)
                .build());
    }

    /**
     * Every track method uses this guard: nothing is sent unless both the context and its uploader
     * exist.
     */
    public static void trackPlayRateBtnClick(IDependentContext context, String btnName,
                                             String btnCode, VideoSource source, boolean enablePlayRate) {
        if (context != null && context.getLogUpload() != null) {
            context.getLogUpload().trackPlayRateBtnClick(btnName, btnCode, source, enablePlayRate);
        }
    }

    /**
     * Rate key, video name and id, source, position and the play-rate flag are passed on in this
     * order.
     */
    public static void trackPlayRateItemClick(IDependentContext context, String rateKey,
                                              String videoName, String videoId,
                                              VideoSource source, String position,
                                              boolean enablePlayRate) {
        if (context != null && context.getLogUpload() != null) {
            context.getLogUpload().trackPlayRateItemClick(rateKey, videoName, videoId, source,
                    position, enablePlayRate);
        }
    }

    /**
     * Forwards the MultiScreenTrack connect-state and result values together with the device and
     * source.
     */
    public static void trackSeekStateConnected(IDependentContext context,
                                               MultiScreenTrack.ConnectStateType connectStateType,
                                               MultiScreenTrack.ResultType resultType,
                                               DeviceItem deviceItem, VideoSource source) {
        if (context != null && context.getLogUpload() != null) {
            context.getLogUpload().trackSeekStateConnected(connectStateType, resultType, deviceItem, source);
        }
    }

    /**
     * Mirrors trackSeekStateConnected but calls the uploader's disconnected method.
     */
    public static void trackSeekStateDisconnected(IDependentContext context,
                                                  MultiScreenTrack.ConnectStateType connectStateType,
                                                  MultiScreenTrack.ResultType resultType,
                                                  DeviceItem deviceItem, VideoSource source) {
        if (context != null && context.getLogUpload() != null) {
            context.getLogUpload().trackSeekStateDisconnected(connectStateType, resultType, deviceItem, source);
        }
    }

    /**
     * Maps onto the uploader's generic trackClick with only a button name and the source.
     */
    public static void trackSeerClick(IDependentContext context, String btnName, VideoSource source) {
        if (context != null && context.getLogUpload() != null) {
            context.getLogUpload().trackClick(btnName, source);
        }
    }

    /**
     * Station name and id plus the extra arguments go to the uploader's station-select event.
     */
    public static void trackTvStationSelectClickEvent(IDependentContext context, String stationName,
                                                      String stationId, Map<String, String> extraArgs) {
        if (context != null && context.getLogUpload() != null) {
            context.getLogUpload().trackTvStationSelectClickEvent(stationName, stationId, extraArgs);
        }
    }

    /**
     * Event name, code, module, state and the extra-argument map are handed over unchanged.
     */
    public static void trackVideoClickState(IDependentContext context, String eventName,
                                            String eventCode, String moduleName, String state,
                                            Map<String, String> extraArgs) {
        if (context != null && context.getLogUpload() != null) {
            context.getLogUpload().trackVideoClickState(eventName, eventCode, moduleName, state, extraArgs);
        }
    }

    /**
     * Like trackVideoClickState but without an event code or module name.
     */
    public static void trackVideoState(IDependentContext context, String eventName,
                                       String state, Map<String, String> extraArgs) {
        if (context != null && context.getLogUpload() != null) {
            context.getLogUpload().trackVideoState(eventName, state, extraArgs);
        }
    }
}
