/*
 * Copies the picked video into the task directory on a background thread, then generates its cover
 * thumbnails and hands the caller a PhotoPickResult that points at the copy. process fills the
 * result and the shared mVideoExtInfo, starts copyVideoToTaskSpace, and starts the thumbnail step
 * from the copy listener's onSuccess. Progress comes in two stages: the copy fills the loading
 * indicator up to 95 and a successful thumbnail pass sets it to 100. A failure at either stage
 * dismisses the dialog, shows a toast and ends in callback.onException with code "-1".
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.app.Activity;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.wukong.Callback;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.io.IOUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Description: 什么都不做，copy源文件进任务目录
 */
public class CopyProcessor extends BaseProcessor {
    public CopyProcessor(@NonNull ProcessorExtInfo processorExtInfo, @NonNull UgcVideoInfoExt videoExtInfo) {
        super(processorExtInfo, videoExtInfo);
    }

    /**
     * Runs the whole copy as a ThreadManager task, so every listener method is called off the
     * caller's thread; the copy ends in onSuccess after the last chunk or in onFail on any
     * exception.
     */
    private void copyVideoToTaskSpace(final String originPath,
                                      final String destPath,
                                      final CopyListener listener) {
        ThreadManager.execute(new Runnable() {
            @Override
            public void run() {
                FileInputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    File destFile = new File(destPath);
                    // An existing target is deleted, while a missing one first gets its parent
                    // directories and an empty file; FileOutputStream then opens a fresh file in
                    // either case.
                    if (destFile.exists()) {
                        destFile.delete();
                    } else {
                        destFile.getParentFile().mkdirs();
                        destFile.createNewFile();
                    }

                    inputStream = new FileInputStream(originPath);
                    outputStream = new FileOutputStream(destFile);

                    byte[] buffer = new byte[1024];
                    int read;
                    long total = 0;
                    while (true) {
                        read = inputStream.read(buffer);
                        // read returns -1 at end of stream, which ends the loop.
                        if (read <= 0) {
                            break;
                        } else {
                            outputStream.write(buffer, 0, read);
                            total += read;
                            long allSize = mVideoExtInfo.originFileSize;
                            // Without a known original size no percentage can be computed, so a
                            // fixed 5 is sent for every chunk.
                            if (allSize <= 0) {
                                listener.onProgress(5);
                            } else {
                                // Percentage of bytes copied, capped at 100 in case the file is
                                // larger than recorded; for example 1024 of 2048 bytes gives 50.
                                listener.onProgress(Math.min(100, (int) (total * 100.0f / allSize)));
                            }
                        }
                    }
                    listener.onSuccess();
                } catch (Exception ignore) {
                    // The message goes both to the listener, which ends the request, and to the
                    // error trace.
                    listener.onFail(ignore.getMessage());
                    UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.Handle").setInvokeInfo("NoneProcessor", "copyToTaskSpace").setMsg(ignore.getMessage()).build());
                } finally {
                    IOUtil.safeClose(inputStream);
                    IOUtil.safeClose(outputStream);
                }
            }
        });


    }

    @Override
    public void process(@NonNull Activity context,
                        @NonNull String videoPath,
                        @NonNull final Callback<PhotoPickResult> callback) {
        showLoading(context);
        final PhotoPickResult result = new PhotoPickResult();
        result.type = 1;
        // The destination path is built from the source path, and it serves both as the copy
        // target and as the source for the thumbnails.
        result.url = buildResultFilePath(videoPath);
        result.extension = mVideoExtInfo;
        // The video is not re-encoded, so the output size equals the original size, which is also
        // the size requested for the thumbnails.
        mVideoExtInfo.width = mVideoExtInfo.originWidth;
        mVideoExtInfo.height = mVideoExtInfo.originHeight;

        copyVideoToTaskSpace(videoPath, result.url, new CopyListener() {
            @Override
            public void onSuccess() {
                final long startTime = SystemClock.elapsedRealtime();

                VideoThumbFetcher.generateThumbnail(mProExtInfo.taskDir, result.url, new Point(mVideoExtInfo.width, mVideoExtInfo.height), mProExtInfo.needClipCover, mProExtInfo.coverClipRatio, new VideoThumbFetcher.ThumbnailCallback() {
                    @Override
                    public void finish(boolean success, Pair<UgcMediaContentItem, UgcMediaContentItem> thumbs, String errMsg) {
                        if (success) {
                            updateProgress(100);
                            if (IS_DEBUG) {
                                long usedTime = SystemClock.elapsedRealtime() - startTime;
                                new StringBuilder().append("generateVideoThumbnail").append("：耗时 ").append(usedTime / 1000.0f).append("秒");
                            }
                            dismissDialog();
                            // The first thumbnail of the pair becomes the video's thumbnail, and
                            // the second is attached as that item's own nested thumbnail.
                            mVideoExtInfo.thumbnail = thumbs.first;
                            mVideoExtInfo.thumbnail.thumbnail = thumbs.second;
                            callback.onSuccess(result);
                        } else {
                            UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.Handle").setInvokeInfo("NoneProcessor", "generateVideoThumbnail").setMsg(errMsg).build());
                            // A thumbnail error goes through the same failure handling as a copy
                            // error.
                            onFail(errMsg);
                        }
                    }
                });
            }

            @Override
            public void onFail(String msg) {
                dismissDialog();
                showFailToast();
                callback.onException("-1", msg);
            }

            @Override
            public void onProgress(int progress) {
                // Scales the copy progress so it reaches at most 95 on the indicator, which leaves
                // the rest for the thumbnail step; for example 50 copied shows 47, since 47.5 is
                // truncated. The caller's callback still receives the unscaled value.
                float percent = progress * 0.95f;
                int finalProgress = (int) percent;
                updateProgress(finalProgress);
                callback.onProgress(result, progress);
            }
        });
    }

    interface CopyListener {
        @WorkerThread
        void onSuccess();

        @WorkerThread
        void onProgress(int percent);

        @WorkerThread
        void onFail(String msg);
    }
}
