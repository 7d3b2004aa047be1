/*
 * Hosts a comment list and an optional new-comment alert in one frame, both built by the factory
 * passed to setCommentWallViewFactory. Pull events from the list reach the registered
 * IViewActionListener through the list's PullListenerProxy. Its scroll callbacks refresh cached
 * position fields, and the ICommentWallAdapter queries read those fields.
 * setCommentWallViewFactory must run before isTail is called, and setViewActionListener before any
 * pull event, since both dereference their fields directly.
 */
package com.calteno.open.comment.module.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.calteno.open.comment.R;
import com.calteno.open.comment.module.factory.ICommentWallListView;
import com.calteno.open.comment.module.factory.ICommentWallViewFactory;
import com.calteno.open.comment.module.factory.INewCommentAlertView;
import com.calteno.open.comment.module.factory.IPullListener;
import com.calteno.open.comment.module.factory.IViewActionListener;
import com.calteno.open.comment.module.factory.TorchOnScrollListener;
import com.calteno.open.comment.module.loader.RequestTrigger;
import com.calteno.open.comment.repository.data.ICommentWallAdapter;

public class CommentWall extends FrameLayout implements ICommentWallAdapter {
    private IViewActionListener viewActionListener;

    /**
     * Snapshot of the position from the last onScroll call that had a non-empty list.
     */
    private int firstVisibleItem;
    /**
     * Equals the first visible item plus the visible count, so it points one past the last visible
     * item.
     */
    private int lastVisibleItem;
    private int totalItemCount;
    private int scrollState;
    /**
     * 0 when the first visible item is unchanged, 1 when it moved to a lower index, 2 when it
     * moved to a higher one.
     */
    private int scrollDirection;
    private ICommentWallListView listView;
    private INewCommentAlertView newCommentAlertView;


    private TorchOnScrollListener scrollListener = new TorchOnScrollListener() {
        @Override
        public void onScroll(int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // An empty list leaves every cached value as it was, so isInFront and isInBehind keep
            // dividing by the previous count.
            if(totalItemCount == 0) return;
            CommentWall.this.totalItemCount = totalItemCount;
            //首个可见项变大为 2，变小为 1，不变为 0
            scrollDirection = (firstVisibleItem - CommentWall.this.firstVisibleItem <= 0 ?
                    (firstVisibleItem - CommentWall.this.firstVisibleItem < 0 ? 1 : 0) : 2);
            CommentWall.this.firstVisibleItem = firstVisibleItem;
            CommentWall.this.lastVisibleItem = firstVisibleItem + visibleItemCount;

            // Once the bottom is visible the alert hides, because its click target, the list end,
            // is already in view.
            if(isTail() && newCommentAlertView != null) newCommentAlertView.hide();

        }

        @Override
        public void onScrollStateChanged(int scrollState) {
            CommentWall.this.scrollState = scrollState;
        }
    };

    public CommentWall(Context context) {
        this(context, null);
    }

    public CommentWall(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private IPullListener getPullListener(){
        // Each call builds a fresh forwarder that reads viewActionListener when the event fires. A
        // listener set after the list is attached is therefore still reached.
        return new IPullListener() {
            @Override
            public void onHeaderLoadMore() {
                viewActionListener.onHeaderLoadMore();
            }

            @Override
            public void onPullDown() {
                viewActionListener.onPullDown();
            }

            @Override
            public void onPullUp() {
                viewActionListener.onPullUp();
            }

            @Override
            public void onScrollToEnd() {
                viewActionListener.onScrollToEnd();
            }
        };
    }

    private void setListView(final ICommentWallListView commentListView) {
        this.listView = commentListView;
        // The pull events are routed through the list's own proxy, so the list never needs a
        // reference to this wall.
        commentListView.getPullListenerProxy().setPullListener(getPullListener());
        listView.setOnScrollListener(scrollListener);
        LayoutParams listViewParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Index 0 places the list beneath any child added later, so the alert draws on top of it.
        addView(listView.getListView(), 0, listViewParams);
    }

    private void setNewCommentView(INewCommentAlertView newCommentAlertView) {
        if(newCommentAlertView == null) return;
        View view = newCommentAlertView.getView();
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The alert is pinned to the bottom end corner with dimen10 margins and starts GONE until
        // showNewCommentAlert is called.
        params.gravity = Gravity.END | Gravity.BOTTOM;
        params.rightMargin = getResources().getDimensionPixelOffset(R.dimen.dimen10);
        params.bottomMargin = getResources().getDimensionPixelOffset(R.dimen.dimen10);
        view.setVisibility(GONE);
        addView(view, params);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Scrolls first and then notifies the list, so clickNewComment runs with the list
                // already at its end.
                listView.scrollToEnd();
                listView.clickNewComment();
            }
        });
    }

    public ICommentWallListView getListView() {
        return listView;
    }

    @Override
    public boolean isTail() {
        return listView.isBottomVisible();
    }

    @Override
    public boolean isSlowScroll() {
        // Always reports slow scrolling, whatever the actual speed.
        return true;
    }

    @Override
    public int getScrollDirection() {
        return scrollDirection;
    }

    @Override
    public boolean isIdle() {
        // A state of 0 counts as idle; any other value from onScrollStateChanged counts as moving.
        return scrollState == 0;
    }

    @Override
    public boolean isInBehind() {
        // For example, lastVisibleItem 70 of 100 items gives 0.7, above two thirds, so this
        // returns true.
        return lastVisibleItem * 1F / totalItemCount > 0.666666667f;
    }

    @Override
    public boolean isInFront() {
        // For example, a first visible item of 30 of 100 gives 0.3, below one third, so this
        // returns true; 34 gives 0.34, so it returns false.
        return firstVisibleItem * 1F / totalItemCount < 0.3333333334f;
    }

    @Override
    public void showNewCommentAlert() {
        if (newCommentAlertView != null) newCommentAlertView.show();
    }

    @Override
    public boolean mustRefresh(RequestTrigger trigger) {
        //下拉、进房间、滑到底部、推送、到头时必须刷新
        return trigger == RequestTrigger.PullDown || trigger == RequestTrigger.ENTER_ROOM || trigger == RequestTrigger.SCROLL_END ||
                trigger == RequestTrigger.Push || trigger == RequestTrigger.HEADER;
    }

    public void setCommentWallViewFactory(ICommentWallViewFactory factory) {
        // Clearing every child drops the previous list and alert first, so switching factories
        // never stacks old views under new ones.
        removeAllViews();
        listView = factory.getCommentListView();
        // A null alert is allowed; showing it or hiding it at the tail then does nothing.
        newCommentAlertView = factory.getNewCommentAlertView();
        setListView(listView);
        setNewCommentView(newCommentAlertView);
    }

    public void setViewActionListener(IViewActionListener viewActionListener) {
        this.viewActionListener = viewActionListener;
    }
}
