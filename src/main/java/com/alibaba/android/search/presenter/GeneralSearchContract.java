/*
 * Pairs a view that can change the page status and show or hide the soft keyboard with a presenter
 * that adds nothing to the base contract.
 */
package com.alibaba.android.search.presenter;

public class GeneralSearchContract {
    public interface View extends BaseSearchContract.View<Presenter> {

        /**
         * 动态修改泛搜索页面状态
         */
        void updatePageStatus(int pageStatus);

        void showSoftKeyboard();

        void hideSoftKeyboard();
    }

    public interface Presenter extends BaseSearchContract.Presenter {
    }
}
