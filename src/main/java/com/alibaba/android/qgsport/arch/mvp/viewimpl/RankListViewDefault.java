/*
 * No-op implementation of RankListView. Every callback ignores its arguments and does nothing, so
 * a caller can hold DEFAULT instead of null and call view methods without null checks, for example
 * after the real view has gone.
 */
package com.alibaba.android.qgsport.arch.mvp.viewimpl;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.qgsport.bean.SportScore;

import java.util.List;

public class RankListViewDefault implements RankListView {

    /**
     * One shared instance is enough because the class has no fields.
     */
    public static RankListViewDefault DEFAULT = new RankListViewDefault();


    @Override
    public void showNotNetSport() {

    }

    @Override
    public void showNotSupportPage() {

    }

    @Override
    public void updateScore(SportScore sportScore) {

    }

    @Override
    public void notifyOrgView(List<OrgInfoObject> orgInfoList) {

    }

    @Override
    public void showPermission(int hasOrgPermission, int hasQgSportPermission) {

    }

    @Override
    public void setOrgLayout(OrgInfoObject currentOrg) {

    }

    @Override
    public void showNotEnableSport() {

    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onError(Throwable e) {

    }
}
