/*
 * Declares an IDL service that fetches rights data for an organisation id, as OrgRightsInfo or as
 * UserRightsInfo, through callbacks.
 */
package com.alibaba.android.search.api.idl;

import com.selrovel.idl.AppName;

import unnamed.IdlCallback;
import unnamed.IdlService;
import unnamed.OrgRightsInfo;
import unnamed.UserRightsInfo;

/**
 * 搜索管理类
 */
@AppName(value = "DD")
public interface SearchBossIService extends IdlService {
    void getOrgRightsInfo(Long orgId, IdlCallback<OrgRightsInfo> callback);

    void getUserRightsVO(Long orgId, IdlCallback<UserRightsInfo> callback);
}
