/*
 * Compresses one video file into an mp4 in the app's video cache and reports the outcome to an
 * ApiEventListener. encodeVideo checks its arguments and then works on a new thread. It derives
 * the temp output path, skips encoding when that path equals the source, reads the frame size and
 * starts the compressor. The compressor callback leads into finishEncoding, which uses the
 * volatile finished flag so that only the first result is reported, after a 100 ms timer delay.
 * cancel acts only while finished is false.
 */
package com.alibaba.android.dingtalkbase.video;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import cn.alrebex.android.videorecordersdk.CompressCallback;
import cn.alrebex.android.videorecordersdk.VideoCompressCreator;
import cn.alrebex.android.videorecordersdk.VideoICompress;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.wukong.im.base.TraceUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class VideoEncoder {

    private String sourcePath;
    private ApiEventListener<String> listener;
    private String tempFilePath;
    private VideoICompress compressor;
    /**
     * Set once by finishEncoding. It stops later results from being reported and turns cancel into
     * a no-op.
     */
    private volatile boolean finished = false;

    public VideoEncoder(String sourcePath, ApiEventListener<String> listener) {
        this.sourcePath = sourcePath;
        this.listener = listener;
    }

    public void setListener(ApiEventListener<String> listener) {
        this.listener = listener;
    }

    public void encodeVideo() {
        // Uses scale 0.5 and quality level 1.
        encodeVideo(0.5, 1);
    }

    /**
     * start encode video file
     *
     * @param scale   the resolution scale, 0.0<scale<=1.0
     * @param quality the quality level, 1 to 3
     */
    public void encodeVideo(double scale, final int quality) {
        // An empty path returns silently: the listener is never called, unlike in the other
        // failure cases.
        if (TextUtils.isEmpty(sourcePath)) {
            return;
        }

        // Parameter errors are reported with code 400 on a separate thread, so the listener is
        // called off the caller's thread, just as it is for file and encoding results.
        if (scale <= 0 || scale > 1) {
            AndTools.createThread("VideoEncoder", 1)
                    .start(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onException("400", "Invalid parameter " + "scale");
                            }
                        }
                    });
            return;
        }

        if (quality < 1 ||
                quality > 3) {
            AndTools.createThread("VideoEncoder", 1)
                    .start(new Runnable() {
                        @Override
                        public void run() {
                            if (listener != null) {
                                listener.onException("400", "Invalid parameter " + "quality");
                            }
                        }
                    });
            return;
        }

        AndTools.createThread("VideoEncoder", 1).start(new Runnable() {
            @Override
            public void run() {
                File file = new File(sourcePath);
                if (!file.exists()) {
                    if (listener != null) {
                        listener.onException("404", "file not found");
                    }
                    return;
                }

                //produce source temp file
                tempFilePath = VideoFileUtil.getVideoTempFile(file.getName(), file.getPath());
                // A source that already sits at its own temp path is treated as encoded and
                // returned as it is, without running the compressor.
                if (sourcePath.equals(tempFilePath)) {
                    if (listener != null) {
                        listener.onDataReceived(tempFilePath);
                    }
                    return;
                }

                VideoFileUtil.deleteFile(tempFilePath);

                compressor = VideoCompressCreator.createCropInstance(DingtalkBase.getInstance().getApplication());
                int[] resolution = getVideoResolution(sourcePath);
                final int width = resolution[0];
                final int height = resolution[1];

                compressor.startCompress(sourcePath, width, height, tempFilePath, quality, new CompressCallback() {
                    @Override
                    public void onCancelComplete() {
                        // A cancel only logs here. finishEncoding is not called, so the listener
                        // gets no result and finished stays false.
                        TraceUtil.infoOnce("VideoEncoder", "video encode onCancelComplete");
                    }

                    @Override
                    public void onComplete(long encodeTime) {
                        finishEncoding(true, 0);
                        TraceUtil.infoOnce("VideoEncoder", "video encode onComplete, duration:" + encodeTime);
                    }

                    @Override
                    public void onError(int errorCode) {
                        finishEncoding(false, errorCode);
                        TraceUtil.infoOnce("VideoEncoder", "video encode onError, code:" + errorCode);
                    }

                    @Override
                    public void onProgress(int total) {
                    }
                });

                TraceUtil.infoOnce("VideoEncoder", StringUtils.getAppendString("video encode start, width:", String.valueOf(width), "height:", String.valueOf(height)));
            }
        });
    }

    /**
     * Runs from the compressor callback. The flag check lets only the first call schedule a
     * report, while the compressor is destroyed on every call.
     */
    private void finishEncoding(final boolean success, final int errorCode) {

        if (!finished) {
            finished = true;
            // report the result after a 100 ms delay
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    if (!success) {
                        TraceUtil.infoOnce("VideoEncoder", "video encode error,code:" + errorCode);
                        if (listener != null) {
                            // Every compressor error code is reported to the listener as 404; the
                            // actual code goes only to the trace log.
                            listener.onException("404", "video encode error");
                        }
                    } else {
                        TraceUtil.infoOnce("VideoEncoder", "video encode finish");
                        File file = new File(tempFilePath);
                        if (listener != null) {
                            // If the compressor produced no file, the untouched source path is
                            // reported instead.
                            listener.onDataReceived(file.exists() ? tempFilePath : sourcePath);
                        }
                    }
                }
            }, 100);
        }

        if (compressor != null) {
            compressor.destroy();
        }
    }

    /**
     * Returns {width, height} of the frame that MediaMetadataRetriever picks by default, or {0, 0}
     * when the source cannot be opened or yields no frame. The retriever is released in every
     * case.
     */
    private int[] getVideoResolution(String sourcePath) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        int r[] = {0, 0};
        try {
            retriever.setDataSource(sourcePath);
            Bitmap bitmap = retriever.getFrameAtTime();
            if (bitmap != null) {
                r[0] = bitmap.getWidth();
                r[1] = bitmap.getHeight();
            }
        } catch (Exception e) {
            e.printStackTrace();
            TraceUtil.infoOnce("VideoEncoder", StringUtils.getAppendString("getVideoResolution err:", e.getMessage()));
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return r;
    }

    public void cancel() {
        // Once a result has been recorded there is nothing to stop. Before startCompress the
        // compressor is null, and nothing happens either.
        if (finished) {
            return;
        }
        if (compressor != null) {
            compressor.cancel();
        }
    }
}
