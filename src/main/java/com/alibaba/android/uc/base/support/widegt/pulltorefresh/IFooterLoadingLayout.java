package com.alibaba.android.uc.base.support.widegt.pulltorefresh;

import android.view.View;

/**
 * 抽离底部加载更多视图单独的接口类
 */
public interface IFooterLoadingLayout {

    /**
     * The state is one of IFooterState's values; data carries extra content such as text.
     */
    void setFooterState(IFooterState state, FooterData data);

    /**
     * you can get view inside by this method
     *
     * @return footer view
     */
    View getView();

    /**
     * Marker type, so implementations can add their own states next to DefaultFooterState.
     */
    interface IFooterState {

        /**
         * 我们自己定义的状态
         */
        enum DefaultFooterState implements IFooterState {
            /**
             * 空闲状态
             */
            IDLE,
            /**
             * 加载中
             */
            LOADING,
            /**
             * 没有更多
             */
            NO_MORE_DATA,
            /**
             * 加载失败
             */
            NETWORK_ERROR

        }
    }

    interface FooterData {

        /**
         * Plain text payload for a footer state.
         */
        final class TextFooterData implements FooterData {
            public CharSequence text;
        }
    }
}
