/*
 * View contract for the rank list screen. It extends the base loading and error callbacks with
 * page states for no network, unsupported and not enabled. It also covers score and organization
 * list updates, the current-organization layout, and a display of two integer permission flags.
 */
package com.alibaba.android.qgsport.arch.mvp.viewimpl;

import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.qgsport.arch.mvp.BaseContract;
import com.alibaba.android.qgsport.bean.SportScore;

import java.util.List;

public interface RankListView extends BaseContract.ContractView {

    /**
     * 展示无网络运动
     */
    void showNotNetSport();

    /**
     * 展示不支持运动
     */
    void showNotSupportPage();

    /**
     * 更新分数
     * @param sportScore
     */
    void updateScore(SportScore sportScore);

    /**
     * 刷新组织
     * @param orgInfoList
     */
    void notifyOrgView(List<OrgInfoObject> orgInfoList);

    /**
     * 展示权限
     * @param hasOrgPermission
     * @param hasQgSportPermission
     */
    void showPermission(int hasOrgPermission, int hasQgSportPermission);

    void setOrgLayout(OrgInfoObject currentOrg);

    /**
     * 展示不能够运动
     */
    void showNotEnableSport();
}
