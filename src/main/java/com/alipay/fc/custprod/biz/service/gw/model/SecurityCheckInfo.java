package com.alipay.fc.custprod.biz.service.gw.model;

import java.io.Serializable;

import unnamed.BaseModel;

/**
 * Security check attached to a bank-card request: the id of the verification the user passed,
 * the check token it returned and the client environment data sent with it.
 */
public class SecurityCheckInfo extends BaseModel implements Serializable {
    /**核身Id*/
    public String verifyId;
    /**安全校验token*/
    public String securityToken;
    /**客户端环境数据*/
    public String envData;
}
