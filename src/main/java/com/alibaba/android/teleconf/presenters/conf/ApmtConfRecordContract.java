/*
 * Declares the presenter and view interfaces for a conference record list. The presenter loads
 * running and ended records, builds them into one list, deletes an item and can create a
 * conference for a list of users. The view receives the full list and a cache copy, toggles an
 * empty state and supplies its hosting Activity.
 */
package com.alibaba.android.teleconf.presenters.conf;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.teleconf.data.ApmtConfRecordItem;

import java.util.List;

public class ApmtConfRecordContract {

    public interface Presenter extends BasePresenter {
        void buildRecords();

        void checkHideLoading();

        void createConfImmediately(List<UserIdentityObject> list);

        void deleteRecords(ApmtConfRecordItem apmtConfRecordItem);

        void loadEndedRecords(boolean z);

        void loadRecords(boolean z);

        void loadRunningRecords(boolean z);

        void loadRunningRecordsRealTime(boolean z);
    }

    public interface View extends BaseView<Presenter> {
        Activity getViewActivity();

        void hideEmptyView();

        void showEmptyView();

        void updateRecords(List<ApmtConfRecordItem> list);

        /**
         * Receives the shortened list that BaseApmtConfRecordPresenter builds next to the full
         * one, holding at most ten records per section when more are available.
         */
        void updateVideoRecordsCache(List<ApmtConfRecordItem> list);
    }
}
