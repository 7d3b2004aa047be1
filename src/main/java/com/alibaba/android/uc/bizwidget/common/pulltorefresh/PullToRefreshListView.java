/*
 * Pull-to-refresh list built on ListViewEx. The default factory supplies a PullToRefreshHeaderView
 * header, an STCommonBottomLoadingView footer and the list itself, and the base class builds the
 * view from them.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.content.Context;

import com.alibaba.android.uc.bizwidget.common.STCommonBottomLoadingView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview.PullToRefreshHeaderView;
import com.alibaba.android.uc.framework.ui.widget.listview.ListViewEx;

public class PullToRefreshListView extends AbsPullToRefreshAdapterView<ListViewEx> {

    public static class DefaultRefreshableViewFactory implements RefreshableViewFactory<ListViewEx> {

        @Override
        public IFooterLoadingLayout createFooterLayout(Context context) {
            return new STCommonBottomLoadingView(context);
        }

        @Override
        public IHeaderLoadingLayout createHeaderLayout(Context context) {
            return new PullToRefreshHeaderView(context);
        }

        @Override
        public ListViewEx createRefreshableView(Context context) {
            return new ListViewEx(context);
        }
    }

    public PullToRefreshListView(Context context) {
        // getDefaultFactory builds a new factory on each call, so every instance gets its own.
        super(context, getDefaultFactory());
    }

    public PullToRefreshListView(Context context, int mode) {
        super(context, getDefaultFactory(), mode);
    }

    private static DefaultRefreshableViewFactory getDefaultFactory() {
        return new DefaultRefreshableViewFactory();
    }

    @Override
    protected void addFooter() {
        // The container is created on the first call and reused on later ones.
        if (mFooterContainer == null) {
            mFooterContainer = createFooterContainer();
        }
        // Hands the container, the list, the footer's view and the footer height to the shared
        // helper that attaches the footer.
        FooterContainerUtils.addNormalFooter(mFooterContainer, mRefreshableView, mFooter.getView(), getFooterHeight());
    }
}
