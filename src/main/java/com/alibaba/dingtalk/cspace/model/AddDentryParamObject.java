/*
 * Collects the arguments for adding a dentry as plain fields and turns them into the service's
 * CSpaceAddDentryParam in one call to toIdlParam. That call copies each field across, boxing the
 * primitives and parsing spaceId from text.
 */
package com.alibaba.dingtalk.cspace.model;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceAddDentryParam;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceConflictHandler;
import com.alibaba.dingtalk.cspace.idl.model.CSpaceDentryEncryptDetail;

public class AddDentryParamObject {
    public String authType;
    public String cid;
    public int conflictType;
    public String dentryId;
    public String downloadUrl;
    public String encryptAppId;
    public String encryptOrgId;
    public String encryptPriority;
    public String folderId;
    public String historyDentryId;
    public String name;
    public boolean notify;
    public String path;
    public String spaceId;
    public String stoken;
    public int storeType;
    public String storeUrl;
    public String version;

    /**
     * Builds a fresh parameter object on every call, so repeated calls give independent results.
     */
    public CSpaceAddDentryParam toIdlParam() {
        CSpaceAddDentryParam cSpaceAddDentryParam = new CSpaceAddDentryParam();
        // A conflict handler is always attached, even when conflictType is left at its default of
        // 0.
        CSpaceConflictHandler cSpaceConflictHandler = new CSpaceConflictHandler();
        cSpaceConflictHandler.type = Integer.valueOf(this.conflictType);
        cSpaceAddDentryParam.handle = cSpaceConflictHandler;
        // spaceId is kept as text in this class and is converted to a number only at this point.
        cSpaceAddDentryParam.spaceId = Long.valueOf(ConvertVoUtil.toLong(this.spaceId));
        cSpaceAddDentryParam.path = this.path;
        cSpaceAddDentryParam.folderId = this.folderId;
        cSpaceAddDentryParam.name = this.name;
        cSpaceAddDentryParam.storeUrl = this.storeUrl;
        cSpaceAddDentryParam.storeType = Integer.valueOf(this.storeType);
        cSpaceAddDentryParam.downloadUrl = this.downloadUrl;
        cSpaceAddDentryParam.notify = Boolean.valueOf(this.notify);
        // An encrypt detail is always attached as well, holding whatever the three encrypt fields
        // contain, null included.
        CSpaceDentryEncryptDetail encryptDetail = new CSpaceDentryEncryptDetail();
        encryptDetail.appId = this.encryptAppId;
        encryptDetail.orgId = this.encryptOrgId;
        encryptDetail.priority = this.encryptPriority;
        cSpaceAddDentryParam.encryptDetail = encryptDetail;
        cSpaceAddDentryParam.stoken = this.stoken;
        cSpaceAddDentryParam.authType = this.authType;
        cSpaceAddDentryParam.dentryId = this.dentryId;
        cSpaceAddDentryParam.version = this.version;
        cSpaceAddDentryParam.historyDentryId = this.historyDentryId;
        cSpaceAddDentryParam.cid = this.cid;
        return cSpaceAddDentryParam;
    }
}
