/*
 * Serializable result model describing a company by id, name, display name and operator id.
 */
package com.alipay.fc.custprod.biz.service.gw.result.auth;

import java.io.Serializable;

import unnamed.BaseModel;

public class CompanyInfo extends BaseModel implements Serializable {
    public String companyIpId;
    public String companyName;
    public String companyNameView;
    public String operatorId;
}
