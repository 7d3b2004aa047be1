/*
 * Builds the feeds pull-to-refresh list on the base ImmersiveRefreshRecyclerView. Its factory
 * supplies a FeedsImmersiveRefreshHeader and a plain ImmersiveRecyclerView. When a header view
 * exists, scroll reads and writes go to that header view rather than this container, so the pull
 * offset moves the header's content. Without a header, both fall back to the base class.
 */
package com.alibaba.android.uc.business.bailing.channel;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IHeaderLoadingLayout;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRecyclerView;
import com.alibaba.android.uc.business.bailing.widget.list.ImmersiveRefreshRecyclerView;

public class FeedsImmersiveRefreshView extends ImmersiveRefreshRecyclerView {
    public FeedsImmersiveRefreshView(Context context) {
        super(context, new FeedsImmersiveRecyclerViewFactory(context));
    }

    @Override
    protected int getRealScrollY() {
        if (null != headerLayout && headerLayout.getView() != null) {
            return headerLayout.getView().getScrollY();
        } else {
            return super.getRealScrollY();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (null != headerLayout && headerLayout.getView() != null) {
            headerLayout.getView().scrollTo(x, y);
        } else {
            super.scrollTo(x, y);
        }
    }

    @Override
    public void setEmptyView(View emptyView) {
        super.setEmptyView(emptyView);
        // After the base class takes the given view, the inner list is pointed at
        // mEmptyPlaceholder rather than at the argument itself.
        mRefreshableView.setEmptyView(mEmptyPlaceholder);
    }

    public void setRefreshHeaderTopMargin(int topMargin) {
        // The margin is changed only when the header is a direct child. The cast assumes its
        // layout params carry margins.
        if (null != headerLayout && headerLayout.getView() != null && headerLayout.getView().getParent() == this) {
            android.view.ViewGroup.MarginLayoutParams lp = (android.view.ViewGroup.MarginLayoutParams) headerLayout.getView().getLayoutParams();
            lp.topMargin = topMargin;
            // Setting the params again makes the new margin apply on the next layout pass; without
            // a header, or with a nested one, nothing changes.
            headerLayout.getView().setLayoutParams(lp);
        }
    }

    /**
     * Passed to the base constructor to choose the header and the inner list types.
     */
    public static final class FeedsImmersiveRecyclerViewFactory extends ImmersiveRecyclerViewFactory {
        protected FeedsImmersiveRecyclerViewFactory(@NonNull Context context) {
            super(context);
        }

        @Override
        public IHeaderLoadingLayout createHeaderLayout(Context context) {
            return new FeedsImmersiveRefreshHeader(context);
        }

        @Override
        public ImmersiveRecyclerView onCreateRefreshableView(Context context) {
            return new ImmersiveRecyclerView(context);
        }
    }
}
