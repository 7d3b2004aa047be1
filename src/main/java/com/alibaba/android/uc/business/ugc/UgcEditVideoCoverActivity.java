/*
 * Lets the user pick a video cover, either a frame taken from the video or a photo from the album.
 * It then writes the cover, plus a clipped thumbnail when clipping is on, into the task directory
 * and sends the choice out as a local broadcast. onCreate checks the intent extras, builds one
 * shared thumbnail fetcher, wires the title, editor and toolbar, and restores the earlier choice
 * last. Frame fetches go through FetchThumbnailTask: at most one task runs at a time, and a
 * finished task is parked for reuse. All handlers share the view model's EditResult, which holds
 * the thumbnail type, album path and frame position.
 */
package com.alibaba.android.uc.business.ugc;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.uc.base.navi.BaseFeedsActivity;
import com.alibaba.android.uc.business.ugc.config.UgcConfigManager;
import com.alibaba.android.uc.business.ugc.statistic.UgcFireTrace;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.business.ugc.video.proccessor.UgcVideoThumbFetcher;
import com.alibaba.android.uc.business.ugc.widget.VideoCoverEditToolbar;
import com.alibaba.android.uc.business.ugc.widget.VideoCoverEditor;
import com.alibaba.android.uc.business.ugc.widget.VideoCoverSeekBarHelper;
import com.alibaba.android.ucfeeds.R;
import com.aliyun.svideosdk.common.AliyunIThumbnailFetcher;
import com.aliyun.svideosdk.common.struct.common.VideoDisplayMode;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;
import com.calteno.open.ugc.UgcMediaContentItem;

public class UgcEditVideoCoverActivity extends BaseFeedsActivity {
    /**
     * Every method first asks AndroidInstantRuntime whether a handler is registered for its id; if
     * so, the call goes through ipc$dispatch and the body below is skipped.
     */
    private static transient IpChange $ipChange;

    /**
     * Obtained from ViewModelProviders in restoreEditResult, so its EditResult and selected-cover
     * LiveData outlive activity recreation and are read by every listener below.
     */
    private UgcEditVideoCoverModel editModel;

    private VideoCoverEditor coverEditor;
    private VideoCoverEditToolbar coverToolbar;

    /**
     * Built once in prepareFetcher, before any task exists; every FetchThumbnailTask uses this
     * same instance, and onDestroy releases it.
     */
    private UgcVideoThumbFetcher thumbFetcher;

    /**
     * Required intent extra; the album picker gets it, and both saved bitmaps are written into it.
     */
    private String taskDir;
    private boolean needClipCover;
    /**
     * Intent extra, default false; passed to the fetcher factory and to the seek-bar helper.
     */
    private boolean useSysCover;
    /**
     * Defaults to 1.5 and goes to the editor together with needClipCover; when clipping is on,
     * confirm also needs and saves a second, clipped bitmap.
     */
    private float clipRatio;

    /**
     * runningTask is the single fetch whose callback may still update views; cachedTask holds a
     * finished task that fetchThumbnail resets and reuses instead of allocating a new one.
     */
    private FetchThumbnailTask runningTask;
    private FetchThumbnailTask cachedTask;

    /**
     * Called from a task's own callback once it has finished, so a later stopRunningTask does not
     * mark a task that is already done as cancelled. Does nothing when no task is running.
     */
    private void cacheRunningTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"90898")) {
            ipChange.ipc$dispatch("90898", new Object[]{this});
            return;
        }

        if (runningTask != null) {
            cachedTask = runningTask;
            runningTask = null;
        }
    }

    /**
     * Cancels the current fetch first, so only the newest position's callback can change the
     * result or the views. A cached task is reset, which clears its cancelled flag, before it is
     * restarted.
     */
    private void fetchThumbnail(long thumbnailPosition) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"90902")) {
            ipChange.ipc$dispatch("90902", new Object[]{this,Long.valueOf(thumbnailPosition)});
            return;
        }

        stopRunningTask();
        if (cachedTask == null) {
            runningTask = new FetchThumbnailTask(thumbFetcher, thumbnailPosition);
        } else {
            cachedTask.reset(thumbnailPosition);
            runningTask = cachedTask;
            cachedTask = null;
        }
        runningTask.start();
    }

    /**
     * stop only sets the task's cancelled flag: the fetcher's request goes on, and its callbacks
     * return early when they arrive.
     */
    private void stopRunningTask() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"90903")) {
            ipChange.ipc$dispatch("90903", new Object[]{this});
            return;
        }

        if (runningTask != null) {
            runningTask.stop();
            runningTask = null;
        }
    }

    /**
     * @return video duration
     */
    private long prepareFetcher(@NonNull String videoPath, @NonNull Point videoSize) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"90896")) {
            return ((Long) ipChange.ipc$dispatch("90896", new Object[]{this,videoPath,videoSize})).longValue();
        }

        // Registers the video with an end time taken from UgcConfigManager and sets the output
        // size to the video's own width and height. The total duration is returned to onCreate.
        thumbFetcher = UgcVideoThumbFetcher.createThumbnailFetcher(useSysCover);
        thumbFetcher.addVideoSource(videoPath, 0L, UgcConfigManager.getVideoCoverFetcherTimeEnd(), 0L);
        thumbFetcher.setParameters(videoSize.x, videoSize.y, AliyunIThumbnailFetcher.CropMode.Mediate, VideoDisplayMode.SCALE, 1);
        // onCreate treats a duration of zero or less as an unreadable video and finishes the page.
        return thumbFetcher.getTotalDuration();
    }

    private void restoreEditResult(@NonNull Intent intent, long duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"90897")) {
            ipChange.ipc$dispatch("90897", new Object[]{this,intent,Long.valueOf(duration)});
            return;
        }

        // The model outlives activity recreation, so the intent extras below are applied only
        // when it was not retained.
        editModel = ViewModelProviders.of(this).get(UgcEditVideoCoverModel.class);
        UgcEditVideoCoverModel.EditResult result = editModel.getEditResultData();
        if (getLastNonConfigurationInstance() == null) {
            result.setThumbnailType(intent.getStringExtra("ugc_video_thumbnail_type"));
            result.setAlbumThumbnailPath(intent.getStringExtra("ugc_video_thumbnail_album_path"));
            // When the extra is absent, the frame position falls back to 0, that is, the video's
            // start.
            result.setFrameThumbnailPosition(intent.getLongExtra("video_thumbnail_frame_position", 0L));
        }

        // Only the photo type shows the album image; any other type, including null from a missing
        // extra, takes the frame branch.
        if ("video_thumbnail_type_photo".equals(result.getThumbnailType())) {
            String photoThumbnail = result.getAlbumThumbnailPath();

            coverEditor.setImageBitmap(photoThumbnail);
            coverToolbar.updatePhotoThumbnail(photoThumbnail);
        } else {
            long thumbnailPosition = result.getFrameThumbnailPosition();
            // duration is positive because onCreate checked it; for example, position 3000 of
            // duration 12000 puts the cursor at 0.25.
            coverToolbar.updateCursorPosition(thumbnailPosition*1f / duration);
            fetchThumbnail(thumbnailPosition);
        }

        // Null values, including the one this observer sets itself, fail the empty check and are
        // ignored. A non-empty path stops any frame fetch, so a late frame cannot switch the type
        // back to frame.
        editModel.getSelectedCoverPath().observe(this, new Observer<String>() {
            private static transient IpChange $ipChange;

            @Override
            public void onChanged(String albumThumbnailPath) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"90890")) {
                    ipChange.ipc$dispatch("90890", new Object[]{this,albumThumbnailPath});
                    return;
                }

                if (!StringUtil.isEmpty(albumThumbnailPath)) {
                    stopRunningTask();
                    UgcEditVideoCoverModel.EditResult editResult = editModel.getEditResultData();
                    editResult.setAlbumThumbnailPath(albumThumbnailPath);
                    editResult.setThumbnailType("video_thumbnail_type_photo");

                    coverEditor.setImageBitmap(albumThumbnailPath);
                    coverToolbar.updatePhotoThumbnail(albumThumbnailPath);

                    // 此处需要将结果置空, 防止activity重建之后再次被重复处理onChange事件
                    editModel.getSelectedCoverPath().setValue(null);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"90900")) {
            ipChange.ipc$dispatch("90900", new Object[]{this,savedInstanceState});
            return;
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_video_cover);
        setImmersiveStatusBarBackgroundColor(ResHelper.getColor(R.color.skin_ugc_preview_title_background));


        Intent intent = getIntent();

        // 1. prepare task dir which is used to output file
        taskDir = intent.getStringExtra("ugc_task_dir");
        String videoPath = intent.getStringExtra("ugc_video_path");
        // Both extras are required. On failure the page reports the error and finishes before any
        // view field is set, which is why onDestroy checks for null.
        if (StringUtil.isEmptyWithTrim(taskDir) ||
                StringUtil.isEmptyWithTrim(videoPath)) {
            // The message names taskDir when it is blank; otherwise it reports videoPath.
            UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.CoverEdit")
                    .setInvokeInfo("UgcEditVideoCoverActivity", "onCreate")
                    .setMsg(StringUtil.isEmptyWithTrim(taskDir) ? "taskDir" : "videoPath empty!")
                    .build());
            AssertUtil.mustOk(false);
            finish();
            return;
        }

        // The same size is used for the fetcher's output and, when clipping, for the editor's clip
        // area; a zero or negative side aborts the page.
        Point videoSize = UgcUtils.getVideoSize(videoPath);
        if (videoSize.x <= 0 || videoSize.y <= 0) {
            UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.CoverEdit")
                    .setInvokeInfo("UgcEditVideoCoverActivity", "onCreate")
                    .setMsg("video size invalidate!")
                    .build());
            AssertUtil.mustOk(false);
            finish();
            return;
        }

        useSysCover = intent.getBooleanExtra("ugc_video_usr_sys", false);
        needClipCover = intent.getBooleanExtra("need_clip_cover", true);
        clipRatio = intent.getFloatExtra("cover_clip_ratio", 1.5F);

        // 2.prepare video thumbnail fetcher which is used to fetch thumbnail from video
        long videoDuration = prepareFetcher(videoPath, videoSize);
        // The toast, report and finish all happen before any listener exists, so no fetch is ever
        // started for a video with an unusable duration.
        if (videoDuration <= 0) {
            ToastManager.getInstance().showToast(ResHelper.getString(R.string.ugc_toast_compressing_fail), 0);
            UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.CoverEdit")
                        .setInvokeInfo("UgcEditVideoCoverActivity", "onCreate")
                        .setMsg("video duration invalidate!")
                    .build());
            AssertUtil.mustOk(false);
            finish();
            return;
        }

        // 3.0 init title UI
        TextView titleView = findViewById(R.id.title);
        titleView.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));

        ImageView cancelBtn = findViewById(R.id.back_btn);
        cancelBtn.setImageDrawable(DrawableUtils.deepTintDrawable(R.drawable.st_web_container_back, Color.WHITE));
        // The back arrow runs the same path as the system back key.
        cancelBtn.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"90884")) {
                    ipChange.ipc$dispatch("90884", new Object[]{this,v});
                    return;
                }

                onBackPressed();
            }
        });

        TextView confirmBtn = findViewById(R.id.confirm_btn);
        confirmBtn.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
        confirmBtn.setOnClickListener(new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"90885")) {
                    ipChange.ipc$dispatch("90885", new Object[]{this,v});
                    return;
                }

                // 0.prepare edit result
                VideoCoverEditor.EditResult result = coverEditor.getResult(editModel.getEditResultData().getThumbnailType());

                // The cover bitmap is always required; the clipped thumbnail only counts when
                // needClipCover is set. An invalid result closes the page after a toast.
                if (result == null || result.cover == null || result.cover.isRecycled() ||
                        (needClipCover && (result.thumbnail == null || result.thumbnail.isRecycled()))) {
                    UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.CoverEdit")
                            .setInvokeInfo("UgcEditVideoCoverActivity", "confirmClick")
                            .addInvokeArgs("needsClipCover", String.valueOf(needClipCover))
                            .setMsg("cover edit result invalidate:" + (result == null ? null : result.toString()))
                            .build());
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.ugc_toast_compressing_fail), 0);
                    // 兜底操作：页面如果打开了，默认关闭
                    onBackPressed();
                    return;
                }

                // 1.save bitmap to task dir with file name
                Pair<UgcMediaContentItem, String> coverPair = UgcUtils.saveVideoThumbnail(result.cover, taskDir);
                // A pair of nulls stands in when clipping is off, so thumbPair.first stays null
                // and the check and message below still work.
                Pair<UgcMediaContentItem, String> thumbPair = new Pair<>(null, null);
                if (needClipCover) {
                    thumbPair = UgcUtils.saveVideoThumbnail(result.thumbnail, taskDir);
                }
                // Unlike an invalid result, a failed save only shows a toast and keeps the page
                // open, so the user can confirm again.
                if (coverPair.first == null || (needClipCover && thumbPair.first == null)) {
                    UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.CoverEdit")
                            .setInvokeInfo("UgcEditVideoCoverActivity", "confirmClick")
                            .addInvokeArgs("needsClipCover", String.valueOf(needClipCover))
                            .setMsg(coverPair.second + " " + thumbPair.second)
                            .build());
                    ToastManager.getInstance().showToast(ResHelper.getString(R.string.ugc_toast_compressing_fail), 0);
                    return;
                }

                // 2.broadcast whole result
                Intent intent = new Intent("action_feeds_ugc_video_thumbnail_edit");
                // The clipped thumbnail is attached as the cover item's nested thumbnail; it is
                // null when clipping is off.
                coverPair.first.thumbnail = thumbPair.first;
                intent.putExtra("ugc_video_thumbnail", (Parcelable) coverPair.first);
                UgcEditVideoCoverModel.EditResult editResult = editModel.getEditResultData();
                intent.putExtra("ugc_video_thumbnail_type", editResult.getThumbnailType());
                // Only the field that matches the type is sent, and the keys are the same ones
                // restoreEditResult reads from its intent.
                if ("video_thumbnail_type_frame".equals(editResult.getThumbnailType())) {
                    intent.putExtra("video_thumbnail_frame_position", editResult.getFrameThumbnailPosition());
                } else {
                    intent.putExtra("ugc_video_thumbnail_album_path", editResult.getAlbumThumbnailPath());
                }
                LocalBroadcastManager.getInstance(UgcEditVideoCoverActivity.this).sendBroadcast(intent);

                // The tracker gets "0" for a frame cover and "1" for any other type.
                UgcTracker.ugcBtnClick("ugc_select_cover_sure_btn",
                        "video_thumbnail_type_frame".equals(editResult.getThumbnailType()) ? "0" : "1");

                onBackPressed();
            }
        });

        // 3.2 init editor
        coverEditor = findViewById(R.id.cover_editor);
        // The clip settings go in before the video size, which is only given when clipping is on.
        coverEditor.setClipCoverInfo(needClipCover, clipRatio);
        if (needClipCover) {
            coverEditor.setVideoSize(videoSize);
        }

        // 3.3 init toolbar
        coverToolbar = findViewById(R.id.cover_editor_toolbar);
        // The toolbar's seek helper opens the same video path with the same useSysCover choice as
        // the fetcher.
        coverToolbar.setSeekHelper(new VideoCoverSeekBarHelper(videoPath, useSysCover));
        coverToolbar.setOnOperationListener(new VideoCoverEditToolbar.OnOperationListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onOpenPhotoAlbumClick() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"90887")) {
                    ipChange.ipc$dispatch("90887", new Object[]{this});
                    return;
                }

                UgcTracker.ugcBtnClick("ugc_select_cover_album_btn");
                // The picker gets taskDir; a chosen image comes back through the selected-cover
                // observer set in restoreEditResult.
                editModel.openCoverPicker(UgcEditVideoCoverActivity.this, taskDir);
            }

            @Override
            public void onFrameProgressChanged(float progress, int state) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"90886")) {
                    ipChange.ipc$dispatch("90886", new Object[]{this,Float.valueOf(progress),Integer.valueOf(state)});
                    return;
                }

                Logger.d("UgcEditVideoCoverActivity", "scroll progress = " + progress);
                // state 0: idle, 2: settling
                if (runningTask != null
                        && state != 0
                        && state != 2) {
                    Logger.d("UgcEditVideoCoverActivity", "skip over fetchThumbnail");
                    return;
                }
                // 滑动停止，立即停止采集
                if (state == 0 || state == 2) {
                    Logger.d("UgcEditVideoCoverActivity", "scroll end progress = " + progress);
                    stopRunningTask();
                }
                // Progress is a fraction of the duration: with videoDuration 12000 and progress
                // 0.5, the frame at 6000 is requested.
                fetchThumbnail((long) (videoDuration * progress));
            }

            @Override
            public void onPhotoThumbnailClick() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"90888")) {
                    ipChange.ipc$dispatch("90888", new Object[]{this});
                    return;
                }

                // Stops the frame fetch first, because a frame callback arriving later would set
                // the type back to frame.
                stopRunningTask();
                UgcEditVideoCoverModel.EditResult result = editModel.getEditResultData();
                result.setThumbnailType("video_thumbnail_type_photo");

                coverEditor.showPhotoBitmap();
            }

            @Override
            public void onPhotoThumbnailDeleteClick() {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange,"90889")) {
                    ipChange.ipc$dispatch("90889", new Object[]{this});
                    return;
                }

                // Deleting the photo clears its path and returns to frame mode. The editor's kept
                // frame bitmap is shown if it has one; otherwise the stored frame position is
                // fetched again.
                UgcEditVideoCoverModel.EditResult result = editModel.getEditResultData();
                result.setAlbumThumbnailPath(null);
                result.setThumbnailType("video_thumbnail_type_frame");

                if (coverEditor.hasFrameBitmap()) {
                    coverEditor.showFrameBitmap();
                } else {
                    fetchThumbnail(result.getFrameThumbnailPosition());
                }
            }
        });

        // 4.restore edit result if have
        restoreEditResult(intent, videoDuration);
    }

    @Override
    protected String getPageName() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"90899")) {
            return (String) ipChange.ipc$dispatch("90899", new Object[]{this});
        }

        return "ugc_select_cover_page";
    }

    @Override
    protected void onDestroy() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange,"90901")) {
            ipChange.ipc$dispatch("90901", new Object[]{this});
            return;
        }

        // coverEditor stays null when onCreate finished early, hence the check.
        super.onDestroy();

        if (coverEditor != null) {
            coverEditor.destroy();
        }
        // The fetcher is released and cleared. Stopping the running task afterwards makes any
        // callback still arriving return early instead of touching destroyed views.
        if (thumbFetcher != null) {
            thumbFetcher.release();
            thumbFetcher = null;
        }

        stopRunningTask();
        cachedTask = null;
    }

    /**
     * An inner class, so its callbacks write straight into the activity's model and views. A task
     * is created or reset, then started, and ends either in its callback, which parks it through
     * cacheRunningTask, or through stop, which marks it cancelled.
     */
    public class FetchThumbnailTask {
        private static transient IpChange $ipChange;
        /**
         * Checked at the start of both callbacks; stop sets it, and reset clears it when the task
         * is reused.
         */
        private boolean cancelled;

        /**
         * The position requested by the next call to start; reset replaces it.
         */
        private long position;
        private UgcVideoThumbFetcher fetcher;

        /**
         * Prepares a parked task for a new request; fetchThumbnail calls it before it restarts the
         * task.
         */
        public void reset(long newPosition) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"90893")) {
                ipChange.ipc$dispatch("90893", new Object[]{this,Long.valueOf(newPosition)});
                return;
            }

            cancelled = false;
            this.position = newPosition;
        }

        /**
         * Requests a single frame at position from the shared fetcher; the result arrives in one
         * of the two callbacks below.
         */
        public void start() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"90894")) {
                ipChange.ipc$dispatch("90894", new Object[]{this});
                return;
            }

            Logger.d("UgcEditVideoCoverActivity", "requestThumbnail success at time = " + position);
            fetcher.requestThumbnailImage(new long[]{position}, new UgcVideoThumbFetcher.UgcOnThumbnailCompletion() {
                private static transient IpChange $ipChange;

                @Override
                public void onThumbnailReady(Bitmap frameBitmap, long actualPosition, int index) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange,"90892")) {
                        ipChange.ipc$dispatch("90892", new Object[]{this,frameBitmap,Long.valueOf(actualPosition),Integer.valueOf(index)});
                        return;
                    }

                    // Cancelled tasks are dropped here, so only the task that fetchThumbnail
                    // started last can change the result.
                    if (cancelled) {
                        return;
                    }

                    // 1.prepare results
                    if (frameBitmap == null || frameBitmap.isRecycled()) {
                        onError("frameBitmap null or recycled");
                        return;
                    }

                    // 2.update result
                    UgcEditVideoCoverModel.EditResult editResult = editModel.getEditResultData();
                    // The stored position is the frame's actual position rather than the requested
                    // one, so a later delete-photo refetch and the broadcast both use the real
                    // frame time.
                    editResult.setFrameThumbnailPosition(actualPosition);
                    editResult.setThumbnailType("video_thumbnail_type_frame");

                    // 3.update view
                    coverEditor.setImageBitmap(frameBitmap);
                    coverToolbar.updateCursorImage(frameBitmap);

                    // 4.clear running task
                    cacheRunningTask();
                }

                @Override
                public void onError(String errorMessage) {
                    IpChange ipChange = $ipChange;
                    if (AndroidInstantRuntime.support(ipChange,"90891")) {
                        ipChange.ipc$dispatch("90891", new Object[]{this,errorMessage});
                        return;
                    }
                    // A cancelled task stays silent even on failure, because a newer request has
                    // replaced it.
                    if (cancelled) {
                        return;
                    }
                    // The task is parked before the error report, so a later fetch can reuse it.
                    cacheRunningTask();
                    UgcFireTrace.error(TOCTrackerMsgBean.builder().setBizType("UGC.Video.CoverEdit")
                            .setInvokeInfo("UgcEditVideoCoverActivity", "requestThumbnailImage")
                            .setMsg(errorMessage)
                            .build());
                    AssertUtil.mustOk(false);
                }
            });
        }

        /**
         * Only sets the flag; the fetcher's request is not withdrawn.
         */
        public void stop() {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange,"90895")) {
                ipChange.ipc$dispatch("90895", new Object[]{this});
                return;
            }

            cancelled = true;
        }

        /**
         * Private, so fetchThumbnail is the only creator; every task is bound to the activity's
         * single thumbFetcher.
         */
        private FetchThumbnailTask(UgcVideoThumbFetcher fetcher, long position) {
            this.position = position;
            this.fetcher = fetcher;
        }
    }
}
