/*
 * Serializable request model for sending an SMS code: it carries the authorization token, business
 * flow, role and mobile number as strings.
 */
package com.alipay.fc.custprod.biz.service.gw.request.customer;

import java.io.Serializable;

import unnamed.BaseModel;

public class SmsCodeSendReq  extends BaseModel implements Serializable {

    public String authorationToken;
    /**业务流程*/
    public String bizType;

    /**角色*/
    public String roleId;

    /**用户手机号*/
    public String mobileNo;
}
