package com.alipay.fc.custprod.biz.service.gw.result.login;

import com.norriria.mrpc.result.CommonResult;

import java.io.Serializable;

/**
 * The Alipay trust-login page URL, in body.
 */
public class GenerateAuthCodeResult extends CommonResult implements Serializable {
    public String body;
}
