/*
 * Serializable request model that pairs a business type with a login password, both held as plain
 * public strings.
 */
package com.alipay.fc.custprod.biz.service.gw.request.customer;

import java.io.Serializable;

import unnamed.BaseModel;

public class LoginPasswordValidReq extends BaseModel implements Serializable {
    /**
     * 业务类型
     */
    public String bizType;

    /**
     * 登录密码
     */
    public String password;
}
