/*
 * Mirror of one ISession with public fields, built by LoginDataHelper.sessionToModel; it is
 * serializable so it can be stored locally and read back as a whole.
 */
package com.ali.user.enterprise.base.data;

import java.io.Serializable;

/**
 * 保存到本地的一份登录态。
 */
public class SessionModel implements Serializable {
    public String sid;
    public String userId;
    public String oldUserId;
    public String nick;
    public String displayNick;
    public String ecode;
    public String email;
    public String headPicLink;
    public String loginToken;
    public String oneTimeToken;
    public String corpId;
    public String bizType;
    public String loginPhone;
    public String extJson;
    public int loginSite;
    public long expireTime;
}
