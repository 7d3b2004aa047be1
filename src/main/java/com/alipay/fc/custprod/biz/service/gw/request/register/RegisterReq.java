/*
 * Serializable registration request carrying a token, an actions string, a business type, a
 * ctuVerifyId and a map of extra request parameters.
 */
package com.alipay.fc.custprod.biz.service.gw.request.register;

import java.io.Serializable;
import java.util.Map;

import unnamed.BaseModel;

public class RegisterReq  extends BaseModel implements Serializable {

    /**
     * 令牌
     */
    public String token;

    /**
     * 行为集
     */
    public String actions;

    /**
     * 业务类型
     */
    public String bizType;

    public String ctuVerifyId;

    /**
     * 请求参数Map
     */
    public Map<String, String> reqParamsMap;
}
