/*
 * Serializable request model carrying an unlock token and a face image token, both as strings.
 */
package com.alipay.fc.custprod.biz.service.gw.request.customer;

import java.io.Serializable;

import unnamed.BaseModel;

public class UnlockCustomerReq extends BaseModel implements Serializable {

    public String unlockToken;

    public String faceImgToken;
}
