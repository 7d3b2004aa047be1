/*
 * Sends trace messages to the handler registered with the manager, defaulting the module name and
 * leaving the page null; nothing is sent while no handler is set.
 */
package cn.alrebex.android.videorecordersdk.util;

public class TraceUtils {

    public static void trace(String msg) {
        trace(Constant.TRACE_MODULE_VIDEO_RECORDER, null, msg);
    }

    public static void trace(String module, String page, String msg) {
        VideoRecordInterface videoRecordInterface = VideoRecordInterfaceManager.getInstance().getVideoRecordInterfaceImpl();
        if (videoRecordInterface != null) {
            videoRecordInterface.trace(module, page, msg);
        }
    }
}
