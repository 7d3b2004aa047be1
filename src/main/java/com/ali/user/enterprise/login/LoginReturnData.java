/*
 * Parsed reply of the login APIs; LoginController copies every field except success into a
 * SessionModel, turning expires into an absolute expireTime in milliseconds.
 */
package com.ali.user.enterprise.login;

/**
 * 账号服务端登录接口的应答。
 */
public class LoginReturnData {
    public boolean success;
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
    /**
     * Copied to SessionModel.loginSite, which SessionManager later returns from getLoginSite.
     */
    public int site;
    /** Seconds the session stays valid; 0 or less for no expiry. */
    public long expires;
}
