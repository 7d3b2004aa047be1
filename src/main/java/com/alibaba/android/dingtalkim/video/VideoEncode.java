/*
 * Compresses a video file on a background thread and reports a usable file path to an
 * ApiEventListener. encodeVideo picks a quality level and a scale factor from the file size and
 * the message's video content, reads the source dimensions from the message or from the file's
 * metadata, and passes them to a crop compressor. When the compressor completes or fails, the
 * callback marks the encode finished, removes its entry from VideoEncodeController, reports either
 * the compressed path or the original path, and destroys the compressor. cancel reaches the
 * compressor only after the background thread has created it and before a callback has set
 * finished.
 */
package com.alibaba.android.dingtalkim.video;

import android.media.MediaMetadataRetriever;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import cn.alrebex.android.videorecordersdk.CompressCallback;
import cn.alrebex.android.videorecordersdk.VideoCompressCreator;
import cn.alrebex.android.videorecordersdk.VideoICompress;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.io.File;

public class VideoEncode {
    private String inputPath;
    private Message message;

    private VideoICompress compressor;
    private String outputPath;
    private ApiEventListener<String> listener;
    /**
     * Set by the first compressor callback that runs; after that, later callbacks return at once
     * and cancel does nothing.
     */
    private boolean finished = false;
    /**
     * Zero means no override, so encodeVideo uses the computed scale; setScaleFactor only stores
     * values in (0, 1].
     */
    private double scaleFactor;

    /**
     * Returns 3 for files over 12 MiB or a stored duration above 60, 2 for files over 8 MiB, and 1
     * otherwise. For example, a 10 MiB clip with duration 30 gets 2. A missing file counts as size
     * 0.
     */
    private int getQualityLevel(Message message) {
        long fileSize = getFileSize(inputPath);
        long duration = getVideoDuration(message);

        if (fileSize > 12 * 1024 * 1024L || duration > 60) {
            return 3;
        }
        if (fileSize > 8 * 1024 * 1024L) {
            return 2;
        }
        return 1;
    }

    /**
     * Fits the message's video into a 960x540 box, or 640x368 when the file exceeds 50 MiB. The
     * long side is compared with the box width and the short side with the box height, and the
     * result is capped at 1 so the video is never upscaled. For example, 1920x1080 gives
     * min(960/1920, 540/1080) = 0.5, and 720x1280 gives min(960/1280, 540/720) = 0.75. Returns 0.5
     * when there is no message or a dimension is not positive.
     */
    private double getScaleFactor(Message message) {
        if (message == null) {
            return 0.5;
        }

        int outputwidth = 0;
        int outputheight = 0;
        MessageContent content = message.messageContent();
        if (content instanceof MessageContent.CommonVideoContent) {
            outputwidth = ((MessageContent.CommonVideoContent)content).getWidth();
            outputheight = ((MessageContent.CommonVideoContent)content).getHeight();
        }
        if (outputwidth <= 0 || outputheight <= 0) {
            return 0.5;
        }

        //根据fileSize还进行一次调整
        int width = 960;
        int height = 540;
        long fileSize = getFileSize(inputPath);
        if (fileSize > 50 * 1024 * 1024) {
            width = 640;
            height = 368;
        }
        double widthScale = width / (double)(Math.max(outputwidth, outputheight));
        double heightScale = height / (double)(Math.min(outputwidth, outputheight));

        double minR = Math.min(widthScale, heightScale);
        return Math.min(minR, 1);
    }

    /**
     * Setting the field to null after destroy stops a later cancel from calling into a destroyed
     * compressor.
     */
    private void releaseCompressor() {
        if (compressor !=null) {
            compressor.destroy();
            compressor = null;
        }
    }

    /**
     * Returns 0 when there is no message or no video content, so getQualityLevel then decides on
     * file size alone.
     */
    private long getVideoDuration(Message message) {
        long duration = 0;
        if (message != null) {
            MessageContent messageContent = message.messageContent();
            if (messageContent instanceof MessageContent.CommonVideoContent) {
                duration = ((MessageContent.CommonVideoContent)messageContent).duration();
            }
        }
        return duration;
    }

    /**
     * Returns 0 for an empty path or a missing file, so callers treat a missing file as an empty
     * one.
     */
    private long getFileSize(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return 0;
        }

        File file = new File(filePath);
        if (!file.exists()) {
            return 0;
        }
        return file.length();
    }

    /**
     * Uses the message's width and height first. Only when either one is not positive does it read
     * the file's metadata, swapping the two for a rotation of 90 or 270 so the result matches
     * display orientation. For example, a stored 1920x1080 stream with rotation 90 returns {1080,
     * 1920}. The finally block releases the retriever even when setDataSource throws, but that
     * exception still propagates.
     */
    private int[] getVideoSize(Message message, String filePath) {
        int videoWidth = 0;
        int videoHeight = 0;

        MessageContent content = message != null ? message.messageContent() : null;
        if (content instanceof MessageContent.CommonVideoContent) {
            videoWidth = ((MessageContent.CommonVideoContent)content).getWidth();
            videoHeight = ((MessageContent.CommonVideoContent)content).getHeight();
        }
        if (videoWidth <= 0 || videoHeight <= 0) {
            TraceUtils.trace("im", null, "get from message width or height is 0");
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(filePath);
                int rotation = StringUtils.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                if (rotation == 90 || rotation == 270) {
                    videoWidth = StringUtils.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    videoHeight = StringUtils.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                } else {
                    videoWidth = StringUtils.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoHeight = StringUtils.parseInt(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                }
            } finally {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        TraceUtils.trace("im", null, "width:" + videoWidth + ",heigth:" + videoHeight);
        return new int[]{videoWidth, videoHeight};
    }

    public VideoEncode(String inputPath, Message message, ApiEventListener<String> listener) {
        this.inputPath = inputPath;
        this.listener = listener;
        this.message = message;
    }

    /**
     * Does nothing before the background thread has assigned the compressor, or after a callback
     * has set finished.
     */
    public void cancel() {
        if (!finished && compressor != null) {
            compressor.cancel();
        }
    }

    /**
     * Returns silently on an empty input path without notifying the listener. Otherwise every
     * check, including whether the file exists, runs on a new thread, so this call returns before
     * any listener callback.
     */
    public void encodeVideo() {
        if (TextUtils.isEmpty(inputPath)) {
            return;
        }
        AndTools.createThread("VideoEncodeManager", 1).start(new Runnable() {

            @Override
            public void run() {
                File file = new File(inputPath);
                if (!file.exists()) {
                    if (listener != null) {
                        listener.onException("404", "file not found");
                    }
                    return;
                }

                outputPath = FileUtil.getVideoTempFile(file.getName(), file.getPath());
                // When the temp location resolves to the input itself, the deleteFile call below
                // would remove the source, so the input is reported unchanged.
                if (inputPath.equals(outputPath)) {
                    if (listener != null) {
                        listener.onDataReceived(outputPath);
                    }
                    return;
                }

                // Clears any leftover output so that the existence check in onComplete reflects
                // only this run.
                FileUtil.deleteFile(outputPath);
                // These defaults stay in effect if reading the size or the message content throws.
                int quality = 1;
                double scaleFactor = 0.5;
                try {
                    //这里如果检测出错，使用一套默认的设置
                    quality = getQualityLevel(message);
                    scaleFactor = getScaleFactor(message);
                } catch (Exception e) {
                    logMessage(StringUtils.getAppendString("encode adjust failed, error=", e.getMessage()));
                }
                // A value given through setScaleFactor overrides the computed one.
                if (VideoEncode.this.scaleFactor != 0) {
                    scaleFactor = VideoEncode.this.scaleFactor;
                }

                logMessage(StringUtils.getAppendString("encodeVideo, scaleFactor=", String.valueOf(scaleFactor),
                        ", quality=", String.valueOf(quality)));

                compressor = VideoCompressCreator.createCropInstance(
                        DingtalkBase.getInstance().getApplication());
                int[] videoSize = getVideoSize(message, inputPath);
                // For example, 1920x1080 at scale 0.5 gives 960x540; the cast truncates any
                // fraction toward zero.
                int outputwidth = (int)(videoSize[0] * scaleFactor);
                int outputheight = (int)(videoSize[1] * scaleFactor);

                logMessage(StringUtils.getAppendString("encodeVideo, outputwidth=", String.valueOf(outputwidth),
                        ", outputheight=", String.valueOf(outputheight)));

                // Start time for the interval written to the completion log.
                final long l1 = SystemClock.elapsedRealtime();
                compressor.startCompress(inputPath, outputwidth, outputheight,
                        outputPath, quality, new CompressCallback() {
                            @Override
                            public void onComplete(long l) {
                                // Ignores a second callback after completion or error has already
                                // been handled.
                                if (finished) {
                                    return;
                                }
                                // The controller key is the message id, else the hash of the input
                                // path, else 0; removal only affects an entry stored under this
                                // same key.
                                long msgId = message != null ? message.messageId() : (!TextUtils.isEmpty(inputPath) ? inputPath.hashCode() : 0);
                                VideoEncodeController.getInstance().removeVideoEncode(msgId);
                                finished = true;
                                long interval = SystemClock.elapsedRealtime() - l1;
                                logMessage("video encode finish");

                                File file = new File(inputPath);
                                File outputfile = new File(outputPath);
                                // Sizes in KB are used only for the log line.
                                double inputFileSize = file.length() / 1024.0;
                                double outputFileSize = outputfile.length() / 1024.0;

                                String statisticInfo = StringUtils.getAppendString("compress complete, input size:",
                                        String.format("%.2f", inputFileSize), "KB, output size:",
                                        String.format("%.2f", outputFileSize), "KB, interval=",
                                        String.valueOf((int)interval), " ms",
                                        ",duration:", String.valueOf(l));
                                logMessage(statisticInfo);

                                if (listener != null) {
                                    if (outputfile.exists()){
                                        // Compares sizes in bytes; when the sizes are equal, the
                                        // compressed file is kept.
                                        final long fileSize = getFileSize(outputPath);
                                        final long oriFileSize = getFileSize(inputPath);
                                        //如果视频出现越压缩越大的情况，直接使用压缩前的视频
                                        if (fileSize > oriFileSize) {
                                            listener.onDataReceived(inputPath);
                                        } else { //否则使用压缩后的视频
                                            listener.onDataReceived(outputPath);
                                        }
                                    } else {
                                        //如果压缩的结果不存在，则用原视频
                                        listener.onDataReceived(inputPath);
                                    }
                                }

                                releaseCompressor();
                            }

                            @Override
                            public void onError(int i) {
                                logMessage("video encode error");
                                // The listener gets the input path, and the controller entry and
                                // the compressor are released.
                                if (finished) {
                                    return;
                                }
                                // Uses the same key derivation as onComplete, so either outcome
                                // removes the same controller entry.
                                long msgId = message != null ? message.messageId() : (!TextUtils.isEmpty(inputPath) ? inputPath.hashCode() : 0);
                                VideoEncodeController.getInstance().removeVideoEncode(msgId);
                                finished = true;
                                if (listener != null) {
                                    listener.onDataReceived(inputPath);
                                }

                                releaseCompressor();
                            }

                            @Override
                            public void onProgress(int i) {
                            }

                            @Override
                            public void onCancelComplete() {
                            }
                        });
            }
        });
    }

    public void setListener(ApiEventListener<String> listener) {
        this.listener = listener;
    }

    /**
     * Values outside (0, 1] are ignored and the previous value stays. To take effect, the call
     * must come before the background thread started by encodeVideo reads the field.
     */
    public void setScaleFactor(double scaleFactor) {
        if (scaleFactor > 0 && scaleFactor <= 1) {
            this.scaleFactor = scaleFactor;
        }
    }

    /**
     * Writes to logcat only when not in release mode, but always writes to the trace.
     */
    private void logMessage(String message) {
        if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
            Log.e("VideoEncodeManager", message);
        }
        TraceUtils.trace("im", null, message);
    }
}
