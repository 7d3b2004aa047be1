package com.alibaba.android.user.contact.orgcreation;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;

public interface CreateOrgContract {

    interface Presenter extends BasePresenter {

    }

    /**
     * Views bound to this contract report failures as a single message string.
     */
    interface View extends BaseView<CreateOrgContract.Presenter> {

        void showError(String errorMsg);
    }
}
