/*
 * Keeps a comment RecyclerView's adapter in step with paged query results and chooses its header
 * and tail rows. The first page of a query is stored in commentList and shown through
 * showCommentData or showCommentDetail. Later pages, additions and deletions are passed to the
 * adapter. After each change, showEndItem picks the tail row from whether commentList holds
 * anything and whether the list is a detail list. showLoading, showErrorLoad and showUnable set
 * the tail for their own states. Only after clear() empties commentList does the next query take
 * the first-page path again.
 */
package com.alibaba.android.uc.business.comment.commentlist;

import android.view.View;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.alibaba.android.uc.business.comment.util.CommentItemTypeConstant;
import com.alibaba.android.uc.service.dataservice.comment.model.CommentModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class CommentViewHelper {
    /**
     * Each method first asks AndroidInstantRuntime whether this object handles its key. If it
     * does, the arguments go to ipc$dispatch and the method's own body is skipped.
     */
    private static transient IpChange $ipChange;

    private CommentListViewAdapter adapter;
    /**
     * Filled here only from the first page of a query. The tail choice and updateComment are
     * decided by what it holds.
     */
    private List<CommentModel> commentList = new ArrayList();
    /**
     * Comment bound to the detail header: the first model of a detail query, or the one given to
     * setDetailTitle.
     */
    private CommentModel detailModel = null;
    /**
     * Read by showCommentData, showCommentDetail and showUnable, so showCommentHeader affects only
     * their next call.
     */
    private boolean headerVisible = true;
    private ICommentListContract.AbstractCommentListView listView;
    /**
     * Read on every scroll-state change by the listener from addLoadMoreListener, so setEnLoadMore
     * takes effect without adding a new listener; clear() turns it back on.
     */
    private boolean loadMoreEnabled = true;

    public CommentViewHelper(CommentListViewAdapter adapter, ICommentListContract.AbstractCommentListView listView) {
        this.adapter = adapter;
        this.listView = listView;
        // The list view is itself a RecyclerView, and its item animator must be a
        // SimpleItemAnimator because closeDefaultAnimator casts it.
        closeDefaultAnimator(listView);
    }

    private void setDetailHeader(CommentModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79058")) {
            ipChange.ipc$dispatch("79058", new Object[]{this, model});
            return;
        }
        this.adapter.setHeaderViewType(CommentItemTypeConstant.COMMENT_ITEM_HEADER_DETAIL, model);
    }

    public void addComment(CommentModel model, boolean isDetail) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79034")) {
            ipChange.ipc$dispatch("79034", new Object[]{this, model, Boolean.valueOf(isDetail)});
            return;
        }
        this.adapter.addData(model);
        showEndItem(isDetail);
    }

    public void addDetailComment(CommentModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79036")) {
            ipChange.ipc$dispatch("79036", new Object[]{this, model});
            return;
        }
        this.adapter.addData(model);
        showEndItem(true);
    }

    public void addLoadMoreListener(RecyclerView recyclerView, final OnLoadMore onLoadMore) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79038")) {
            ipChange.ipc$dispatch("79038", new Object[]{this, recyclerView, onLoadMore});
            return;
        }
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            private static transient IpChange $ipChange;

            // Fires onLoadMore when scrolling comes to rest (state 0, SCROLL_STATE_IDLE) with the
            // last adapter item visible. With 20 items, a last visible position of 19 gives 19 + 1
            // == 20. It fires again on each such stop, with nothing here tracking a load already
            // in progress.
            public void onScrollStateChanged(RecyclerView view, int newState) {
                IpChange ipChange = $ipChange;
                if (AndroidInstantRuntime.support(ipChange, "79031")) {
                    ipChange.ipc$dispatch("79031", new Object[]{this, view, Integer.valueOf(newState)});
                    return;
                }
                if (!loadMoreEnabled) {
                    return;
                }
                RecyclerView.LayoutManager layoutManager = view.getLayoutManager();
                // Without a LinearLayoutManager the position stays 0, so the check passes only
                // when the adapter holds exactly one item.
                int i = 0;
                if (layoutManager instanceof LinearLayoutManager) {
                    i = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                }
                // State 2 is SCROLL_STATE_SETTLING. Type 1 is ViewCompat.TYPE_NON_TOUCH, so the
                // fling's nested scroll is ended once the list starts settling.
                if (newState == 2) {
                    view.stopNestedScroll(1);
                }
                if (onLoadMore != null) {
                    if (newState == 0 && i + 1 == view.getAdapter().getItemCount()) {
                        onLoadMore.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Resets the load-more flag, the detail header model and the first page, then empties the
     * adapter.
     */
    public void clear() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79041")) {
            ipChange.ipc$dispatch("79041", new Object[]{this});
            return;
        }
        this.loadMoreEnabled = true;
        this.detailModel = null;
        this.commentList.clear();
        this.adapter.clear();
    }

    /**
     * Sets all four item-animation durations to zero and turns off change animations, so the
     * notifyItemRange calls in the show methods redraw rows at once instead of cross-fading them.
     */
    public void closeDefaultAnimator(RecyclerView recyclerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79042")) {
            ipChange.ipc$dispatch("79042", new Object[]{this, recyclerView});
            return;
        }
        recyclerView.getItemAnimator().setAddDuration(0L);
        recyclerView.getItemAnimator().setChangeDuration(0L);
        recyclerView.getItemAnimator().setMoveDuration(0L);
        recyclerView.getItemAnimator().setRemoveDuration(0L);
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
    }

    public void deleteComment(CommentModel model, boolean isDetail) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79043")) {
            ipChange.ipc$dispatch("79043", new Object[]{this, model, Boolean.valueOf(isDetail)});
            return;
        }
        this.adapter.removeData(model);
        showEndItem(isDetail);
    }

    public void processFontSizeChange() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79045")) {
            ipChange.ipc$dispatch("79045", new Object[]{this});
            return;
        }
        CommentListViewAdapter commentListViewAdapter = this.adapter;
        if (commentListViewAdapter == null) {
            return;
        }
        commentListViewAdapter.processFontSizeChange();
    }

    /**
     * Handles one page of a detail query. An empty page only sets the end tail, and every other
     * model is marked expanded. While commentList is empty, the first model is removed from the
     * caller's list and becomes the header: with 5 models, model 0 goes to the header and the
     * other 4 form the first page. A one-model page leaves commentList empty, so the next page
     * also gives up its first model to the header.
     */
    public void queryCommentDetail(List<CommentModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79048")) {
            ipChange.ipc$dispatch("79048", new Object[]{this, list});
            return;
        }
        if (CollectionUtil.isEmpty(list)) {
            showEndItem(true);
            return;
        }
        for (CommentModel commentModel : list) {
            commentModel.setExpandStatus(true);
        }
        if (CollectionUtil.isEmpty(this.commentList)) {
            this.detailModel = list.get(0);
            list.remove(0);
            setDetailHeader(this.detailModel);
        }
        if (this.commentList.isEmpty()) {
            this.commentList.addAll(list);
            showCommentDetail();
            return;
        }
        // A later page is appended through the adapter, and a detail list always ends with the end
        // row.
        this.adapter.addDataList(list);
        showEndItem(true);
    }

    /**
     * Plain-list counterpart of queryCommentDetail: models are marked collapsed, no header model
     * is taken, and the first page goes to showCommentData. The list is iterated without an empty
     * check, so it must not be null.
     */
    public void queryCommentModel(List<CommentModel> list) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79050")) {
            ipChange.ipc$dispatch("79050", new Object[]{this, list});
            return;
        }
        for (CommentModel commentModel : list) {
            commentModel.setExpandStatus(false);
        }
        if (this.commentList.isEmpty()) {
            this.commentList.addAll(list);
            showCommentData();
            return;
        }
        this.adapter.addDataList(list);
        showEndItem(false);
    }

    public void setDetailTitle(CommentModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79051")) {
            ipChange.ipc$dispatch("79051", new Object[]{this, model});
            return;
        }
        this.detailModel = model;
        setDetailHeader(this.detailModel);
    }

    public void setEnLoadMore(boolean enabled) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79052")) {
            ipChange.ipc$dispatch("79052", new Object[]{this, Boolean.valueOf(enabled)});
            return;
        }
        this.loadMoreEnabled = enabled;
    }

    public void setReadOnly(boolean readOnly) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79054")) {
            ipChange.ipc$dispatch("79054", new Object[]{this, Boolean.valueOf(readOnly)});
            return;
        }
        this.adapter.setReadOnly(readOnly);
    }

    /**
     * Makes the view visible, sets the plain header when enabled, and hands commentList to the
     * adapter. It then notifies from position 2. With 3 comments it reports 6 items inserted at 2,
     * then a change over itemCount − 2 items from position 2 to the end. The tail is chosen as for
     * a non-detail list.
     */
    public void showCommentData() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79055")) {
            ipChange.ipc$dispatch("79055", new Object[]{this});
            return;
        }
        this.listView.setVisibility(View.VISIBLE);
        if (this.headerVisible) {
            this.adapter.setHeaderViewType(CommentItemTypeConstant.COMMENT_ITEM_HEADER_COMMENT, null);
        }
        this.adapter.setData(this.commentList);
        this.adapter.notifyItemRangeInserted(2, this.commentList.size() * 2);
        CommentListViewAdapter commentListViewAdapter = this.adapter;
        commentListViewAdapter.notifyItemRangeChanged(2, commentListViewAdapter.getItemCount() - 2);
        showEndItem(false);
    }

    /**
     * Same sequence as showCommentData, but the detail header is bound to detailModel, and the
     * detail tail is always the end row.
     */
    public void showCommentDetail() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79056")) {
            ipChange.ipc$dispatch("79056", new Object[]{this});
            return;
        }
        this.listView.setVisibility(View.VISIBLE);
        if (this.headerVisible) {
            this.adapter.setHeaderViewType(CommentItemTypeConstant.COMMENT_ITEM_HEADER_DETAIL, this.detailModel);
        }
        this.adapter.setData(this.commentList);
        this.adapter.notifyItemRangeInserted(2, this.commentList.size() * 2);
        CommentListViewAdapter commentListViewAdapter = this.adapter;
        commentListViewAdapter.notifyItemRangeChanged(2, commentListViewAdapter.getItemCount() - 2);
        showEndItem(true);
    }

    public void showCommentHeader(boolean show) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79059")) {
            ipChange.ipc$dispatch("79059", new Object[]{this, Boolean.valueOf(show)});
            return;
        }
        this.headerVisible = show;
    }

    /**
     * The end row is used when commentList has entries or the list is a detail list. Otherwise the
     * adapter is switched to non-detail mode and shows the empty row. Both cases pass 0 as the
     * second argument, where showLoading passes 1 and showErrorLoad passes -1.
     */
    public void showEndItem(boolean isDetail) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79060")) {
            ipChange.ipc$dispatch("79060", new Object[]{this, Boolean.valueOf(isDetail)});
            return;
        }
        if (!CollectionUtil.isEmpty(this.commentList) || isDetail) {
            this.adapter.setTailType(CommentItemTypeConstant.COMMENT_ITEM_TAIL_END, 0);
            return;
        }
        this.adapter.setIsDetail(false);
        this.adapter.setTailType(CommentItemTypeConstant.COMMENT_ITEM_TAIL_EMPTY, 0);
    }

    /**
     * With no first page, the empty row carries the error state in the given detail mode;
     * otherwise the end row does.
     */
    public void showErrorLoad(boolean isDetail) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79063")) {
            ipChange.ipc$dispatch("79063", new Object[]{this, Boolean.valueOf(isDetail)});
            return;
        }
        if (CollectionUtil.isEmpty(this.commentList)) {
            this.adapter.setIsDetail(isDetail);
            this.adapter.setTailType(CommentItemTypeConstant.COMMENT_ITEM_TAIL_EMPTY, -1);
            return;
        }
        this.adapter.setTailType(CommentItemTypeConstant.COMMENT_ITEM_TAIL_END, -1);
    }

    /**
     * With no first page, the empty row carries the loading state in the given detail mode;
     * otherwise the end row does.
     */
    public void showLoading(boolean isDetail) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79064")) {
            ipChange.ipc$dispatch("79064", new Object[]{this, Boolean.valueOf(isDetail)});
            return;
        }
        if (CollectionUtil.isEmpty(this.commentList)) {
            this.adapter.setIsDetail(isDetail);
            this.adapter.setTailType(CommentItemTypeConstant.COMMENT_ITEM_TAIL_EMPTY, 1);
            return;
        }
        this.adapter.setTailType(CommentItemTypeConstant.COMMENT_ITEM_TAIL_END, 1);
    }

    /**
     * Makes the adapter read-only. With the header enabled, the end row is shown and the whole
     * list is hidden unless keepVisible is set. With the header disabled, the empty row is shown
     * and visibility is left unchanged.
     */
    public void showUnable(boolean keepVisible) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79067")) {
            ipChange.ipc$dispatch("79067", new Object[]{this, Boolean.valueOf(keepVisible)});
            return;
        }
        setReadOnly(true);
        if (this.headerVisible) {
            this.adapter.setTailType(CommentItemTypeConstant.COMMENT_ITEM_TAIL_END, 0);
            if (!keepVisible) {
                this.listView.setVisibility(View.GONE);
            }
        } else {
            this.adapter.setTailType(CommentItemTypeConstant.COMMENT_ITEM_TAIL_EMPTY, 0);
        }
    }

    /**
     * Only models found in commentList by equals are passed to the adapter; any other model is
     * ignored.
     */
    public void updateComment(CommentModel model) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "79070")) {
            ipChange.ipc$dispatch("79070", new Object[]{this, model});
            return;
        }
        if (this.commentList.contains(model)) {
            this.adapter.changeData(model);
        }
    }

    public interface OnLoadMore {
        void onLoadMore();
    }
}
