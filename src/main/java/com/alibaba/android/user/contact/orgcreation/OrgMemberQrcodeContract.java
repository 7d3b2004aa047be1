/*
 * Declares the presenter and view roles for an org member QR code screen: the presenter supplies a
 * temporary code, and the view shows, refreshes and tears down the QR image and its status text.
 */
package com.alibaba.android.user.contact.orgcreation;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;

public interface OrgMemberQrcodeContract {

    interface Presenter extends BasePresenter {

        String getTmpCode();
    }

    interface View extends BaseView<Presenter> {
        void refreshStatus(String msg);

        void refreshQrcodeImage(String qrcodeUrl);

        void destroy();

        void show(String qrcodeUrl, String tmpCode, String msg);
    }
}
