/*
 * Loads the seek bar's thumbnails and supplies the shared strip geometry. attachSeekBar stores the
 * bar and immediately sets up a thumbnail fetcher for the video path, reads the total duration,
 * and requests one frame per strip item; each frame is sent to updateItem at its own slot. The
 * static methods give item size, padding, item count and cursor scroll space, which the bar uses
 * for its layout. destroy releases the fetcher and resets the cached item count so it is computed
 * again.
 */
package com.alibaba.android.uc.business.ugc.widget;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.video.proccessor.UgcVideoThumbFetcher;
import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.system.SystemInfo;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

/**
 * 视频封面拖动seekbar 控制器，负责封面缩略图的加载
 */
public class VideoCoverSeekBarHelper {
    private String videoPath;

    private UgcVideoThumbFetcher thumbFetcher;

    private boolean useHardwareDecode;

    private VideoCoverSeekBar seekBar;

    private static int cachedItemCount;

    private long duration;

    public VideoCoverSeekBarHelper(@NonNull String videoPath, boolean useHw) {
        this.useHardwareDecode = useHw;
        this.videoPath = videoPath;
    }

    private void setupThumbFetcher() {
        thumbFetcher = UgcVideoThumbFetcher.createThumbnailFetcher(useHardwareDecode);
        // The source is registered from 0 to a configured end time. Frames are produced at exactly
        // one item's size.
        thumbFetcher.addVideoSource(videoPath, 0, UgcConfigManager.getVideoCoverFetcherTimeEnd(), 0);
        thumbFetcher.setParameters(getItemWidth(), getItemHeight(), AliyunIThumbnailFetcher.CropMode.Mediate,
                VideoDisplayMode.SCALE, 1);
    }

    private void requestThumbnail(final int position, int count) {
        long time = 0;
        if (position == 0) {
            time = 0;
        } else if (position == count - 1) {
            time = duration;
        } else {
            // Maps the item's pixel offset onto the cursor range. With itemWidth 60, scrollSpace
            // 240 and a duration of 10000, position 2 gives 5000. Position 5 gives 12500, which is
            // clamped to 10000 because the items can extend past scrollSpace.
            time = (long)(1.0f * position * getItemWidth() / getCursorScrollSpace() * duration);
            time = Math.min(time, duration);
        }
        Logger.d("VideoCoverSeekBarHelper", "requestThumbnail success at position = " + position + " with time = " + time);
        thumbFetcher.requestThumbnailImage(new long[] {time}, new UgcVideoThumbFetcher.UgcOnThumbnailCompletion() {
            @Override
            public void onThumbnailReady(Bitmap frameBitmap, long time, int index) {
                // Null or recycled frames go to the error path. The final position captured here
                // decides the slot, not the callback's index argument.
                if (null == frameBitmap || frameBitmap.isRecycled()) {
                    onError("frameBitmap null or recycled");
                } else {
                    seekBar.updateItem(frameBitmap, position);
                }
            }

            @Override
            public void onError(String errorMsg) {
                UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.CoverEdit").setInvokeInfo(
                    "VideoCoverSeekBarHelper", "requestThumbnailImage").setCode(errorMsg).build());
                AssertUtil.mustOk(false);
            }
        });
    }

    private void loadThumbnails() {
        setupThumbFetcher();
        // The duration must be read before the requests, since requestThumbnail uses it to compute
        // frame times.
        duration = thumbFetcher.getTotalDuration();
        Logger.d("VideoCoverSeekBarHelper", "video duration = " + duration);
        final int itemCount = getItemCount();
        for (int index = 0; index < itemCount; index++) {
            requestThumbnail(index, itemCount);
        }
    }

    public static int getCursorPadding() {
        return ResHelper.dpToPxI(4);
    }

    /**
     * 计算 cursor 可滚动像素距离
     *
     * @return cursor 可滚动像素距离
     */
    public static final int getCursorScrollSpace() {
        // At density 3 on a 1080 px screen, this is 1080 - 348 - 180 - 24 = 528 px.
        return SystemInfo.INSTANCE.getScreenWidth(Foundation.getApplication()) - ResHelper.dpToPxI(116) - getItemWidth() - getCursorPadding() * 2;
    }

    public static int getItemCount() {
        // Zero means not yet computed. The result is (screen width - 124dp) / itemWidth rounded
        // up, so 720 px with 180 px items gives 4 and 730 px gives 5. It is static and therefore
        // shared by all instances.
        if (cachedItemCount == 0) {
            final int space = SystemInfo.INSTANCE.getScreenWidth(Foundation.getApplication()) - ResHelper.dpToPxI(124);
            cachedItemCount = space / getItemWidth();
            if (space % getItemWidth() != 0) {
                cachedItemCount++;
            }
        }
        return cachedItemCount;
    }

    public static int getItemHeight() {
        return ResHelper.dpToPxI(60);
    }

    public static int getItemWidth() {
        return ResHelper.dpToPxI(60);
    }

    void attachSeekBar(@NonNull VideoCoverSeekBar seekBar) {
        this.seekBar = seekBar;
        loadThumbnails();
    }

    public void destroy() {
        // Resetting the cache lets the next bar recompute the count, for example after the screen
        // width changes.
        cachedItemCount = 0;
        if (null != thumbFetcher) {
            thumbFetcher.release();
            thumbFetcher = null;
        }
    }
}
