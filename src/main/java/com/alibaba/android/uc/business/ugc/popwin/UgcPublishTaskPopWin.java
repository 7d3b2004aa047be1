/*
 * Shows a full-screen popup listing upload tasks for one platform and publishing channel, with a
 * thumbnail, progress, retry and cancel on each row. Creating the popup inflates the layout, wires
 * the close button, then asks IUgcTaskService for the tasks and attaches a TaskAdapter when they
 * arrive. Each VItemHolder registers itself as the task's event listener, so progress, start and
 * finish events update its row. A successful finish goes back through the adapter's action
 * listener to remove the row, and removing the last row dismisses the popup, which the adapter
 * holds only weakly.
 */
package com.alibaba.android.uc.business.ugc.popwin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.business.ugc.UgcPublishService;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialog;
import com.alibaba.android.uc.business.ugc.dialog.UgcDialogHelper;
import com.alibaba.android.uc.business.ugc.service.IUgcTaskService;
import com.alibaba.android.uc.business.ugc.service.OnTaskEventListener;
import com.alibaba.android.uc.business.ugc.service.local.UgcTaskEntry;
import com.alibaba.android.uc.business.ugc.statistic.UgcTracker;
import com.alibaba.android.uc.business.ugc.utils.UgcUtils;
import com.alibaba.android.uc.framework.ui.widget.customview.RoundedFrameLayout;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.feeds.model.base.proxy.DataCallback;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.text.TypeFaceUtil;
import com.calteno.open.foundation.utils.ui.DrawableUtils;
import com.calteno.open.foundation.utils.ui.ResHelper;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;
import com.calteno.open.imageknife.entry.ImageKnife;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Description: 发布任务 pop-in 窗口
 */
public class UgcPublishTaskPopWin extends AbsUgcPopWin {

    /**
     * Filters passed unchanged to getAllTask; being Integer, either may be null.
     */
    private Integer platform;
    private Integer pubChannel;
    /**
     * Set in createContentView; loadTasks reads it in its callback, so initView must build the
     * content view before loading.
     */
    private RecyclerView recyclerView;

    private UgcPublishTaskPopWin(@NonNull Activity activity, Integer platform, Integer pubChannel) {
        // The popup fills the whole screen in both directions, unlike the wrap-content option
        // popups.
        super(activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.platform = platform;
        this.pubChannel = pubChannel;
        initView(activity);
    }

    private View createContentView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.popwin_ugc_task_list, null);
        TextView title = contentView.findViewById(R.id.title);
        title.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT_BOLD"));

        ImageView closeBtn = contentView.findViewById(R.id.close_btn);
        // The close icon is tinted with the gray 75 colour before it is shown.
        closeBtn.setImageDrawable(DrawableUtils
                .deepTintDrawable(R.drawable.st_comment_container_close, ResHelper.getColor(R.color.common_default_gray75_color)));
        closeBtn.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                UgcPublishTaskPopWin.this.dismiss();
            }
        });

        recyclerView = contentView.findViewById(R.id.task_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        return contentView;
    }

    private void initView(Context context) {
        // No window background is set here, unlike the rounded drawable used by the other popups.
        setBackgroundDrawable(null);
        setContentView(createContentView(context));
        loadTasks();
    }

    private void loadTasks() {
        // Every time the callback fires, it installs a new adapter over the returned list; a null
        // list shows no rows because getItemCount guards against null.
        Services.get(IUgcTaskService.class).getAllTask(platform, pubChannel, new DataCallback<List<UgcTaskEntry>>() {
            @Override
            public void onDataCallback(List<UgcTaskEntry> taskEntries) {
                // The adapter keeps this exact list and removes entries from it when tasks are
                // cancelled or finish.
                recyclerView.setAdapter(new TaskAdapter(UgcPublishTaskPopWin.this, taskEntries));
            }
        });
    }

    public static void show(@NonNull Activity activity, Integer platform, Integer pubChannel) {
        UgcPublishTaskPopWin popWin = new UgcPublishTaskPopWin(activity, platform, pubChannel);
        popWin.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    public static class TaskAdapter extends RecyclerView.Adapter<VItemHolder> {
        private List<UgcTaskEntry> tasks;

        /**
         * Held weakly so the adapter does not keep the window alive; if the reference is cleared,
         * emptying the list simply skips the dismiss.
         */
        private WeakReference<PopupWindow> windowRef;

        TaskAdapter(PopupWindow window, List<UgcTaskEntry> taskEntries) {
            this.tasks = taskEntries;
            windowRef = new WeakReference<>(window);
        }

        @Override
        public int getItemCount() {
            return tasks != null ? tasks.size() : 0;
        }

        @Override
        public void onBindViewHolder(VItemHolder holder, int position) {
            // A fresh action listener is built on every bind; it captures this holder and the
            // adapter's list.
            holder.bind(tasks.get(position), new VItemHolder.TaskActionListener() {

                // Looks the entry up with indexOf instead of using the bound position, because
                // earlier removals shift positions. A missing entry, for example one already
                // removed by a cancel, is ignored. Example: for [A, B, C], removing B finds index
                // 1, leaves [A, C] and notifies removal at 1. Removing the only task empties the
                // list, so the window is dismissed instead.
                private void removeTask(@NonNull UgcTaskEntry entry) {
                    int index = tasks.indexOf(entry);
                    if (index < 0) {
                        return;
                    }
                    tasks.remove(index);
                    if (tasks.isEmpty()) {
                        if (windowRef.get() != null) {
                            windowRef.get().dismiss();
                        }
                    } else {
                        notifyItemRemoved(index);
                    }
                }

                @Override
                public void onCancelClick(@NonNull final UgcTaskEntry entry, boolean isFinished) {
                    // Finished tasks come from onTaskFinish and are removed at once, with no
                    // confirmation.
                    if (isFinished) {
                        removeTask(entry);
                        return;
                    }
                    // Otherwise a confirmation dialog opens; the holder keeps a reference so a
                    // finish event can close it.
                    Dialog dialog = UgcDialogHelper.showCancelTaskTips(holder.itemView.getContext(), new UgcDialog.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int position, int which) {
                            di.dismiss();
                            holder.dismissDialog();
                            // Only the positive button removes the row and asks the publish
                            // service to cancel this task id; any other button just closes the
                            // dialog.
                            if (which != DialogInterface.BUTTON_POSITIVE) {
                                return;
                            }
                            removeTask(entry);
                            UgcPublishService.doCancel(holder.itemView.getContext(), 1, entry.taskId);
                        }
                    });
                    holder.setDialog(dialog);
                }

                @Override
                public void onRetryClick(@NonNull UgcTaskEntry entry) {
                    // When hasEnoughRunningTask returns false, the retry goes straight to the
                    // publish service. When it returns true and the network is valid, the task's
                    // status is set to 1 and the row switches to its non-error text. With no valid
                    // network, nothing happens.
                    if (!Services.get(IUgcTaskService.class).hasEnoughRunningTask(entry.platform, entry.pubChannel)) {
                        UgcPublishService.doRetry(holder.itemView.getContext(), 1, entry.taskId);
                    } else if (UgcUtils.isNetworkValid()) {
                        Services.get(IUgcTaskService.class).setStatus(entry.taskId, 1);
                        holder.updateStatus(false);
                    }
                }
            });
        }

        @Override
        public VItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds item views itself.
            return new VItemHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.popwin_ugc_task_list_item, parent, false));
        }
    }

    /**
     * A row view that also receives service events for the task it currently shows; taskEntry is
     * the same object held in the adapter's list.
     */
    public static class VItemHolder extends RecyclerView.ViewHolder implements OnTaskEventListener {
        private UgcTaskEntry taskEntry;

        private ImageView thumbImage;
        private TextView progressText;
        private ProgressBar progressBar;
        private TextView retryButton;
        private TextView cancelButton;
        /**
         * The cancel confirmation currently open for this row, or null.
         */
        private Dialog dialog;
        private TaskActionListener actionListener;

        interface TaskActionListener {
            void onCancelClick(@NonNull UgcTaskEntry entry, boolean isFinished);

            void onRetryClick(@NonNull UgcTaskEntry entry);
        }

        public VItemHolder(View itemView) {
            super(itemView);
            RoundedFrameLayout thumbContainer = itemView.findViewById(R.id.thumb_container);
            thumbContainer.setRadius(ResHelper.dpToPxI(3));
            thumbImage = itemView.findViewById(R.id.thumb_image);
            progressText = itemView.findViewById(R.id.progress_txt);
            progressBar = itemView.findViewById(R.id.progress_bar);
            // With a maximum of 100, progress values are treated as percentages.
            progressBar.setMax(100);
            retryButton = itemView.findViewById(R.id.retry);
            cancelButton = itemView.findViewById(R.id.cancel);
            progressText.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            retryButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            cancelButton.setTypeface(TypeFaceUtil.getSysTypeface("DEFAULT"));
            retryButton.setBackground(ResHelper.getDrawable(R.drawable.ugc_task_red_btn_border));
            cancelButton.setBackground(ResHelper.getDrawable(R.drawable.ugc_task_gray_btn_border));
            // Unregistering on detach stops service events reaching a row that is off screen.
            // Attaching again, or bind() when the holder is reused, registers again.
            itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Unregistering first covers the case where bind() has already registered this
                    // holder for the same task id.
                    if (taskEntry != null) {
                        Services.get(IUgcTaskService.class).unRegisterTaskEventListener(taskEntry.taskId, VItemHolder.this);
                        Services.get(IUgcTaskService.class).registerTaskEventListener(taskEntry.taskId, VItemHolder.this);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    if (taskEntry != null) {
                        Services.get(IUgcTaskService.class).unRegisterTaskEventListener(taskEntry.taskId, VItemHolder.this);
                    }
                }
            });
        }

        /**
         * The previous task id is saved before taskEntry is overwritten, so a reused holder can
         * unregister from its old task after the UI is refreshed. taskEntry must be set before
         * onProgressChanged, which writes into it. The thumbnail comes from the first media
         * content, so the entry needs at least one.
         */
        void bind(@NonNull UgcTaskEntry entry, @NonNull TaskActionListener actionListener) {
            String lastTaskId = taskEntry == null ? null : taskEntry.taskId;
            taskEntry = entry;
            onProgressChanged(entry.taskId, entry.progress);
            ImageKnife.with(itemView.getContext()).url(entry.mediaContents.get(0).thumbnail.filePath).into(thumbImage);
            bindActions(entry, actionListener);
            // Status 2 is shown as the error state with retry; any other status shows the
            // in-progress text.
            updateStatus(entry.status == 2);
            // Empty on the first bind, when there is no earlier registration to undo.
            if (StringUtil.isNotEmpty(lastTaskId)) {
                Services.get(IUgcTaskService.class).unRegisterTaskEventListener(lastTaskId, this);
            }
            Services.get(IUgcTaskService.class).registerTaskEventListener(entry.taskId, this);
        }

        /**
         * One throttled listener serves both buttons and dispatches by view identity, and each tap
         * is logged to the tracker before the action. The stored listener lets onTaskFinish remove
         * the row later. Cancel always passes false, so a user cancel goes through the
         * confirmation dialog.
         */
        void bindActions(@NonNull final UgcTaskEntry entry, @NonNull final TaskActionListener listener) {
            this.actionListener = listener;
            ThrottleClickListener clickListener = new ThrottleClickListener() {
                @Override
                public void onSafeClick(View v) {
                    if (v == retryButton) {
                        UgcTracker.ugcBtnClick("ugc_retry_upload_btn", "1");
                        listener.onRetryClick(entry);
                    } else if (v == cancelButton) {
                        UgcTracker.ugcBtnClick("ugc_cancel_upload_btn", "1");
                        listener.onCancelClick(entry, false);
                    }
                }
            };
            retryButton.setOnClickListener(clickListener);
            cancelButton.setOnClickListener(clickListener);
        }

        void dismissDialog() {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        }

        /**
         * The text is formatted with the entry's current progress; retry is visible only in the
         * error state, and the progress bar is left unchanged. This needs taskEntry to be bound
         * first.
         */
        void updateStatus(boolean isError) {
            progressText.setText(ResHelper.getString(isError ? R.string.ugc_task_status_fail : R.string.ugc_task_status_ing, taskEntry.progress));
            retryButton.setVisibility(isError ? View.VISIBLE : View.GONE);
        }

        void setDialog(Dialog dialog) {
            this.dialog = dialog;
        }

        /**
         * The taskId argument is ignored. The progress is written into the bound entry, so the
         * adapter's copy stays current, and the text is always reset to in-progress, replacing any
         * failure text.
         */
        @Override
        public void onProgressChanged(@NonNull String taskId, int progress) {
            taskEntry.progress = progress;
            progressText.setText(ResHelper.getString(R.string.ugc_task_status_ing, progress));
            progressBar.setProgress(progress);
        }

        @Override
        public void onTaskFinish(@NonNull IUgcTaskService.TaskFinishType type, UgcTaskEntry entry) {
            // Any open cancel confirmation is closed first, since the task has finished.
            dismissDialog();
            if (IUgcTaskService.TaskFinishType.FAIL == type) {
                updateStatus(true);
                return;
            }
            // Any non-failure finish is reported as a finished cancel, which removes the row
            // without a dialog; the holder's own entry is used, not the argument.
            if (actionListener != null) {
                actionListener.onCancelClick(taskEntry, true);
            }
        }

        @Override
        public void onTaskStart(@NonNull String taskId) {
            // A started task hides retry and shows the in-progress text with the last known
            // progress.
            updateStatus(false);
        }
    }
}
