/*
 * Feeds a TorchCommentRecycleView with CommentEntity rows, and puts one loading row at adapter
 * position 0 while the view reports it can load more at the head. Position mapping, item count and
 * view type all check that flag, so adapter positions are data positions plus one while it is on.
 * setDataAndNotify merges each CommentRespModel into the list, either replacing the whole list or
 * inserting only the new range at the tail or head. It then keeps the old first comment in place
 * or scrolls to the end. Subclasses supply the view holders through getViewHolder.
 */
package com.calteno.open.comment.module.widget.recycleView.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.module.widget.recycleView.TorchCommentRecycleView;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.protocal.fetcher.model.CommentRespModel;
import com.calteno.open.comment.repository.fetcher.RequestType;
import com.calteno.open.comment.utils.Logger;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractCommentRecycleViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    /**
     * 加载类型
     */
    public static final int TYPE_LOADING = 0;

    /**
     * 默认类型
     */
    public static final int TYPE_DEFAULT = 1;

    private TorchCommentRecycleView recyclerView;

    protected Context mContext;
    /**
     * When true, a longer list that did not come from entering the room is applied as a range
     * insert instead of a full refresh.
     */
    private boolean appendEnabled;
    private boolean refreshOnNewEnabled;
    /**
     * Largest number of added rows for which the scroll to the end is smooth rather than a jump.
     */
    private int scrollThreshold;

    private List<CommentEntity> comments = new ArrayList<>();

    public AbstractCommentRecycleViewAdapter(Context context, TorchCommentRecycleView recyclerView,
                                             boolean appendEnabled, boolean refreshOnNewEnabled, int scrollThreshold) {
        this.recyclerView = recyclerView;
        this.mContext = context;
        this.appendEnabled = appendEnabled;
        this.refreshOnNewEnabled = refreshOnNewEnabled;
        this.scrollThreshold = scrollThreshold;

        // With append mode on, removing the item animator makes inserted rows appear without
        // animation.
        if (appendEnabled && null != recyclerView) {
            recyclerView.setItemAnimator(null);
        }
    }

    private boolean hasHeadLoadMore() {
        return recyclerView.canHeadLoadMore();
    }

    /**
     * Example: with the head row shown, adapter position 3 maps to list index 2.
     */
    private int toDataPosition(int position) {
        return hasHeadLoadMore() ? (position - 1) : position;
    }

    /**
     * Returns null for the loading row and for any position past the end of the list.
     */
    public CommentEntity getItem(int position) {
        if (position == 0 && hasHeadLoadMore()) {
            return null;
        }

        return !CollectionUtil.isEmpty(comments) && (comments.size() > toDataPosition(position))
                ? comments.get(toDataPosition(position)) : null;
    }

    @Override
    public int getItemCount() {
        int c = hasHeadLoadMore() ? 1 : 0;
        // An empty list gives 0 even when the head row is enabled, so the loader never shows on
        // its own; 10 comments plus the head row give 11.
        return !CollectionUtil.isEmpty(comments) ? comments.size() + c : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeadLoadMore() && position == 0) {
            return TYPE_LOADING;
        }

        return TYPE_DEFAULT;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        CommentEntity item = getItem(position);

        // Only holders implementing RecycleViewHolder are bound, and the loading row receives a
        // null item.
        if (holder instanceof RecycleViewHolder) {
            ((RecycleViewHolder<CommentEntity>) holder).bind(item);
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return getViewHolder(viewType, viewType, parent);
    }

    /**
     * 填充数据并更新界面
     *
     * @param request 抓取对象
     */
    public void setDataAndNotify(CommentRespModel request) {

        // Nothing changes unless there is a view, a layout manager and a comment list; the layout
        // manager must be a LinearLayoutManager or the cast throws.
        if (null == this.recyclerView) {
            return;
        }

        LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }

        if (null == request || null == request.mListComment) {
            return;
        }

        View originHeadView = null;
        int originHeadOffset = 0;
        boolean originAtEnd = false;
        boolean needScrollHead = false;
        boolean refreshed = false;

        // 检查当前位置是否到底
        if (0 < comments.size()) {
            originAtEnd = (request.requestTrigger == RequestTrigger.ENTER_ROOM)
                    || this.recyclerView.isAutoScrollBottom();

            needScrollHead = (this.recyclerView.getFirstVisiblePosition() == 0 && hasHeadLoadMore());

            if (needScrollHead && request.addCount > 0) {
                // Child 1 is the first comment view under the loading row, and its top is the
                // pixel offset restored after the insert.
                originHeadView = this.recyclerView.getChildAt(1);
                originHeadOffset = (originHeadView != null) ? originHeadView.getTop() : 0;
            }
        } else {
            // 当前为列表首页, 需要滚动
            originAtEnd = true;
        }

        // The can-load-more flag is updated only by history loads and by entering the room.
        if (request.requestType == RequestType.History || request.requestTrigger == RequestTrigger.ENTER_ROOM) {
            recyclerView.setCanLoadMore(request.hasMore);
        }

        int originCount = comments.size();
        int newCount = request.mListComment.size();

        boolean stillAtEnd = originAtEnd;
        // A full refresh happens when appending is off, when entering the room, or when the new
        // list is not longer; only a strictly longer list is inserted incrementally.
        if (!appendEnabled || request.requestTrigger == RequestTrigger.ENTER_ROOM || ((newCount - originCount) <= 0)) {
            // A shorter New list with refresh-on-new enabled counts as a refresh: touch state is
            // reset and the view is forced to the end.
            if (appendEnabled && (refreshOnNewEnabled && request.requestType == RequestType.New) && (newCount - originCount) < 0) {
                // 新列表为刷新场景
                recyclerView.resetHasTouch();
                stillAtEnd = true;
                refreshed = true;
            }

            // The adapter keeps the response's list object itself, so later incremental adds write
            // into that same list.
            comments = request.mListComment;

            // 不支持增量添加, 刷新整个列表
            notifyDataSetChanged();
        } else {
            List<CommentEntity> addCommentList;

            // The response list is taken as the old list plus new entries. For New, the extras are
            // its tail: 10 old and 15 new insert rows 10 to 14, shifted by one for the head row.
            if (request.requestType == RequestType.New) {
                // 增加在尾部
                addCommentList = request.mListComment.subList(originCount, newCount);
                comments.addAll(addCommentList);

                int insertStart = originCount;
                if (hasHeadLoadMore()) {
                    insertStart += +1;
                }

                notifyItemRangeInserted(insertStart, addCommentList.size());
            } else if (request.requestType == RequestType.History) {
                // 增加在头部
                addCommentList = request.mListComment.subList(0, (newCount - originCount));
                comments.addAll(0, addCommentList);
                notifyItemRangeInserted(hasHeadLoadMore() ? 1 : 0, addCommentList.size());
            }
        }

        // After a pull at the header, the old first comment moves down by addCount rows, one more
        // with the loader row; addCount 20 gives position 21 at its old offset.
        if (request.requestTrigger == RequestTrigger.HEADER && needScrollHead) {

            // 下拉刷新滚动到原始位置
            int originHeadPosition = request.addCount;
            if (hasHeadLoadMore()) {
                originHeadPosition += +1;
            }

            Logger.i("needScrollHead:" + originHeadPosition + " offset:" + originHeadOffset);
            layoutManager.scrollToPositionWithOffset(originHeadPosition, originHeadOffset);
        }

        // Entering the room jumps to the end. Otherwise, growth up to scrollThreshold scrolls
        // smoothly unless the list was refreshed: with threshold 5, 10 to 13 rows is smooth and 10
        // to 30 jumps.
        if (stillAtEnd) {
            if (request.requestTrigger == RequestTrigger.ENTER_ROOM) {
                // 进房定位最后的评论
                this.recyclerView.scrollToEnd();
            } else if (!refreshed && (comments.size() - originCount) <= scrollThreshold) {
                // 新增数量不多时平滑滚动到底
                this.recyclerView.smoothScrollToEnd();
            } else {
                this.recyclerView.scrollToEnd();
            }
        }
    }

    /**
     * 设置不同类型的View Holder
     */
    protected abstract VH getViewHolder(int viewType, int resId, ViewGroup parent);
}
