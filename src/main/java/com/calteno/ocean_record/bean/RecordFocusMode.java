/*
 * Focus modes accepted by VideoRecorder.setFocusMode: automatic or continuous.
 */
package com.calteno.ocean_record.bean;

public enum RecordFocusMode {
    /**
     * 自动对焦模式
     */
    FOCUS_MODE_AUTO,
    /**
     * 连续对焦模式
     */
    FOCUS_MODE_CONTINUE
}
