/*
 * Reply envelope: JSON status maps to code, and data stays a raw string that LikeLwpApi parses
 * again.
 */
package com.alibaba.android.uc.service.dataservice.like.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class ArticleLikeResult {
    @JSONField(name = "status")
    public int code;

    @JSONField(name = "message")
    public String message;

    @JSONField(name = "data")
    public String data;
}
