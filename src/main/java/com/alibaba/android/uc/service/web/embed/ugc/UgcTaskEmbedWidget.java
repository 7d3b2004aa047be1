/*
 * Shows the state of UGC publishing tasks in a bar embedded in a WebView, for one platform and
 * publishing channel read from the embed parameters. Construction builds the views, loads all
 * tasks once and registers the widget as the global task listener; loadTasks picks one task and
 * bindTask draws it. Progress, start and finish callbacks keep the bar current through the shared
 * fields currentTask and pendingCancelDialog. Results reach the page as events sent through
 * UgcWebEventDispatcher. Detaching cancels the delayed hideTask, closes any cancel dialog and
 * unregisters the listener.
 */
package com.alibaba.android.uc.service.web.embed.ugc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.android.uc.business.ugc.UgcPublishService;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.business.ugc.popwin.UgcPublishTaskPopWin;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.service.OnTaskEventListener;
import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.foundation.utils.lang.NumberUtil;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;
import com.uc.webview.export.extension.EmbedViewConfig;

import java.util.List;

/**
 * 描述：嵌入WebView的UGC发布任务状态栏
 */
public class UgcTaskEmbedWidget extends FrameLayout implements OnTaskEventListener {
    private UgcTaskEmbedStyleHelper styleHelper;
    private ImageView thumbImage;
    private TextView progressText;
    private ProgressBar progressBar;
    private TextView taskCountText;
    private TextView finishButton;
    private TextView cancelButton;
    private TextView retryButton;
    /**
     * Task now shown; set only by bindTask, and marked status 3 when the last task is cancelled so
     * later progress events for it are ignored.
     */
    private UgcTaskEntry currentTask;
    /**
     * Task id the open cancel dialog was opened for, paired with that dialog, so a finish event
     * for the same id can close it.
     */
    private Pair<String, Dialog> pendingCancelDialog;
    private Integer platform;
    private Integer pubChannel;
    /**
     * One instance is reused for every delayed hide, which is what lets onDetachedFromWindow
     * remove it by reference; its finishType is overwritten on each finish.
     */
    private HideTask hideTask = new HideTask();

    public UgcTaskEmbedWidget(Context context, EmbedViewConfig embedViewConfig) {
        super(context);
        // Accepts a number or a numeric string, otherwise falls back to 3; for example "5" gives
        // 5, while "abc" or a missing key gives 3.
        Object platformObject = embedViewConfig.mObjectParam.get("platform");
        if (platformObject instanceof Number) {
            platform = ((Number) platformObject).intValue();
        } else if (platformObject instanceof String && NumberUtil.isIntOrLong(platformObject.toString())) {
            platform = NumberUtil.toInt(platformObject.toString());
        } else {
            platform = 3;
        }
        // Parsed the same way as platform, with 2 as the fallback.
        Object pubChannelObject = embedViewConfig.mObjectParam.get("pub_channel");
        if (pubChannelObject instanceof Number) {
            pubChannel = ((Number) pubChannelObject).intValue();
        } else if (pubChannelObject instanceof String && NumberUtil.isIntOrLong(pubChannelObject.toString())) {
            pubChannel = NumberUtil.toInt(pubChannelObject.toString());
        } else {
            pubChannel = 2;
        }
        // Views are created before tasks load, so bindTask has views to write to even if the
        // callback arrives at once.
        initViews(context);
        loadTasks(false, null);
        // Same platform and channel pair as the later unregister call in onDetachedFromWindow.
        Services.get(IUgcTaskService.class).registerGlobalTaskEventListener(platform, pubChannel, this);
    }

    /**
     * Closes the dialog only when it belongs to the task now shown; a dialog for any other task
     * stays open.
     */
    private void dismissCancelDialog() {
        // dismiss the cancel dialog of the current task, if shown
        if (pendingCancelDialog != null && currentTask != null
                && StringUtil.equals(pendingCancelDialog.first, currentTask.taskId)) {
            pendingCancelDialog.second.dismiss();
            pendingCancelDialog = null;
        }
    }

    /**
     * Fetches every task for this platform and channel, optionally tells the page one task ended,
     * then binds the chosen task.
     */
    private void loadTasks(boolean notifySingle, @Nullable final IUgcTaskService.TaskFinishType finishType) {
        Services.get(IUgcTaskService.class).getAllTask(platform, pubChannel, new DataCallback<List<UgcTaskEntry>>() {
            @Override
            public void onDataCallback(List<UgcTaskEntry> data) {
                int size = data == null ? 0 : data.size();
                // Sent even when the list is empty: hasUgcUncompletedTask is size > 0, and
                // isSuccessed is false for any non-SUCCESS or null finishType.
                if (notifySingle) {
                    boolean success = (finishType == IUgcTaskService.TaskFinishType.SUCCESS);
                    UgcWebEventDispatcher.dispatchEventWithArgs(getContext(), "ugcSingleTaskCompleted",
                            UgcWebEventDispatcher.buildStatusJson((size > 0), success));
                }
                // An empty list leaves the bar showing whatever it showed before.
                if (size <= 0) {
                    return;
                }
                // status: 0 pending, 1 publishing, 2 failed
                UgcTaskEntry firstPendingTask = null;
                UgcTaskEntry firstPubTask = null;
                UgcTaskEntry firstFailTask = null;
                // Scans from the end, so each "first" is the last entry of that status in list
                // order; for example, statuses [1, 0, 0] select the entry at index 2 as the
                // pending task.
                for (int i = size - 1; i >= 0; i--) {
                    if (data.get(i).status == 0L) {
                        if (firstPendingTask == null) {
                            firstPendingTask = data.get(i);
                        }
                    } else if (data.get(i).status == 1L) {
                        if (firstPubTask == null) {
                            firstPubTask = data.get(i);
                        }
                    } else if (data.get(i).status == 2L) {
                        if (firstFailTask == null) {
                            firstFailTask = data.get(i);
                        }
                    }
                }
                // Priority is pending, then publishing, then failed; if no entry has status 0, 1
                // or 2, null is passed and nothing is bound. The count covers every entry,
                // whatever its status.
                bindTask(firstPendingTask == null ? (firstPubTask == null ? firstFailTask : firstPubTask) : firstPendingTask, size);
            }
        });
    }

    private void initViews(Context context) {
        FrameLayout.inflate(context, R.layout.ugc_task_pub_status_bar, this);
        setBackgroundColor(ResHelper.getColor(R.color.common_default_white_color));
        styleHelper = new UgcTaskEmbedStyleHelper();
        styleHelper.bindViews(this);
        thumbImage = findViewById(R.id.thumb_image);
        progressText = findViewById(R.id.progress_txt);
        progressBar = findViewById(R.id.progress_bar);
        // Progress values are drawn against a 0 to 100 scale.
        progressBar.setMax(100);
        taskCountText = findViewById(R.id.task_count);
        finishButton = findViewById(R.id.finish);
        cancelButton = findViewById(R.id.cancel);
        retryButton = findViewById(R.id.retry);
        bindClickListeners();
        findViewById(R.id.bottom_line)
                .setBackgroundColor(ResHelper.getColor(R.integer.alpha_15, R.color.common_default_gray50_color));
    }

    private void bindClickListeners() {
        // One throttled listener serves all three buttons, branching on which view was clicked,
        // and does nothing until a task is bound.
        ThrottleClickListener clickListener = new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                if (currentTask == null) {
                    return;
                }
                if (v == finishButton) {
                    UgcWebEventDispatcher.dispatchEventWithArgs(v.getContext(), "ugcAllTaskCompleted",
                            UgcWebEventDispatcher.buildResultJson(true));
                } else if (v == cancelButton) {
                    UgcTracker.ugcBtnClick("ugc_cancel_upload_btn", "0");
                    final String cancelTaskId = currentTask.taskId;
                    Dialog dialog = UgcDialogHelper.showCancelTaskTips(v.getContext(), new UgcDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int position, int which) {
                            dialog.dismiss();
                            // Clears the stored dialog only if the current task is still the one
                            // it was opened for.
                            dismissCancelDialog();
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return;
                            }
                            // The task id is the one that was current when the dialog was
                            // opened.
                            UgcPublishService.doCancel(getContext(), 1, cancelTaskId);
                        }
                    });
                    // Stored so onTaskFinish can close this dialog if the same task ends first.
                    pendingCancelDialog = new Pair<>(currentTask.taskId, dialog);
                } else if (v == retryButton) {
                    UgcTracker.ugcBtnClick("ugc_retry_upload_btn", "0");
                    UgcPublishService.doRetry(v.getContext(), 1, currentTask.taskId);
                }
            }
        };
        finishButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);
        retryButton.setOnClickListener(clickListener);
    }

    /**
     * Sets currentTask before calling onProgressChanged, because that method only updates the bar
     * for the current task's id.
     */
    private void bindTask(UgcTaskEntry finalTask, final int taskCount) {
        if (finalTask == null) {
            return;
        }
        currentTask = finalTask;
        onProgressChanged(currentTask.taskId, finalTask.progress);
        // Uses the first media content's thumbnail, so a bound task is expected to carry at least
        // one media content.
        ImageKnife.with(getContext()).url(finalTask.mediaContents.get(0).thumbnail.filePath)
                .into(thumbImage);
        boolean inFail = finalTask.status == 2L;
        // With more than one task, the whole bar becomes clickable and opens the task list; with
        // one task, any earlier bar click listener is removed.
        if (taskCount > 1) {//多个任务
            styleHelper.setStyle(UgcTaskEmbedStyle.COUNT);
            taskCountText.setText(String.valueOf(taskCount));
            setOnClickListener(new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    openPublishPopWin(v.getContext());
                    UgcWebEventDispatcher.dispatchEvent(v.getContext(), "ugcOpenTaskList");
                    UgcTracker.ugcBtnClick("ugc_upload_entrance_btn");
                }
            });
        } else {//单个任务
            UgcTaskEmbedStyle style = inFail ? UgcTaskEmbedStyle.PUBLISH_FAIL : UgcTaskEmbedStyle.PUBLISH_ING;
            styleHelper.setStyle(style);
            setOnClickListener(null);
        }
        // Runs after onProgressChanged, so a failed task shows the failure text instead of the
        // in-progress text.
        progressText.setText(ResHelper.getString(
                inFail ? R.string.ugc_task_status_fail : R.string.ugc_task_status_ing, finalTask.progress));
    }

    private void openPublishPopWin(Context context) {
        // The cast requires the widget's context to be an Activity.
        UgcPublishTaskPopWin.show((Activity) context, platform, pubChannel);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Children still get every event through super, but DOWN and MOVE are always reported as
        // not consumed to the caller; other actions return the real result.
        boolean value = super.dispatchTouchEvent(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                return false;
            default:
                return value;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ThreadManager.removeRunnable(hideTask);
        // Closes any open cancel dialog here, whichever task it belongs to.
        if (pendingCancelDialog != null) {
            pendingCancelDialog.second.dismiss();
            pendingCancelDialog = null;
        }
        Services.get(IUgcTaskService.class).unRegisterGlobalTaskEventListener(platform, pubChannel);
    }

    @Override
    public void onProgressChanged(@NonNull String taskId, int progress) {
        // status 3: cancelled
        if (currentTask != null && StringUtil.equals(taskId, currentTask.taskId)
                && currentTask.status != 3L) {
            progressText.setText(ResHelper.getString(R.string.ugc_task_status_ing, progress));
            progressBar.setProgress(progress);
        }
    }

    @Override
    public void onTaskFinish(@NonNull final IUgcTaskService.TaskFinishType finishType, UgcTaskEntry taskEntry) {
        if (pendingCancelDialog != null && taskEntry != null
                && StringUtil.equals(pendingCancelDialog.first, taskEntry.taskId)) {
            pendingCancelDialog.second.dismiss();
            pendingCancelDialog = null;
        }
        // The failure toast appears only while the widget is attached and the task has a message.
        if (IUgcTaskService.TaskFinishType.FAIL == finishType
                && StringUtil.isNotEmpty(taskEntry.errMessage) && getParent() != null) {
            ToastManager.getInstance().showToast(taskEntry.errMessage, 0);
        }
        Services.get(IUgcTaskService.class).getTaskCount(platform, pubChannel, new DataCallback<Integer>() {
            @Override
            public void onDataCallback(Integer count) {
                // If tasks remain, the list is reloaded with notifySingle set, which tells the
                // page that one task ended and rebinds the next task.
                if (count > 0) {
                    loadTasks(true, finishType);
                    return;
                }
                switch (finishType) {
                    case SUCCESS:
                        styleHelper.setStyle(UgcTaskEmbedStyle.PUBLISH_FINISH);
                        progressText.setText(ResHelper.getString(R.string.ugc_task_status_success));
                        break;
                    case CANCEL:
                        if (currentTask != null) {
                            // Marking the task cancelled stops later progress events from
                            // overwriting the cancelled state.
                            currentTask.status = 3L;
                        }
                        styleHelper.setStyle(UgcTaskEmbedStyle.CANCEL);
                        progressText.setText(ResHelper.getString(R.string.ugc_task_status_cancel));
                        progressBar.setProgress(0);
                        break;
                    case FAIL:
                        styleHelper.setStyle(UgcTaskEmbedStyle.PUBLISH_FAIL);
                        // Shows the failure text with the last progress the bar reached.
                        progressText.setText(ResHelper.getString(R.string.ugc_task_status_fail, progressBar.getProgress()));
                        break;
                    default:
                        break;
                }
                // The outcome is stored on the shared hideTask before the 3000 ms post; a later
                // finish replaces it.
                hideTask.finishType = finishType;
                ThreadManager.postDelayed(2, hideTask, 3000L);
            }
        });
    }

    @Override
    public void onTaskStart(@NonNull String taskId) {
        // Reloads the list so the new task, or the new count, is shown; no single-task event is
        // sent.
        loadTasks(false, null);
    }

    /**
     * After the delay, checks the task count again, so a task started meanwhile stops
     * ugcAllTaskCompleted from being sent.
     */
    public class HideTask implements Runnable {
        IUgcTaskService.TaskFinishType finishType;

        private HideTask() {}

        @Override
        public void run() {
            // Does nothing once the widget has left its parent.
            if (getParent() == null) {
                return;
            }
            Services.get(IUgcTaskService.class).getTaskCount(platform, pubChannel, new DataCallback<Integer>() {
                @Override
                public void onDataCallback(Integer data) {
                    if (data <= 0) {
                        // isSuccessed is true only when the last finish was SUCCESS.
                        boolean isSuccess = finishType == IUgcTaskService.TaskFinishType.SUCCESS;
                        UgcWebEventDispatcher.dispatchEventWithArgs(getContext(), "ugcAllTaskCompleted",
                                UgcWebEventDispatcher.buildResultJson(isSuccess));
                    }
                }
            });
        }
    }
}
