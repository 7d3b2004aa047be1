/*
 * Declares the contract between the subscribed-authors list screen and its presenter. The view is
 * a pull-to-refresh list that the presenter drives through three calls: a header state, a footer
 * state and the list of authors to show. The presenter takes launch arguments, starts and pages
 * the load, flips an author's subscription and opens an author's page, with onAttach and onDetach
 * bracketing its time on screen.
 */
package com.alibaba.android.uc.business.webmedia.widget.list;

import android.content.Context;
import android.os.Bundle;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;
import com.alibaba.android.uc.bizwidget.common.pulltorefresh.PullToRefreshListView;
import com.alibaba.android.uc.framework.core.mvp.ISTPresenter;
import com.alibaba.android.uc.framework.core.mvp.ISTView;
import com.calteno.open.feeds.model.api.bean.dataitem.WeMediaAuthor;

import java.util.List;

public interface MyWeMediaContract {

    interface ISubscriptionListPresenter extends ISTPresenter {

        void onAttach();

        void onDetach();

        void setData(Bundle arguments);

        void startLoadingData();

        void changeSubscription(WeMediaAuthor dataItem);

        void loadMoreData();

        void openWeMediaAuthorWindow(Context context, WeMediaAuthor dataItem);

    }

    abstract class BaseSubscriptionListView extends PullToRefreshListView implements ISTView<ISubscriptionListPresenter> {

        /**
         * Header modes the presenter switches between: no header once there is content, a spinner
         * while the first load runs, and an empty-or-error panel when nothing could be shown.
         */
        public enum HeaderState {
            HEADER_STATE_NONE,
            HEADER_STATE_LOADING,
            HEADER_STATE_EMPTY_ERROR
        }

        public BaseSubscriptionListView(Context context, int mode) {
            super(context, mode);
        }

        public abstract void switchHeaderState(HeaderState state);

        public abstract void switchFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState state);

        /**
         * Receives the presenter's full author list on each change, not only the newly added page.
         */
        public abstract void showWeMediaFeeds(List<WeMediaAuthor> dataItems);

    }
}
