/*
 * Serializable request model carrying face image data as a single string.
 */
package com.alipay.fc.custprod.biz.service.gw.request.register;

import java.io.Serializable;

import unnamed.BaseModel;

public class FaceCertifyReq extends BaseModel implements Serializable {
    /** 人脸数据 */
    public String facialImg;
}
