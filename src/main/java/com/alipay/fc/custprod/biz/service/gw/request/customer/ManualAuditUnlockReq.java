/*
 * Serializable request model carrying a token and two ID image fields, each held as a string.
 */
package com.alipay.fc.custprod.biz.service.gw.request.customer;

import java.io.Serializable;

import unnamed.BaseModel;

public class ManualAuditUnlockReq extends BaseModel implements Serializable {

    public String token;

    public String idEmblemImg;

    public String idInfoImg;
}
