/*
 * Serializable request model that uploads a certification image held as a string, tagged with an
 * image type and a business type.
 */
package com.alipay.fc.custprod.biz.service.gw.request.register;

import java.io.Serializable;

import unnamed.BaseModel;

public class CertifyImgUploadReq  extends BaseModel implements Serializable {
    /**
     * 图片数据
     */
    public String imgStr;
    /**
     * 图片类型
     */
    public String imgType;

    /**
     * 业务类型
     */
    public String bizType;

}
