/*
 * Contract between the combined search page and its presenter. The presenter takes result lists
 * for four sections (assured contacts, recommendations, contacts and my groups) through its
 * setters and keeps the merged lists. It pushes each section back through the matching update
 * callback on the view.
 */
package com.alibaba.android.search.presenter;

import com.alibaba.android.dingtalkbase.bizframework.presenter.BasePresenter;
import com.alibaba.android.dingtalkbase.bizframework.view.BaseView;
import com.alibaba.android.search.model.BaseModel;

import java.util.List;

public interface AllSearchContract {

    interface View extends BaseView<Presenter> {

        void updateAssure(List<BaseModel> list);

        void updateRecommend(List<BaseModel> list);

        void updateContact(List<BaseModel> list);

        void updateMyGroup(List<BaseModel> list);
    }

    interface Presenter extends BasePresenter {

        void clear();

        List<BaseModel> getAssureList();

        List<BaseModel> getContactList();

        List<BaseModel> getMyGroupList();

        List<BaseModel> getRecommendList();

        /**
         * Each setter receives one section's raw results; the presenter decides what the view
         * finally shows.
         */
        void setAssureContactList(List<BaseModel> list);

        void setContactList(List<BaseModel> list);

        void setKeyword(String keyword);

        void setMyGroupList(List<BaseModel> list);

        void setRecommendContactList(List<BaseModel> list);

        void setRecommendMyGroupList(List<BaseModel> list);
    }
}
