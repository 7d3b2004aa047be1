/*
 * Compresses a video by driving the short-video SDK's cropper with a fixed codec and fill colour,
 * and maps the interface's quality levels to SDK quality values. Each startCompress call disposes
 * any earlier cropper, builds a new one from the application context and relays its progress,
 * completion, cancel and error events to the caller's callback. cancel and destroy act on the
 * cropper from the last start; destroy also clears the field, so a later start builds a fresh one.
 */
package cn.alrebex.android.videorecordersdk;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.crop.AliyunICrop;
import com.aliyun.svideosdk.crop.CropCallback;
import com.aliyun.svideosdk.crop.CropParam;
import com.aliyun.svideosdk.crop.impl.AliyunCropCreator;

import java.io.File;

public class VideoCompressImpl implements VideoICompress {
    private Context context;
    private AliyunICrop cropper;

    public VideoCompressImpl(Context context) {
        // Stores the application context rather than the caller's, and registers the SDK before
        // any cropper is created.
        this.context = context.getApplicationContext();
        SnapVideoHelper.initSVideoSdk();
    }

    @Override
    public void cancel() {
        if (cropper != null) {
            cropper.cancel();
        }
    }

    @Override
    public void destroy() {
        if (cropper != null) {
            cropper.dispose();
            cropper = null;
        }
    }

    @Override
    public void startCompress(String inputPath, int outputWidth, int outputHeight, String outputPath, int quality, final CompressCallback compressCallback) {
        // Only one cropper is kept: an earlier one is disposed before it is replaced.
        if (cropper != null) {
            cropper.dispose();
        }
        cropper = AliyunCropCreator.createCropInstance(context);
        CropParam iCropPrarm = new CropParam();
        // Software OpenH264 encoding, with the fill colour set to opaque black in ARGB.
        iCropPrarm.setVideoCodec(VideoCodecs.H264_SOFT_OPENH264);
        iCropPrarm.setFillColor(0xFF000000);
        iCropPrarm.setInputPath(inputPath);
        iCropPrarm.setOutputWidth(outputWidth);
        iCropPrarm.setOutputHeight(outputHeight);
        iCropPrarm.setOutputPath(outputPath);
        iCropPrarm.setQuality(toVideoQuality(quality));
        cropper.setCropParam(iCropPrarm);
        long inputFileSize = getFileLength(inputPath) / 1024 / 1024;
        final long cropStartTime = SystemClock.elapsedRealtime();
        // Events pass straight through, and a null callback is allowed: it just drops them.
        cropper.setCropCallback(new CropCallback() {

            @Override
            public void onProgress(int progress) {
                if (compressCallback != null) {
                    compressCallback.onProgress(progress);
                }
            }

            @Override
            public void onComplete(long outputDuration) {

                if (compressCallback != null) {
                    compressCallback.onComplete(outputDuration);
                }
            }

            @Override
            public void onCancelComplete() {
                if (compressCallback != null) {
                    compressCallback.onCancelComplete();
                }
            }

            @Override
            public void onError(int errorCode) {
                if (compressCallback != null) {
                    compressCallback.onError(errorCode);
                }
            }
        });

        cropper.startCrop();

    }

    /**
     * HIGH maps to HD, MEDIUM to SD, LOW to LD and VERY_LOW to PD; any other value, such as 7,
     * falls back to SD.
     */
    private VideoQuality toVideoQuality(int quality) {
        VideoQuality videoQuality = VideoQuality.SD;
        switch (quality) {
            case HIGH:
                videoQuality = VideoQuality.HD;
                break;
            case MEDIUM:
                videoQuality = VideoQuality.SD;
                break;
            case LOW:
                videoQuality = VideoQuality.LD;
                break;
            case VERY_LOW:
                videoQuality = VideoQuality.PD;
                break;
        }
        return videoQuality;
    }

    /**
     * 获取指定文件大小（byte）
     *
     * @param filePath filePath
     */
    private long getFileLength(String filePath) {
        // Returns 0 for an empty path and for a missing file alike, so callers cannot tell those
        // cases from an empty file.
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }
        File file = new File(filePath);

        if (!file.exists()) {
            return 0;
        }

        return file.length();
    }
}
