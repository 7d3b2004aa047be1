package com.alipay.mobile.antcamera.utils;

/**
 * Timing of one camera frame through processing, encoding and display (times in ms), collected by
 * CameraParamStatistics. timeStart identifies the frame when it enters the encoder, pts once it is
 * encoded.
 */
public class CameraParams {
    public boolean valid = true;
    public long timeStart;
    public long pts;
    public long processUseTime;
    public long encoderUseTime;
    public long screenUseTime;
    public long frameEncoderStartTime;
    public long frameEncoderEndTime;
    public long frameEncoderCostTime;
    public boolean isDataFull;

    @Override
    public String toString() {
        return "CameraParams{timeStart=" + timeStart + ", pts=" + pts + ", processUseTime=" + processUseTime
                + ", encoderUseTime=" + encoderUseTime + ", screenUseTime=" + screenUseTime
                + ", frameEncoderCostTime=" + frameEncoderCostTime + ", isDataFull=" + isDataFull + "}";
    }
}
