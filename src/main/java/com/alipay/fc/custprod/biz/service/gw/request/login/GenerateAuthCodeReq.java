package com.alipay.fc.custprod.biz.service.gw.request.login;

import java.io.Serializable;

import unnamed.BaseModel;

/**
 * Asks for the Alipay trust-login page: where Alipay returns to, the device's security key and
 * the login scene.
 */
public class GenerateAuthCodeReq extends BaseModel implements Serializable {
    public String returnUrl;
    public String clientKey;
    public String loginScene;
}
