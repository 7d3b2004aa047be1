/*
 * Pull-to-refresh view whose scrolling part is a HeaderFooterRecyclerView. Its factory overrides
 * only the creation of that view; the header and footer come from InternalRefreshableViewFactory.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.content.Context;

import androidx.annotation.NonNull;

public class PullToRefreshRecyclerView extends AbsPullToRefreshRecyclerView<HeaderFooterRecyclerView> {

    public static final class RecyclerViewFactory extends InternalRefreshableViewFactory<HeaderFooterRecyclerView> {

        protected RecyclerViewFactory(@NonNull Context context) {
            super(context);
        }

        @Override
        public HeaderFooterRecyclerView onCreateRefreshableView(Context context) {
            return new HeaderFooterRecyclerView(context);
        }
    }

    public PullToRefreshRecyclerView(Context context) {
        super(context, new RecyclerViewFactory(context));
    }

}
