/*
 * Serializable result model for one role: token id, role id, ipId, enable and certification
 * statuses, operator level and role type.
 */
package com.alipay.fc.custprod.biz.service.gw.result.auth;

import java.io.Serializable;

import unnamed.BaseModel;

public class RoleInfo extends BaseModel implements Serializable {
    public String tokenId;
    public String roleId;
    public String ipId;
    public String roleEnableStatus;
    public String certStatus;
    public String operatorLevel;
    public String roleType;
}
