/*
 * Groups the view, presenter and parse-callback interfaces for org employee info. The presenter
 * builds the list of Composite items, while the callback reports employee and sync data changes
 * and decides for each OrgEmployeeExtensionObject whether to leave it out.
 */
package com.alibaba.android.user.contact;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.user.contact.homepage.Composite;

import java.util.List;

public interface OrgEmployeeInfoContract {
    interface View extends BaseView<OrgEmployeeInfoContract.Presenter> {

    }

    interface Presenter extends BasePresenter {
        List<Composite> parseOrgComposites();
    }

    interface OrgInfoParseCallback {
        void notifyOrgEmployeeChanged();
        void notifyOrgSyncDataChanged();
        boolean shouldFilterOut(OrgEmployeeExtensionObject orgEmployeeExtensionObject);
    }
}
