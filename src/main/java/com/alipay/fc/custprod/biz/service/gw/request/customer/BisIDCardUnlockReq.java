/*
 * Serializable request model whose only own field is a token string.
 */
package com.alipay.fc.custprod.biz.service.gw.request.customer;

import java.io.Serializable;

import unnamed.BaseModel;

public class BisIDCardUnlockReq extends BaseModel implements Serializable {

    public String token;
}
