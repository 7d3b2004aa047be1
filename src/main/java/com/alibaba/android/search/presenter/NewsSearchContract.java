package com.alibaba.android.search.presenter;

/**
 * News search contract. The presenter adds searchNews to the base contract.
 */
public class NewsSearchContract {

    public interface View extends BaseSearchContract.View<Presenter> {
    }

    public interface Presenter extends BaseSearchContract.Presenter {
        void searchNews(String keyword, boolean isLoadMore);
    }
}
