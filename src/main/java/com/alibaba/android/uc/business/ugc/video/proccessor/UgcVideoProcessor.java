/*
 * Chooses and starts the processing step for a picked video. process reads the video's metadata,
 * classifies it with detectProcessType, and hands the work to a copy, compress or no-op processor
 * built from the same inherited task and video info objects. videoInfoRetrieve fills
 * mVideoExtInfo, which detectProcessType then checks against the task settings and a per-namespace
 * config list, so the metadata read must come before classification. As the picker's compress
 * worker, compress first dismisses the album loading dialog and then runs the same path.
 */
package com.alibaba.android.uc.business.ugc.video.proccessor;

import android.app.Activity;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.alibaba.selrovel.photokit.picker.VideoCompressWorker;
import com.alibaba.wukong.Callback;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.io.File;
import java.util.List;

/**
 * 视频处理调度器
 */
public class UgcVideoProcessor extends BaseProcessor implements VideoCompressWorker {

    public UgcVideoProcessor(@NonNull String taskDir, Bundle bundle) {
        super(taskDir, bundle);
    }

    @Override
    public void process(@NonNull Activity activity, @NonNull String videoPath,
                        @NonNull Callback<PhotoPickResult> callback) {
        // Both the task directory and the video path must be non-empty; otherwise only the failure
        // toast is shown and no processor is created.
        if (!StringUtil.isEmpty(mProExtInfo.taskDir) && !StringUtil.isEmpty(videoPath)) {
            BaseProcessor processor;
            // Codes 1 and 2 both lead to compression. 2 means the task itself asked for
            // compression, and 1 means the format is not on the no-transcode list.
            switch (detectProcessType(videoPath)) {
                case 3: {
                    processor = new CopyProcessor(mProExtInfo, mVideoExtInfo);
                    break;
                }
                case 1: {
                    processor = new CompressProcessor(mProExtInfo, mVideoExtInfo);
                    break;
                }
                case 2: {
                    processor = new CompressProcessor(mProExtInfo, mVideoExtInfo);
                    break;
                }
                // Metadata could not be read, so the caller gets error code "-1" with an empty
                // message and no processor runs.
                case -1: {
                    showFailToast();
                    callback.onException("-1", "");
                    return;
                }
                // Code 0 goes to NoneProcessor: the format is on the no-transcode list and the
                // file is outside the screen-record folder.
                default: {
                    processor = new NoneProcessor(mProExtInfo, mVideoExtInfo);
                }
            }
            processor.process(activity, videoPath, callback);
        } else {
            showFailToast();
        }
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void compress(Activity activity, String srcPath, String desPath,
                         @NonNull Callback<PhotoPickResult> callback) {
        // Dismissed before processing starts so the album's loader does not stay up while the
        // chosen processor works.
        hidePhotoAlbumLoading(activity);
        process(activity, srcPath, callback);
    }

    /**
     * 关闭图库页的加载框
     *
     * @param activity 图库activity
     */
    private void hidePhotoAlbumLoading(Activity activity) {
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
        }
    }

    /**
     * 返回值：-1 读取视频信息失败，0 不处理，1/2 压缩，3 拷贝
     */
    private int detectProcessType(@NonNull String path) {
        // This call also fills mVideoExtInfo, and every later branch reads the format it sets.
        if (!videoInfoRetrieve(path, mVideoExtInfo)) {
            return -1;
        }

        // A task-level compress request wins over the format check, so even a no-transcode format
        // is compressed.
        if (mProExtInfo.needCompress) {
            return 2;
        } else {
            List<String> noTranscodeVideoFormat
                    = UgcConfigManager.getNoTranscodeVideoFormat(mProExtInfo.configNs);
            // Example: with needCompress false and "mp4" on the configured list,
            // ".../MobileProduce/Record/a.mp4" yields 3 and any other folder yields 0. If "mp4" is
            // not on the list, the result is 1.
            if (noTranscodeVideoFormat.contains(mVideoExtInfo.format)) {
                // 录屏目录下的视频需要拷贝，其余不处理
                return path.contains("MobileProduce" + File.separator + "Record") ? 3 : 0;
            }

            return 1;
        }
    }

    /**
     * Returns false only when reading throws. The retriever is released in every case, and a
     * failure during release is ignored.
     */
    private boolean videoInfoRetrieve(@NonNull String path, @NonNull UgcVideoInfoExt videoInfoExt) {
        long startTimeMillis = SystemClock.elapsedRealtime();
        MediaMetadataRetriever myRetriever = null;
        try {
            myRetriever = new MediaMetadataRetriever();
            myRetriever.setDataSource(path);

            int rotation = NumberUtil.toInt(myRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            // Width and height are stored as displayed: a 1920x1080 stream with rotation 90 is
            // recorded as 1080 wide and 1920 high.
            if (rotation == 90 || rotation == 270) {
                videoInfoExt.originWidth = NumberUtil.toInt(myRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                videoInfoExt.originHeight = NumberUtil.toInt(myRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            } else {
                videoInfoExt.originWidth = NumberUtil.toInt(myRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                videoInfoExt.originHeight = NumberUtil.toInt(myRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            }

            String mineType = UgcUtils.getVideoMimeType(path);
            if (StringUtil.isNotEmpty(mineType)) {
                // The MIME subtype becomes the format, so "video/MP4" turns into "mp4", the form
                // compared with the no-transcode list. With no MIME type found, format keeps its
                // previous value.
                videoInfoExt.format = mineType.toLowerCase().replace("video/", "").toLowerCase();
            }

            boolean isHdrVideo = false;
            // HDR means BT.2020 colour plus a PQ (ST 2084) or HLG transfer. When downgrade is
            // unsupported, the flag is left untouched and the debug log reports false.
            if (UgcProcessUtils.isDowngradeSupported()) {
                isHdrVideo = String.valueOf(MediaFormat.COLOR_STANDARD_BT2020).equals(
                        myRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_STANDARD))
                        && (String.valueOf(MediaFormat.COLOR_TRANSFER_ST2084).equals(
                        myRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER))
                        || String.valueOf(MediaFormat.COLOR_TRANSFER_HLG).equals(
                        myRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COLOR_TRANSFER)));
                // At the only call site videoInfoExt is mVideoExtInfo, so these fields land on the
                // same object as the size and format.
                mVideoExtInfo.userSys = isHdrVideo;
            }

            mVideoExtInfo.originPath = path;
            mVideoExtInfo.originFileSize = FileUtils.getFileSize(path);

            if (IS_DEBUG) {
                Logger.d("UgcVideoProcessor", "videoInfoRetrieve：" + videoInfoExt.originWidth + "x"
                        + videoInfoExt.originHeight + ", " + videoInfoExt.format + ", isHdr = " + isHdrVideo);
            }
        } catch (Exception e) {
            UgcFireTrace.error(TOCTrackerMsgBean.builder()
                    .setBizType("UGC.Video.Handle")
                    .setInvokeInfo("UgcVideoProcessor", "videoInfoRetrieve")
                    .setMsg(e.getLocalizedMessage()).build());
            AssertUtil.fail(e);
            return false;
        } finally {
            if (myRetriever != null) {
                try {
                    myRetriever.release();
                } catch (Exception ignored) {
                }
            }
        }

        // Timing is logged only after a successful read, since the catch returns early.
        if (IS_DEBUG) {
            Logger.d("UgcVideoProcessor", "videoInfoRetrieve cost：" + (SystemClock.elapsedRealtime() - startTimeMillis) + "毫秒");
        }
        return true;
    }
}
