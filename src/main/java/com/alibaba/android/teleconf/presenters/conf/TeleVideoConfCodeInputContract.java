/*
 * Pairs a presenter that looks up a conference from an entered code with a view that moves on to
 * the start screen for the conference that lookup returns.
 */
package com.alibaba.android.teleconf.presenters.conf;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.teleconf.data.VideoConfInviteObject;

public interface TeleVideoConfCodeInputContract {

    interface Presenter extends BasePresenter {
        void getTokenByCode(String str);
    }

    interface View extends BaseView<Presenter> {
        void gotoCodeStart(VideoConfInviteObject videoConfInviteObject);
    }
}
