/*
 * Builds an error record through chained setters that each assign one field and return this, so
 * new ErrEntity().ErrCode(3).CorpId("c1") yields one filled object. toString always reports
 * errCode. It then adds six of the string fields, each only when JZVerifyType.isEmpty does not
 * reject it, with every entry ending in a comma.
 */
package com.ralmerel.entity;

import com.ralmerel.utl.JZVerifyType;

import java.io.Serializable;

public class ErrEntity implements Serializable{
    private int errCode;//产生的错误代码
    private String errMethod;//错误的方法名
    private String corpId;//企业id
    private String deviceId;//设备id
    private String response;//返回数据
    private String key;//密钥
    private String appkeyVersion;//应用版本key
    private String mathematicalVersion;//数学库版本key

    @Override
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // errCode is a primitive int, so it is always written, as 0 if ErrCode was never called.
        stringBuffer.append("errCode:" + errCode + ",");
        // Each field below is appended only when JZVerifyType.isEmpty returns false for it.
        if (!JZVerifyType.isEmpty(errMethod)){
            stringBuffer.append("errMethod" + errMethod + ",");
        }
        if (!JZVerifyType.isEmpty(corpId)){
            stringBuffer.append("corpId:" + corpId + ",");
        }
        if (!JZVerifyType.isEmpty(deviceId)){
            stringBuffer.append("deviceId:" + deviceId + ",");
        }
        if (!JZVerifyType.isEmpty(key)){
            stringBuffer.append("key:" + key + ",");
        }
        if (!JZVerifyType.isEmpty(appkeyVersion)){
            stringBuffer.append("appkeyVersion:" + appkeyVersion + ",");
        }
        if (!JZVerifyType.isEmpty(mathematicalVersion)){
            stringBuffer.append("mathematicalVersion:" + mathematicalVersion + ",");
        }
        // With errCode 3 and only deviceId "d1" passing the isEmpty check, the result is
        // "errCode:3,deviceId:d1,"; the trailing comma is kept.
        String result = stringBuffer.toString();
        return result;
    }

    /**
     * Starts with errCode 0 and every string field null; the chained setters fill it in any order,
     * and a repeated call keeps the last value.
     */
    public ErrEntity() {
    }

    public ErrEntity ErrCode(int errCode) {
        this.errCode = errCode;
        return this;
    }

    public ErrEntity ErrMethod(String errMethod) {
        this.errMethod = errMethod;
        return this;
    }

    public ErrEntity CorpId(String corpId) {
        this.corpId = corpId;
        return this;
    }

    public ErrEntity DeviceId(String deviceId) {
        this.deviceId = deviceId;
        return this;
    }

    public ErrEntity Response(String response) {
        this.response = response;
        return this;
    }

    public ErrEntity Key(String key) {
        this.key = key;
        return this;
    }

    public ErrEntity AppkeyVersion(String appkeyVersion) {
        this.appkeyVersion = appkeyVersion;
        return this;
    }

    public ErrEntity MathematicalVersion(String mathematicalVersion) {
        this.mathematicalVersion = mathematicalVersion;
        return this;
    }
}
