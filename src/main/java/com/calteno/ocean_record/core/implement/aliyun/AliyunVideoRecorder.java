/*
 * Adapts the Aliyun short-video recorder to IVideoRecorder: init creates the SDK recorder, its
 * clip manager and a main-looper Handler, and every other method forwards to those objects, so
 * init must run first. setRecordInfo then fixes the output format and the clip duration limits
 * before recording starts. SDK events arrive through one registered callback, which posts each
 * report to the main thread, tracks whether the minimum duration has been reached, and saves
 * captured pictures to the path given in takePicture. Deleting clips clears that minimum-duration
 * flag when the remaining length falls below the limit.
 */
package com.calteno.ocean_record.core.implement.aliyun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;

import androidx.annotation.Nullable;

import com.aliyun.common.utils.Size;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;
import com.aliyun.svideosdk.recorder.AliyunIClipManager;
import com.aliyun.svideosdk.recorder.AliyunIRecorder;
import com.aliyun.svideosdk.recorder.impl.AliyunRecorderCreator;
import com.calteno.ocean_record.bean.Filter;
import com.calteno.ocean_record.bean.Paster;
import com.calteno.ocean_record.bean.RecordFocusMode;
import com.calteno.ocean_record.bean.RecordInfo;
import com.calteno.ocean_record.callback.RecordCallback;
import com.calteno.ocean_record.callback.SimpleRecordCallback;
import com.calteno.ocean_record.core.implement.IVideoRecorder;
import com.calteno.ocean_record.util.FileUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.DisplayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedSet;

public class AliyunVideoRecorder implements IVideoRecorder {

    private Context context;
    /**
     * Created in init on the main Looper; every SDK event except onRecordStart reaches
     * recordCallback through this Handler.
     */
    private Handler handler;
    private RecordCallback recordCallback;
    private AliyunIRecorder recorder;
    private AliyunIClipManager clipManager;
    /**
     * Written by takePicture and read later in onPictureBack, so a second takePicture before the
     * picture returns overwrites both values.
     */
    private String picturePath;
    private float pictureRotation;
    /**
     * Copy of the minimum taken in setRecordInfo, used by deleteLastPart; it stays 0 until
     * setRecordInfo runs.
     */
    private int minDuration;
    /**
     * Latch that makes onReachMin fire once; deleteAllPart clears it, and deleteLastPart clears it
     * when the remaining duration falls below the minimum.
     */
    private boolean minDurationReached;

    public AliyunVideoRecorder(Context context) {
        this.context = context;
    }

    /**
     * Picks the supported picture size whose width is nearest the screen width; a strict less-than
     * keeps the earliest size on ties. Example: screen 1080 with widths 720, 1088, 1920 gives
     * differences 360, 8, 840, so 1088 wins. Returns null when the recorder reports no sizes.
     */
    @Nullable
    private Size chooseClosestPictureSize() {
        int screenWidth = DisplayUtil.getScreenWidth();
        SortedSet<Size> sizes = recorder.getSupportedPictureSizes();
        if (CollectionUtil.isEmpty(sizes)) {
            return null;
        }
        // Copied into a list so the loop can address sizes by index and return the winner by
        // position.
        List<Size> sizeList = new ArrayList<>(sizes);
        if (sizeList.isEmpty()) {
            return null;
        }
        if (sizeList.size() == 1) {
            return sizeList.get(0);
        }
        int min = Math.abs(sizeList.get(0).getWidth() - screenWidth);
        int idx = 0;
        for (int i = 1; i < sizeList.size(); i++) {
            int diff = Math.abs(sizeList.get(i).getWidth() - screenWidth);
            if (diff < min) {
                min = diff;
                idx = i;
            }
        }
        return sizeList.get(idx);
    }

    /**
     * Registers the single SDK callback; each report checks recordCallback for null and is posted
     * to the handler so the caller's callback runs on the main thread.
     */
    private void setupRecordCallback() {
        recorder.setOnRecordCallback(new com.aliyun.svideosdk.recorder.RecordCallback() {
            @Override
            public void onClipComplete(boolean b, long l) {
                // Only a successful clip with a positive duration is reported as a finished
                // recording.
                if (b && l > 0 && recordCallback != null) {
                    handler.post(recordCallback::onRecordFinish);
                }
            }

            @Override
            public void onInitReady() {

            }

            @Override
            public void onError(int i) {
                if (recordCallback != null) {
                    handler.post(() -> reportRecordError(i));
                }
            }

            @Override
            public void onFinish(String s) {
                if (recordCallback != null) {
                    handler.post(() -> reportCombineFinish(s));
                }
            }

            @Override
            public void onMaxDuration() {
                if (recordCallback != null) {
                    handler.post(recordCallback::onReachMax);
                }
            }

            @Override
            public void onPictureDataBack(byte[] bytes) {

            }

            @SuppressLint("NewApi")
            @Override
            public void onPictureBack(Bitmap bitmap) {
                // The rotated bitmap is saved and recycled here, so its width and height are read
                // first and the posted report only carries plain numbers.
                Bitmap bmp = FileUtil.transformBitmap(bitmap, pictureRotation);
                int w = bmp.getWidth();
                int h = bmp.getHeight();
                FileUtil.saveBitmap(bmp, picturePath);
                bmp.recycle();
                if (recordCallback != null) {
                    handler.post(() -> reportPictureBack(w, h));
                }
            }

            @Override
            public void onProgress(long l) {
                if (recordCallback != null) {
                    handler.post(() -> reportRecordProgress(l));
                    // Adds the reported progress to the duration already held by the clip manager.
                    // Example: 2000 ms recorded, progress 1200, minimum 3000 gives 3200, so
                    // onReachMin fires once. The check runs only while a callback is set, so the
                    // latch is not touched when it is null.
                    if (getRecordDuration() + l >= clipManager.getMinDuration()) {
                        if (!minDurationReached) {
                            minDurationReached = true;
                            handler.post(recordCallback::onReachMin);
                        }
                    }
                }
            }

            private void reportRecordError(int i) {
                recordCallback.onRecordError(i);
            }

            private void reportCombineFinish(String s) {
                recordCallback.onCombineFinish(s);
            }

            private void reportPictureBack(int w, int h) {
                recordCallback.onPictureBack(picturePath, w, h);
            }

            private void reportRecordProgress(long l) {
                recordCallback.onRecordProgress(l);
            }
        });
    }

    @Override
    public void applyBeauty(int level) {
        // A level of 0 turns beauty off; any other value turns it on and passes the level through
        // unchanged.
        if (level == 0) {
            recorder.setBeautyStatus(false);

        } else {
            recorder.setBeautyStatus(true);
            recorder.setBeautyLevel(level);
        }
    }

    @Override
    public void applyFilter(Filter filter) {
        // A null filter still builds an EffectFilter, with a null path, and applies it.
        EffectFilter effectFilter = new EffectFilter(filter == null ? null : filter.path);
        recorder.applyFilter(effectFilter);
    }

    @Override
    public void applyPaster(Paster paster) {

    }

    @Override
    public void combine() {
        // The combined result comes back asynchronously through onFinish, which reports
        // onCombineFinish with the SDK's path.
        recorder.finishRecording();
    }

    @Override
    public void deleteAllPart() {
        // Clearing the latch lets onReachMin fire again once new clips reach the minimum.
        minDurationReached = false;
        clipManager.deleteAllPart();
    }

    @Override
    public int deleteLastPart() {
        // Returns the duration removed, from the clip totals before and after the delete. Example:
        // 5000 falls to 3200, so it returns 1800; with a minimum of 3000 the latch stays set,
        // because 3200 is not below it.
        int prevDuration = clipManager.getDuration();
        clipManager.deletePart();
        int currentDuration = clipManager.getDuration();
        if (currentDuration < minDuration) {
            minDurationReached = false;
        }
        return prevDuration - currentDuration;
    }

    @Override
    public void destroy() {
        recorder.stopPreview();
        recorder.destroy();
        // The report helpers posted as lambdas read this field when they run, so reports still
        // queued then go to the replacement; reports posted as method references keep the callback
        // they captured.
        recordCallback = new SimpleRecordCallback();
    }

    @Override
    public long getRecordDuration() {
        return clipManager.getDuration();
    }

    @Override
    public void init() {
        handler = new Handler(Looper.getMainLooper());
        // The clip manager is taken from the recorder and the callback is registered right after,
        // so both depend on this line running first.
        recorder = AliyunRecorderCreator.getRecorderInstance(context);
        clipManager = recorder.getClipManager();
        setupRecordCallback();
    }

    @Override
    public void resizePreviewSize(int width, int height) {
        recorder.resizePreviewSize(width, height);
    }

    @Override
    public void setDisplayView(SurfaceView surfaceView) {
        recorder.setDisplayView(surfaceView);
    }

    @Override
    public void setFocusMode(RecordFocusMode recordFocusMode) {
        // AUTO maps to SDK mode 1 and CONTINUE to 0; any other value leaves the current mode
        // unchanged.
        if (recordFocusMode == RecordFocusMode.FOCUS_MODE_AUTO) {
            recorder.setFocusMode(1);
        } else if (recordFocusMode == RecordFocusMode.FOCUS_MODE_CONTINUE) {
            recorder.setFocusMode(0);
        }
    }

    @Override
    public void setFocusPoint(float x, float y) {
        recorder.setFocus(x, y);
    }

    @Override
    public void setRecordCallback(RecordCallback callback) {
        recordCallback = callback;
    }

    @Override
    public void setRecordInfo(RecordInfo recordInfo) {
        // Codec, quality, camera and focus mode are fixed here whatever recordInfo holds; focus
        // mode 0 is the same code that setFocusMode uses for continuous focus.
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setFps(recordInfo.fps);
        mediaInfo.setEncoderFps(recordInfo.encoderFps);
        mediaInfo.setVideoCodec(VideoCodecs.H264_HARDWARE);
        mediaInfo.setVideoWidth(recordInfo.videoWidth);
        mediaInfo.setVideoHeight(recordInfo.videoHeight);
        recorder.setMediaInfo(mediaInfo);
        recorder.setOutputPath(recordInfo.outPath);
        recorder.setVideoQuality(VideoQuality.HD);
        recorder.setFocusMode(0);
        recorder.setVideoBitrate(recordInfo.videoBitrate);
        recorder.setCamera(CameraType.BACK);
        // These limits drive onMaxDuration and the minimum-duration check in onProgress.
        clipManager.setMinDuration(recordInfo.minDuration);
        clipManager.setMaxDuration(recordInfo.maxDuration);
        minDuration = recordInfo.minDuration;
    }

    @Override
    public void setRecordRotation(int degree) {
        recorder.setRecordRotation(degree);
    }

    @Override
    public void start() {
        // onRecordStart is called directly on the caller's thread, unlike the other reports, which
        // go through the handler.
        recorder.startRecording();
        if (recordCallback != null) {
            recordCallback.onRecordStart();
        }
    }

    @Override
    public int startPreview() {
        // The picture size is chosen only after the preview starts, and the SDK's result code is
        // returned unchanged.
        int code = recorder.startPreview();
        Size size = chooseClosestPictureSize();
        if (size != null) {
            recorder.setPictureSize(size);
        }
        return code;
    }

    @Override
    public void stop() {
        recorder.stopRecording();
    }

    @Override
    public void stopPreview() {
        recorder.stopPreview();
    }

    @Override
    public void switchCamera() {
        recorder.switchCamera();
    }

    @Override
    public void switchLight(int lightMode) {
        // Mode 0 is off, 1 is on and 2 is torch; any other value leaves the flash as it was.
        if (lightMode == 0) {
            recorder.setLight(FlashType.OFF);
        } else if (lightMode == 2) {
            recorder.setLight(FlashType.TORCH);
        } else if (lightMode == 1) {
            recorder.setLight(FlashType.ON);
        }
    }

    @Override
    public void takePicture(String path, float rotation) {
        // Stored for onPictureBack, which applies the rotation and writes the file once the SDK
        // returns the bitmap.
        this.picturePath = path;
        this.pictureRotation = rotation;
        recorder.takePicture(true);
    }
}
