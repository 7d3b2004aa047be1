/*
 * Turns an Intent carrying a VideoPlayInfo extra into the matching BaseVideoHandler for the given
 * activity, choosing the handler class from the info's source type. It returns null when the
 * intent is null, lacks the extra, holds another type, or names a source type outside 1 to 4.
 */
package com.alibaba.android.dingtalkim.video.handler;

import android.content.Intent;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.io.Serializable;

public class VideoPreHandlerUtils {
    private static transient IpChange $ipChange;
    /**
     * Not final, so it can be reassigned; sender and createByIntent must use the same value when
     * the extra is written and read.
     */
    public static String INTENT_KEY_VIDEO_INFO = "intent_key_video_info";
    public static final int VIDEO_DOWNLOAD_AND_PLAY = 4;
    public static final int VIDEO_TYPE_IM_TINY = 1;
    public static final int VIDEO_TYPE_LOCAL = 2;
    public static final int VIDEO_TYPE_PREVIEW = 3;

    public static BaseVideoHandler createByIntent(Intent intent, DingtalkBaseActivity dingtalkBaseActivity) {
        Serializable serializableExtra;
        IpChange ipChange = $ipChange;
        BaseVideoHandler baseVideoHandler = null;
        if (AndroidInstantRuntime.support(ipChange, "82050")) {
            return (BaseVideoHandler) ipChange.ipc$dispatch("82050", new Object[]{intent, dingtalkBaseActivity});
        } else if (intent == null || !intent.hasExtra(INTENT_KEY_VIDEO_INFO) || (serializableExtra = intent.getSerializableExtra(INTENT_KEY_VIDEO_INFO)) == null || !(serializableExtra instanceof VideoPlayInfo)) {
            return null;
        } else {
            VideoPlayInfo videoPlayInfo = (VideoPlayInfo) serializableExtra;
            int videoSourceType = videoPlayInfo.getVideoSourceType();
            // Literals match the constants above; for example, type 3 (VIDEO_TYPE_PREVIEW) yields
            // OnlineVideoHandler.
            if (videoSourceType == 1) {
                baseVideoHandler = new TinyVideoPreHandler(videoPlayInfo, dingtalkBaseActivity);
            } else if (videoSourceType == 2) {
                baseVideoHandler = new LocalVideoPreHandler(videoPlayInfo, dingtalkBaseActivity);
            } else if (videoSourceType == 3) {
                baseVideoHandler = new OnlineVideoHandler(videoPlayInfo, dingtalkBaseActivity);
            } else if (videoSourceType == 4) {
                baseVideoHandler = new NormalVideoHandler(videoPlayInfo, dingtalkBaseActivity);
            }
            return baseVideoHandler;
        }
    }
}
