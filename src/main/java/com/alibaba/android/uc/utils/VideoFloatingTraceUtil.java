/*
 * Sends a free-text message to the media trace log under the VideoFloatingTraceTag tag, wrapped in
 * a tracker message whose biz type is video_floating, so callers pass only the message text.
 */
package com.alibaba.android.uc.utils;

import com.alibaba.android.dingtalkbase.utils.TraceUtilsV2;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

public class VideoFloatingTraceUtil {
	public static final String VIDEO_FLOATING_BIZ_TYPE = "video_floating";
	public static final String VIDEO_FLOATING_TRACE_TAG = "VideoFloatingTraceTag";
	private static transient IpChange $ipChange;

	public static void reportFireEyeLogs(String str) {
		IpChange ipChange = $ipChange;
		if (AndroidInstantRuntime.support(ipChange, "100248")) {
			ipChange.ipc$dispatch("100248", new Object[]{str});
		} else {
			TraceUtilsV2.mediaInfo(VIDEO_FLOATING_TRACE_TAG, TOCTrackerMsgBean.builder().setBizType(VIDEO_FLOATING_BIZ_TYPE).setMsg(str).build());
		}
	}
}
