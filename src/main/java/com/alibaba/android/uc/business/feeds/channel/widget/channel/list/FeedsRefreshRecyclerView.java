package com.alibaba.android.uc.business.feeds.channel.widget.channel.list;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshRecyclerView;

/**
 * <p>Feeds refresh view.</p>
 * <p>
 * Description: custom empty view, custom recycler view attached to it.
 */
public class FeedsRefreshRecyclerView extends AbsPullToRefreshRecyclerView<FeedsRecyclerView> {

    public FeedsRefreshRecyclerView(Context context) {
        // The factory supplies the inner FeedsRecyclerView used as the refreshable view.
        super(context, new FeedsRecyclerViewFactory(context));
    }

    /**
     * Also hands the empty placeholder to the inner recycler view.
     */
    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        // The inner view gets mEmptyPlaceholder, not the emptyView argument.
        mRefreshableView.setEmptyView(mEmptyPlaceholder);
    }

    /**
     * Creates the inner FeedsRecyclerView for AbsPullToRefreshRecyclerView.
     */
    public static final class FeedsRecyclerViewFactory
            extends AbsPullToRefreshRecyclerView.InternalRefreshableViewFactory<FeedsRecyclerView> {

        protected FeedsRecyclerViewFactory(@NonNull Context context) {
            super(context);
        }

        @Override
        public FeedsRecyclerView onCreateRefreshableView(Context context) {
            return new FeedsRecyclerView(context);
        }
    }
}
