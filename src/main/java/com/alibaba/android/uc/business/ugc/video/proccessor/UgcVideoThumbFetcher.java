/*
 * Wraps two frame extractors behind one interface for cover editing. The constructor picks either
 * the Aliyun SDK thumbnail fetcher or the platform MediaMetadataRetriever, and each method
 * delegates to whichever one exists. Callers add the video source first, then may read the total
 * duration or request frames, and call release last. Frames requested through the
 * UgcOnThumbnailCompletion overload come back either through the SDK's translated callbacks or, on
 * the platform path, decoded in the background and delivered back through a second post.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.widget.Toast;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.impl.AliyunThumbnailFetcherFactory;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 抽帧器 统一包装AliSdk和系统抽帧
 */
public class UgcVideoThumbFetcher implements AliyunIThumbnailFetcher {

    /**
     * Set only when the platform path is chosen; the constructor assigns either this or
     * sdkFetcher, never both.
     */
    MediaMetadataRetriever retriever;

    private AliyunIThumbnailFetcher sdkFetcher;

    private UgcVideoThumbFetcher(boolean isSystemHd) {
        if (!isSystemHd) {
            sdkFetcher = AliyunThumbnailFetcherFactory.createThumbnailFetcher();
        } else {
            retriever = new MediaMetadataRetriever();
        }
        // Debug builds show a toast naming the chosen extractor.
        if (Foundation.isDebug()) {
            ToastManager.getInstance().showToast(isSystemHd ? "系统抽帧" : "AliSdk抽帧", Toast.LENGTH_SHORT);
        }
    }

    public static UgcVideoThumbFetcher createThumbnailFetcher(boolean isSystemHd) {
        return new UgcVideoThumbFetcher(isSystemHd);
    }

    public int addVideoSource(String path) {
        return 0;
    }

    @Override
    public int addVideoSource(String path, long inPointMs, long outPointMs, long n) {
        // The SDK gets the clip range and the last argument, while the platform retriever gets
        // only the path, so the range is ignored there. A failed setDataSource is traced and
        // returns -1; otherwise the result is 0.
        if (sdkFetcher != null) {
            return sdkFetcher.addVideoSource(path, inPointMs, outPointMs, n);
        } else if (retriever != null) {
            try {
                retriever.setDataSource(path);
            } catch (Exception e) {
                UgcFireTrace.error(TOCTrackerMsgBean.builder()
                        .setBizType("UGC.Video.CoverEdit")
                        .setInvokeInfo("UgcVideoThumbFetcher", "addVideoSource")
                        .setMsg(e.getLocalizedMessage()).build());
                return -1;
            }
        }
        return 0;
    }

    public int addImageSource(String path, long inPointMs, long outPointMs) {
        return 0;
    }

    public int fromConfigJson(String configJson) {
        return 0;
    }

    @Override
    public long getTotalDuration() {
        if (sdkFetcher != null) {
            return sdkFetcher.getTotalDuration();
        } else if (retriever != null) {
            // The platform duration is the metadata string in milliseconds parsed to a long. The
            // method returns 0 when neither extractor exists.
            return NumberUtil.toLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        }
        return 0;
    }

    @Override
    public void release() {
        if (sdkFetcher != null) {
            sdkFetcher.release();
        } else if (retriever != null) {
            try {
                retriever.release();
            } catch (java.io.IOException e) {
                // Releasing the platform retriever failed; nothing is held by this fetcher anymore.
            }
        }
    }

    @Override
    public int setParameters(int thumbnailWidth, int thumbnailHeight, CropMode cropMode,
                             VideoDisplayMode scaleMode, int fps) {
        // Only the SDK uses size, crop, scale and fps; the platform path hands back frames at the
        // video's own size. The method returns 0 either way.
        if (sdkFetcher != null) {
            sdkFetcher.setParameters(thumbnailWidth, thumbnailHeight, cropMode, scaleMode, fps);
        }
        return 0;
    }

    public int requestThumbnailImage(int frameNumber, OnThumbnailCompletion onThumbnailCompletion) {
        return 0;
    }

    @Override
    public int requestThumbnailImage(long[] timestamps, OnThumbnailCompletion onThumbnailCompletion) {
        return 0;
    }

    public int setFastMode(boolean on) {
        return 0;
    }

    /**
     * This overload reports errors as strings to a UgcOnThumbnailCompletion, and the SDK's integer
     * code is converted with String.valueOf. It returns 0 at once, and results arrive later
     * through the listener.
     */
    public int requestThumbnailImage(long[] timestamps, UgcOnThumbnailCompletion onThumbnailCompletion) {
        if (sdkFetcher != null) {
            sdkFetcher.requestThumbnailImage(timestamps, new AliyunIThumbnailFetcher.OnThumbnailCompletion() {
                @Override
                public void onThumbnailReady(Bitmap frameBitmap, long timeMs, int index) {
                    onThumbnailCompletion.onThumbnailReady(frameBitmap, timeMs, index);
                }

                @Override
                public void onError(int errorCode) {
                    onThumbnailCompletion.onError(String.valueOf(errorCode));
                }
            });
        } else if (retriever != null) {
            // 系统抽帧：后台取帧，结果回到主线程回调
            ThreadManager.post(1, new Runnable() {
                @Override
                public void run() {
                    try {
                        // getFrameAtTime takes microseconds, so 1500 ms becomes 1,500,000.
                        // OPTION_CLOSEST asks for the frame nearest that time rather than a nearby
                        // sync frame. Only timestamps[0] is used on this path, and an empty array
                        // throws into the catch below.
                        final Bitmap frameBitmap = retriever.getFrameAtTime(
                                timestamps[0] * 1000L, MediaMetadataRetriever.OPTION_CLOSEST);

                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                // A null or recycled frame is reported as an error instead of
                                // being passed on.
                                if (frameBitmap != null && !frameBitmap.isRecycled()) {
                                    try {
                                        // 复制一份同尺寸的位图再回调
                                        Bitmap realBitmap = Bitmap.createScaledBitmap(frameBitmap,
                                                frameBitmap.getWidth(), frameBitmap.getHeight(), false);
                                        // The reported time is the requested millisecond value,
                                        // and the index is always 0 because one frame is fetched.
                                        onThumbnailCompletion.onThumbnailReady(realBitmap, timestamps[0], 0);
                                    } catch (Exception e) {
                                        AssertUtil.fail(e);
                                        onThumbnailCompletion.onError("sys frameBitmap " + e.getLocalizedMessage());
                                        // Auto-report and alarm run unless the remote dictionary
                                        // switches this off; the default is on.
                                        if (AguaEntry.getInstance().getDictValue("ugc_auto_trace",
                                                "enable_thumb_fail_auto_trace", Boolean.TRUE)) {
                                            UgcMonitor.autoReportFailTrace();
                                            UgcMonitor.alarm(e.getMessage());
                                        }
                                    }
                                } else {
                                    onThumbnailCompletion.onError("sys frameBitmap null or recycled");
                                }
                            }
                        });
                    } catch (Exception e) {
                        // Decoding errors are posted the same way as successful frames, so on this
                        // path both outcomes reach the listener through the same second post.
                        ThreadManager.post(2, new Runnable() {
                            @Override
                            public void run() {
                                onThumbnailCompletion.onError("sys " + e.getLocalizedMessage());
                            }
                        });
                    }
                }
            });
        }
        return 0;
    }

    /**
     * Listener for the wrapper's own request overload. It takes a string error so that both SDK
     * codes and platform messages fit.
     */
    public interface UgcOnThumbnailCompletion {

        void onThumbnailReady(Bitmap frameBitmap, long time, int index);

        void onError(String errorCode);

    }
}
