package com.alibaba.android.search.presenter;

/**
 * News search contract. Neither side adds anything to the base contract.
 */
public class NewsSearchContract {

    public interface View extends BaseSearchContract.View<Presenter> {
    }

    public interface Presenter extends BaseSearchContract.Presenter {
    }
}
