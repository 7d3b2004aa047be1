/*
 * Serializable request model for validating an SMS code. It repeats the send request's token,
 * flow, role and mobile number, and adds the received code and an authorization id.
 */
package com.alipay.fc.custprod.biz.service.gw.request.customer;

import java.io.Serializable;

import unnamed.BaseModel;

public class SmsCodeValidReq extends BaseModel implements Serializable {
    /**
     * 认证令牌
     */
    public String authorationToken;
    /**
     * 业务流程
     */
    public String bizType;

    /**
     * 用户手机号
     */
    public String mobileNo;
    /**
     * 验证码
     */
    public String smsCode;

    /**
     * 角色
     */
    public String roleId;
    /**
     * 认证id
     */
    public String authorationId;
}
