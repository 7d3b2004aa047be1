/*
 * Bridges a native canvas to a canvas recorder wrapper: native code creates the proxy with its
 * handle, then starts, stops and destroys recording through the FromNative methods. Recorder
 * callbacks for needed frames and errors, the input surface on start and the output path on stop
 * are forwarded to native only while nativeHandle is non-zero. isRecording keeps start and stop
 * from running twice in a row.
 */
package com.alipay.mobile.canvas.media;

import android.view.Surface;

import com.alipay.antgraphic.log.ALog;
import com.alipay.mediaflow.MFCanvasRecorder;
import com.alipay.mediaflow.MFCanvasRecorderWrapper;
import com.alipay.mobile.canvas.extension.util.LogUtils;

public class CanvasVideoRecorderProxy {
    private volatile boolean isRecording = false;
    private MFCanvasRecorderWrapper recorderImpl;
    /**
     * Zero marks no attached native side; every forward to native checks it first.
     */
    private volatile long nativeHandle;

    public CanvasVideoRecorderProxy() {
        ALog.i("CanvasVideoRecorderProxy create");
        //init recorder
        recorderImpl = new MFCanvasRecorderWrapper(new MFCanvasRecorder.IRecordListener() {
            @Override
            public void onError(int code, int mode, int err, String msg) {
                dispatchRecordError(code, msg);
            }

            @Override
            public void onNeedFrame(MFCanvasRecorder.FrameInfo frameInfo) {
                needFrame(frameInfo);
            }

            // Nothing is forwarded here; stopRecord passes the path from its own return value.
            @Override
            public void onFinished(MFCanvasRecorder.RecordResult recordResult) {
            }
        });
    }

    private void dispatchRecordError(int error, String msg) {
        if (nativeHandle != 0) {
            nOnRecordError(nativeHandle, error, msg);
        } else {
            ALog.i("CanvasVideoRecorderProxy:dispatchRecordError:skip,native handle destroyed");
        }
    }

    public void config(final int outputPixelWidth,
                       final int outputPixelHeight,
                       final int frameRate,
                       int bitrate) {
        if (bitrate <= 0) {
            // A non-positive bitrate is replaced with a value the wrapper derives from width,
            // height and frame rate.
            bitrate = MFCanvasRecorderWrapper.getBps(outputPixelWidth, outputPixelHeight, frameRate);
        }
        ALog.i(String.format("CanvasVideoRecorderProxy config:w=%d,h=%d,fps=%d,bitrate=%d",
                outputPixelWidth, outputPixelHeight, frameRate, bitrate));
        recorderImpl.configure(outputPixelWidth, outputPixelHeight, frameRate, bitrate);
    }

    public void startRecord() {
        // A second start while recording is ignored, as is a stop with nothing running;
        // destroyRecorder relies on this flag to choose between stop and release.
        if (isRecording) {
            ALog.i("CanvasVideoRecorderProxy startRecord:skip,is recording");
            return;
        }

        ALog.i("CanvasVideoRecorderProxy startRecord");
        isRecording = true;
        recorderImpl.startRecord();
        // The input surface is fetched after startRecord and handed to native through
        // nOnStartRecord.
        Surface surface = recorderImpl.getInputSurface();
        if (nativeHandle != 0) {
            ALog.i("CanvasVideoRecorderProxy nOnStartRecord:surface=" + surface);
            nOnStartRecord(nativeHandle, surface);
        }
    }

    public void stopRecord() {
        if (!isRecording) {
            ALog.i("CanvasVideoRecorderProxy stopRecord:skip,not recording");
            return;
        }

        ALog.i("CanvasVideoRecorderProxy stopRecord");
        isRecording = false;
        MFCanvasRecorder.RecordResult result = recorderImpl.stopRecord();
        ALog.i("MFRecorder release");
        // The recorder is released right after every stop, not only on destroy.
        recorderImpl.release();
        if (nativeHandle != 0) {
            // An empty path is reported when stopRecord returned no result.
            String filePath = "";
            if (result != null) {
                filePath = result.path;
            }
            nOnStopRecord(nativeHandle, filePath);
        } else {
            ALog.i("stopRecord:nOnStopRecord fail,native handle invalid");
        }
    }

    public void destroyRecorder() {
        ALog.i("CanvasVideoRecorderProxy:destroyRecorder");
        // Detaches native, then stops a running recording (which releases it) or releases the recorder.
        nativeHandle = 0;
        if (isRecording) {
            stopRecord();
        } else {
            recorderImpl.release();
        }
    }

    public void setNativeHandle(long handle) {
        nativeHandle = handle;
    }

    public void needFrame(MFCanvasRecorder.FrameInfo frameInfo) {
        if (nativeHandle != 0) {
            // Forwards the frame's index and pts.
            nOnNeedFrame(nativeHandle, frameInfo.index, frameInfo.pts);
        }
    }

    public void startRecordFromNative() {
        startRecord();
    }

    public void stopRecordFromNative() {
        stopRecord();
    }

    public void destroyRecorderFromNative() {
        destroyRecorder();
    }

    /**
     * Returns null when construction or config throws. A proxy whose config threw is detached
     * and released first.
     */
    public static Object createVideoRecorderFromNative(long nativeHandle, int outputPixelWidth,
                                                          int outputPixelHeight, int frameRate,
                                                          int bitrate) {
        // Returned as Object for the native caller; on config failure destroyRecorder zeroes the
        // handle first, so no stop callback reaches native.
        CanvasVideoRecorderProxy result = null;
        try {
            result = new CanvasVideoRecorderProxy();
            result.setNativeHandle(nativeHandle);
            result.config(outputPixelWidth, outputPixelHeight, frameRate, bitrate);
        } catch (Exception e) {
            LogUtils.w(e);
            if (result != null) {
                result.destroyRecorder();
                result = null;
            }
        }
        ALog.i("createVideoRecorderFromNative:result=" + result);
        return result;
    }

    /**
     * Each of the four native callbacks takes the handle explicitly, and every Java caller checks
     * it is non-zero before calling.
     */
    private native void nOnStartRecord(long nativeHandle, Object surface);

    private native void nOnStopRecord(long nativeHandle, String localFilePath);

    private native void nOnNeedFrame(long nativeHandle, long index, long pts);

    private native void nOnRecordError(long nativeHandle, int error, String msg);
}
