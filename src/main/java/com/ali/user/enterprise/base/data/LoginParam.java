/*
 * Plain public fields, serializable so a login request can be passed between components as a
 * whole.
 */
package com.ali.user.enterprise.base.data;

import java.io.Serializable;

/**
 * 多租户登录的参数：目标组织、业务类型、换登录态用的 token 和扩展信息。
 */
public class LoginParam implements Serializable {
    public String corpId;
    public String bizType;
    public String token;
    public String ext;
}
