/*
 * Module name used to tag this library's trace messages.
 */
package cn.alrebex.android.videorecordersdk.util;

public class Constant {
    public static final String TRACE_MODULE_VIDEO_RECORDER = "video_recorder";
}
