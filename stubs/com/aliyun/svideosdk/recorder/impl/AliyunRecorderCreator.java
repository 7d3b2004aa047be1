/*
 * Stand-in for com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator (the maker's short-video
 * recorder with camera capture and native encoders; not served). Camera host stand-in: it keeps
 * the settings the app makes, but opens no camera, so startPreview reports openFailed to the frame
 * callback and recording, finishing and taking pictures report errors to the record callback.
 * The clip manager keeps the limits and (no) recorded parts. Callbacks come on the main thread.
 */
package com.aliyun.svideosdk.recorder.impl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import com.aliyun.common.utils.Size;
import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallback;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.RecordCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * Keeps every setting the app makes but opens no camera and encodes nothing, unlike the SDK, which
 * captures and records. startPreview posts openFailed to the frame callback, and startRecording
 * and takePicture post onError to the record callback. The clip manager never gains a part.
 */
public final class AliyunRecorderCreator {
    public static final int ERROR_CAMERA_UNAVAILABLE = -10004001;
    public static final int ERROR_NO_CLIP = -10004002;

    private AliyunRecorderCreator() {
    }

    public static AliyunIRecorder getRecorderInstance(Context context) {
        return new Recorder();
    }

    private static final class ClipManager implements AliyunIClipManager {
        private final List<String> mParts = new ArrayList<>();
        private final List<Integer> mDurations = new ArrayList<>();
        private int mMinDuration;
        private int mMaxDuration = Integer.MAX_VALUE;

        @Override
        public synchronized int getDuration() {
            int total = 0;
            for (int d : mDurations) {
                total += d;
            }
            return total;
        }

        @Override
        public int getMinDuration() {
            return mMinDuration;
        }

        @Override
        public void setMinDuration(int minDuration) {
            mMinDuration = Math.max(0, minDuration);
        }

        @Override
        public int getMaxDuration() {
            return mMaxDuration;
        }

        @Override
        public void setMaxDuration(int maxDuration) {
            mMaxDuration = maxDuration > 0 ? maxDuration : Integer.MAX_VALUE;
        }

        @Override
        public synchronized int getPartCount() {
            return mParts.size();
        }

        @Override
        public synchronized List<String> getVideoPathList() {
            return Collections.unmodifiableList(new ArrayList<>(mParts));
        }

        @Override
        public synchronized void deletePart() {
            if (!mParts.isEmpty()) {
                mParts.remove(mParts.size() - 1);
                mDurations.remove(mDurations.size() - 1);
            }
        }

        @Override
        public synchronized void deleteAllPart() {
            mParts.clear();
            mDurations.clear();
        }
    }

    private static final class Recorder implements AliyunIRecorder {
        private final Handler mMain = new Handler(Looper.getMainLooper());
        private final ClipManager mClipManager = new ClipManager();
        private volatile OnFrameCallback mFrameCallback;
        private volatile RecordCallback mRecordCallback;
        private SurfaceView mDisplayView;
        private MediaInfo mMediaInfo;
        private String mOutputPath;
        private VideoQuality mQuality = VideoQuality.HD;
        private int mBitrate;
        private int mRotation;
        private CameraType mCamera = CameraType.BACK;
        private int mFocusMode;
        private FlashType mLight = FlashType.OFF;
        private boolean mBeauty;
        private int mBeautyLevel;
        private EffectFilter mFilter;
        private Size mPictureSize;
        private boolean mAutoClear;

        private void recordError(final int code) {
            final RecordCallback callback = mRecordCallback;
            if (callback != null) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onError(code);
                    }
                });
            }
        }

        @Override
        public void setDisplayView(SurfaceView view) {
            mDisplayView = view;
        }

        @Override
        public void setOnFrameCallback(OnFrameCallback callback) {
            mFrameCallback = callback;
        }

        @Override
        public void setOnRecordCallback(RecordCallback callback) {
            mRecordCallback = callback;
        }

        @Override
        public void setIsAutoClearClipVideos(boolean autoClear) {
            mAutoClear = autoClear;
        }

        @Override
        public AliyunIClipManager getClipManager() {
            return mClipManager;
        }

        @Override
        public void setMediaInfo(MediaInfo mediaInfo) {
            mMediaInfo = mediaInfo;
        }

        @Override
        public void setOutputPath(String path) {
            mOutputPath = path;
        }

        @Override
        public void setVideoQuality(VideoQuality quality) {
            mQuality = quality;
        }

        @Override
        public void setVideoBitrate(int bitrate) {
            mBitrate = bitrate;
        }

        @Override
        public void setRecordRotation(int rotation) {
            mRotation = rotation;
        }

        /** The device's cameras; the stand-in opens none of them. */
        @SuppressWarnings("deprecation")
        @Override
        public int getCameraCount() {
            try {
                return android.hardware.Camera.getNumberOfCameras();
            } catch (RuntimeException e) {
                return 0;
            }
        }

        @Override
        public void setCamera(CameraType type) {
            if (type != null) {
                mCamera = type;
            }
        }

        @Override
        public int switchCamera() {
            mCamera = mCamera == CameraType.BACK ? CameraType.FRONT : CameraType.BACK;
            return mCamera.ordinal();
        }

        @Override
        public void setFocusMode(int mode) {
            mFocusMode = mode;
        }

        @Override
        public void setFocus(float x, float y) {
        }

        @Override
        public void setLight(FlashType flashType) {
            if (flashType != null) {
                mLight = flashType;
            }
        }

        @Override
        public void setBeautyStatus(boolean on) {
            mBeauty = on;
        }

        @Override
        public void setBeautyLevel(int level) {
            mBeautyLevel = level;
        }

        @Override
        public int applyFilter(EffectFilter filter) {
            mFilter = filter;
            return 0;
        }

        @Override
        public void resizePreviewSize(int width, int height) {
        }

        /** No camera is opened, so no picture sizes are known. */
        @Override
        public SortedSet<Size> getSupportedPictureSizes() {
            return new TreeSet<>();
        }

        @Override
        public void setPictureSize(Size size) {
            mPictureSize = size;
        }

        @Override
        public int startPreview() {
            final OnFrameCallback callback = mFrameCallback;
            if (callback != null) {
                mMain.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.openFailed();
                    }
                });
            }
            return ERROR_CAMERA_UNAVAILABLE;
        }

        @Override
        public void stopPreview() {
        }

        @Override
        public int startRecording() {
            recordError(ERROR_CAMERA_UNAVAILABLE);
            return ERROR_CAMERA_UNAVAILABLE;
        }

        @Override
        public int stopRecording() {
            return 0;
        }

        @Override
        public int finishRecording() {
            recordError(mClipManager.getPartCount() == 0 ? ERROR_NO_CLIP : ERROR_CAMERA_UNAVAILABLE);
            // The stub never adds a part, so onError always gets ERROR_NO_CLIP here, where the SDK
            // would join the recorded parts into the output path and call onFinish.
            return ERROR_NO_CLIP;
        }

        @Override
        public void takePicture(boolean needBitmap) {
            recordError(ERROR_CAMERA_UNAVAILABLE);
        }

        @Override
        public void destroy() {
            mMain.removeCallbacksAndMessages(null);
            mFrameCallback = null;
            mRecordCallback = null;
            if (mAutoClear) {
                mClipManager.deleteAllPart();
            }
        }
    }
}
