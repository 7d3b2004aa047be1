/*
 * Declares the view, presenter and listener roles for the head-up card: the presenter pushes data
 * through showContent, and the view calls back onClick, onShow and onDismiss.
 */
package com.alibaba.android.uc.service.push.view;

import com.alibaba.android.uc.service.push.data.NoticeData;

public interface HeadUpNotificationContract {

    /**
     * Listener callbacks receive this interface, not the Android view; getContentView gives the
     * Android view.
     */
    interface View {

        //return the view object for show
        android.view.View getContentView();

        void setPresenter(Presenter presenter);

        void showContent(NoticeData noticeData);

        void dismiss();

        boolean isShow();

        void setOnDismissListener(OnDismissListener listener);

        void setOnShowListener(OnShowListener listener);

    }

    interface Presenter {

        void initData(NoticeData data);

        void onClick(android.view.View view);

        void onDismiss();

        void onShow();
    }

    interface OnDismissListener {
        void onDismiss(View view);
    }

    interface OnShowListener {
        void onShow(View view);
    }
}
