/*
 * Compresses a picked video into an mp4 in the task directory, then builds its cover thumbnail
 * before it reports the pick result. process sizes the output and starts doCompress on the
 * application context. The crop's progress fills 0 to 80 on the dialog, and a successful thumbnail
 * step sets 100. Results pass from the crop callback to a Callback<Void>, which runs the thumbnail
 * fetch and finally calls the caller's Callback<PhotoPickResult>. Crop success and crop error are
 * both recorded with the monitor, and each failure ends in dismissDialog, a fail toast and the
 * caller's onException.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.Callback;
import com.aliyun.svideosdk.common.struct.common.VideoQuality;
import com.aliyun.svideosdk.common.struct.encoder.VideoCodecs;
import com.aliyun.svideosdk.crop.AliyunICrop;
import com.aliyun.svideosdk.crop.CropCallback;
import com.aliyun.svideosdk.crop.CropParam;
import com.aliyun.svideosdk.crop.impl.AliyunCropCreator;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.UgcMediaContentItem;

public class CompressProcessor extends BaseProcessor {

    public CompressProcessor(@NonNull ProcessorExtInfo proExtInfo, @NonNull UgcVideoInfoExt videoExtInfo) {
        super(proExtInfo, videoExtInfo);
    }

    /**
     * Configures one crop instance from the video info: input and output paths, the scaled width
     * and height, quality and codec from the namespace config, and a black fill. The callbacks can
     * run after this method returns, and the instance is disposed in both the completion and the
     * error callback.
     */
    private void doCompress(@NonNull Context context, @NonNull final UgcVideoInfoExt videoExtInfo, @NonNull final Callback<Void> callback) {
        try {
            final AliyunICrop crop = AliyunCropCreator.createCropInstance(context);

            CropParam cropParam = new CropParam();
            cropParam.setInputPath(videoExtInfo.originPath);
            cropParam.setOutputWidth(videoExtInfo.width);
            cropParam.setOutputHeight(videoExtInfo.height);
            cropParam.setOutputPath(videoExtInfo.resultPath);
            cropParam.setQuality(getQuality());
            int codecs = UgcConfigManager.getVideoCompressSetting(mProExtInfo.configNs).getCodec();
            // A codec setting of 0 selects the software OpenH264 encoder, and any other value
            // selects the hardware H.264 encoder.
            cropParam.setVideoCodec(codecs == 0 ? VideoCodecs.H264_SOFT_OPENH264 : VideoCodecs.H264_HARDWARE);
            cropParam.setFillColor(Color.BLACK);
            crop.setCropParam(cropParam);

            // Start point for the duration that the monitor records on success or on error.
            final long startTime = SystemClock.elapsedRealtime();

            crop.setCropCallback(new CropCallback() {
                @Override
                public void onProgress(int i) {
                    // Passes the raw crop percentage on, and process scales it for the dialog.
                    callback.onProgress(null, i);
                }

                @Override
                public void onComplete(long l) {
                    // Steps the dialog's progress before the result is announced, and the crop
                    // instance is then disposed because it is not reused.
                    simulateProgress();
                    crop.dispose();

                    String errCode = null; // 压缩成功时记录为null
                    // 压缩成功耗时（注意，只记成功的耗时）
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    // The success record passes a null error code and the result file's actual
                    // size next to the original size.
                    UgcMonitor.monitorVideoCompress(true, errCode, videoExtInfo.format, videoExtInfo.originFileSize, FileUtils.getFileSize(videoExtInfo.resultPath), duration, mProExtInfo.configNs);
                    callback.onSuccess(null);

                    if (IS_DEBUG) {
                        new StringBuilder().append("compress end：").append(videoExtInfo.originPath).append(" -> ").append(videoExtInfo.resultPath);
                        new StringBuilder().append("compress end：").append(FileUtils.formatSize(videoExtInfo.originFileSize)).append(" -> ").append(FileUtils.formatSize(FileUtils.getFileSize(videoExtInfo.resultPath)));
                        new StringBuilder().append("compress end：分辨率").append(videoExtInfo.originWidth).append(" x ").append(videoExtInfo.originHeight).append(" -> ").append(videoExtInfo.width).append(" x ").append(videoExtInfo.height);
                        new StringBuilder().append("compress end：质量 ").append(getQuality());
                        new StringBuilder().append("compress end：耗时 ").append((SystemClock.elapsedRealtime() - startTime) / 1000f).append("秒");
                    }
                }

                @Override
                public void onCancelComplete() {
                }

                @Override
                public void onError(int errCode) {
                    crop.dispose();
                    String errCodeStr = String.valueOf(errCode);

                    // 压缩失败耗时（注意，只记失败的耗时）
                    long duration = SystemClock.elapsedRealtime() - startTime;
                    // The failure record uses 0 for the result size.
                    UgcMonitor.monitorVideoCompress(false, errCodeStr, videoExtInfo.format, videoExtInfo.originFileSize, 0, duration, mProExtInfo.configNs);

                    UgcFireTrace.error(TOCTrackerMsgBean.builder()
                            .setBizType("UGC.Video.Handle")
                            .setInvokeInfo("UgcVideoCompressor", "doCompress", "startCrop")
                            .addInvokeArgs("format", videoExtInfo.format)
                            .setCode(String.valueOf(errCode))
                            .build());
                    // The message is empty, so only the numeric crop error code reaches the
                    // caller.
                    callback.onException(errCodeStr, "");
                    if (IS_DEBUG) {
                        new StringBuilder().append("compress error: ").append(errCode);
                    }
                }
            });

            crop.startCrop();

        } catch (Exception e) {
            UgcFireTrace.error(TOCTrackerMsgBean.builder()
                    .setBizType("UGC.Video.Handle")
                    .setInvokeInfo("UgcVideoCompressor", "doCompress")
                    .addInvokeArgs("format", videoExtInfo.format)
                    .setMsg(e.getLocalizedMessage())
                    .build());
            callback.onException(UNKNOWN_ERR_CODE, e.getLocalizedMessage());
            AssertUtil.fail(e);
        }
    }

    /**
     * Scales the video so its shorter side does not exceed the configured resolution limit,
     * keeping the aspect ratio, while smaller videos keep their size. Example with a limit of 720:
     * 1920x1080 has a short side of 1080 and a ratio of 1.5, giving 1280x720, and 640x480 comes
     * back unchanged. The int casts truncate, so a width of 1279.9 becomes 1279.
     */
    @NonNull
    private Point getOutputSizeInfo(int originWidth, int originHeight) {
        int limit = UgcConfigManager.getVideoCompressSetting(mProExtInfo.configNs).getResolution(mProExtInfo.configNs);
        int minSide = Math.min(originWidth, originHeight);
        if (minSide <= limit) {
            return new Point(originWidth, originHeight);
        } else {
            float ratio = minSide / (float) limit;
            int newWidth = (int) (originWidth / ratio);
            int newHeight = (int) (originHeight / ratio);
            return new Point(newWidth, newHeight);
        }
    }

    /**
     * Maps the configured quality number to an encoder quality: 0 gives SSD, 1 HD, 3 LD, 4 PD and
     * 5 EPD, while 2 and any other value fall back to SD.
     */
    private VideoQuality getQuality() {
        int quality = UgcConfigManager.getVideoCompressSetting(mProExtInfo.configNs).getQuality();
        switch (quality) {
            case 0:
                return VideoQuality.SSD;
            case 1:
                return VideoQuality.HD;
            case 3:
                return VideoQuality.LD;
            case 4:
                return VideoQuality.PD;
            case 5:
                return VideoQuality.EPD;
        }
        return VideoQuality.SD;
    }

    /**
     * Acts only while a dialog exists and is showing, calling incrementProgress twenty times with
     * arguments 50, 100 and so on up to 1000.
     */
    private void simulateProgress() {
        final int totalCount = 20;
        int period = 50;
        for (int i = 1; i <= totalCount; i++) {
            if (mProgressDialog != null && mProgressDialog.isShowing()) {
                mProgressDialog.incrementProgress(i * period);
            }
        }
    }

    @Override
    public void process(@NonNull Activity activity, @NonNull String videoInfo, @NonNull final Callback<PhotoPickResult> callback) {
        showLoading(activity);
        // Type 1 and the URL point to the compressed file. The extension refers to the same video
        // info object, so the thumbnail set later can be read through the result.
        final PhotoPickResult result = new PhotoPickResult();
        result.type = 1;
        String dstFullPath = buildResultFilePath(videoInfo);
        result.url = dstFullPath;
        result.extension = mVideoExtInfo;
        mVideoExtInfo.resultPath = dstFullPath;
        // The output size must be set before doCompress, which copies width and height into the
        // crop parameters.
        mVideoExtInfo.setSize(getOutputSizeInfo(mVideoExtInfo.originWidth, mVideoExtInfo.originHeight));

        // Records the compress configuration JSON at info level before compression starts.
        UgcFireTrace.info(TOCTrackerMsgBean.builder()
                .setBizType("UGC.Video.Handle")
                .setInvokeInfo("UgcVideoCompressor", "compressParam")
                .setMsg(UgcConfigManager.getVideoCompressConfigJsonStr())
                .build());
        // The crop instance is given the application context rather than the activity.
        doCompress(activity.getApplicationContext(), mVideoExtInfo, new Callback<Void>() {
            @Override
            public void onProgress(Void data, int progress) {
                // The dialog shows 80% of the crop progress and leaves the rest for thumbnail
                // generation, so a crop value of 50 shows 40. The caller still receives the
                // unscaled value.
                int uiProgress = (int) (progress * 0.8f);
                updateProgress(uiProgress);
                callback.onProgress(result, progress);
            }

            @Override
            public void onSuccess(Void data) {
                long startTime = SystemClock.elapsedRealtime();
                // Builds the thumbnail from the compressed file at the output size, clipping it as
                // the options set.
                VideoThumbFetcher.generateThumbnail(mProExtInfo.taskDir, result.url,
                        new Point(mVideoExtInfo.width, mVideoExtInfo.height),
                        mProExtInfo.needClipCover, mProExtInfo.coverClipRatio, new VideoThumbFetcher.ThumbnailCallback() {
                            @Override
                            public void finish(boolean success, Pair<UgcMediaContentItem, UgcMediaContentItem> thumbnail, String errMsg) {
                                if (success) {
                                    updateProgress(100);
                                    if (IS_DEBUG) {
                                        new StringBuilder().append("generateVideoThumbnail：耗时 ").append((SystemClock.elapsedRealtime() - startTime) / 1000f).append("秒");
                                    }
                                    dismissDialog();
                                    // The first element of the pair becomes the video's cover, and
                                    // the second is stored as that cover's own thumbnail.
                                    mVideoExtInfo.thumbnail = thumbnail.first;
                                    mVideoExtInfo.thumbnail.thumbnail = thumbnail.second;
                                    callback.onSuccess(result);
                                } else {
                                    UgcFireTrace.error(TOCTrackerMsgBean.builder()
                                            .setBizType("UGC.Video.Handle")
                                            .setInvokeInfo("UgcVideoCompressor", "generateVideoThumbnail")
                                            .setMsg(errMsg)
                                            .build());
                                    // Goes through this callback's onException, so a thumbnail
                                    // failure gets the same dialog dismissal, toast and caller
                                    // notice as a compression failure.
                                    onException(UNKNOWN_ERR_CODE, errMsg);
                                }
                            }
                        }
                );
            }

            @Override
            public void onException(String errCode, String failMsg) {
                // The dialog is closed before the toast shows, and the caller is told of the
                // failure last.
                dismissDialog();
                showFailToast();
                callback.onException(errCode, failMsg);
            }
        });

    }
}
