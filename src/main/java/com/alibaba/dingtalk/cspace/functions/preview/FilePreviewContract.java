/*
 * Defines the file preview contract: the presenter runs admin, read-only, watermark and file-info
 * checks and fetches the online preview URL, and the view receives each outcome through a matching
 * update or show method.
 */
package com.alibaba.dingtalk.cspace.functions.preview;

import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.dingtalk.cspace.model.DentryExtModel;
import com.alibaba.dingtalk.cspace.model.SpaceOnlinePreviewResultObject;

public interface FilePreviewContract {
    interface View extends BaseView<Presenter> {
        void updateDentryModel(DentryModel dentryModel);
        void updateDentryExtModel(DentryExtModel dentryExtModel);

        void updateAdminView(boolean isAdmin);
        void updateReadOnlyView(boolean isReadOnly);
        void updateWaterMarkView(boolean isWaterMark);

        /**
         * Reports the file-info outcome as a result code with a message.
         */
        void showInfoFileResult(int code,String msg);

        void showGetOnLinePreviewUrlResult(SpaceOnlinePreviewResultObject spaceOnlinePreviewResultObject);

        /**
         * Takes the not-supported message text, the same kind of string carried in the pair that
         * isOnlinePreviewSupport returns.
         */
        void showOnlinePreviewNotSupportTips(String message);
    }

    interface Presenter extends BasePresenter {
        void checkAdmin();
        void checkReadOnly();
        void checkWaterMark();

        void infoFile();
        void infoDeleteFile();

        /**
         *
         * @return Pair<isOnlinePreviewSupported, onlinePreviewNotSupportedMessage>
         */
        @NonNull
        Pair<Boolean, String> isOnlinePreviewSupport();

        void getOnlinePreviewUrl();
    }
}
