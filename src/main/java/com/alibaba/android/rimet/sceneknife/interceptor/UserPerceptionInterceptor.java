/*
 * Decides whether an incoming signal should be held back because the user is busy with something
 * they would notice. intercept checks three states in order: audio playback through the mute-play
 * manager, an ongoing audio or video conference, and any live streaming, live watching or live
 * preview through isLiveActive. The first busy state found sets the message. Only in that busy
 * case does isInterceptSign decide, letting a fixed set of signal codes through anyway. The
 * outcome is traced and returned as a Resp, and any exception produces an intercepting Resp.
 */
package com.alibaba.android.rimet.sceneknife.interceptor;

import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.livebase.LiveStreamingInterface;
import com.alibaba.android.uc.service.video.mute.VideoMutePlayManagerImpl;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.calteno.open.bean.Signal;
import com.calteno.open.execute.interceptor.IExecuteInterceptor;
import com.calteno.open.execute.interceptor.Resp;

import org.jetbrains.annotations.NotNull;

/**
 * 用户感知拦截器
 */
public class UserPerceptionInterceptor implements IExecuteInterceptor {

    /**
     * Tag used by both trace calls in intercept.
     */
    static String traceTag = "scene_knife";

    /**
     * Returns false for the listed codes, so they pass even while the user is busy, and true for
     * any other code. A null code throws NullPointerException; when the call comes from intercept,
     * that exception is caught and turned into an intercepting Resp.
     */
    public static boolean isInterceptSign(@NotNull Signal signal) {
        if (signal.getCode().equals("10001")
                || signal.getCode().equals("10004")
                || signal.getCode().equals("10019")
                || signal.getCode().equals("10007")
                || signal.getCode().equals("10012")
                || signal.getCode().equals("10013")
                || signal.getCode().equals("10014")
                || signal.getCode().equals("10015")
                || signal.getCode().equals("10011")
                || signal.getCode().equals("10016")
                || signal.getCode().equals("10008")
                || signal.getCode().equals("13002")) {
            return false;

        } else {
            return true;
        }
    }

    /**
     * 是否正在 直播 直播预览 观看直播
     */
    public static boolean isLiveActive() {
        // With no implementation registered, no live state can be queried, so live is treated as
        // inactive.
        if (LiveStreamingInterface.getInterfaceImpl() == null) {
            return false;
        }
        // All three states are queried before any of them is tested, and any one being true makes
        // the result true.
        boolean isLiveGong = LiveStreamingInterface.getInterfaceImpl().isLiveGoing();
        boolean isWatchGoing = LiveStreamingInterface.getInterfaceImpl().isWatchGoing();
        boolean isPreview = LiveStreamingInterface.getInterfaceImpl().isLivePreview();
        if (isLiveGong || isWatchGoing || isPreview) {
            return true;
        }
        return false;
    }

    @NotNull
    @Override
    public Resp intercept(@NotNull Signal signal) {

        try {
            String msg = "";
            boolean isIntercept = false;

            // The branches are exclusive and ordered, so only the first busy state sets msg. For
            // example, audio playing during a conference yields the voice-broadcast message.
            if (VideoMutePlayManagerImpl.getInstance() != null
                    && VideoMutePlayManagerImpl.getInstance().checkIsAudioPlaying()) {
                isIntercept = true;
                msg = "语音播报正在进行中";

            } else if (TelConfInterface.getInterfaceImpl() != null &&
                    TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()) {
                isIntercept = true;
                msg = "音视频正在进行中";

            } else if (isLiveActive()) {
                isIntercept = true;
                msg = "群直播正在进行中";
            }

            // When nothing is busy, isIntercept stays false and msg stays empty, so the signal
            // proceeds. For example, code 10001 during a conference gives Resp(false, msg) with
            // the conference message still attached.
            if (isIntercept) {
                isIntercept = isInterceptSign(signal);
            }
            TraceUtils.trace(traceTag, "UserPerceptionInterceptor result = " + isIntercept + " msg = " + msg);
            return new Resp(isIntercept, msg);

        } catch (Exception e) {
            TraceUtils.trace(traceTag, "UserPerceptionInterceptor Exception " + e.getMessage());
            return new Resp(true, "UserPerceptionInterceptor Exception " + e.getMessage());
        }
    }
}
