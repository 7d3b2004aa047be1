/*
 * Declares a presenter with no methods of its own and a view for conference records. The view
 * handles back presses, exposes its Activity and opens a record's detail. A separate listener
 * reports changes to favorite users and to the settings menu.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.teleconf.data.ConfRecordItem;

import java.util.List;

public class ConfRecordContract {

    public interface Presenter extends BasePresenter {
    }

    public interface View extends BaseView<Presenter> {
        boolean doBackPressed();

        Activity getAttachedActivity();

        void gotoRecordDetail(ConfRecordItem confRecordItem);
    }

    public interface OnFragmentDataChangeListener {
        void onFavoriteUsersChanged(List<UserIdentityObject> list);

        void onSettingMenuChanged();
    }
}
