package com.alibaba.dingtalk.cspace.functions.editname;

import android.app.Activity;

/**
 * Contract between the drive's name-editing screen (create folder, rename file or cooperation
 * folder) and the presenter that checks and saves the name.
 */
public interface SpaceEditNameContract {

    interface View {

        void setPresenter(Presenter presenter);

        Activity getActivity();

        boolean isActive();

        void setTitle(String title);

        void setHint(String hint);

        void setName(String name);

        void setOkText(String text);

        void setOkEnable(boolean enable);

        void showLoading();

        void dismissLoading();

        void showError(String errorCode, String errorMsg);

        void exit();
    }

    interface Presenter {

        void start();

        void editName(String name);

        void pause();

        void resume();

        void destroy();
    }
}
