/*
 * Produces a PhotoPickResult for a video used where it already is, with no copy and no loading
 * dialog, once its cover thumbnails exist. The result points at the original path and uses the
 * original size as its output size, and it is delivered only after VideoThumbFetcher reports back.
 * A failure is traced, shown as a toast and returned as onException with code "-1".
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.Callback;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.UgcMediaContentItem;

/**
 * Description: 什么都不做
 */
public class NoneProcessor extends BaseProcessor {
    public NoneProcessor(@NonNull ProcessorExtInfo processorExtInfo, @NonNull UgcVideoInfoExt videoExtInfo) {
        super(processorExtInfo, videoExtInfo);
    }

    @Override
    public void process(@NonNull Activity context,
                        @NonNull String videoPath,
                        @NonNull final Callback<PhotoPickResult> callback) {
        final PhotoPickResult result = new PhotoPickResult();
        result.type = 1;
        result.url = videoPath;
        result.extension = mVideoExtInfo;
        mVideoExtInfo.width = mVideoExtInfo.originWidth;
        mVideoExtInfo.height = mVideoExtInfo.originHeight;

        final long startTime = SystemClock.elapsedRealtime();

        // The current userSys flag is passed to the fetcher, and the downgrade callback sets it to
        // true. The shared info object therefore records the downgrade, and a later call with the
        // same object starts from that state.
        VideoThumbFetcher.generateThumbnailWithFallback(mProExtInfo.taskDir, result.url, new Point(mVideoExtInfo.width, mVideoExtInfo.height), mProExtInfo.needClipCover, mProExtInfo.coverClipRatio, mVideoExtInfo.userSys, new VideoThumbFetcher.DowngradeCallback() {
            @Override
            public void notifyDowngradeToSys() {
                mVideoExtInfo.userSys = true;
            }
        }, new VideoThumbFetcher.ThumbnailCallback() {
            @Override
            public void finish(boolean success, Pair<UgcMediaContentItem, UgcMediaContentItem> thumbs, String errMsg) {
                if (success) {
                    if (IS_DEBUG) {
                        long usedTime = SystemClock.elapsedRealtime() - startTime;
                        new StringBuilder().append("generateVideoThumbnail").append("：耗时 ").append(usedTime / 1000.0f).append("秒");
                    }
                    // The first thumbnail becomes the video's thumbnail, and the second is nested
                    // inside it.
                    mVideoExtInfo.thumbnail = thumbs.first;
                    mVideoExtInfo.thumbnail.thumbnail = thumbs.second;
                    callback.onSuccess(result);
                } else {
                    UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.Handle").setInvokeInfo("NoneProcessor", "generateVideoThumbnail").setMsg(errMsg).build());
                    showFailToast();
                    callback.onException("-1", errMsg);
                }
            }
        });
    }
}
