/*
 * Runs user-content publish tasks in a started Android service. The static doPublish, doCancel and
 * doRetry helpers send intents whose "command" extra onStartCommand routes to publishTask,
 * cancelTask or retryTask, and those call startPublish or finishTask on a task service picked by
 * block type. doPublish first saves a task entry with a status, and startPublish attaches a
 * callback that turns upload stages into progress values, stores a resource id, reports delivery
 * time and finishes the task. A listener registered in onCreate reacts to each finished task by
 * starting the last waiting task for the same platform and channel, provided running capacity
 * remains.
 */
package com.alibaba.android.uc.business.ugc;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.SystemClock;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.service.OnTaskEventListener;
import com.alibaba.android.uc.business.ugc.service.SimpleTaskEventListener;
import com.alibaba.android.uc.business.ugc.service.UgcBlockingTaskService;
import com.alibaba.android.uc.business.ugc.service.UgcTaskParamBean;
import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;
import com.alibaba.android.uc.business.ugc.service.remote.OnPubTaskCallback;
import com.alibaba.android.uc.business.ugc.service.remote.UgcServiceCode;
import com.alibaba.android.uc.business.ugc.service.remote.bean.FetchTokenResultItem;
import com.alibaba.android.uc.business.ugc.statistic.UgcMonitor;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.service.base.Services;
import com.selrovel.protocol.android.LWP;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.ugc.UgcMediaContentItem;

import java.util.List;

/**
 * Created by the system when the static helpers call startService; onBind returns null, so clients
 * cannot bind to it.
 */
public class UgcPublishService extends Service {

    /**
     * Drives the queue: each finish event starts at most one waiting task, so tasks left at status
     * 1 only move when some other task on the same platform and channel ends.
     */
    private OnTaskEventListener taskListener = new SimpleTaskEventListener() {
        @Override
        public void onTaskFinish(@NonNull IUgcTaskService.TaskFinishType type, UgcTaskEntry task) {
            if (task == null) {
                return;
            }
            // Loads every task for the finished task's platform and channel; the selection happens
            // in the callback.
            Services.get(IUgcTaskService.class).getAllTask(task.platform, task.pubChannel, new DataCallback<List<UgcTaskEntry>>() {
                @Override
                public void onDataCallback(List<UgcTaskEntry> data) {
                    if(CollectionUtil.isEmpty(data)){
                        return;
                    }
                    // Capacity is checked again here, so if the slots are still full the waiting
                    // tasks stay queued until the next finish.
                    if (Services.get(IUgcTaskService.class).hasEnoughRunningTask(task.platform, task.pubChannel)) {
                        return;
                    }
                    UgcTaskEntry candidate = null;
                    // Scans backwards, so the last status-1 entry in the returned list wins; for
                    // statuses [1, 0, 1] index 2 is chosen.
                    for (int i = data.size() - 1; i >= 0; i--) {
                        UgcTaskEntry entry = data.get(i);
                        if (entry.status == 1L) {
                            candidate = entry;
                            break;
                        }
                    }

                    if (candidate == null) {
                        return;
                    }
                    // Uses block type 1 so startPublish checks capacity once more; resume is true
                    // exactly when the entry already holds a resource id, such as one stored by
                    // onFetchTokenSuccess.
                    startPublish(1,
                            UgcTaskParamBean.builder()
                                    .setTaskId(candidate.taskId)
                                    .setPlatform(candidate.platform)
                                    .setPubChannel(candidate.pubChannel)
                                    .setPlatformId(candidate.platformId)
                                    .setItemType(candidate.itemType)
                                    .setAuthorName(candidate.authorName)
                                    .setAuthorPhone(candidate.authorPhone)
                                    .setMediaContents(candidate.mediaContents)
                                    .setTextContent(candidate.textContents)
                                    .setExtMap(candidate.extMap)
                                    .setResourceId(candidate.resourceId)
                                    .setResume(!StringUtil.isEmpty(candidate.resourceId))
                                    .build());
                }
            });
        }
    };

    private void cancelTask(Intent intent){
        // A missing extra defaults to block type 1, so the cancel goes to the shared registered
        // service.
        int type = intent.getIntExtra("block_type", 1);
        String taskId = intent.getStringExtra("task_id");
        IUgcTaskService service = getTaskService(type);
        service.finishTask(taskId, IUgcTaskService.TaskFinishType.CANCEL, UgcServiceCode.STATUS_CANCEL, "");
    }

    private void publishTask(Intent intent){
        int type = intent.getIntExtra("block_type", 1);
        // doPublish parcels the builder rather than the built bean, so the parameter is rebuilt
        // here.
        UgcTaskParamBean.Builder builder = intent.getParcelableExtra("param_bean");
        startPublish(type, builder.build());
    }

    /**
     * With block type 1 this returns without publishing when the platform and channel already have
     * enough running tasks; the entry saved by doPublish keeps status 1 and taskListener picks it
     * up later. Other block types skip the check.
     */
    private void startPublish(int blockType, @NonNull UgcTaskParamBean param){
        if (1 == blockType) {
            if (Services.get(IUgcTaskService.class).hasEnoughRunningTask(param.getPlatform(), param.getPubChannel())) {
                return;
            }
        }
        // Captured before publish so reportDeliverTime covers the whole delivery; elapsedRealtime
        // is monotonic and ignores wall-clock changes.
        long startTime = SystemClock.elapsedRealtime();
        String localMediaFilePath = null;
        if (!CollectionUtil.isEmpty(param.getMediaContents())) {
            // Only the first media item's path is kept, and it is used only for the size reported
            // on delivery.
            localMediaFilePath = param.getMediaContents().get(0).filePath;
        }
        // Copied into a final local so the anonymous callback can capture it.
        final String finalLocalFilePath = localMediaFilePath;
        IUgcTaskService service = getTaskService(blockType);
        service.publish(param, new OnPubTaskCallback() {
            /**
             * 是否未登录
             */
            private boolean isNotLoggedIn(){
                return UserEngine.getInstance().getCurrentUid() <= 0;
            }

            private void showDebugToast(String msg){
                if(!Foundation.isRelease()){
                    ToastManager.getInstance().showToast(msg, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFetchTokenSuccess(boolean hasTokenCache, int mediaType, @NonNull String taskId, @NonNull List<FetchTokenResultItem> tokenWrapItems) {
                // Every callback does nothing while the current uid is zero or negative.
                if(isNotLoggedIn()){
                    return;
                }
                // Media type 65 gets no progress or resource id from the token stage.
                if (mediaType == 65) {
                    return;
                }
                if (UgcUtils.isVideo(mediaType)) {
                    if (!hasTokenCache) {
                        // Progress is set to 5 only on a fresh token fetch, which matches the 5
                        // that onUpload starts from.
                        service.updateProgress(taskId, 5);
                    }
                    // Stores a resource id only when the task has none yet: the first token item's
                    // info is decrypted and parsed, and a non-empty resourceId is saved so a later
                    // retry can resume.
                    if (StringUtil.isEmpty(param.getResourceId()) && !CollectionUtil.isEmpty(tokenWrapItems)) {
                        FetchTokenResultItem.TokenInfo tokenInfo = GsonUtil.parse(UgcUtils.decryptTokenInfo(tokenWrapItems.get(0).tokenInfoStr), FetchTokenResultItem.TokenInfo.class);
                        if (tokenInfo != null && StringUtil.isNotEmpty(tokenInfo.resourceId)) {
                            service.setResourceId(taskId, tokenInfo.resourceId);
                        }
                    }
                }
            }

            private void reportDeliverTime(int channel, int mediaType, boolean isSuccess, String subCode, int status, String localMediaPath, long startTime){
                // A non-positive start time skips reporting.
                if (startTime <= 0) {
                    return;
                }
                int itemType = -1;
                long val = 0;
                // Video and media type 1073741823 report item type 2, with the file size of the
                // first media item as the value, or 0 when there is no path.
                if (UgcUtils.isVideo(mediaType) || 1073741823 == mediaType) {
                    itemType = 2;
                    val = StringUtil.isEmpty(localMediaPath) ? 0 : FileUtils.getFileSize(localMediaPath);
                } else if (65 == mediaType) {
                    itemType = 0;
                    long textLength = param.getMediaContents() == null ? 0 : param.getMediaContents().size();
                    itemType = textLength == 0 ? itemType : 1;
                    if(textLength > 0){
                        val = 0;
                        for(UgcMediaContentItem item : param.getMediaContents()){
                            val += 1;

                            if(item.thumbnail == null
                                    || item.thumbnail.fileMd5 == null
                                    || StringUtil.equals(item.thumbnail.fileMd5, item.fileMd5)){
                                continue;
                            }
                            val += 1;//封面
                        }
                    }else{
                        val = textLength;
                    }
                }
                // Other media types leave itemType at -1, and nothing is reported.
                if(itemType >= 0) {
                    // Media type 30 is reported as 2 and anything else as 3; the duration is the
                    // time elapsed since startPublish began.
                    UgcMonitor.monitorDeliverTotalTime(channel, mediaType == 30 ? 2 : 3, itemType, isSuccess, subCode, status, val, SystemClock.elapsedRealtime() - startTime, param.getLocalInfo());
                }
            }

            @Override
            public void onPubError(int mediaType, @NonNull String taskId, int code, String msg, String originJson) {
                if(isNotLoggedIn()){
                    return;
                }
                // Reports the error code as status and msg as sub-code, then finishes the task as
                // FAIL, which fires taskListener. The toast appears only in non-release builds.
                reportDeliverTime(param.getPubChannel(), mediaType, false, msg, code, finalLocalFilePath, startTime);
                service.finishTask(taskId, IUgcTaskService.TaskFinishType.FAIL, msg, originJson);
                showDebugToast("发布失败："+msg);
            }

            @Override
            public void onPubSuccess(int mediaType, @NonNull String taskId, String originJson) {
                if(isNotLoggedIn()){
                    return;
                }
                // Success is reported with status 5, and progress is forced to 100 before
                // finishing so the final progress update arrives before the finish event.
                reportDeliverTime(param.getPubChannel(), mediaType, true, null, 5, finalLocalFilePath, startTime);
                service.updateProgress(taskId, 100);
                service.finishTask(taskId, IUgcTaskService.TaskFinishType.SUCCESS, "200", "");
                showDebugToast("发布成功");
            }

            @Override
            public void onUpload(int mediaType, @NonNull String taskId, float percent) {
                if(isNotLoggedIn()){
                    return;
                }
                if (mediaType == 65) {
                    return;
                }
                if (UgcUtils.isVideo(mediaType)) {
                    // Maps percent from 0 to 1 onto 5 to 90: 0.5 gives 5 + (int) 42.5 = 47, and 1
                    // gives 90.
                    int progress = 5 + (int) (0.85f * percent * 100);
                    service.updateProgress(taskId, progress);
                } else if (1073741823 == mediaType && percent >= 1) {
                    service.updateProgress(taskId, 95);
                }
            }
        });
    }

    /**
     * Unlike doPublish and doRetry, this sends the cancel without checking the network.
     */
    public static final void doCancel(@NonNull Context context, int blockType, @NonNull String taskId) {
        Intent intent = new Intent(context, UgcPublishService.class);
        intent.putExtra("command", "cancel");
        intent.putExtra("task_id", taskId);
        intent.putExtra("block_type", blockType);
        context.startService(intent);
    }

    public static final void doPublish(@NonNull Context context, int blockType, @NonNull UgcTaskParamBean param) {
        // Saving comes before the network check, so an offline publish with block type 1 is still
        // recorded, with status 2, even though the service is not started.
        saveTaskEntry(blockType, param);

        if (!UgcUtils.isNetworkValid()) {
            return;
        }

        Intent intent = new Intent(context, UgcPublishService.class);
        intent.putExtra("command", "publish");
        intent.putExtra("block_type", blockType);
        intent.putExtra("param_bean", param.getBuilder());
        context.startService(intent);
    }

    /**
     * Returns silently when the network is invalid; the service reloads the task by id before
     * publishing.
     */
    public static final void doRetry(@NonNull Context context, int blockType, @NonNull String taskId) {
        if (!UgcUtils.isNetworkValid()) {
            return;
        }
        Intent intent = new Intent(context, UgcPublishService.class);
        intent.putExtra("command", "retry");
        intent.putExtra("task_id", taskId);
        intent.putExtra("block_type", blockType);
        context.startService(intent);
    }

    private void retryTask(Intent intent){
        String taskId = intent.getStringExtra("task_id");
        final int blockType = intent.getIntExtra("block_type", 1);

        // An empty or missing task id is ignored.
        if (StringUtil.isNotEmpty(taskId)) {
            IUgcTaskService service = getTaskService(blockType);
            service.getTask(taskId, new DataCallback<UgcTaskEntry>() {
                @Override
                public void onDataCallback(UgcTaskEntry data) {
                    if (null == data) {
                        return;
                    }

                    // Rebuilds the parameter from the stored entry with the same fields
                    // taskListener uses, resuming when a resource id was stored.
                    startPublish(blockType,
                            UgcTaskParamBean.builder()
                                    .setTaskId(taskId)
                                    .setPlatform(data.platform)
                                    .setPubChannel(data.pubChannel)
                                    .setPlatformId(data.platformId)
                                    .setItemType(data.itemType)
                                    .setAuthorName(data.authorName)
                                    .setAuthorPhone(data.authorPhone)
                                    .setMediaContents(data.mediaContents)
                                    .setTextContent(data.textContents)
                                    .setExtMap(data.extMap)
                                    .setResourceId(data.resourceId)
                                    .setResume(!StringUtil.isEmpty(data.resourceId))
                                    .build());
                }
            });
        }
    }

    private IUgcTaskService getTaskService(int blockType){
        // Block type 0 gets a new UgcBlockingTaskService on each call, while other types share the
        // registered instance.
        if (blockType == 0) {
            return new UgcBlockingTaskService();
        } else {
            return Services.get(IUgcTaskService.class);
        }
    }

    private static final void saveTaskEntry(int blockType, @NonNull UgcTaskParamBean param) {
        // Only block type 1 is persisted, so only those tasks can be queued, retried from storage
        // or picked by taskListener.
        if (1 != blockType) {
            return;
        }
        UgcTaskEntry entry = new UgcTaskEntry();
        entry.taskId = param.getTaskId();
        if (!CollectionUtil.isEmpty(param.getMediaContents())) {
            // A task directory is looked up only when media is present.
            entry.taskDir = UgcTaskHelper.findTaskDir(param.getMediaContents());
        }
        entry.platform = param.getPlatform();
        entry.pubChannel = param.getPubChannel();
        entry.platformId = param.getPlatformId();
        entry.itemType = param.getItemType();
        entry.authorName = param.getAuthorName();
        entry.authorPhone = param.getAuthorPhone();
        entry.textContents = param.getTextContent();
        entry.mediaContents = param.getMediaContents();
        entry.extMap = param.getExtMap();
        // The creation time comes from server time, not the device clock.
        entry.createTime = LWP.currentServerTime();
        // 1: waiting for a free slot, 0: can run now, 2: no network
        entry.status = UgcUtils.isNetworkValid() ?
                (Services.get(IUgcTaskService.class).hasEnoughRunningTask(entry.platform, entry.pubChannel) ?
                        1L : 0L) :
                2L;
        Services.get(IUgcTaskService.class).saveTask(entry);
    }

    public UgcPublishService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Null platform and channel register for tasks of every platform; onDestroy unregisters
        // with the same null pair.
        Services.get(IUgcTaskService.class).registerGlobalTaskEventListener(null, null, taskListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Services.get(IUgcTaskService.class).unRegisterGlobalTaskEventListener(null, null);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent, a missing command or an unknown command leads to nothing being done.
        final String command = null == intent ? null : intent.getStringExtra("command");
        if (null != command) {
            switch (command) {
                case "publish":
                    publishTask(intent);
                    break;
                case "cancel":
                    cancelTask(intent);
                    break;
                case "retry":
                    retryTask(intent);
                    break;
            }
        }
        // Tells the system not to recreate the service after it is killed when no start intents
        // are pending.
        return START_NOT_STICKY;
    }
}
