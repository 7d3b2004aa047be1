/*
 * Turns a list of CommentModel into RecyclerView rows. Each comment takes two rows, the comment
 * and then a divider. An optional two-row header (header item plus long divider) comes first, and
 * an optional single tail row comes last. The list must be supplied through setData before
 * addData, addDataList, changeData or removeData do anything; these methods change the list in
 * place and send row notifications that use the same layout as getItemCount, getItemViewType and
 * onBindViewHolder. Item views are built by a factory with this adapter as their observer, and
 * their events go to the observer given at construction.
 */
package com.alibaba.android.uc.business.comment.commentlist;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.android.uc.business.comment.commentlist.item.CommentListItem;
import com.alibaba.android.uc.business.comment.commentlist.item.EmptyDataListItem;
import com.alibaba.android.uc.business.comment.commentlist.item.ICommentItem;
import com.alibaba.android.uc.business.comment.commentlist.item.TailListItem;
import com.alibaba.android.uc.business.comment.util.CommentItemTypeConstant;
import com.alibaba.android.uc.business.comment.viewfactory.STCommentListItemFactory;
import com.alibaba.android.uc.business.liveroom.tabcontent.comment.agua.FeedsCommentUserConfigManager;
import com.alibaba.android.uc.service.base.Services;
import com.alibaba.android.uc.service.dataservice.comment.ICommentDataService;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentDetail;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentPageInfo;
import com.alibaba.android.uc.service.web.view.DetailScrollView;
import com.alibaba.android.uc.utils.AguaUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;
import com.calteno.open.rlog.RLog;

import java.util.List;

public class CommentListViewAdapter extends RecyclerView.Adapter<CommentListViewAdapter.CommentViewHolder> implements IObserver {
    private static final String TAG = "Feeds";
    private List<CommentModel> commentModels;
    private CommentModel headerModel;
    private IObserver observer = null;
    /**
     * Positive values show the header; clear resets it to -1.
     */
    private int headerType;
    /**
     * Positive values show the tail row; -1 means no tail.
     */
    private int tailType = -1;
    /**
     * Passed to the tail views on every bind; together with an empty-type tail, -1 is what
     * hasErrorTail reports as an error.
     */
    private int tailState = -1;
    private RecyclerView recyclerView;
    private boolean isDetail = false;
    private boolean readOnly = false;
    private String avatarPath;
    // Each comment occupies two rows: the comment itself and a divider
    private final int itemsPerModel = 2;
    /**
     * Forwarded to the item factory; CommentModelTypeUtils yields 1 for the "feeds_circle"
     * namespace, otherwise 0.
     */
    private int commentModelType = 0;

    public CommentListViewAdapter(IObserver observer) {
        this.observer = observer;
        setAvatarPath(FeedsCommentUserConfigManager.getResPath());
    }

    /**
     * Copies the page's reply max lines onto at most the first two replies (5 replies gives limit
     * 2, 1 reply gives limit 1). It is skipped in detail mode, when there is no page info and when
     * the comment has no replies.
     */
    private void applyReplyMaxLines(CommentModel commentDetail) {
        if (isDetail || commentDetail == null) {
            return;
        }
        CommentPageInfo<CommentDetail> commentPageInfo = Services.get(ICommentDataService.class).getCommentListPageInfo();
        if (commentPageInfo == null) {
            return;
        }
        if (CollectionUtil.isEmpty(commentDetail.getCommentReplies())) {
            return;
        }
        int limit = commentDetail.getCommentReplies().size() >= 2 ? 2 : 1;
        for (int i = 0; i < limit; i++) {
            CommentModel commentDetail1 = commentDetail.getCommentReplies().get(i);
            if (commentDetail1 != null) {
                commentDetail1.setReplyMaxLines(commentPageInfo.getReplyMaxLines());
            }
        }
    }

    private boolean hasHeader() {
        return headerType > 0;
    }

    private boolean hasTail() {
        return tailType > 0;
    }

    /**
     * Puts the new comment at the top of the list, so its two rows start right after the header
     * rows (row 2 with a header, row 0 without).
     */
    public void addData(CommentModel data) {
        if (commentModels == null) {
            return;
        }
        if (data == null) {
            return;
        }

        commentModels.add(0, data);

        int positionStart = 0;
        if (hasHeader()) {
            positionStart = itemsPerModel;
        }

        notifyItemRangeInserted(positionStart, 2);
        // Following rows are marked changed because every later comment moved down by one model,
        // i.e. two rows.
        notifyItemRangeChanged(positionStart, getItemCount() - itemsPerModel);

        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    public void addDataList(List<CommentModel> datas) {
        if (commentModels == null) {
            return;
        }
        int oldCommentModelSize = commentModels.size();

        commentModels.addAll(datas);

        // The start row counts the two header rows when present: with a header and 3 existing
        // comments, new rows begin at 3 * 2 + 2 = 8.
        int headerRows = hasHeader() ? itemsPerModel : 0;
        notifyItemRangeInserted(itemsPerModel * oldCommentModelSize + headerRows, itemsPerModel * datas.size());
        notifyItemRangeChanged(itemsPerModel * oldCommentModelSize + headerRows, getItemCount() - headerRows - itemsPerModel * oldCommentModelSize);
    }

    /**
     * Looks up the stored entry with indexOf, so the match depends on CommentModel's equality. The
     * incoming data is replaced by its deep clone when cloning succeeds, and it inherits the old
     * entry's expand status and comment max lines so a refresh does not collapse an open comment.
     */
    public void changeData(CommentModel data) {
        if (commentModels == null) {
            return;
        }
        int position = commentModels.indexOf(data);
        if (position < 0) {
            return;
        }

        if (STEnvironment.isMonkey() && data != null) {
            new StringBuilder().append("list change data : ").append(data.getCommentId()).append(" : ")
                    .append(data.getMessage());
        }

        CommentModel oldComment = commentModels.get(position);
        if (oldComment != null && data != null) {
            CommentModel tmp = data.deepClone();
            if (tmp != null) {
                data = tmp;
            }
            data.setExpandStatus(oldComment.isExpandStatus());
            data.setCommentMaxLines(oldComment.getCommentMaxLines());
        }

        applyReplyMaxLines(data);
        commentModels.set(position, data);

        // Only the comment row is redrawn: row = index * 2, plus 2 with a header, so index 3
        // becomes row 8.
        if (hasHeader()) {
            notifyItemChanged(position * itemsPerModel + itemsPerModel);
        } else {
            notifyItemChanged(position * itemsPerModel);
        }
    }

    /**
     * Drops the header and tail as well as all comments, leaving a count of zero.
     */
    public void clear() {
        tailType = -1;
        headerType = -1;

        if (commentModels != null) {
            commentModels.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Header rows, then two rows per comment, then one tail row; a header, 3 comments and a tail
     * give 2 + 6 + 1 = 9.
     */
    @Override
    public int getItemCount() {
        int count = 0;
        if (hasHeader()) {
            count = count + itemsPerModel;
        }

        if (!CollectionUtil.isEmpty(commentModels)) {
            count = count + commentModels.size() * itemsPerModel;
        }

        if (hasTail()) {
            count++;
        }

        return count;
    }

    /**
     * Header, header divider and tail are checked first. The remaining rows go by parity, even for
     * comments and odd for dividers, which works with or without a header because the header also
     * takes two rows.
     */
    @Override
    public int getItemViewType(int position) {
        if (hasHeader() && position == 0) {
            if (headerType == CommentItemTypeConstant.COMMENT_ITEM_HEADER_DETAIL) {
                return CommentItemTypeConstant.COMMENT_ITEM_HEADER_DETAIL;
            }
            return CommentItemTypeConstant.COMMENT_ITEM_HEADER_COMMENT;
        }

        if (hasHeader() && position == 1) {
            return CommentItemTypeConstant.COMMENT_ITEM_LONG_DIVIDER;
        }

        if (hasTail() && position == getItemCount() - 1) {
            if (tailType == CommentItemTypeConstant.COMMENT_ITEM_TAIL_EMPTY) {
                return CommentItemTypeConstant.COMMENT_ITEM_TAIL_EMPTY;
            }
            return CommentItemTypeConstant.COMMENT_ITEM_TAIL_END;
        }

        if (position % itemsPerModel == 0) {
            return CommentItemTypeConstant.COMMENT_ITEM_NORMAL;
        } else {
            return CommentItemTypeConstant.COMMENT_ITEM_SHORT_DIVIDER;
        }
    }

    @Override
    public boolean handleEvent(int eventType, EventParams params, EventParams ret) {
        if (observer != null) {
            return observer.handleEvent(eventType, params, ret);
        }
        return false;
    }

    /**
     * Reports an error tail only for an empty-type tail whose state is still -1.
     */
    public boolean hasErrorTail() {
        if (tailType == CommentItemTypeConstant.COMMENT_ITEM_TAIL_EMPTY && tailState == -1) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    /**
     * Runs only while the list is visible. Clearing the recycled pool and removing the child views
     * forces every row to be inflated again with the new font size.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void processFontSizeChange() {
        if (recyclerView != null && recyclerView.getVisibility() == View.VISIBLE) {
            recyclerView.getRecycledViewPool().clear();
            recyclerView.removeAllViews();
            notifyDataSetChanged();

            if (!AguaUtils.enableFontSizeChangeCalculate()) {
                return;
            }

            // Removing the pending runnable first makes a burst of font changes lead to one
            // relayout, 500 ms after the last change.
            recyclerView.removeCallbacks(fontSizeChangeRunnable);
            recyclerView.postDelayed(fontSizeChangeRunnable, 500);
        }
    }

    public void removeData(CommentModel data) {
        if (commentModels == null) {
            return;
        }
        int position = commentModels.indexOf(data);
        if (position < 0) {
            return;
        }
        // The expand status is read before removal, since the entry is gone afterwards.
        boolean expandStatus = data.isExpandStatus();
        commentModels.remove(position);

        // Removes the comment row and its divider, offset by the two header rows when present.
        int headerRows = hasHeader() ? itemsPerModel : 0;
        notifyItemRangeRemoved(position * itemsPerModel + headerRows, 2);
        notifyItemRangeChanged(position * itemsPerModel + headerRows, getItemCount() - position * itemsPerModel - headerRows);

        if (expandStatus && recyclerView != null) {
            recyclerView.scrollToPosition(position);
        }
    }

    public void setCommentModelType(int commentModelType) {
        this.commentModelType = commentModelType;
    }

    public void setData(List<CommentModel> data) {
        this.commentModels = data;
    }

    /**
     * When a header appears for the first time, its two rows are announced as inserted and the
     * whole list is marked changed; when a header was already there, only its two rows are
     * refreshed.
     */
    public void setHeaderViewType(int type, CommentModel model) {
        boolean hadHeader = hasHeader();

        headerType = type;
        headerModel = model;

        int itemCount = 2;
        if (!hadHeader) {
            notifyItemRangeInserted(0, itemCount);
            itemCount = getItemCount();
        }
        notifyItemRangeChanged(0, itemCount);
    }

    public void setIsDetail(boolean isDetail) {
        this.isDetail = isDetail;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * A tail that newly appears is announced at the last row, and then the full data set is
     * refreshed so the tail state reaches the views.
     */
    public void setTailType(int type, int state) {
        boolean hadTail = hasTail();

        tailType = type;
        tailState = state;

        int itemCount = 1;
        if (!hadTail) {
            notifyItemInserted(getItemCount() - itemCount);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(CommentViewHolder holder, int position) {
        // Tail views receive the current tail state on every bind, whatever their position.
        if (holder.itemView instanceof EmptyDataListItem) {
            ((EmptyDataListItem) holder.itemView).setType(tailState, readOnly, isDetail);
        }

        if (holder.itemView instanceof TailListItem) {
            ((TailListItem) holder.itemView).setType(tailState);
        }

        // Row 0 binds the header model as an expanded title item when a header is set.
        if (position == 0) {
            if (holder.itemView instanceof CommentListItem && headerType > 0) {
                ((CommentListItem) holder.itemView).setTitle(true);
                ((CommentListItem) holder.itemView).onExpandStatus(true);
                ((CommentListItem) holder.itemView).onBindData(headerModel);
            }
        }

        if (CollectionUtil.isEmpty(commentModels)) {
            return;
        }

        // Converts the row to a list index: with a header, row 6 gives 6 / 2 - 1 = 2; without one,
        // row 4 gives (4 + 1) / 2 = 2.
        if (holder.itemView instanceof ICommentItem) {
            ICommentItem item = (ICommentItem) (holder.itemView);
            int realPosition = 0;
            if (hasHeader()) {
                realPosition = position / itemsPerModel - 1;
            } else {
                realPosition = (position + 1) / itemsPerModel;
            }
            // The header rows map to -1, so this check keeps the header binding above from being
            // overwritten; indexes past the end are also rejected.
            if (realPosition < 0 || realPosition >= commentModels.size()) {
                return;
            }

            if(item instanceof CommentListItem){
                ((CommentListItem) item).setDefaultAvatarPath(this.avatarPath);
            }

            boolean isExpand = commentModels.get(realPosition).isExpandStatus();
            item.onExpandStatus(isExpand);
            item.onBindData(commentModels.get(realPosition));
        }
    }

    @Override
    public CommentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type chooses the item layout, and commentModelType selects the variant of that
        // layout.
        View view = STCommentListItemFactory.create(viewType, commentModelType, parent.getContext(), this);
        return new CommentViewHolder(view);
    }


    private void setAvatarPath(String avatarPath) {
        this.avatarPath = avatarPath;
    }

    /**
     * Acts only when the list sits directly in a DetailScrollView and is at least as tall as it.
     * The list height is set to the scroll view height plus any space the first child leaves
     * unused: a scroll view of 1000 with a first child of 800 gives 1200.
     */
    private final Runnable fontSizeChangeRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (recyclerView == null) {
                    return;
                }
                ViewParent parent = recyclerView.getParent();
                if (!(parent instanceof DetailScrollView)) {
                    return;
                }
                final DetailScrollView detailScrollView = (DetailScrollView) parent;
                if (recyclerView.getHeight() < detailScrollView.getHeight()) {
                    return;
                }
                if (detailScrollView.getChildCount() != 0) {
                    View childView = detailScrollView.getChildAt(0);

                    ViewGroup.LayoutParams lp = recyclerView.getLayoutParams();
                    if (lp == null) {
                        return;
                    }

                    lp.height = detailScrollView.getHeight() + Math.max((detailScrollView.getHeight() - childView.getHeight()), 0);
                    recyclerView.setLayoutParams(lp);
                }
            } catch (Exception e) {
                RLog.e(TAG, "processFontSizeChange", "fontSizeChangeListener: " + e.getMessage());
            }

        }
    };

    /**
     * Holds the factory-made view; all binding happens through the type of that view.
     */
    static class CommentViewHolder extends RecyclerView.ViewHolder {
        public CommentViewHolder(View v) {
            super(v);
        }
    }
}
