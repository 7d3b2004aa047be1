/*
 * Serializable logout request holding a client key and a login alias.
 */
package com.alipay.fc.custprod.biz.service.gw.result.auth;

import java.io.Serializable;

import unnamed.BaseModel;

public class LogoutReq extends BaseModel implements Serializable {

    public String clientKey;

    public String loginAlias;
}
