/*
 * Shows a two-tab comment filter, all comments at index 0 and user comments at index 1, with
 * counts capped at "99+", an empty-state tip and a divider line. Callers push counts through
 * updateCounts, which refreshes the empty views and hides the tabs when there are no comments. Tab
 * taps refresh the empty views and then call the registered listener.
 */
package com.alibaba.android.ding.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.android.dingtalkbase.widgets.indicator.SlidingTabStrip;

import unnamed.AppResources;

public class CommentFilterLayout extends LinearLayout {
    private SlidingTabStrip tabStrip;
    private View emptyLineView;
    private View emptyTipView;

    /**
     * -1 means no counts have arrived yet, so isReady stays false and the first real updateCounts
     * call always counts as a change.
     */
    private long allCommentCount = -1;
    private long userCommentCount = -1;

    private CommentFilterListener commentFilterListener;

    private Context context;

    public CommentFilterLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public CommentFilterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();

    }

    public CommentFilterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initViews();
    }

    /**
     * Each constructor ends here, so the child views exist before any public method runs, and tab
     * 0 (all) starts selected.
     */
    private void initViews() {
        LayoutInflater.from(getContext()).inflate(AppResources.layout.ding_layout_ding_comment_filter, this);
        tabStrip = (SlidingTabStrip) findViewById(AppResources.id.view_sliding_tab_strip);
        emptyLineView = findViewById(AppResources.id.line_above_empty_tip);
        emptyTipView = findViewById(AppResources.id.tv_empty_tip);

        tabStrip.setInitialIndex(0);
        tabStrip.setTabSelectListener(new SlidingTabStrip.OnTabSelectListener() {
            @Override
            public final void onTabSelected(int index) {
                // With no listener set, a tap neither refreshes the empty views nor reports the
                // choice.
                if (commentFilterListener != null) {
                    updateEmptyViews();
                    if (index == 0) {
                        commentFilterListener.onAllSelected();
                    } else if (index == 1) {
                        commentFilterListener.onUserSelected();
                    }
                }
            }
        });
    }

    /** Laid out and given its counts, so a list can scroll to just below it. */
    public final boolean isReady() {
        return getHeight() > 0 && allCommentCount >= 0;
    }

    public final boolean isAllTabSelected() {
        return tabStrip.getCurrentIndex() == 0;
    }

    /**
     * Does nothing when the index is already current, so a repeated call triggers no refresh.
     */
    public void setCurrentFilter(int index) {
        if (tabStrip.getCurrentIndex() != index) {
            tabStrip.setCurrentItemAndRefresh(index);
        }
    }

    public void setCommentFilterListener(CommentFilterListener commentFilterListener) {
        this.commentFilterListener = commentFilterListener;
    }

    public final void updateCounts(long allCount, long userCount) {
        // Skips all work when both counts are unchanged, so the same numbers never rebuild the tab
        // titles.
        if (allCommentCount != allCount || userCommentCount != userCount) {
            allCommentCount = allCount;
            userCommentCount = userCount;
            updateEmptyViews();
            // A zero or negative total hides the tabs and keeps their old titles; allCount 150 and
            // userCount 3 give titles built from "99+" and "3".
            if (allCount <= 0) {
                tabStrip.setVisibility(View.GONE);
            } else {
                tabStrip.setVisibility(View.VISIBLE);
                tabStrip.setTabTitles(new String[]{context.getString(AppResources.string.dt_ding_all_comment_num_fmt, formatCount(allCount)),
                        context.getString(AppResources.string.dt_ding_comment_user_num_AT, formatCount(userCount))});
            }
        }
    }

    private void updateEmptyViews() {
        if (allCommentCount <= 0) {
            emptyLineView.setVisibility(View.GONE);
            emptyTipView.setVisibility(View.VISIBLE);
        } else {
            // With all 5 and user 0, tab 1 shows the tip and hides the line, while tab 0 shows the
            // line and hides the tip.
            boolean userEmpty = (tabStrip.getCurrentIndex() == 1 && userCommentCount == 0);
            emptyLineView.setVisibility(userEmpty ? View.GONE : View.VISIBLE);
            emptyTipView.setVisibility(userEmpty ? View.VISIBLE : View.GONE);
        }
    }

    private static String formatCount(long count) {
        // 99 stays "99", and 100 or more becomes "99+".
        return count < 100 ? String.valueOf(count) : "99+";
    }

    public interface CommentFilterListener {
        void onAllSelected();

        void onUserSelected();
    }
}
