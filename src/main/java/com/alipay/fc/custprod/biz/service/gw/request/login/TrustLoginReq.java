/*
 * Serializable request model holding a site id and a site string.
 */
package com.alipay.fc.custprod.biz.service.gw.request.login;

import java.io.Serializable;

import unnamed.BaseModel;

public class TrustLoginReq extends BaseModel implements Serializable {

    public String siteId;

    public String site;
}
