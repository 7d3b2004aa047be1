/*
 * Stand-in for com.aliyun.svideosdk.recorder.AliyunIRecorder (the maker's short-video SDK; not served).
 */
package com.aliyun.svideosdk.recorder;

import android.view.SurfaceView;

import com.aliyun.common.utils.Size;
import com.aliyun.svideosdk.common.callback.recorder.OnFrameCallback;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.effect.EffectFilter;
import com.aliyun.svideosdk.common.struct.recorder.CameraType;
import com.aliyun.svideosdk.common.struct.recorder.FlashType;
import com.aliyun.svideosdk.common.struct.recorder.MediaInfo;

import java.util.SortedSet;

public interface AliyunIRecorder {
    void setDisplayView(SurfaceView view);

    void setOnFrameCallback(OnFrameCallback callback);

    void setOnRecordCallback(RecordCallback callback);

    void setIsAutoClearClipVideos(boolean autoClear);

    AliyunIClipManager getClipManager();

    void setMediaInfo(MediaInfo mediaInfo);

    void setOutputPath(String path);

    void setVideoQuality(VideoQuality quality);

    void setVideoBitrate(int bitrate);

    void setRecordRotation(int rotation);

    int getCameraCount();

    void setCamera(CameraType type);

    int switchCamera();

    void setFocusMode(int mode);

    void setFocus(float x, float y);

    void setLight(FlashType flashType);

    void setBeautyStatus(boolean on);

    void setBeautyLevel(int level);

    int applyFilter(EffectFilter filter);

    void resizePreviewSize(int width, int height);

    SortedSet<Size> getSupportedPictureSizes();

    void setPictureSize(Size size);

    int startPreview();

    void stopPreview();

    int startRecording();

    int stopRecording();

    int finishRecording();

    void takePicture(boolean needBitmap);

    void destroy();
}
