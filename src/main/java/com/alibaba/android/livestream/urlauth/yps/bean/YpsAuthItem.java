package com.alibaba.android.livestream.urlauth.yps.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

/**
 * AuthUrls查询结果项
 */
public class YpsAuthItem implements Serializable {
    /**
     * 原始url
     */
    @JSONField(name = "originUrl")
    public String originUrl;
    /**
     * 鉴权后的url
     */
    @JSONField(name = "authUrl")
    public String authUrl;
    /**
     * 时间戳
     */
    @JSONField(name = "timestamp")
    public String timestamp;
}
