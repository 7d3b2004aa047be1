/*
 * Extracts a frame of a video as a thumbnail, saves it, and can also save a cropped cover,
 * reporting the outcome through a ThumbnailCallback. generateThumbnail starts the chain with no
 * fallback. generateThumbnailWithFallback builds a UgcVideoThumbFetcher, requests one frame, and
 * on failure may start itself again once with fromFallback set. A ready frame goes to
 * saveThumbnails, which does the disk work on a ThreadManager worker, and results reach the caller
 * through notifyFinish. Each request creates its own fetcher and releases it on every path that
 * ends the request.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.File;

public class VideoThumbFetcher {
    /**
     * When AndroidInstantRuntime reports support for a method's id, that method hands its
     * arguments to this object and returns its result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    /**
     * Invoked just before the retry with fromFallback set; errors of the retry itself never reach
     * it, because the retry passes null in its place.
     */
    interface DowngradeCallback {
        void notifyDowngradeToSys();
    }

    /**
     * On success result.first is the saved full frame and result.second the cropped cover, or null
     * when no crop was asked for; on failure result is null and errMsg names the step that failed.
     */
    interface ThumbnailCallback {
        void finish(boolean success, Pair<UgcMediaContentItem, UgcMediaContentItem> result, String errMsg);
    }

    VideoThumbFetcher() {
    }

    /**
     * Always starts with fromFallback false and no DowngradeCallback, so a failing first fetch is
     * reported directly and never retried.
     */
    static void generateThumbnail(@NonNull String outputDir, @NonNull String videoPath, Point point, boolean needGenClip, float coverRatio, @NonNull ThumbnailCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91570")) {
            ipChange.ipc$dispatch("91570", new Object[]{outputDir, videoPath, point, Boolean.valueOf(needGenClip), Float.valueOf(coverRatio), callback});
            return;
        }
        generateThumbnailWithFallback(outputDir, videoPath, point, needGenClip, coverRatio, false, null, callback);
    }

    /**
     * Creates outputDir if absent, rejects non-positive sizes, then asks for the frame at time 0
     * at the size in point with CropMode.Mediate and VideoDisplayMode.SCALE. For example, point
     * (0, 720) finishes with "thumbnail size illegal !" before any fetcher exists, though the
     * directory has already been made.
     */
    static void generateThumbnailWithFallback(@NonNull String outputDir, @NonNull String videoPath, Point point, boolean needGenClip, float coverRatio, final boolean fromFallback, final DowngradeCallback fallbackCallback, @NonNull final ThumbnailCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91571")) {
            ipChange.ipc$dispatch("91571", new Object[]{outputDir, videoPath, point, Boolean.valueOf(needGenClip), Float.valueOf(coverRatio), Boolean.valueOf(fromFallback), fallbackCallback, callback});
            return;
        }
        final File file = new File(outputDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        if (point.x <= 0 || point.y <= 0) {
            callback.finish(false, null, "thumbnail size illegal !");
            return;
        }
        final UgcVideoThumbFetcher fetcher = UgcVideoThumbFetcher.createThumbnailFetcher(fromFallback);
        fetcher.addVideoSource(videoPath, 0, 50, 0);
        fetcher.setParameters(point.x, point.y, AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
        // Final copies let the anonymous completion capture these values and hand them unchanged
        // to the retry.
        final Point point2 = point;
        final float f = coverRatio;
        final boolean z = needGenClip;
        // The array holds a single timestamp, so the completion serves just the frame at time 0.
        fetcher.requestThumbnailImage(new long[]{0}, new UgcVideoThumbFetcher.UgcOnThumbnailCompletion() {
            private static transient IpChange $ipChange;

            @Override
            public void onThumbnailReady(Bitmap frameBitmap, long frameTime, int quality) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "91565")) {
                    ipChange.ipc$dispatch("91565", new Object[]{this, frameBitmap, Long.valueOf(frameTime), Integer.valueOf(quality)});
                } else if (frameBitmap == null || frameBitmap.isRecycled()) {
                    onError("frameBitmap null or recycled");
                } else {
                    VideoThumbFetcher.saveThumbnails(fetcher, outputDir, frameBitmap, z, f, callback);
                }
            }

            @Override
            public void onError(String errorMsg) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "91564")) {
                    ipChange.ipc$dispatch("91564", new Object[]{this, errorMsg});
                } else if (!fromFallback && fallbackCallback != null && UgcProcessUtils.isDowngradeSupported()) {
                    // The failed fetcher is released before the retry creates its own.
                    fetcher.release();
                    // retry once with the system thumbnail fetcher
                    fallbackCallback.notifyDowngradeToSys();
                    VideoThumbFetcher.generateThumbnailWithFallback(outputDir, videoPath, point2, z, f, true, null, callback);
                } else {
                    fetcher.release();
                    callback.finish(false, null, errorMsg);
                }
            }
        });
    }

    /**
     * Saves the full frame on a ThreadManager worker, then, if needGenClip, crops it to coverRatio
     * and saves the crop into the same directory. Each failing step reports its own prefix; for
     * example, a crop of a recycled bitmap yields "buildClipThumbnailErr:originBitmap isRecycled".
     */
    private static void saveThumbnails(@NonNull final AliyunIThumbnailFetcher fetcher, @NonNull final String path, @NonNull final Bitmap bitmap, final boolean needGenClip, final float coverRatio, @NonNull final ThumbnailCallback callback) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91572")) {
            ipChange.ipc$dispatch("91572", new Object[]{fetcher, path, bitmap, Boolean.valueOf(needGenClip), Float.valueOf(coverRatio), callback});
            return;
        }
        ThreadManager.execute(new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "91566")) {
                    ipChange.ipc$dispatch("91566", new Object[]{this});
                    return;
                }
                try {
                    Pair<UgcMediaContentItem, String> originPair = UgcUtils.saveVideoThumbnail(bitmap, path);
                    if (originPair.first == null) {
                        VideoThumbFetcher.notifyFinish(callback, false, null, "buildOriginThumbnailErr:" + originPair.second);
                        fetcher.release();
                        return;
                    }
                    if (needGenClip) {
                        Pair<Bitmap, String> clipPair = VideoThumbFetcher.cropBitmap(bitmap, coverRatio);
                        if (clipPair.first == null) {
                            VideoThumbFetcher.notifyFinish(callback, false, null, "buildClipThumbnailErr:" + clipPair.second);
                            fetcher.release();
                            return;
                        }
                        Pair<UgcMediaContentItem, String> clipCoverPair = UgcUtils.saveVideoThumbnail(clipPair.first, path);
                        if (clipCoverPair.first == null) {
                            VideoThumbFetcher.notifyFinish(callback, false, null, "saveClipThumbnailErr:" + clipCoverPair.second);
                            fetcher.release();
                            return;
                        }
                        VideoThumbFetcher.notifyFinish(callback, true, new Pair<>(originPair.first, clipCoverPair.first), null);
                    } else {
                        VideoThumbFetcher.notifyFinish(callback, true, new Pair<>(originPair.first, null), null);
                    }
                    fetcher.release();
                } catch (Exception e) {
                    // Any exception fails the request with its message. The trace and alarm go out
                    // only when the ugc_auto_trace entry enable_thumb_fail_auto_trace is true,
                    // with Boolean.TRUE passed to getDictValue as the default.
                    AssertUtil.fail(e);
                    VideoThumbFetcher.notifyFinish(callback, false, null, e.getLocalizedMessage());
                    if (AguaEntry.getInstance().getDictValue("ugc_auto_trace", "enable_thumb_fail_auto_trace", Boolean.TRUE).booleanValue()) {
                        UgcMonitor.autoReportFailTrace();
                        UgcMonitor.alarm(e.getMessage());
                    }
                } finally {
                    // Runs whatever happened above, and catches an exception from release so it
                    // cannot escape the worker thread.
                    try {
                        fetcher.release();
                    } catch (Exception e2) {
                        AssertUtil.fail(e2);
                    }
                }
            }
        });
    }

    /**
     * Calls finish through ThreadManager.post with the argument 2, not directly, so the callback
     * does not run inside the worker that did the saving.
     */
    private static void notifyFinish(@NonNull final ThumbnailCallback callback, final boolean success, final Pair<UgcMediaContentItem, UgcMediaContentItem> result, final String errMsg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91569")) {
            ipChange.ipc$dispatch("91569", new Object[]{callback, Boolean.valueOf(success), result, errMsg});
            return;
        }
        ThreadManager.post(2, new Runnable() {
            private static transient IpChange $ipChange;

            @Override
            public void run() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "91567")) {
                    ipChange.ipc$dispatch("91567", new Object[]{this});
                    return;
                }
                callback.finish(success, result, errMsg);
            }
        });
    }

    /**
     * Returns either the crop paired with null, or null paired with a reason, and never throws.
     * The region comes from UgcUtils.getVideoCoverClipRegion for the bitmap's width, height and
     * coverRatio. An exception from Bitmap.createBitmap, such as for a region outside the bitmap,
     * becomes the reason.
     */
    private static Pair<Bitmap, String> cropBitmap(@NonNull Bitmap originBitmap, float coverRatio) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "91568")) {
            return (Pair) ipChange.ipc$dispatch("91568", new Object[]{originBitmap, Float.valueOf(coverRatio)});
        } else if (originBitmap.isRecycled()) {
            return new Pair<>(null, "originBitmap isRecycled");
        } else {
            Rect clipRegion = UgcUtils.getVideoCoverClipRegion(originBitmap.getWidth(), originBitmap.getHeight(), coverRatio);
            try {
                return new Pair<>(Bitmap.createBitmap(originBitmap, clipRegion.left, clipRegion.top, clipRegion.width(), clipRegion.height()), null);
            } catch (Exception e) {
                return new Pair<>(null, e.getLocalizedMessage());
            }
        }
    }
}
