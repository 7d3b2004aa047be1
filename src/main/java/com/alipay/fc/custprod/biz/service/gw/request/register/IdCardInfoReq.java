/*
 * Serializable request model for identity card details: validity start and end, issuing authority,
 * ethnicity and registered address, all kept as unparsed strings.
 */
package com.alipay.fc.custprod.biz.service.gw.request.register;

import java.io.Serializable;

import unnamed.BaseModel;

public class IdCardInfoReq  extends BaseModel implements Serializable {

    /**
     * 有效日期起
     */
    public String validFrom;

    /**
     * 有效日期止
     */
    public String validThru;

    /**
     * 签发机关
     */
    public String issuedBy;

    /**
     * 民族
     */
    public String nation;

    /**
     * 户籍地址
     */
    public String address;
}
