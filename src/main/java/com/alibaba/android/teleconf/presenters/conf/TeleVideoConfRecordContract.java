/*
 * Defines the contract between the screen listing video-conference records and its presenter. The
 * presenter loads records, pages history, reserved and running entries separately, and deletes a
 * record; the view shows the list or an empty state.
 */
package com.alibaba.android.teleconf.presenters.conf;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.teleconf.data.TeleVideoConfRecordObject;

import java.util.List;

public interface TeleVideoConfRecordContract {
    interface View extends BaseView<Presenter> {
        void showList(@NonNull List<TeleVideoConfRecordObject> lists);
        void showEmptyView();
        void hideEmptyView();
    }

    interface Presenter extends BasePresenter {
        void loadData();
        void loadMoreHistory();
        void loadMoreReserved();
        void loadMoreRunning();
        /**
         * Lets the view ask whether scrolling to the end should trigger another page load.
         */
        boolean canAutoLoadMore();
        void deleteRecord(@NonNull TeleVideoConfRecordObject videoConfRecordObject);
    }
}
