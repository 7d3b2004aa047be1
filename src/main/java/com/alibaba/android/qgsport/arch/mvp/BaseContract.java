/*
 * Nested MVP contracts: model load and save hooks, an empty presenter marker, and view loading and
 * error callbacks.
 */
package com.alibaba.android.qgsport.arch.mvp;

public interface BaseContract {

    interface ContractModel {

        void loadDatas();

        void saveDatas();

    }

    interface ContractPresenter {

    }

    interface ContractView {

        void showLoading();

        void hideLoading();

        void onError(Throwable e);

    }

}
