/*
 * Defines the contract between a multi-select menu view and its presenter. The view exposes its
 * Android view, refresh and reset, click enablement, and whether it can return to normal. The
 * presenter judges each message for selection and answers tryInit, and both presenters in this
 * package bind themselves by calling setPresenter on the view.
 */
package com.alibaba.android.dingtalkim.models;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.wukong.im.Message;

public interface MessageSelectMenuContract {

    /**
     * T ties each view to a presenter type through BaseView, so setPresenter accepts only a
     * matching presenter.
     */
    interface View <T extends Presenter> extends BaseView<T>{
        /**
         * 返回菜单View
         */
        android.view.View getView();
        /**
         * 刷新菜单
         */
        void refresh();
        /**
         * 复位操作
         */
        void reset();
        /**
         * 控制是否可点击。
         */
        void setViewEnabled(boolean isEnabled);
        /**
         * 是否可以回到正常状态
         */
        boolean canBack2Normal();
    }

    interface Presenter extends BasePresenter {
        /**
         * 某条message是否可以被选中
         * @param itemData message自身
         */
        boolean canSelected(Message itemData);

        /**
         * Both presenters in this package return false here unless the call is dispatched.
         */
        boolean tryInit();
    }
}
