/*
 * Permission entry whose four @JSONField fields map the JSON keys scope, auth_hint, authorize_time
 * and expire_time. scopeName, authed, appId and statusName carry no explicit JSON name, so
 * fastjson uses their field names.
 */
package com.alibaba.lightapp.runtime.model;

import com.alibaba.fastjson.annotation.JSONField;

public class Scope{
    /**
     * API的名称
     */
    @JSONField(name = "scope")
    public String scope;

    /**
     * 权限提示文案
     */
    @JSONField(name = "auth_hint")
    public String auth_hint;

    /**
     * 授权时间
     */
    @JSONField(name = "authorize_time")
    public long authorize_time;

    /**
     * 权限过期时间
     */
    @JSONField(name = "expire_time")
    public long expire_time;


    /**
     * 权限名称
     */
    public String scopeName;

    /**
     * 用以标识权限是否被授权
     */
    public boolean authed;

    /**
     * 用以标记小程序 id
     */
    public String appId;

    /**
     * 用以标记授权申请状态文案
     */
    public String statusName;
}
