/*
 * Serializable request model for card binding with extra verification. It holds a business token
 * and type, a ctuToken, a free-form string-to-string parameter map and a SecurityCheckInfo.
 */
package com.alipay.fc.custprod.biz.service.gw.request.register;

import com.alipay.fc.custprod.biz.service.gw.model.SecurityCheckInfo;

import java.io.Serializable;
import java.util.Map;

import unnamed.BaseModel;

public class CardBindWithThirdPartVerifyReq extends BaseModel implements Serializable {
    public String bizToken;
    public String bizType;
    public String ctuToken;
    public Map<String,String> param;
    public SecurityCheckInfo securityCheckInfo;
}
