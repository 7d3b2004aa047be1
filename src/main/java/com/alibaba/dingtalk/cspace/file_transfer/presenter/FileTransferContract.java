/*
 * Declares the MVP pair for the file-transfer screen. The View shows FileInfoObject rows, empty
 * states, open errors, a new-files hint and single-row refreshes. The Presenter loads and pages
 * data and reacts to pushed lists of added or deleted ids and to network recovery. It also carries
 * out open, delete, remove and upload actions, plus upload pause and resume, on rows.
 */
package com.alibaba.dingtalk.cspace.file_transfer.presenter;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.dingtalk.cspace.file_transfer.data.FileInfoObject;

import java.util.List;

/**
 * MVP Contract
 *
 */
public interface FileTransferContract {

    interface View extends BaseView<Presenter> {
        @NonNull
        Activity getActivity();
        void showManager(boolean show);

        void showList(@NonNull List<FileInfoObject> fileObjectList);

        /**
         * The failing row and a gotoUpgrade flag travel with the message, so the View can tie the
         * error to that row and choose its follow-up.
         */
        void showOpenError(boolean gotoUpgrade,@NonNull String msg,@NonNull FileInfoObject fileObject);

        void showEmpty();

        void hideEmpty();

        void showHasNewFiles(boolean show);

        /**
         * item数据改变通知View
         * @param fileObject 要更新的Item数据对象
         */
        void updateItem(@NonNull FileInfoObject fileObject);
    }

    interface Presenter extends BasePresenter {

        void init();

        void loadData();

        /**
         * These receive id strings, not FileInfoObject rows, so the Presenter must map them onto
         * its own list.
         */
        void onPushFileAdded(@NonNull List<String> pickedFiles);

        void onPushFileDeleted(@NonNull List<String> fileTransferIds);

        void resetHasNewFiles();

        boolean hasNewFiles();

        /**
         * Lets the View check whether paging is allowed before it calls loadMore, for example when
         * a load-more row comes into view.
         */
        boolean canAutoLoadMore();

        void loadMore();

        void onNetworkRecovered();

        void deleteFiles(@NonNull List<FileInfoObject> fileObjectList);

        void openFile(@NonNull FileInfoObject fileObject);

        /**
         * 继续上传
         * @param fileObject 要继续上传的对象
         */
        void uploadStartFile(@NonNull FileInfoObject fileObject);

        /**
         * 暂停上传
         * @param fileObject 要暂停上传的对象
         */
        void uploadPauseFile(@NonNull FileInfoObject fileObject);

        void removeFile(@NonNull FileInfoObject fileObject);

        /**
         * Takes raw DentryModel entries rather than rows, unlike the other row actions.
         */
        void uploadFiles(@NonNull List<DentryModel> dentryModels);
    }
}
