/*
 * Routes recorder trace events to the SDK-level TraceUtils through one static call.
 */
package cn.alrebex.android.videorecorder.ui.util;

import cn.alrebex.android.videorecordersdk.util.TraceUtils;

public class VideoRecorderTraceUtils {

    public static void trace(String eventName, String extInfo) {
        TraceUtils.trace(extInfo);
    }

}
