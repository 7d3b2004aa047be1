/*
 * Declares the main page's view and presenter interfaces, both empty, with the view typed to this
 * presenter.
 */
package com.alibaba.dingtalk.cspace.functions.mainPage;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;

public interface SpaceMainPageContract {
    interface View extends BaseView<Presenter> {

    }

    interface Presenter extends BasePresenter {

    }
}
