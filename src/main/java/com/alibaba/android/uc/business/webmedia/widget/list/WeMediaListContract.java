/*
 * Declares both sides of the subscription list's model-view-presenter pair: an abstract
 * pull-to-refresh list view that takes items and header and footer states, and the View2 presenter
 * interface it is bound to through BaseView.
 */
package com.alibaba.android.uc.business.webmedia.widget.list;

import android.content.Context;

import com.alibaba.android.uc.bizwidget.common.pulltorefresh.IFooterLoadingLayout;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.BasePullToRefreshView;
import unnamed.BaseView;
import unnamed.WeMediaItem;

/**
 * 包含Mvp相关的接口定义
 */
public interface WeMediaListContract {

    /**
     * Bound to a View2 through the BaseView generic, so the presenter type is fixed to View2.
     */
    abstract class BaseSubscriptionListView extends BasePullToRefreshView
            implements BaseView<WeMediaListContract.View2> {
        public BaseSubscriptionListView(Context context, int usageMode) {
            super(context, usageMode);
        }

        /**
         * 自定义标题头的加载状态
         */
        public enum HeaderState {
            HEADER_STATE_NONE,
            /**
             * 加载中
             */
            HEADER_STATE_LOADING,
            /**
             * 加载失败、显示错误提示
             */
            HEADER_STATE_EMPTY_ERROR
        }

        public abstract void setHeaderState(WeMediaListContract.BaseSubscriptionListView.HeaderState headerState);

        public abstract void setFooterState(IFooterLoadingLayout.IFooterState.DefaultFooterState pullingState);

        public abstract void setItems(List<WeMediaItem> newlineList);
    }

    interface View2 extends BasePresenter {

        /**
         * 增加一篇
         */
        void addItem(WeMediaItem item);

        void showLoading();

        void hideLoading();

        /**
         * 显示为空
         */
        void showEmpty();

        /**
         * 重置
         */
        void reset();

        /**
         * AllWeMediaWindow passes the tab type as currentPage and 0 as totalPage when it sets up
         * each tab.
         */
        void setPageRange(int currentPage, int totalPage);

        /**
         * 单篇预览
         */
        void showItem(Context context, WeMediaItem newsLine);
    }
}
