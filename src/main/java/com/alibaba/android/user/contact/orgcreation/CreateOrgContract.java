/*
 * Ties the org-creation presenter and view to the position contract's roles. The view's default
 * methods forward setPresenter to the position contract's overload through a cast, and turn
 * showError into onError with a null first argument.
 */
package com.alibaba.android.user.contact.orgcreation;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;

import unnamed.PositionContract;

public interface CreateOrgContract {

    interface Presenter extends BasePresenter, PositionContract.Presenter {

    }

    interface View extends BaseView<CreateOrgContract.Presenter>, PositionContract.PositionView {

        @Override
        default void setPresenter(CreateOrgContract.Presenter presenter) {
            setPresenter((unnamed.BasePresenter) presenter);
        }

        @Override
        void showLoading();

        default void showError(String errorMsg) {
            onError(null, errorMsg);
        }
    }
}
