/*
 * A ListView for a comment wall that watches its own scrolling and reports reaching the top or
 * bottom to a PullListenerProxy. The constructor installs an inner AbsListView.OnScrollListener.
 * That listener forwards scroll callbacks to an optional TorchOnScrollListener. It starts a header
 * load when head loading is on and the list cannot scroll up, and it reports the end when the list
 * cannot scroll down. The refreshing flag blocks further header loads until completeRefreshing
 * clears it, and then a list resting idle at the top may move its selection to row 1. A refresh
 * model of 0 turns head loading off and makes setCanLoadMore ignore its calls.
 */
package com.calteno.open.comment.module.widget.listview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.comment.module.factory.ICommentWallListView;
import com.calteno.open.comment.module.factory.PullListenerProxy;
import com.calteno.open.comment.module.factory.TorchOnScrollListener;
import com.calteno.open.comment.protocal.CommentEntity;
import com.calteno.open.comment.utils.Logger;

import java.util.List;

import unnamed.CommentWallListViewDefaults;

public class TorchCommentListView extends ListView implements ICommentWallListView, ICommentWallListView.RefreshModel {
    /**
     * Shared hook: when AndroidInstantRuntime.support reports a handler for a method's key, that
     * method passes its arguments to ipc$dispatch and skips its own body.
     */
    private static transient IpChange $ipChange;
 
    /**
     * Whether older items can be loaded at the head. It also decides whether the adapter shows a
     * loading row at position 0. It stays false while refreshModel is 0.
     */
    private boolean canLoadMore = false;
    private PullListenerProxy pullListenerProxy;
    /**
     * Last scroll state received by the inner listener, kept so completeRefreshing can reuse it
     * outside a scroll callback.
     */
    private int scrollState;
    /**
     * Set when a header load starts and cleared only by completeRefreshing. onScroll fires many
     * times while the list sits at the top, and this flag lets only the first of those calls reach
     * the proxy.
     */
    private volatile boolean refreshing;
    private TorchOnScrollListener onScrollListener;
    /**
     * Defaults to 0, which disables head loading, so setCanLoadMore has no effect until
     * setRefreshModel stores a nonzero model.
     */
    private int refreshModel;

    public TorchCommentListView(Context context) {
        super(context);
        // A transparent selector, so tapped rows show no highlight.
        setSelector(new ColorDrawable(0));
        pullListenerProxy = new PullListenerProxy();
        // Must run after the proxy is created, because the inner listener calls into it.
        initScrollListener();
    }

    private void scrollToFirstItem() {
        if (AndroidInstantRuntime.support($ipChange, "9336")) {
            $ipChange.ipc$dispatch("9336", new Object[]{this});
            return;
        }
        // With head loading on, row 0 is the loading header, and selecting row 1 pushes it above
        // the top edge. This needs at least two attached children.
        if (getChildCount() > 1) {
            setSelection(1);
        }
    }

    private boolean shouldTriggerHeadLoad(int state) {
        if (AndroidInstantRuntime.support($ipChange, "9599")) {
            return ((Boolean) $ipChange.ipc$dispatch("9599", new Object[]{this, state})).booleanValue();
        }
        // State 0 is SCROLL_STATE_IDLE. The result is true only when no load is running, head
        // loading is on, scrolling has stopped and row 0 is visible.
        return !refreshing && canHeadLoadMore() && state == 0 && getFirstVisiblePosition() == 0;
    }

    private void notifyScrollToEnd() {
        if (AndroidInstantRuntime.support($ipChange, "9769")) {
            $ipChange.ipc$dispatch("9769", new Object[]{this});
            return;
        }
        pullListenerProxy.onScrollToEnd();
    }

    private void triggerHeaderLoadMore() {
        if (AndroidInstantRuntime.support($ipChange, "9865")) {
            $ipChange.ipc$dispatch("9865", new Object[]{this});
            return;
        }
        // Ignore the call while a header load is already running.
        if (refreshing) {
            return;
        }
        refreshing = true;
        Logger.i("onHeaderLoadMore");
        pullListenerProxy.onHeaderLoadMore();
    }

    private void initScrollListener() {
        if (AndroidInstantRuntime.support($ipChange, "10070")) {
            $ipChange.ipc$dispatch("10070", new Object[]{this});
            return;
        }
        // This call uses ListView's own AbsListView overload. The TorchOnScrollListener overload
        // further down only stores its listener.
        setOnScrollListener(new AbsListView.OnScrollListener() {
            private static transient IpChange $ipChange;

            @Override // android.widget.AbsListView.OnScrollListener
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (AndroidInstantRuntime.support($ipChange, "8744")) {
                    $ipChange.ipc$dispatch("8744", new Object[]{this, view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)});
                } else if (totalItemCount == 0) {// nothing to dispatch for an empty list
                } else {
                    if (TorchCommentListView.this.onScrollListener != null) {
                        TorchCommentListView.this.onScrollListener.onScroll(firstVisibleItem, visibleItemCount, totalItemCount);
                    }
                    // canScrollVertically(-1) being false means the list is at its top edge. The
                    // refreshing check inside triggerHeaderLoadMore keeps this from firing more
                    // than once per load.
                    if (TorchCommentListView.this.canHeadLoadMore() && !TorchCommentListView.this.canScrollVertically(-1)) {
                        TorchCommentListView.this.triggerHeaderLoadMore();
                    }
                    // There is no guard here, so every onScroll while the bottom edge is reached
                    // calls the proxy again.
                    if (!TorchCommentListView.this.canScrollVertically(1)) {
                        TorchCommentListView.this.notifyScrollToEnd();
                    }
                }
            }

            @Override // android.widget.AbsListView.OnScrollListener
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (AndroidInstantRuntime.support($ipChange, "8788")) {
                    $ipChange.ipc$dispatch("8788", new Object[]{this, view, Integer.valueOf(scrollState)});
                    return;
                }
                TorchCommentListView.this.scrollState = scrollState;
                Logger.i("onScrollStateChanged:" + scrollState);
                if (TorchCommentListView.this.onScrollListener != null) {
                    TorchCommentListView.this.onScrollListener.onScrollStateChanged(scrollState);
                }
                // When scrolling stops at the top with no load running, row 1 is selected so the
                // loading header slides out of view.
                if (TorchCommentListView.this.shouldTriggerHeadLoad(scrollState)) {
                    TorchCommentListView.this.scrollToFirstItem();
                }
            }
        });
    }

    public boolean canHeadLoadMore() {
        if (AndroidInstantRuntime.support($ipChange, "8998")) {
            return ((Boolean) $ipChange.ipc$dispatch("8998", new Object[]{this})).booleanValue();
        }
        return canLoadMore;
    }

    public void completeRefreshing(boolean addNew) {
        if (AndroidInstantRuntime.support($ipChange, "9060")) {
            $ipChange.ipc$dispatch("9060", new Object[]{this, Boolean.valueOf(addNew)});
            return;
        }
        Logger.i("completeRefreshing:" + addNew);
        refreshing = false;
        // With no new items, the list could be left showing the header at the top, so the same
        // idle-at-top check hides it. When addNew is true, the position is left as it is.
        if (!addNew && shouldTriggerHeadLoad(scrollState)) {
            scrollToFirstItem();
        }
    }

    @Override // com.calteno.open.comment.module.factory.ICommentWallListView
    public PullListenerProxy getPullListenerProxy() {
        if (AndroidInstantRuntime.support($ipChange, "9319")) {
            return (PullListenerProxy) $ipChange.ipc$dispatch("9319", new Object[]{this});
        }
        return pullListenerProxy;
    }

    @Override // com.calteno.open.comment.module.factory.ICommentWallListView
    public boolean isBottomVisible() {
        if (AndroidInstantRuntime.support($ipChange, "9489")) {
            return ((Boolean) $ipChange.ipc$dispatch("9489", new Object[]{this})).booleanValue();
        }
        // The count includes the header row, so this compares list rows, not comment indices. It
        // requires an adapter to be set.
        return getLastVisiblePosition() == getAdapter().getCount() - 1;
    }

    @Override // com.calteno.open.comment.module.factory.ICommentWallListView
    public void scrollToEnd() {
        if (AndroidInstantRuntime.support($ipChange, "10109")) {
            $ipChange.ipc$dispatch("10109", new Object[]{this});
        } else if (getAdapter().getCount() > 0) {
            setSelection(getAdapter().getCount() - 1);
        }
    }

    public void setCanLoadMore(boolean canLoadMore) {
        if (AndroidInstantRuntime.support($ipChange, "10182")) {
            $ipChange.ipc$dispatch("10182", new Object[]{this, Boolean.valueOf(canLoadMore)});
            return;
        }
        // Ignored while the model is 0, which keeps head loading off.
        if (refreshModel == 0) {
            return;
        }
        this.canLoadMore = canLoadMore;
    }


    /**
     * 设置OnScrollListener
     */
    @Override // com.calteno.open.comment.module.factory.ICommentWallListView
    public void setOnScrollListener(TorchOnScrollListener listener) {
        if (AndroidInstantRuntime.support($ipChange, "10312")) {
            $ipChange.ipc$dispatch("10312", new Object[]{this, listener});
        } else {
            this.onScrollListener = listener;
        }
    }

    @Override // com.calteno.open.comment.module.factory.ICommentWallListView.RefreshModel
    public void setRefreshModel(int model) {
        if (AndroidInstantRuntime.support($ipChange, "10419")) {
            $ipChange.ipc$dispatch("10419", new Object[]{this, Integer.valueOf(model)});
        } else {
            this.refreshModel = model;
            // Switching to model 0 also clears any earlier setCanLoadMore(true).
            if (model == 0) {
                canLoadMore = false;
            }
        }
    }

    @Override // com.calteno.open.comment.module.factory.ICommentWallListView
	public void clickNewComment() {
		// The behaviour lives in CommentWallListViewDefaults, which receives this view.
		CommentWallListViewDefaults.clickNewComment(this);
	}

    @Override // com.calteno.open.comment.module.factory.ICommentWallListView
    public View getListView() {
        if (AndroidInstantRuntime.support($ipChange, "9211")) {
            return (View) $ipChange.ipc$dispatch("9211", new Object[]{this});
        }
        // The view is itself the list.
        return this;
    }

    @Override // com.calteno.open.comment.module.factory.ICommentWallListView
	public void smoothScrollToEnd() {
        CommentWallListViewDefaults.smoothScrollToEnd(this);
    }

    @Override // com.calteno.open.comment.module.factory.ICommentWallListView
    public void updateData(List<CommentEntity> entities) {
    	if (AndroidInstantRuntime.support($ipChange, "10693")) {
            $ipChange.ipc$dispatch("10693", new Object[]{this, entities});
        }
    }
}
