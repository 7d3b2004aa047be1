/*
 * Drives a RecyclerView list of file transfer entries, where each entry's mType picks the row:
 * type 1 builds a "load more" footer row and any other type builds a file row. The adapter owns a
 * copy of the entries and a list of selected file ids. In select mode, taps toggle ids in that
 * list and the listener hears about it through onSelectChanged; outside select mode, taps, long
 * presses and the upload and more buttons are forwarded to OnEventListener. File rows draw upload
 * progress and status from the entry's DentryModel. The footer's bindData leaves a Runnable behind
 * that updateLoadMore re-runs to refresh the footer without notifying the adapter.
 */
package com.alibaba.dingtalk.cspace.file_transfer.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.iconfont.IconFontTextView;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.dingtalk.cspace.R;
import com.alibaba.dingtalk.cspace.file_transfer.data.FileInfoObject;
import com.alibaba.dingtalk.cspace.file_transfer.utils.FileTransferViewUtil;
import com.alibaba.dingtalk.cspace.file_transfer.weight.EllipsizeFileNameTextView;
import com.alibaba.dingtalk.cspace.utils.FileUtils;
import com.alibaba.dingtalk.cspace.utils.SpaceLogUtil;
import com.bumptech.glide.Glide;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The adapter redraws whole lists with notifyDataSetChanged whenever the list or the select state
 * changes, so the lint warning is silenced for the class.
 */
@SuppressLint("NotifyDataSetChanged")
public class FileTransferAdapter extends RecyclerView.Adapter<FileTransferAdapter.BaseViewHolder> {
    /**
     * Used only to get a LayoutInflater when view holders are created.
     */
    @NonNull
    private final Context context;
    /**
     * When true, rows show check boxes and taps toggle selection instead of opening files. Only
     * setSelectMode changes it, and that also empties the selection.
     */
    private boolean selectMode;
    private OnEventListener listener;
    /**
     * Null until the first setList. After that the same ArrayList is reused and refilled, so later
     * changes to a caller's list do not reach the adapter. getItemViewType and onBindViewHolder
     * use it without a null check; this holds because the item count is 0 while it is null.
     */
    private List<FileInfoObject> infoList;
    /**
     * Holds the fileId of each selected row. Click toggling removes an id before it could be added
     * again, and selectAll rebuilds the list from scratch.
     */
    private final List<String> selectedIds = new ArrayList<>();
    /**
     * Set by the MoreViewHolder that was bound most recently. It stays null until a footer row has
     * been bound.
     */
    private Runnable loadMoreAction;

    public FileTransferAdapter(@NonNull Context context) {
        this.context = context;
    }

    /**
     * Hands the listener the adapter's live selectedIds list, not a snapshot, so a listener that
     * keeps it sees later changes.
     */
    private void notifySelectChanged() {
        if (listener != null) {
            listener.onSelectChanged(selectedIds, isSelectedAll());
        }
    }

    /**
     * The selection is emptied only when a list exists. The listener is told only in select mode,
     * because outside it the selection is always empty.
     */
    public void clearList() {
        SpaceLogUtil.logD("FileTransferAdapter", "clearList");
        if (infoList != null) {
            infoList.clear();
            selectedIds.clear();
        }
        notifyDataSetChanged();
        if (selectMode) {
            notifySelectChanged();
        }
    }

    /**
     * Does nothing outside select mode.
     */
    public void clearSelectAll() {
        SpaceLogUtil.logD("FileTransferAdapter", "clearSelectAll");
        if (selectMode) {
            selectedIds.clear();
            notifyDataSetChanged();
            notifySelectChanged();
        }
    }

    @Override
    public int getItemCount() {
        return infoList != null ? infoList.size() : 0;
    }

    /**
     * The entry's mType is used as the view type: 0 is a file row (the type selectAll counts) and
     * 1 is the footer (see onCreateViewHolder). An out-of-range position or a null entry falls
     * back to the default type 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position < infoList.size()) {
            FileInfoObject fileInfo = infoList.get(position);
            if (fileInfo != null) {
                return fileInfo.mType;
            }
        }
        return super.getItemViewType(position);
    }

    /**
     * Walks infoList, so the result follows list order, not the order in which rows were selected.
     * Returns an empty list when nothing is selected.
     */
    @NonNull
    public List<FileInfoObject> getSelectedList() {
        List<FileInfoObject> selectedList = new ArrayList<>();
        if (infoList != null && !infoList.isEmpty() && !selectedIds.isEmpty()) {
            for (FileInfoObject info : infoList) {
                if (isSelected(info)) {
                    selectedList.add(info);
                }
            }
        }
        return selectedList;
    }

    /**
     * Matches by fileId, so two entries sharing an id are selected or unselected together.
     */
    public boolean isSelected(FileInfoObject info) {
        if (info == null) {
            return false;
        }
        return selectedIds.contains(info.fileId);
    }

    /**
     * Compares how many ids are selected with how many file rows (mType 0) exist, without checking
     * the ids themselves. For example, three file rows plus a footer with three ids selected gives
     * true. This relies on selectedIds holding only ids of current rows, which setList's pruning
     * keeps up.
     */
    public boolean isSelectedAll() {
        if (infoList == null || selectedIds.isEmpty()) {
            return false;
        }
        int count = 0;
        for (FileInfoObject info : infoList) {
            if (info.mType == 0) {
                count++;
            }
        }
        return selectedIds.size() == count;
    }

    /**
     * Selects every file row; footer rows (mType other than 0) are left out.
     */
    public void selectAll() {
        SpaceLogUtil.logD("FileTransferAdapter", "selectAll");
        if (selectMode) {
            selectedIds.clear();
            if (infoList != null) {
                for (FileInfoObject fileInfo : infoList) {
                    if (fileInfo.mType == 0) {
                        selectedIds.add(fileInfo.fileId);
                    }
                }
            }
            notifyDataSetChanged();
            notifySelectChanged();
        }
    }

    /**
     * Clears the entries and refills them from the argument; a null argument leaves the adapter
     * with an empty list rather than null.
     */
    public void setList(List<FileInfoObject> infoList) {
        if (this.infoList != null) {
            this.infoList.clear();
        } else {
            this.infoList = new ArrayList<>();
        }
        if (infoList != null) {
            this.infoList.addAll(infoList);
        }
        SpaceLogUtil.logD("FileTransferAdapter", "setList count = " + this.infoList.size());
        notifyDataSetChanged();
        // Keeps only selected ids that still match an entry in the new list, in their old order.
        // For example, selected {a, b} with a new list holding a and c becomes {a}. Entries with
        // an empty fileId never match.
        if (selectMode) {
            List<String> ids = new ArrayList<>();
            for (String id : selectedIds) {
                for (FileInfoObject fileInfo : this.infoList) {
                    if (!TextUtils.isEmpty(fileInfo.fileId) && fileInfo.fileId.equals(id)) {
                        ids.add(id);
                        break;
                    }
                }
            }
            selectedIds.clear();
            selectedIds.addAll(ids);
            notifySelectChanged();
        }
    }

    public void setOnEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    /**
     * Both entering and leaving select mode empty the selection and notify the listener, so it
     * always receives an empty id list here.
     */
    public void setSelectMode(boolean selectMode) {
        SpaceLogUtil.d("FileTransferAdapter", "setSelectMode:" + selectMode);
        this.selectMode = selectMode;
        selectedIds.clear();
        notifyDataSetChanged();
        notifySelectChanged();
    }

    /**
     * indexOf compares with FileInfoObject.equals. A match rebinds only that row; no match does
     * nothing.
     */
    public void updateItem(FileInfoObject fileInfo) {
        if (fileInfo == null) {
            SpaceLogUtil.logD("FileTransferAdapter", "updateItem fileInfo is null");
            return;
        }
        if (infoList != null && !infoList.isEmpty()) {
            int pos = infoList.indexOf(fileInfo);
            SpaceLogUtil.logD("FileTransferAdapter", "updateItem pos = " + pos);
            if (pos >= 0) {
                notifyItemChanged(pos);
            }
        } else {
            SpaceLogUtil.logD("FileTransferAdapter", "updateItem mInfoList is null");
        }
    }

    /**
     * Re-runs the last footer's bindData with the same FileInfoObject it was bound to. Changes to
     * that object's showLoading, hasMore or loadMoreError therefore show up without any notify
     * call.
     */
    public void updateLoadMore() {
        SpaceLogUtil.logD("FileTransferAdapter", "updateLoadMore count = " + getItemCount());
        if (loadMoreAction != null) {
            loadMoreAction.run();
        }
    }

    /**
     * A null entry binds nothing, so the recycled holder keeps whatever it showed before.
     */
    @Override
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
        FileInfoObject info = infoList.get(position);
        if (info != null) {
            holder.bindData(info);
        }
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the footer layout; every other type gets a file row.
        if (viewType == 1) {
            View viewMore = LayoutInflater.from(context).inflate(R.layout.layout_file_transfer_item_more, parent, false);
            return new MoreViewHolder(viewMore);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.layout_file_transfer_item, parent, false);
        return new FileViewHolder(view);
    }

    /**
     * Cancels any Glide request on the file icon so that a load still pending cannot land in the
     * view after it is reused.
     */
    @Override
    public void onViewRecycled(@NonNull BaseViewHolder holder) {
        super.onViewRecycled(holder);
        if (holder instanceof FileViewHolder) {
            FileViewHolder fileHolder = (FileViewHolder) holder;
            Glide.with(fileHolder.mIvFileImage).clear(fileHolder.mIvFileImage);
        }
    }

    /**
     * 文件上传摘要信息界面
     */
    public class FileViewHolder extends BaseViewHolder {
        public ImageView mIvCheckBox;
        public ImageView mIvFileImage;
        public EllipsizeFileNameTextView mTvFileName;
        public TextView mTvFileSize;
        public TextView mTvFileDate;
        public TextView mTvFileTime;
        public TextView mTvFileStatus;
        public ProgressBar mPbUploadProgress;
        public ImageView mIvActionUpload;
        public IconFontTextView mIftActionMore;
        public LinearLayout mLlFileInfo;

        /**
         * Each listener set here reads the position at click time through getAdapterPosition and
         * checks it against infoList. This rejects NO_POSITION (-1) and stale positions after the
         * list shrank.
         */
        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            mIvCheckBox = itemView.findViewById(R.id.iv_check_box);
            mIvFileImage = itemView.findViewById(R.id.iv_file_image);
            mTvFileName = itemView.findViewById(R.id.tv_file_name);
            mTvFileSize = itemView.findViewById(R.id.tv_file_size);
            mTvFileDate = itemView.findViewById(R.id.tv_file_date);
            mTvFileTime = itemView.findViewById(R.id.tv_file_time);
            mTvFileStatus = itemView.findViewById(R.id.tv_file_status);
            mPbUploadProgress = itemView.findViewById(R.id.pb_upload_progress);
            mIvActionUpload = itemView.findViewById(R.id.iv_action_upload);
            mIftActionMore = itemView.findViewById(R.id.ift_action_more);
            mLlFileInfo = itemView.findViewById(R.id.ll_file_info);
            TypefaceManager.setTextViewDefaultFont(mTvFileSize);
            TypefaceManager.setTextViewDefaultFont(mTvFileDate);
            TypefaceManager.setTextViewDefaultFont(mTvFileTime);
            TypefaceManager.setTextViewDefaultFont(mTvFileStatus);
            // In select mode the tap toggles the id and updates only this row's check image, with
            // no adapter notify. Outside select mode it opens only entries whose upload is
            // finished (the DentryModel is not dirty).
            itemView.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < infoList.size()) {
                        FileInfoObject fileInfo = infoList.get(position);
                        if (fileInfo == null) {
                            return;
                        }
                        if (selectMode) {
                            if (isSelected(fileInfo)) {
                                selectedIds.remove(fileInfo.fileId);
                            } else {
                                selectedIds.add(fileInfo.fileId);
                            }
                            mIvCheckBox.setImageResource(isSelected(fileInfo) ? R.drawable.space_icon_check_red : R.drawable.space_icon_check_normal);
                            notifySelectChanged();
                        } else {
                            if (listener != null && fileInfo.dentryModel != null && !fileInfo.dentryModel.isDirty()) {
                                listener.onItemClick(fileInfo);
                            }
                        }
                    }
                }
            });
            // Returning true consumes the long press so no click follows it. In select mode it
            // returns false, so the press is not consumed.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < infoList.size()) {
                        FileInfoObject fileInfo = infoList.get(position);
                        if (fileInfo == null) {
                            return false;
                        }
                        if (!selectMode && listener != null) {
                            listener.onMoreClick(fileInfo);
                            return true;
                        }
                    }
                    return false;
                }
            });
            // Acts only on entries whose upload is still pending (dirty); for finished entries
            // bindData hides this button.
            mIvActionUpload.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < infoList.size()) {
                        FileInfoObject fileInfo = infoList.get(position);
                        if (fileInfo == null) {
                            return;
                        }
                        DentryModel model = fileInfo.dentryModel;
                        if (listener != null && (model != null && model.isDirty())) {
                            // stopped (4) or failed (3) uploads restart, others pause
                            if (model.getUploadStatus() == 4
                                    || model.getUploadStatus() == 3) {
                                listener.onUploadStartClick(fileInfo);
                            } else {
                                listener.onUploadPauseClick(fileInfo);
                            }
                        }
                    }
                }
            });
            // Forwards regardless of select mode; bindData hides this icon while select mode is
            // on.
            mIftActionMore.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < infoList.size()) {
                        FileInfoObject fileInfo = infoList.get(position);
                        if (fileInfo == null) {
                            return;
                        }
                        if (listener != null) {
                            listener.onMoreClick(fileInfo);
                        }
                    }
                }
            });
        }

        /**
         * Lays out the row for the current mode first, then fills it from the DentryModel. A null
         * DentryModel leaves the name, icon and status from an earlier binding in place.
         */
        @Override
        public void bindData(@NonNull FileInfoObject fileInfo) {
            mIvCheckBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
            mIftActionMore.setVisibility(selectMode ? View.GONE : View.VISIBLE);
            // The info block's right margin is 12dp in select mode and 76dp otherwise, so the file
            // info gets more width in select mode.
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mLlFileInfo.getLayoutParams();
            params.rightMargin = AndTools.dp2px(mLlFileInfo.getContext(), selectMode ? 12.0f : 76.0f);
            mLlFileInfo.setLayoutParams(params);
            mIvCheckBox.setImageResource(isSelected(fileInfo) ? R.drawable.space_icon_check_red : R.drawable.space_icon_check_normal);
            DentryModel dentryModel = fileInfo.dentryModel;
            if (dentryModel != null) {
                this.mTvFileName.setFileName(dentryModel.getName());
                FileTransferViewUtil.refreshFileIconByExtension(mIvFileImage, dentryModel);
                if (dentryModel.isDirty()) {
                    //上传中
                    mIvActionUpload.setVisibility(selectMode ? View.GONE : View.VISIBLE);
                    mPbUploadProgress.setVisibility(View.VISIBLE);
                    mTvFileDate.setText("");
                    mTvFileTime.setText("");
                    mTvFileDate.setVisibility(View.GONE);
                    mTvFileTime.setVisibility(View.GONE);
                    mTvFileStatus.setVisibility(View.VISIBLE);
                    // Shows the amount sent against the total, each formatted by
                    // FileUtils.getFileSize.
                    String curSize = FileUtils.getFileSize(dentryModel.getUploadedSize());
                    String totalSize = FileUtils.getFileSize(dentryModel.getSize());
                    String progressSize = curSize + "/" + totalSize;
                    mTvFileSize.setText(progressSize);
                    // Progress is in thousandths, computed with long arithmetic: 250 of 1000 bytes
                    // gives 250 * 1000 / 1000 = 250. A size of 0 gives 0 instead of dividing by
                    // zero.
                    int progress = dentryModel.getSize() > 0 ? (int) (dentryModel.getUploadedSize() * 1000L / dentryModel.getSize()) : 0;
                    // Status 1 (waiting) and 2 (running) show the stop icon. Status 4 (stopped)
                    // shows the run icon, and status 3 (failed) shows the retry icon.
                    if (dentryModel.getUploadStatus() == 1) {
                        mTvFileStatus.setText(R.string.st_space_ft_upload_wait);
                        mTvFileStatus.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
                        mIvActionUpload.setImageResource(R.drawable.space_icon_upload_stop);
                        mPbUploadProgress.setProgress(progress);
                    } else if (dentryModel.getUploadStatus() == 2) {
                        mTvFileStatus.setText(R.string.st_space_ft_upload_running);
                        mTvFileStatus.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
                        mIvActionUpload.setImageResource(R.drawable.space_icon_upload_stop);
                        mPbUploadProgress.setProgress(progress);
                    } else if (dentryModel.getUploadStatus() == 4) {
                        mTvFileStatus.setText(R.string.st_space_ft_upload_stop);
                        mTvFileStatus.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
                        mIvActionUpload.setImageResource(R.drawable.space_icon_upload_run);
                        mPbUploadProgress.setProgress(progress);
                    } else if (dentryModel.getUploadStatus() == 3) {
                        // Red text and the retry icon are set first; error code 3 below replaces
                        // both with gray text and the run icon, so this order matters.
                        mTvFileStatus.setTextColor(ResHelper.getColor(R.color.common_default_red_color));
                        mIvActionUpload.setImageResource(R.drawable.space_icon_upload_retry);
                        if (dentryModel.getUploadError() == 2) {
                            //上传失败空间满了
                            mTvFileStatus.setText(R.string.st_space_ft_upload_over_limit_please_clear);
                        } else if (dentryModel.getUploadError() == 3) {
                            //上传失败用户取消
                            mTvFileStatus.setText(R.string.st_space_ft_upload_stop);
                            mTvFileStatus.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
                            mIvActionUpload.setImageResource(R.drawable.space_icon_upload_run);
                        } else {
                            mTvFileStatus.setText(R.string.st_space_ft_upload_error);
                        }
                        mPbUploadProgress.setProgress(progress);
                    }
                } else {
                    //已上传
                    mIvActionUpload.setVisibility(View.GONE);
                    // For finished uploads, the progress and status views are hidden and their
                    // text is cleared. This keeps a recycled row from showing stale upload state.
                    mPbUploadProgress.setVisibility(View.GONE);
                    mTvFileDate.setVisibility(View.VISIBLE);
                    mTvFileTime.setVisibility(View.VISIBLE);
                    // Date and time come from the entry's create time.
                    FileTransferViewUtil.refreshFileDateTime(mTvFileDate, mTvFileTime, dentryModel.getCreateTime());
                    mTvFileStatus.setText("");
                    mTvFileStatus.setTextColor(ResHelper.getColor(R.color.common_default_gray_color));
                    mTvFileStatus.setVisibility(View.GONE);
                    // Only the total size is shown, without the uploaded/total pair.
                    String fileSize = FileUtils.getFileSize(dentryModel.getSize());
                    mTvFileSize.setText(fileSize);
                }
            }
        }
    }

    /**
     * 加载更多界面
     */
    public class MoreViewHolder extends BaseViewHolder {
        /**
         * Two footer states: a loading spinner row and a tap-to-retry row.
         */
        final ConstraintLayout loadingLayout;
        final ConstraintLayout loadMoreLayout;

        public MoreViewHolder(@NonNull View itemView) {
            super(itemView);
            loadingLayout = itemView.findViewById(R.id.cl_item_loading);
            loadMoreLayout = itemView.findViewById(R.id.cl_item_load_more);
            TextView textViewMore = itemView.findViewById(R.id.tv_item_more);
            TextView textViewLoading = itemView.findViewById(R.id.tv_item_loading);
            TypefaceManager.setTextViewDefaultFont(textViewMore);
            TypefaceManager.setTextViewDefaultFont(textViewLoading);
            // Only the retry layout is clickable. It asks the listener for more data only while
            // the entry says more exists (hasMore).
            loadMoreLayout.setOnClickListener(new SelfThrottleClickListener() {
                @Override
                public void onSafeClick(View view) {
                    int position = getAdapterPosition();
                    if (position >= 0 && position < infoList.size()) {
                        FileInfoObject fileInfo = infoList.get(position);
                        if (fileInfo == null) {
                            return;
                        }
                        if (listener != null) {
                            if (fileInfo.hasMore) {
                                listener.onLoadMoreClick(fileInfo);
                            }
                        }
                    }
                }
            });
        }

        @Override
        void bindData(@NonNull FileInfoObject fileInfo) {
            // The spinner shows while loading with more to fetch, and the retry row shows when not
            // loading, an error occurred and more exists. For example, hasMore false hides both;
            // showLoading true with loadMoreError true shows only the spinner.
            SpaceLogUtil.logD("FileTransferAdapter", "bindData isLoading " + fileInfo.showLoading);
            loadingLayout.setVisibility(fileInfo.showLoading && fileInfo.hasMore ? View.VISIBLE : View.GONE);
            loadMoreLayout.setVisibility(!fileInfo.showLoading && fileInfo.loadMoreError && fileInfo.hasMore ? View.VISIBLE : View.GONE);
            // Captures this holder and this entry. Each bind replaces the adapter's
            // loadMoreAction, so only the footer bound last can be refreshed by updateLoadMore.
            loadMoreAction = new Runnable() {
                @Override
                public void run() {
                    bindData(fileInfo);
                }
            };
        }
    }

    /**
     * Shared base for both row kinds, letting onBindViewHolder call bindData without knowing which
     * kind it holds.
     */
    public abstract static class BaseViewHolder extends RecyclerView.ViewHolder {
        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }

        /**
         * Receives a non-null entry; onBindViewHolder skips null entries before calling it.
         */
        abstract void bindData(@NonNull FileInfoObject fileInfo);
    }

    /**
     * Callbacks through which the host screen handles row actions and selection changes; the
     * adapter itself performs no file operations.
     */
    public interface OnEventListener {
        /**
         * Fires only outside select mode, and only for entries with a DentryModel whose upload is
         * finished.
         */
        void onItemClick(@NonNull FileInfoObject fileInfo);

        /**
         * Fires from the more icon and, outside select mode, from a long press.
         */
        void onMoreClick(@NonNull FileInfoObject fileInfo);

        /**
         * Fires for a pending upload whose status is neither failed (3) nor stopped (4).
         */
        void onUploadPauseClick(@NonNull FileInfoObject fileInfo);

        void onUploadStartClick(@NonNull FileInfoObject fileInfo);

        /**
         * Fires only from the footer's retry row, and only when hasMore is set.
         */
        void onLoadMoreClick(@NonNull FileInfoObject fileInfo);

        /**
         * selectIds is the adapter's own list; copy it if it must outlive later selection changes.
         */
        void onSelectChanged(@NonNull List<String> selectIds, boolean isAllSelected);
    }
}
