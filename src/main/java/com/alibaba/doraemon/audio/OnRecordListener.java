package com.alibaba.doraemon.audio;

import java.util.List;

/**
 * Callbacks of one recording: start, running volume samples, completion and errors.
 */
public interface OnRecordListener {
    /** error: the record file could not be written */
    int IO_ACCESS_ERROR = 1;
    /** error: recording is not permitted (microphone) */
    int PERMISSION_ERROR = 2;
    /** error: the recorder failed while recording */
    int IN_RECORD_ERROR = 3;

    void onRecordStart(String path);

    void notifySampleResult(long duration, List<Integer> sampleResult);

    void onRecordCompleted(String path, List<Integer> samples, long duration);

    void onRecordErrorListener(int errorCode, String errorMsg);
}
