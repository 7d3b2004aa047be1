/*
 * Binds a list of VoteItem rows to MultiVoteItemView holders and applies the selection rules when
 * a row is tapped. onAttachedToRecyclerView must run first: it records the RecyclerView that
 * finish needs and, when that view's parent is a MultiPolylineLayout, the layout handed to each
 * item view created afterwards. setData replaces the list and status. finish moves to status 3 and
 * either patches the current items in place or falls back to setData. Selection changes are
 * reported through OnMultiVoteListener.
 */
package com.calteno.open.commonui.vote.multi.list;

import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.commonui.vote.VoteHelper;
import com.calteno.open.commonui.vote.VoteItem;
import com.calteno.open.commonui.vote.VoteStatus;
import com.calteno.open.commonui.vote.multi.MultiVoteConfig;
import com.calteno.open.commonui.vote.multi.OnMultiVoteListener;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.foundation.utils.ui.ResHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选列表适配器
 */
public class MultiVoteAdapter extends RecyclerView.Adapter<MultiVoteItemHolder> {
    private List<VoteItem> voteItems;
    private MultiVoteConfig config;
    /**
     * 投票组件的状态
     *
     * @see VoteStatus
     */
    @VoteStatus
    private int status;
    /**
     * 投票结束后，是否存在已经被选择的
     */
    private boolean hasSelected;
    private OnMultiVoteListener voteListener;
    private RecyclerView recyclerView;
    @Nullable
    private MultiPolylineLayout polylineLayout;

    /**
     * Returns null instead of throwing for a null list or a position outside 0..size-1.
     */
    private @Nullable
    VoteItem getVoteItem(int position) {
        if (voteItems == null || position < 0) {
            return null;
        }
        if (position >= voteItems.size()) {
            return null;
        }
        return voteItems.get(position);
    }

    /**
     * 结束投票
     *
     * @param showSubmit     为true时在现有列表上更新结果，否则重新设置数据
     * @param needShowResult 是否需要展示结果
     * @param newItems       数据列表
     */
    public void finish(boolean showSubmit, boolean needShowResult, @NonNull List<VoteItem> newItems) {
        if (recyclerView == null) {
            return;
        }

        // Set first, so rows bound or tapped from here on see status 3.
        status = 3;

        this.config.setNeedShowResult(needShowResult);

        // This flag is computed from newItems, passed to the visible holders below and kept in
        // the field for rows bound later.
        boolean hasSelected = false;
        for (VoteItem item : newItems) {
            if (item.isSelected()) {
                hasSelected = true;
                break;
            }
        }
        this.hasSelected = hasSelected;
        // Each current item is matched in newItems with indexOf, so by VoteItem.equals, and a
        // match copies selection, ratio and count. With current [A, B] and newItems [B2, C] where
        // B2 equals B, A stays as is, B takes B2's values and C is ignored. Rows without a holder
        // pick up the status and hasSelected on their next bind.
        if (showSubmit && !CollectionUtil.isEmpty(voteItems)) {
            for (int i = 0, size = voteItems.size(); i < size; i++) {
                VoteItem item = voteItems.get(i);
                int index = newItems.indexOf(item);
                if (index >= 0) {
                    VoteItem newItem = newItems.get(index);
                    item.getBuilder().setSelected(newItem.isSelected()).setRatio(newItem.getRatioStr()).setCount(newItem.getCount());
                }

                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(i);
                if (holder instanceof MultiVoteItemHolder) {
                    ((MultiVoteItemHolder) holder).onVoteFinished(hasSelected);
                }
            }
        } else {
            // Reached when showSubmit is false or the current list is null or empty.
            setData(status, newItems);
        }
    }

    @Override
    public int getItemCount() {
        return voteItems != null ? voteItems.size() : 0;
    }

    /**
     * 获取选择的列表
     */
    public @NonNull
    List<VoteItem> getSelectedVotes() {
        if (CollectionUtil.isEmpty(voteItems)) {
            return new ArrayList<>();
        }
        List<VoteItem> selectedItems = new ArrayList<>();
        for (VoteItem item : voteItems) {
            if (item.isSelected()) {
                selectedItems.add(item);
            }
        }
        return selectedItems;
    }

    public @Nullable
    List<VoteItem> getVoteData() {
        return voteItems;
    }

    public void initWithConfig(@NonNull MultiVoteConfig config) {
        this.config = config;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;

        if (recyclerView.getParent() instanceof MultiPolylineLayout) {
            this.polylineLayout = (MultiPolylineLayout) this.recyclerView.getParent();
        }
    }

    public void setData(@VoteStatus int status, List<VoteItem> items) {
        this.voteItems = items;
        this.status = status;

        // Recomputed only for status 3; for other statuses the previous value is kept.
        if (this.status == 3) {
            this.hasSelected = !getSelectedVotes().isEmpty();
        }

        notifyDataSetChanged();
    }

    public void setOnVoteListener(OnMultiVoteListener listener) {
        this.voteListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull MultiVoteItemHolder holder, int position) {
        // The tag is Boolean true only for the last row.
        holder.itemView.setTag(position == getItemCount() - 1);

        holder.bind(config, status, hasSelected, getVoteItem(position), position, new OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A tap is ignored when voting is not allowed or the item is gone, and type 1
                // accepts only the first selection. Other types refuse to go past getMaxLimitCount
                // and show the limit tips. With a limit of 2 and two rows selected, tapping a
                // third unselected row shows the toast, while tapping a selected row still
                // deselects it.
                if (!VoteHelper.canVote(status)) {
                    return;
                }
                VoteItem voteItem = getVoteItem(position);
                if (voteItem == null) {
                    return;
                }
                if (config.getType() == 1 && !getSelectedVotes().isEmpty()) {
                    // 单选 且 已经选择过
                    return;
                }
                if (config.getType() != 1 && !voteItem.isSelected() && getSelectedVotes().size() >= config.getMaxLimitCount()) {
                    // 多选、未选中状态 且 超出最大限制
                    ToastManager.getInstance().showToast(config.getMaxLimitTips(), Toast.LENGTH_SHORT);
                    return;
                }

                voteItem.setSelected(!voteItem.isSelected());
                // Only non-type-1 rows are rebound here; for type 1 the listener instead gets
                // onSubmit at once with the single item just selected.
                if (config.getType() != 1) {
                    notifyItemChanged(position);
                }

                if (voteListener != null) {
                    List<VoteItem> selectedVotes = getSelectedVotes();
                    voteListener.onSelectChanged(selectedVotes);
                    if (config != null && config.getType() == 1) {
                        voteListener.onSubmit(selectedVotes);
                    }
                }
            }
        });
    }

    @NonNull
    @Override
    public MultiVoteItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each row is 40dp tall and receives the polyline layout captured at attach time, which
        // may be null.
        MultiVoteItemView voteItemView = new MultiVoteItemView(parent.getContext(), this.polylineLayout);
        voteItemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, ResHelper.dpToPxI(40)));
        return new MultiVoteItemHolder(voteItemView);
    }
}
