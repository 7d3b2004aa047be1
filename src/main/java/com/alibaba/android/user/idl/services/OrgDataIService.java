/*
 * Declares three reads of organization metrics: the full score data list and the score info, both
 * with no arguments, and the trend data for a given orgId.
 */
package com.alibaba.android.user.idl.services;

import com.selrovel.idl.AppName;

import java.util.List;

import com.alibaba.android.user.idl.models.OrgScoreDataModel;
import unnamed.OrgScoreInfoModel;
import com.alibaba.android.user.idl.models.OrgTrendDataModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface OrgDataIService extends IdlService {

    void getAllOrgScoreData(IdlCallback<List<OrgScoreDataModel>> idlCallback);

    void getOrgScoreInfo(IdlCallback<OrgScoreInfoModel> idlCallback);

    void getTrendDataInfo(Long orgId, IdlCallback<OrgTrendDataModel> idlCallback);
}
