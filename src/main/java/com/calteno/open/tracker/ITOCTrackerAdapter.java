/*
 * Backend that TOCTracker hands finished trace records to, and asks to upload logs for a trace id
 * and time range.
 */
package com.calteno.open.tracker;

import androidx.annotation.NonNull;

import com.calteno.open.tracker.bean.TOCTrackerBean;

import java.util.Map;

public interface ITOCTrackerAdapter {

    void doTrace(@NonNull TOCTrackerBean tocTrackerBean);

    void doUpload(String traceId, long fromTime, long endTime, Map<String, String> tag, ITOCTraceUploadCallback traceUploadCallback);
}
