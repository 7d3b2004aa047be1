/*
 * Backs a user-generated-content editor as an abstract Android ViewModel. It owns one task id and
 * task directory, opens the album, video recording, cover editing and preview screens, and turns
 * local broadcasts from those screens and from the publish service into LiveData values. publish()
 * registers a single receiver before the subclass's doPublish runs. That receiver feeds picked
 * media into pickResult, applies preview deletions to the editResult list, swaps the first item's
 * cover, and maps publish progress and finish events onto progress and publishResult. init()
 * stores platform and channel before onInit, and onCleared unregisters the receiver and destroys
 * UgcEntry.
 */
package com.alibaba.android.uc.business.ugc;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.util.Pair;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.permission.compat.PermissionCompat;
import com.alibaba.android.dingtalk.permission.compat.avoid.PermissionCallbackAdapter;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.remote.UgcServiceCode;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.business.ugc.video.proccessor.UgcVideoInfoExt;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.dingtalk.telebase.TelConfInterface;
import com.alibaba.selrovel.photokit.picker.PhotoPickResult;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.os.SystemUIUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.ugc.UgcEntry;
import com.calteno.open.ugc.UgcMediaContentItem;
import com.calteno.open.ugc.UgcTextContentItem;
import com.calteno.open.ugc.preview.UgcPreviewItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class UgcBaseViewModel extends AndroidViewModel {

    /**
     * Each constant is a single shared instance, so errMsg set on UNKNOWN_ERROR stays on that
     * constant until the next error overwrites it.
     */
    enum PublishResult {
        SUCCESS,
        NOT_ALLOW,
        UNKNOWN_ERROR;

        String errMsg;
    }

    private final MutableLiveData<Boolean> loading = new MutableLiveData<>();
    private final MutableLiveData<Integer> progress = new MutableLiveData<>();
    private final MutableLiveData<UgcTextContentItem> textContent = new MutableLiveData<>();
    private final MutableLiveData<PublishResult> publishResult = new MutableLiveData<>();
    private final MutableLiveData<List<UgcMediaContentItem>> pickResult = new MutableLiveData<>();
    private final MutableLiveData<List<UgcMediaContentItem>> previewResult = new MutableLiveData<>();
    private final MutableLiveData<List<UgcMediaContentItem>> thumbnailEditResult = new MutableLiveData<>();
    private final MutableLiveData<List<UgcMediaContentItem>> editResult = new MutableLiveData<>();
    /**
     * first holds the task id used by retryPublish, and second holds the task directory passed to
     * the recording and cover screens; both are set once in the constructor.
     */
    private final MutableLiveData<Pair<String, String>> taskData = new MutableLiveData<>();
    /**
     * Cover state shared by the receiver, convertPickResults and editVideoCover; an empty type is
     * treated as frame-based in editVideoCover.
     */
    private final MutableLiveData<String> thumbnailType = new MutableLiveData<>();
    /**
     * Only sent to the cover editor when the type is frame-based; null is sent as 0.
     */
    private final MutableLiveData<Long> thumbnailFramePosition = new MutableLiveData<>();
    /**
     * Only sent to the cover editor when the type is not frame-based.
     */
    private final MutableLiveData<String> thumbnailAlbumPath = new MutableLiveData<>();

    // platform & pubChannel
    protected int mPlatform;
    /**
     * editVideoCover maps this to a config namespace: 4 and 2 each have their own, and every other
     * value falls back to the collect config.
     */
    protected int mPubChannel;

    // 视频裁剪封面相关
    protected boolean mNeedClipCover;
    protected float mClipCoverRatio;

    /**
     * Stays null until registerEventReceiver runs; a non-null value blocks a second registration,
     * and unregistering sets it back to null.
     */
    private BroadcastReceiver eventReceiver;

    /**
     * The id and directory are created once here, so every later intent, retry and recording in
     * this ViewModel's life uses the same pair.
     */
    public UgcBaseViewModel(@NonNull Application application) {
        super(application);
        String taskId = UgcTaskHelper.generateTaskId();
        taskData.setValue(new Pair<>(taskId, UgcTaskHelper.generateTaskDir(taskId)));
    }

    /**
     * A null or empty input gives an empty list, and entries with no url are skipped. Type 1
     * entries become videos with file size, name and "mp4" format filled in, and any other type
     * becomes type 0 with only the path set.
     */
    private List<UgcMediaContentItem> convertPickResults(List<PhotoPickResult> list) {
        List<UgcMediaContentItem> result = new ArrayList<>();
        if (CollectionUtil.isEmpty(list)) {
            return result;
        }

        for (PhotoPickResult item : list) {
            if (item == null || StringUtil.isEmpty(item.url)) {
                continue;
            }

            UgcMediaContentItem data = new UgcMediaContentItem();
            data.filePath = item.url;
            if (item.type == 1) {
                // A newly picked video clears the earlier cover choice, so editVideoCover falls
                // back to the frame type at position 0.
                thumbnailAlbumPath.setValue(null);
                thumbnailType.setValue(null);
                thumbnailFramePosition.setValue(0L);
                data.type = 1;
                File video = new File(data.filePath);
                // File.length() returns 0 when the path does not exist, so a missing file gives a
                // size of 0 rather than an error.
                data.fileSize = video.length();
                data.fileName = video.getName();
                data.format = "mp4";

                // Width, height, thumbnail and the system-processing flag are filled only when the
                // extension carries video info; otherwise they keep their defaults.
                if (item.extension instanceof UgcVideoInfoExt) {
                    UgcVideoInfoExt videoInfo = (UgcVideoInfoExt) item.extension;
                    data.width = videoInfo.width;
                    data.height = videoInfo.height;
                    data.thumbnail = videoInfo.thumbnail;
                    data.processUseSys = videoInfo.userSys;
                }
            } else {
                data.type = 0;
            }
            result.add(data);
        }
        return result;
    }

    /**
     * Each preview item's order is its index in editResult, as set in toPreview. The method
     * mutates that same list in place and returns it, and it also sorts the list passed in.
     */
    private List<UgcMediaContentItem> removeDeletedPreviewItems(List<UgcPreviewItem> list) {
        // sort desc
        Collections.sort(list, new Comparator<UgcPreviewItem>() {
            @Override
            public int compare(UgcPreviewItem o1, UgcPreviewItem o2) {
                // Sorting by descending order means each removal leaves the indices still to be
                // removed unchanged. For orders 1 and 3 in a list of five, index 3 goes first and
                // then index 1; the other way round, the old item 3 would have moved to index 2.
                return o2.order - o1.order;
            }
        });

        // remove results from largest position to smallest position
        List<UgcMediaContentItem> result = editResult.getValue();
        for (UgcPreviewItem item : list) {
            // An item is removed only if the entry at that index still has the same path, so a
            // stale index does not remove some other item.
            if (StringUtil.equals(result.get(item.order).filePath, item.path)) {
                result.remove(item.order);
            }
        }
        return result;
    }

    /**
     * A true finish result means success. A status of "850" maps to NOT_ALLOW, a cancel status
     * leaves publishResult as it was, and anything else becomes UNKNOWN_ERROR carrying the
     * broadcast's message.
     */
    private void handlePublishFinish(@NonNull Intent intent) {
        boolean finishResult = intent.getBooleanExtra("pub_task_result_finish_result", false);
        String status = intent.getStringExtra("pub_task_result_finish_status");
        // success
        if (finishResult) {
            progress.setValue(100);
            // Progress is set to 100 at once, and SUCCESS is posted 100 ms later, so observers get
            // the full progress value before the result.
            ThreadManager.postDelayed(2, new Runnable() {
                @Override
                public void run() {
                    publishResult.setValue(PublishResult.SUCCESS);
                }
            }, 100);
        }
        // not allow
        else if ("850".equals(status)) {
            publishResult.setValue(PublishResult.NOT_ALLOW);
        }
        // cancel
        else if (UgcServiceCode.STATUS_CANCEL.equals(status)) {
            // do nothing
        }
        // error
        else {
            String errMsg = intent.getStringExtra("pub_task_result_finish_msg");
            PublishResult result = PublishResult.UNKNOWN_ERROR;
            result.errMsg = errMsg;
            publishResult.setValue(result);
        }
    }

    /**
     * A missing extra reads as -1 and is ignored. Progress only moves forward: with 40 stored, 30
     * is dropped and 40 or 55 are accepted.
     */
    private void handlePublishProgress(@NonNull Intent intent) {
        int progressValue = intent.getIntExtra("pub_task_progress", -1);
        if (progressValue >= 0) {
            if (progress.getValue() == null || progress.getValue() <= progressValue) {
                progress.setValue(progressValue);
            }
        }
    }

    /**
     * Clearing the field after unregistering lets a later publish register a new receiver.
     */
    private void unregisterEventReceiver(Context context) {
        if (eventReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
    }

    /**
     * The album path asks only for storage permissions and then hands off to the subclass. The
     * camera path first refuses with a toast while a video or voice conference is running, then
     * asks for camera, audio and storage permissions before opening the recorder.
     */
    protected void addMediaContent(boolean addByAlbum, Activity context, boolean needSysNative, List<UgcMediaContentItem> data) {
        if (addByAlbum) {
            UgcTracker.ugcBtnClick("ugc_from_photo_btn");
            PermissionCompat.checkRequestPermissions(context, 0,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionCallbackAdapter() {
                        @Override
                        public void grant() {
                            doOpenAlbum(context, needSysNative, data);
                        }
                    });
        } else {
            if (TelConfInterface.getInterfaceImpl().isVideoConfOnGoing()
                    || TelConfInterface.getInterfaceImpl().isConfOnGoing()) {
                ToastManager.getInstance().showToast(ResHelper.getString(R.string.ugc_camera_occupied_tips), Toast.LENGTH_SHORT);
                return;
            }
            UgcTracker.ugcBtnClick("ugc_take_shortvideo_btn");
            PermissionCompat.checkRequestPermissions(context, 0,
                    new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                                 Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new PermissionCallbackAdapter() {
                        @Override
                        public void grant() {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // The recorder is opened through a deep link and given the task
                            // directory, cover clipping settings and status bar height; its
                            // results come back as the shoot-video broadcast.
                            intent.setData(Uri.parse("dtxuexi://appclient/page/record_main_page?theme=dark"));
                            intent.addCategory("com.alibaba.android.category.XUEXI");
                            intent.putExtra("ugc_task_dir", taskData.getValue().second);
                            intent.putExtra("need_clip_cover", String.valueOf(mNeedClipCover));
                            intent.putExtra("cover_clip_ratio", mClipCoverRatio);
                            intent.putExtra("status_bar_height", SystemUIUtil.getStatusBarHeight());
                            doOpenVideoRecord(context, intent);
                        }
                    });

        }
    }

    /**
     * Cancellation is delegated to the publish service; a finish event carrying the cancel status
     * is ignored by handlePublishFinish.
     */
    public void cancelPublish(Context context, String platformId) {
        UgcPublishService.doCancel(context, 0, platformId);
    }

    protected abstract void doOpenAlbum(@NonNull Activity context, boolean needSysNative, List<UgcMediaContentItem> data);

    /**
     * Subclasses may override this to change how the recorder is launched; by default the prepared
     * intent is started as is.
     */
    protected void doOpenVideoRecord(@NonNull Activity context, @NonNull Intent intent) {
        context.startActivity(intent);
    }

    public abstract void doPublish(@NonNull Context context, @NonNull UgcTaskParamBean param);

    /**
     * Only the first item is used, so data must contain at least one entry. The edited cover comes
     * back through the thumbnail-edit broadcast, which updates the first item of editResult.
     */
    public void editVideoCover(Activity context, List<UgcMediaContentItem> data) {
        UgcUtils.checkAndReleaseMemory();
        Intent intent = new Intent(context, UgcEditVideoCoverActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("com.alibaba.android.category.XUEXI");
        intent.putExtra("ugc_task_dir", taskData.getValue().second);
        intent.putExtra("ugc_video_path", data.get(0).filePath);
        intent.putExtra("ugc_video_usr_sys", data.get(0).processUseSys);

        // Carries the earlier cover choice back into the editor, so reopening it starts from the
        // frame or album image chosen before.
        String type = thumbnailType.getValue();
        if (StringUtil.isEmpty(type)) {
            type = "video_thumbnail_type_frame";
        }
        intent.putExtra("ugc_video_thumbnail_type", type);
        intent.putExtra("need_clip_cover", mNeedClipCover);
        intent.putExtra("cover_clip_ratio", mClipCoverRatio);

        if ("video_thumbnail_type_frame".equals(type)) {
            Long position = thumbnailFramePosition.getValue();
            intent.putExtra("video_thumbnail_frame_position", position == null ? 0L : position.longValue());
        } else {
            intent.putExtra("ugc_video_thumbnail_album_path", thumbnailAlbumPath.getValue());
        }
        String ns;
        if (mPubChannel == 4) {
            ns = "ugc_video_bailing_config";
        } else if (mPubChannel == 2) {
            ns = "short_content_config";
        } else {
            ns = "ugc_video_collect_config";
        }
        intent.putExtra("config_ns", ns);
        context.startActivity(intent);
    }

    public MutableLiveData<List<UgcMediaContentItem>> getEditResultData() {
        return editResult;
    }

    public MutableLiveData<Boolean> getLoadingState() {
        return loading;
    }

    public MutableLiveData<List<UgcMediaContentItem>> getPickResultData() {
        return pickResult;
    }

    public MutableLiveData<List<UgcMediaContentItem>> getPreviewResultData() {
        return previewResult;
    }

    public MutableLiveData<Integer> getProgressState() {
        return progress;
    }

    public MutableLiveData<PublishResult> getPublishResult() {
        return publishResult;
    }

    public MutableLiveData<Pair<String, String>> getTaskData() {
        return taskData;
    }

    public MutableLiveData<UgcTextContentItem> getTextContent() {
        return textContent;
    }

    public MutableLiveData<List<UgcMediaContentItem>> getThumbnailEditResultData() {
        return thumbnailEditResult;
    }

    /**
     * Must be called before channel-dependent code such as editVideoCover; the fields are set
     * before onInit so subclasses can read them there.
     */
    public void init(int platform, int pubChannel) {
        mPlatform = platform;
        mPubChannel = pubChannel;
        onInit();
    }

    /**
     * No value yet counts as not loading.
     */
    public boolean isLoading() {
        Boolean res = loading.getValue();
        return res == null ? false : res.booleanValue();
    }

    protected abstract void onInit();

    /**
     * The receiver was registered on the context passed to publish, but
     * LocalBroadcastManager.getInstance resolves to the application context, so unregistering with
     * getApplication reaches the same manager.
     */
    @Override
    protected void onCleared() {
        unregisterEventReceiver(getApplication());
        UgcEntry.getInstance().destroy();
    }

    /**
     * With no valid network nothing happens and no result is posted. The receiver is registered
     * before doPublish so that early progress or finish broadcasts reach it.
     */
    public void publish(@NonNull Context context, @NonNull UgcTaskParamBean param) {
        if (UgcUtils.isNetworkValid()) {
            registerEventReceiver(context);
            doPublish(context, param);
        }
    }

    /**
     * Returns true for SUCCESS and also for NOT_ALLOW; it returns false when nothing has been
     * posted yet or the result is UNKNOWN_ERROR.
     */
    public boolean publishSuccess() {
        PublishResult value = publishResult.getValue();
        return value == null || value == PublishResult.UNKNOWN_ERROR ? false : true;
    }

    /**
     * Calling this again while a receiver exists does nothing, so publish can run repeatedly
     * without stacking receivers.
     */
    protected void registerEventReceiver(Context context) {
        if (eventReceiver == null) {
            eventReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    // A null intent or an empty action is ignored.
                    String action = intent == null ? null : intent.getAction();
                    if (StringUtil.isEmpty(action)) {
                        return;
                    }
                    switch (action) {
                        case "action_feeds_ugc_select_pic":
                        case "action_feeds_ugc_shoot_video": {
                            Bundle bundle = intent.getExtras();
                            // Album picks and recorded videos share one result key; a missing list
                            // becomes an empty pick result through convertPickResults.
                            List<PhotoPickResult> result = (List<PhotoPickResult>) bundle.getSerializable("com.workapp.choose.pictire.from.album.results");
                            pickResult.setValue(convertPickResults(result));
                            break;
                        }
                        case "action_feeds_ugc_preview_delete_pic":
                            // Deleted preview entries are applied to the editResult list, and that
                            // same list object is posted as the preview result.
                            ArrayList<UgcPreviewItem> list = intent.getParcelableArrayListExtra("ugc_preview_delete_data");
                            previewResult.setValue(removeDeletedPreviewItems(list));
                            break;
                        case "action_feeds_ugc_video_thumbnail_edit":
                            // The album path, type and frame position are stored even when no new
                            // thumbnail arrives, so the next editVideoCover call reopens with
                            // these settings.
                            thumbnailAlbumPath.setValue(intent.getStringExtra("ugc_video_thumbnail_album_path"));

                            UgcMediaContentItem newThumbnail = intent.getParcelableExtra("ugc_video_thumbnail");
                            thumbnailType.setValue(intent.getStringExtra("ugc_video_thumbnail_type"));
                            thumbnailFramePosition.setValue(intent.getLongExtra("video_thumbnail_frame_position", 0L));
                            // The new cover is applied only when a thumbnail arrived and
                            // editResult has items. The same list object is then posted to
                            // thumbnailEditResult.
                            if (newThumbnail != null && !CollectionUtil.isEmpty(editResult.getValue())) {
                                editResult.getValue().get(0).thumbnail = newThumbnail;
                                thumbnailEditResult.setValue(editResult.getValue());
                            }
                            break;
                        // Only progress-change and finish events are handled; other publish event
                        // names fall through without effect.
                        case "action_feeds_ugc_pub_task_event":
                            String event = intent.getStringExtra("pub_task_event");
                            if ("pub_task_event_progress_change".equals(event)) {
                                handlePublishProgress(intent);
                            } else if ("pub_task_event_finish".equals(event)) {
                                handlePublishFinish(intent);
                            }
                            break;
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_feeds_ugc_select_pic");
            intentFilter.addAction("action_feeds_ugc_shoot_video");
            intentFilter.addAction("action_feeds_ugc_video_thumbnail_edit");
            intentFilter.addAction("action_feeds_ugc_preview_delete_pic");
            intentFilter.addAction("action_feeds_ugc_pub_task_event");
            LocalBroadcastManager.getInstance(context).registerReceiver(eventReceiver, intentFilter);
        }
    }

    /**
     * Shows loading and retries the task by its id. The receiver is not registered here, so
     * results are only observed if publish registered it earlier.
     */
    public void retryPublish(Context context) {
        loading.setValue(true);
        UgcPublishService.doRetry(context, 0, taskData.getValue().first);
    }

    /**
     * Each preview item's order is its index in data, which removeDeletedPreviewItems later uses
     * as an index into editResult. data must not be empty, and items of type 1 need a non-null
     * thumbnail.
     */
    public void toPreview(Activity context, int curPos, int platform, String platformId, List<UgcMediaContentItem> data) {
        Intent intent = new Intent(context, UgcPreviewActivity.class);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory("com.alibaba.android.category.XUEXI");

        ArrayList<UgcPreviewItem> previewItems = new ArrayList<>(data.size());
        for (int i = 0; i < data.size(); i++) {
            UgcMediaContentItem item = data.get(i);
            previewItems.add(new UgcPreviewItem(i, item.type, item.filePath, item.type == 1 ? item.thumbnail.filePath : null));
        }
        intent.putExtra("ugc_video_usr_sys", data.get(0).processUseSys);
        intent.putExtra("platform", platform);
        intent.putExtra("platform_id", platformId);
        intent.putExtra("ugc_preview_cur_item_index", curPos);
        intent.putExtra("ugc_preview_source", "ugc_preview_source_edit");
        intent.putParcelableArrayListExtra("ugc_preview_data", previewItems);
        intent.putExtra("need_clip_cover", mNeedClipCover);
        intent.putExtra("cover_clip_ratio", mClipCoverRatio);
        context.startActivity(intent);
    }
}
