/*
 * Serializable bean mapped by fastjson that pairs an origin URL with its auth URL and a timestamp
 * kept as a string.
 */
package com.alibaba.android.uc.service.yps.bean;

import com.alibaba.fastjson.annotation.JSONField;

import java.io.Serializable;

public class YpsAuthItem implements Serializable {
    @JSONField(name="originUrl") public String originUrl;
    @JSONField(name="authUrl") public String authUrl;
    @JSONField(name="timestamp") public String timestamp;
}
