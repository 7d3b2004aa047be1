/*
 * Feed list view with pull-down refresh and pull-up loading, built on AbsPullToRefreshAdapterView.
 * The nested factory supplies the header, the footer and the STFeedsListView that scrolls. The
 * class overrides how the footer container is made and how the footer is attached to the list.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.channel;

import android.content.Context;
import android.widget.LinearLayout;

import com.alibaba.android.uc.bizwidget.common.STCommonBottomLoadingView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.AbsPullToRefreshAdapterView;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.FooterContainerUtils;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IHeaderLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.RefreshableViewFactory;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.transfromprogressview.PullToRefreshHeaderView;
import com.alibaba.android.uc.business.feeds.channel.widget.feeds.list.STFeedsListView;
import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * 在ListView基础上增加了PullToRefresh机制,包括 PullDown & PullUp
 */
public class STPullToRefreshListView extends AbsPullToRefreshAdapterView<STFeedsListView> {

    /**
     * Each create method returns a new view, so no header, footer or list is shared between two
     * pull-to-refresh lists.
     */
    public static class FeedsRefreshableViewFactory implements RefreshableViewFactory<STFeedsListView> {

        @Override
        public IHeaderLoadingLayout createHeaderLayout(Context context) {
            return new  PullToRefreshHeaderView(context);
        }

        @Override
        public IFooterLoadingLayout createFooterLayout(Context context) {
            return new  STCommonBottomLoadingView(context);
        }

        @Override
        public STFeedsListView createRefreshableView(Context context) {
            return new STFeedsListView(context);
        }
    }

    public STPullToRefreshListView(Context context) {
        // A fresh factory is built for each list and passed to the parent constructor.
        super(context, getViewFactory(), 3);
    }

    private static FeedsRefreshableViewFactory getViewFactory() {
        return new FeedsRefreshableViewFactory();
    }

    @Override
    protected LinearLayout createFooterContainer() {
            // The container is sized using the infoflow bottom state bar height read from the
            // dimension resources.
            return FooterContainerUtils.createNormalFooterContainer(getContext(), mRefreshableView, ResHelper.getDimenInt(R.dimen.infoflow_bottom_statebar_height));
    }

    @Override
    protected void addFooter() {
        // The container is created lazily on the first call and reused on later calls, so the
        // footer is always added through the same container.
        if (mFooterContainer == null) {
            mFooterContainer = createFooterContainer();
        }
        FooterContainerUtils.addNormalFooter(mFooterContainer, mRefreshableView, mFooter.getView(), getFooterHeight());
    }
}
