/*
 * Small helpers for the thumbnail debug logs. formatSize renders a byte count in megabytes, and
 * getBitmapSize reports how many bytes a Bitmap holds in memory.
 */
package com.calteno.open.ugc.editor.imgloader;

import android.graphics.Bitmap;
import android.os.Build;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class DebugHelper {
    private static transient IpChange $ipChange;

    DebugHelper() {}

    /**
     * 格式化文件大小为以M为单位的字符串
     * @param bt 字节数
     * @return 格式化后的文件大小
     */
    static String formatSize(long bt) {
        IpChange $ipChange = DebugHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "10300")) {
            return (String) $ipChange.ipc$dispatch("10300", new Object[]{Long.valueOf(bt)});
        }
        // Divides by 1024 twice and appends the unrounded float, so 1572864 bytes gives "1.5M".
        float f = ((float) bt) / 1024.0f;
        return (f / 1024.0f) + "M";
    }

    /**
     * 获取Bitmap内存占用大小
     * @param bitmap 目标Bitmap
     * @return 内存占用字节数
     */
    static int getBitmapSize(Bitmap bitmap) {
        IpChange $ipChange = DebugHelper.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "10345")) {
            return ((Integer) $ipChange.ipc$dispatch("10345", new Object[]{bitmap})).intValue();
        }
        // A null or recycled bitmap counts as 0. From API 19 the allocated buffer size is used,
        // which can exceed the pixel data when the buffer is reused.
        if (bitmap == null || bitmap.isRecycled()) {
            return 0;
        }
        if (Build.VERSION.SDK_INT >= 19) {
            return bitmap.getAllocationByteCount();
        }
        return bitmap.getByteCount();
    }

}
