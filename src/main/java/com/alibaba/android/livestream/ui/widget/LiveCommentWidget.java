/*
 * Comment list for the live page: a RecyclerView whose adapter is created lazily on the first
 * update call, plus an unread counter that scrolls to the newest comment when tapped. Read state
 * is a single timestamp, lastReadTime: any comment with a later createTime counts as unread, and
 * scrolling to newer comments advances it. canAutoScroll records whether the user rests at the
 * bottom, which decides whether pushed comments jump to the end or only raise the counter.
 * getLiveCommentStatus and updateRecovery save and rebuild scroll position and read state. The
 * listener fires when the list settles at its top.
 */
package com.alibaba.android.livestream.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.livestream.R;
import com.alibaba.android.livestream.engine.LiveCommentStatus;
import com.alibaba.android.livestream.rpc.idl.model.comment.LiveCommentContentModel;
import com.alibaba.android.livestream.ui.adapter.LiveCommentListAdapter;
import com.alibaba.android.livestream.utils.TransformUtil;

import java.util.List;

/**
 * 直播评论 VIEW
 *
 */
public class LiveCommentWidget extends LinearLayout {

    private final RecyclerView commentRecycler;
    private final Context context;
    private final TextView unreadCountView;
    private LiveCommentListAdapter commentAdapter;
    // 是否向上滑动
    boolean isUpScroll = false;
    /**
     * Receives onScrollTop; while null, the top-of-list event is dropped.
     */
    private LiveCommentScrollListener scrollListener;
    private LinearLayoutManager layoutManager;
    // 最后已读评论的创建时间
    private long lastReadTime = 0;
    // 是否可以自动滚动到尾部
    private boolean canAutoScroll = true;

    public LiveCommentWidget(Context context) {
        this(context, null);
    }

    public LiveCommentWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.widget_live_comment, this, true);
        unreadCountView = findViewById(R.id.tv_unread_count);
        commentRecycler = findViewById(R.id.recycler_view_comment);
        // 不显示边缘滑动留白
        commentRecycler.setOverScrollMode(OVER_SCROLL_NEVER);
        // Keeps canAutoScroll, lastReadTime and the unread counter in step with where the user has
        // scrolled.
        commentRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            // 记录上一个可见的最后位置
            private int lastVisiblePosition = 0;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // onScrollTop fires only when scrolling comes to rest with item 0 fully visible,
                // the last onScrolled delta was not positive, at least one child exists, and a
                // listener is set.
                int firstCompletelyVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (firstCompletelyVisibleItemPosition == 0 && !isUpScroll) {
                        if (childCount > 0 && scrollListener != null) {
                            scrollListener.onScrollTop();
                        }
                    }
                }

                // Any drag or fling suspends auto-scroll at once; it is decided again when
                // scrolling stops.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    canAutoScroll = false;
                }

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Auto-scroll resumes only if the last item is at least partly visible at
                    // rest; with 20 comments, the last visible position must be 19.
                    int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                    canAutoScroll = lastVisibleItem == (commentAdapter.getItemCount() - 1);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A positive dy means the content moved toward the end of the list.
                isUpScroll = dy > 0;

                // Uses the last partly visible position; -1, returned when nothing is visible, is
                // skipped, and an unchanged position does no work.
                int lastCompletelyVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                if (lastVisiblePosition != lastCompletelyVisibleItemPosition && lastCompletelyVisibleItemPosition >= 0) {
                    lastVisiblePosition = lastCompletelyVisibleItemPosition;
                    long lastVisibleTime = commentAdapter.getData().get(lastCompletelyVisibleItemPosition).createTime;
                    // 当前滑动到的条目是否包含有未读的message
                    if (lastVisibleTime > lastReadTime) {
                        // Only the newest timestamp reached is kept, so scrolling back to older
                        // comments never lowers lastReadTime.
                        lastReadTime = lastVisibleTime;
                        refreshUnreadCount();
                    }
                }
            }
        });
        unreadCountView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToLatest();
            }
        });
    }

    /**
     * 确保adapter和layout实例化
     */
    private void ensureAdapter() {
        // The first call creates adapter and layout manager together, so layoutManager is non-null
        // whenever commentAdapter is; later calls do nothing.
        if (commentAdapter == null) {
            commentAdapter = new LiveCommentListAdapter(context);
            layoutManager = new LinearLayoutManager(context);
            commentRecycler.setLayoutManager(layoutManager);
            commentRecycler.setAdapter(commentAdapter);
        }
    }

    /**
     * 恢复上一次的状态
     */
    private void restoreStatus(LiveCommentStatus liveCommentStatus) {
        int lastPosition = liveCommentStatus.getLastPosition();
        int lastOffset = liveCommentStatus.getLastOffset();
        // A saved position outside the current list, such as 12 when only 10 comments are loaded,
        // skips the scroll but still restores read state and auto-scroll.
        if (lastPosition >= 0 && lastPosition < commentAdapter.getItemCount()) {
            layoutManager.scrollToPositionWithOffset(lastPosition, lastOffset);
        }
        canAutoScroll = liveCommentStatus.isCanAutoScroll();
        lastReadTime = liveCommentStatus.getLastReadTime();
        refreshUnreadCount();
    }

    /**
     * 滑动到最新的条目
     */
    private void scrollToLatest() {
        // An empty list gives -1 and nothing changes. Otherwise the last comment's time becomes
        // the read mark, and auto-scroll is switched back on.
        final int position = commentAdapter.getItemCount() - 1;
        if (position >= 0) {
            layoutManager.scrollToPosition(position);
            canAutoScroll = true;
            LiveCommentContentModel comment = commentAdapter.getData().get(position);
            lastReadTime = comment.createTime;
            refreshUnreadCount();
        }
    }

    private void refreshUnreadCount() {
        int unreadCount = 0;
        // Scans the whole list for comments newer than lastReadTime; while lastReadTime is still
        // 0, every comment with a positive createTime counts.
        for (LiveCommentContentModel comment : commentAdapter.getData()) {
            if (comment.createTime > lastReadTime) {
                unreadCount++;
            }
        }

        // Hidden at zero; above 99 the text shows "99+", so 150 unread reads as 99+.
        unreadCountView.setVisibility(unreadCount > 0 ? VISIBLE : GONE);
        String unreadCountText = unreadCount > 99 ? "99+" : String.valueOf(unreadCount);
        String unreadMessage = String.format(TransformUtil.getChar(R.string.st_livestream_comment_new_count), unreadCountText);
        unreadCountView.setText(unreadMessage);
    }

    /**
     * 获得上一次阅读到的条目状态
     *
     * @return 可能为null
     */
    @Nullable
    public LiveCommentStatus getLiveCommentStatus() {
        // Returns null when nothing is loaded or no row is laid out; updateRecovery treats null as
        // a request to jump to the newest comment.
        if (commentAdapter == null || commentAdapter.getItemCount() == 0) {
            return null;
        }
        LiveCommentStatus status = new LiveCommentStatus();
        View firstChild = layoutManager.getChildAt(0);
        if (firstChild == null) {
            return null;
        }
        // Position and top edge of the first laid-out row let restoreStatus return to the same
        // spot through scrollToPositionWithOffset.
        status.setLastOffset(firstChild.getTop());
        status.setLastPosition(layoutManager.getPosition(firstChild));
        status.setLastReadTime(lastReadTime);
        status.setCanAutoScroll(canAutoScroll);
        // The list size at save time lets updateRecovery tell whether comments arrived in the
        // meantime.
        status.setOldSize(commentAdapter.getItemCount());
        return status;
    }

    public void setScrollListener(LiveCommentScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateLoadMore(List<LiveCommentContentModel> commentList) {
        // Replaces the whole list but leaves scroll position and auto-scroll alone; only the
        // unread counter is recomputed.
        ensureAdapter();
        commentAdapter.setData(commentList);
        commentAdapter.notifyDataSetChanged();
        refreshUnreadCount();
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updatePushMore(List<LiveCommentContentModel> commentList) {
        ensureAdapter();
        commentAdapter.setData(commentList);
        commentAdapter.notifyDataSetChanged();
        // Pushed comments take the user to the bottom only if the user was already there;
        // otherwise they only raise the counter.
        if (canAutoScroll) {
            scrollToLatest();
        } else {
            refreshUnreadCount();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void updateRecovery(List<LiveCommentContentModel> commentList, LiveCommentStatus status) {
        ensureAdapter();
        commentAdapter.setData(commentList);
        commentAdapter.notifyDataSetChanged();
        // Because && binds tighter than ||, this jumps to the newest comment when there is no
        // saved state, or when the saved state was auto-scrolling and the list grew. A saved size
        // of 30 with 35 now loaded jumps, while 30 with 30 restores the saved spot.
        if (status == null || status.isCanAutoScroll() && status.getOldSize() < commentAdapter.getItemCount()) {
            scrollToLatest();
        } else {
            restoreStatus(status);
        }
    }

    /**
     * Implemented by the owner to load older comments when the list comes to rest at its top.
     */
    public interface LiveCommentScrollListener {
        /**
         * 最顶部滑动 加载历史评论
         */
        void onScrollTop();
    }
}
