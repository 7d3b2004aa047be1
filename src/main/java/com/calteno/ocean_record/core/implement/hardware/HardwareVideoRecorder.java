/*
 * Implements IVideoRecorder for the HARDWARE_CODE plan; it holds no state, so setDisplayView,
 * setRecordInfo and setRecordCallback store nothing, and start, stop and the preview calls open no
 * camera and record nothing. Because the RecordCallback is not kept, it receives no events from
 * this recorder.
 */
package com.calteno.ocean_record.core.implement.hardware;

import android.view.SurfaceView;

import com.calteno.ocean_record.bean.Filter;
import com.calteno.ocean_record.bean.Paster;
import com.calteno.ocean_record.bean.RecordFocusMode;
import com.calteno.ocean_record.bean.RecordInfo;
import com.calteno.ocean_record.callback.RecordCallback;
import com.calteno.ocean_record.core.implement.IVideoRecorder;

/**
 * description：硬编码录制
 */

public class HardwareVideoRecorder implements IVideoRecorder {
    @Override
    public void init() {

    }

    @Override
    public void setDisplayView(SurfaceView displaySurface) {

    }

    @Override
    public void setRecordInfo(RecordInfo recordInfo) {

    }

    @Override
    public void setRecordRotation(int rotation) {

    }

    @Override
    public void setRecordCallback(RecordCallback recordCallback) {

    }

    /**
     * Returns 0 without opening a preview on any surface.
     */
    @Override
    public int startPreview() {
        return 0;
    }

    @Override
    public void resizePreviewSize(int width, int height) {

    }

    @Override
    public void stopPreview() {

    }

    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void destroy() {

    }

    @Override
    public void switchCamera() {

    }

    @Override
    public void setFocusMode(RecordFocusMode recordFocusMode) {

    }

    @Override
    public void switchLight(int flashMode) {

    }

    /**
     * Writes no file at picturePath.
     */
    @Override
    public void takePicture(String picturePath, float rotation) {

    }

    @Override
    public void applyFilter(Filter filter) {

    }

    @Override
    public void applyBeauty(int beautyLevel) {

    }

    @Override
    public void applyPaster(Paster paster) {

    }

    /**
     * The x and y coordinates are ignored and focus is left unchanged.
     */
    @Override
    public void setFocusPoint(float x, float y) {

    }

    /**
     * Returns 0, since no recording is ever accumulated.
     */
    @Override
    public long getRecordDuration() {
        return 0;
    }

    /**
     * Returns 0 and removes nothing; deleteAllPart and combine likewise have no parts to act on.
     */
    @Override
    public int deleteLastPart() {
        return 0;
    }

    @Override
    public void deleteAllPart() {

    }

    @Override
    public void combine() {

    }
}
